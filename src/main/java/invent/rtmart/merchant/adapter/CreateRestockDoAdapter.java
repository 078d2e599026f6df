/*
 * Shows a read-only list of restock items, each with an image loaded from a fixed base path plus
 * the item's image name, the item amount and the name. It has no click handling and no listener.
 * setGroupList replaces all rows and addLast appends one, and both redraw the whole list.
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

public class CreateRestockDoAdapter extends RecyclerView.Adapter<CreateRestockDoAdapter.ItemVH> {
    private Context mContext;
    private List<RestokModel> dataList;

    public CreateRestockDoAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_create_restok_do, viewGroup, false);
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
     * Copies the given list's elements into the adapter's own list, so adding to or removing from
     * the caller's list later does not change what is shown.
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
         * The amount goes through String.valueOf so the text view always receives text. Each bind
         * starts a new image load for the recycled ImageView.
         */
        public void bind(RestokModel m) {
            ImageUtils.displayImageFromUrl(mContext, ivBox,
                    "https://images.store.example/images/" + m.getItemImage(), null);
            ammount.setText(String.valueOf(m.getItemAmount()));
            productName.setText(m.getItemName());
        }
    }
}
