/*
 * Shows restock items in a horizontally laid-out row layout, each with an image loaded from a
 * fixed base path plus the item's image name, the item amount and the name. It has no click
 * handling and holds no state apart from the list. setGroupList replaces all rows and addLast
 * appends one, and both redraw the whole list.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.RestokModel;
import invent.rtmart.merchant.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateRestockDoParalaxHorizontalAdapter extends RecyclerView.Adapter<CreateRestockDoParalaxHorizontalAdapter.ItemVH> {
    private Context mContext;
    private List<RestokModel> dataList;

    public CreateRestockDoParalaxHorizontalAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_create_restok_do_horizontal, viewGroup, false);
        return new ItemVH(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemVH itemVH, int i) {
        itemVH.bind(dataList.get(i));

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Copies the given list's elements, so later changes to the caller's list only appear after
     * another call to setGroupList.
     */
    public void setGroupList(List<RestokModel> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addLast(RestokModel obj) {
        dataList.add(obj);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        ImageView ivBox;
        TextView ammount, productName;

        ItemVH(@NonNull View itemView) {
            super(itemView);
            ivBox = itemView.findViewById(R.id.ivBox);
            ammount = itemView.findViewById(R.id.ammount);
            productName = itemView.findViewById(R.id.titleItem);
        }

        /**
         * The amount is converted with String.valueOf before display, and the image request is
         * reissued on each bind because holders are recycled.
         */
        public void bind(RestokModel m) {
            ImageUtils.displayImageFromUrl(mContext, ivBox,
                    "https://images.store.example/images/" + m.getItemImage(), null);
            ammount.setText(String.valueOf(m.getItemAmount()));
            productName.setText(m.getItemName());
        }
    }

}
