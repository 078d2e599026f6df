/*
 * Lists finished restock orders from HistoryRestokModel rows, each showing its order id, a date
 * formatted by TimeUtils.dayMonth and the distributor name. One action button per row changes role
 * with the merchant status. For "selesai" it asks for a rating unless a rating above zero already
 * exists; any other status offers a reorder. Taps on the row or the button pass the whole model to
 * the registered OnClickListener, and do nothing while none is set. Rows arrive only through
 * setGroupList or addLast.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.HistoryRestokModel;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FinishRestockAdapter extends RecyclerView.Adapter<FinishRestockAdapter.ItemVH> {

    private Context mContext;
    private List<HistoryRestokModel> dataList;
    private OnClickListener onClickListener;


    public FinishRestockAdapter(Context mContext){
        this.mContext = mContext;
        this.dataList = new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_finish_order,parent,false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemVH holder, final int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView orderId;
        TextView orderDate;
        TextView tokoName;
        MaterialButton valueToko;
        ItemVH(View view) {
            super(view);
            orderId = view.findViewById(R.id.orderNumber);
            orderDate = view.findViewById(R.id.orderDate);
            tokoName = view.findViewById(R.id.namaToko);
            valueToko = view.findViewById(R.id.nilaiToko);
        }

        public void bind(HistoryRestokModel data) {
            // The raw restock id is shown after the fixed prefix "Order ID ".
            orderId.setText("Order ID "+data.getRestockID());
            // Selecting the view is what lets a TextView scroll as a marquee, if its layout sets
            // that ellipsize mode.
            orderId.setSelected(true);
            orderDate.setText(TimeUtils.dayMonth(data.getRestockDate()));
            tokoName.setText(data.getRestockDistributorName());
            // The listener captures the model bound now, so a tap always reports the row's current
            // item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.onClickFeatured(data);
                    }
                }
            });

            // The comparison ignores case, so "Selesai" also matches. getStatusMerchant must be
            // non-null.
            if (data.getStatusMerchant().equalsIgnoreCase("selesai")){
                valueToko.setText("Nilai Pelayanan");
                // The button is hidden only when the rating parses to an int above zero: "4" hides
                // it, while null, "" or "0" leave it visible. A rating that is not a number makes
                // Integer.parseInt throw NumberFormatException during bind.
                if (data.getRating() != null){
                    if (!data.getRating().equalsIgnoreCase("")){
                        if (Integer.parseInt(data.getRating()) > 0){
                            valueToko.setVisibility(View.GONE);
                        }else{
                            valueToko.setVisibility(View.VISIBLE);
                        }
                    }else{
                        valueToko.setVisibility(View.VISIBLE);
                    }
                }else{
                    valueToko.setVisibility(View.VISIBLE);
                }
                // Both branches set the text, visibility and listener on every bind, so a recycled
                // row never keeps the other branch's label or callback.
                valueToko.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null){
                            onClickListener.rateToko(data);
                        }
                    }
                });
            }else{
                valueToko.setText("Pesan Ulang");
                // Visibility is set here explicitly because a recycled row may have had the button
                // hidden by the rating branch.
                valueToko.setVisibility(View.VISIBLE);
                valueToko.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null){
                            onClickListener.reOrder(data);
                        }
                    }
                });
            }
        }
    }

    /**
     * Every callback receives the full HistoryRestokModel of the row, not just its id.
     */
    public interface OnClickListener{
        void reOrder(HistoryRestokModel data);
        void rateToko(HistoryRestokModel data);
        void onClickFeatured(HistoryRestokModel data);
    }

    /**
     * Clears the list and copies in the items of list, which must be non-null, then redraws every
     * row.
     */
    public void setGroupList(List<HistoryRestokModel> list) {
        this.dataList.clear();
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a single item but refreshes the whole list.
     */
    public void addLast(HistoryRestokModel data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }
}
