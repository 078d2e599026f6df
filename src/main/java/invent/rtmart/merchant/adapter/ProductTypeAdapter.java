/*
 * Shows product types as a single-choice row of ClickableTextViews in which the chosen item is
 * drawn in its selected state. selected_position holds the choice. A click updates it, rebinds
 * every row so the old choice loses its selected state, and then reports the chosen model to the
 * registered OnClickListener. The first item is selected before any click.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.custom.ClickableTextView;
import invent.rtmart.merchant.models.TypeProductModel;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeAdapter extends RecyclerView.Adapter<ProductTypeAdapter.ItemVH> {

    private OnClickListener onClickListener;
    private Context mContext;
    private List<TypeProductModel> dataList;
    /**
     * Index of the highlighted item; it starts at 0 and is not reset by setGroupList, so after a
     * new list the same index stays highlighted.
     */
    private int selected_position = 0;

    public ProductTypeAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList<>();
    }

    /**
     * Clicks change the selection only while a listener is set; with none, taps leave the
     * highlight where it is.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_type, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        holder.bind(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setGroupList(List<TypeProductModel> dataObjectList) {
        dataList.clear();
        dataList.addAll(dataObjectList);
        notifyDataSetChanged();
    }

    public void addLast(TypeProductModel dataObject) {
        dataList.add(dataObject);
        notifyDataSetChanged();
    }

    /**
     * Receives the model of the type the user tapped, after the highlight has already moved to it.
     */
    public interface OnClickListener {
        void selected(TypeProductModel data);
    }

    class ItemVH extends RecyclerView.ViewHolder {

        ClickableTextView type;

        ItemVH(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.typeProduct);
        }

        public void bind(TypeProductModel data, int position) {
            // Every bind sets the selected state explicitly to true or false, so a recycled view
            // cannot keep an old highlight.
            if (selected_position == position) {

                type.setSelected(true);
            } else {
                type.setSelected(false);
            }

            type.setText(data.getTypeName());
            type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // The selection is stored before the rebind, so the rebind draws the new
                        // choice; the callback runs last.
                        selected_position = position;
                        notifyDataSetChanged();
                        onClickListener.selected(data);
                    }
                }
            });
        }
    }
}
