/*
 * Shows customer order lines read-only in a RecyclerView: name, amount as "Nx", a line total and,
 * for type "0" items, a product image. bind works out each row from the model alone. When the
 * model carries a changed price that differs from the original, bind strikes through the total and
 * shows the changed-price total in hargaPotong.
 */
package invent.rtmart.merchant.adapter;

import static android.view.View.GONE;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.OrderFromCustomerModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderFromCustomerOtherAdapter extends RecyclerView.Adapter<OrderFromCustomerOtherAdapter.ItemVH> {
    private List<OrderFromCustomerModel> dataList;
    private Context mContext;

    public OrderFromCustomerOtherAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();

    }



    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_from_customer_other, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Copies the entries into the adapter's own list and redraws every row.
     */
    public void setGroupList(List<OrderFromCustomerModel> groupList) {
        this.dataList.clear();
        dataList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addLast(OrderFromCustomerModel model) {
        dataList.add(model);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {

        ImageView ivBox;
        TextView harga;
        TextView hargaPotong;
        TextView ammount;
        TextView productName ;
        ItemVH(@NonNull View itemView) {
            super(itemView);
            ivBox = itemView.findViewById(R.id.ivBox);
            ammount = itemView.findViewById(R.id.ammount);
            productName = itemView.findViewById(R.id.titleItem);
            harga = itemView.findViewById(R.id.harga);
            hargaPotong = itemView.findViewById(R.id.hargaPotng);
        }

        public void bind(final OrderFromCustomerModel model){
            productName.setText(model.getItemName());
            ammount.setText(model.getItemAmount()+"x");
            // An empty price counts as zero. The total is computed in int arithmetic, e.g. price
            // "2500" at amount 3 gives 7500.
            Integer itemprice = !model.getItemPrice().equalsIgnoreCase("") ? Integer.parseInt(model.getItemPrice()) : 0;
            harga.setText("Rp "+getFormatedAmount(itemprice * model.getItemAmount()));

            // Other item types hide the image view; because views are reused, type "0" must set it
            // visible again.
            if (model.getItemType().equalsIgnoreCase("0")){
                ivBox.setVisibility(View.VISIBLE);
                ImageUtils.displayImageFromUrl(mContext, ivBox, "https://mobile.merchant-app.example/images/"+model.getItemImage(), null);
            }else{
                ivBox.setVisibility(GONE);
            }

            // When the changed price differs, the original total is struck through and greyed, and
            // hargaPotong shows changed price times amount. Otherwise the strike flag is cleared
            // and hargaPotong is hidden, which reused rows need.
            if (model.getItemPriceChange() != null && !model.getItemPriceChange().equalsIgnoreCase("")){

                if (model.getItemPrice().equalsIgnoreCase(model.getItemPriceChange())) {
                    hargaPotong.setVisibility(GONE);
                    harga.setPaintFlags(0);
                    harga.setTextColor(mContext.getResources().getColor(R.color.icon_menu_tint));
                }else {
                    hargaPotong.setVisibility(View.VISIBLE);
                    harga.setPaintFlags(harga.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    harga.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));

                    // Casting the amount to long keeps this product in long arithmetic.
                    Long hargaChange = Long.parseLong(model.getItemPriceChange()) * (long) model.getItemAmount();
                    hargaPotong.setText("Rp "+ StringUtils.getFormatedAmount(Long.valueOf(hargaChange)));

                }

            }else {
                hargaPotong.setVisibility(GONE);
                harga.setPaintFlags(0);
                harga.setTextColor(mContext.getResources().getColor(R.color.icon_menu_tint));
            }
        }

        /**
         * Groups digits by the device's default locale, e.g. 7500 becomes "7,500" under US
         * English.
         */
        private String getFormatedAmount(int amount) {
            return NumberFormat.getNumberInstance(Locale.getDefault()).format(amount);
        }
    }
}
