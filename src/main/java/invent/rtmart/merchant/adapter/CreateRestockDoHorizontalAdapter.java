/*
 * Shows a horizontal strip of delivery-order labels, one per parent model, numbered by position.
 * Tapping any label calls the onClickDo listener, which receives neither the position nor the
 * model. The models' contents are never read, so only the list's size and order affect what is
 * shown.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.RestokDoParentModel;

import java.util.ArrayList;
import java.util.List;

public class CreateRestockDoHorizontalAdapter extends RecyclerView.Adapter<CreateRestockDoHorizontalAdapter.ItemVH> {
    private Context mContext;
    private List<RestokDoParentModel> dataList;

    /**
     * Read when a label is tapped, not when it is bound, so a listener set after the rows are
     * drawn still receives taps; when null, taps are ignored.
     */
    private onClickDo onClick;

    public void setOnClick(onClickDo onClick) {
        this.onClick = onClick;
    }


    public CreateRestockDoHorizontalAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_rec_do_horizontal, viewGroup, false);
        return new ItemVH(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemVH itemVH, int i) {
        itemVH.bind(dataList.get(i), i);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces all entries and redraws; numbering restarts from DO1 at the first element.
     */
    public void setGroupList(List<RestokDoParentModel> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addLast(RestokDoParentModel obj) {
        dataList.add(obj);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView voucherLabel;

        ItemVH(@NonNull View itemView) {
            super(itemView);
            voucherLabel = itemView.findViewById(R.id.voucherLabel);
        }

        /**
         * The label is built from the bound position, so position 0 shows "DO1" and position 2
         * shows "DO3". Every bind sets a fresh click listener on the whole row.
         */
        public void bind(RestokDoParentModel m, int i) {
            voucherLabel.setText("DO" + String.valueOf(i + 1));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClick != null) {
                        onClick.onClickDo();
                    }
                }
            });

        }
    }


    /**
     * The callback has no arguments, so a receiver cannot tell which label was tapped.
     */
    public interface onClickDo {
        void onClickDo();
    }
}
