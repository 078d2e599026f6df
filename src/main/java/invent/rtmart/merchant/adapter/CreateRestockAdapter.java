/*
 * Lists restock order lines, each with name, quantity, total price and, when discounted, a
 * struck-out full total. Each total is a unit price string parsed as a long times a quantity. A
 * non-numeric price throws NumberFormatException. bind picks the quantity and price by case. An
 * amount of 0 uses the promised quantity. A non-empty discount that differs from the price shows
 * the discounted total and the struck full total. Otherwise the full price times the amount is
 * shown.
 */
package invent.rtmart.merchant.adapter;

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
import invent.rtmart.merchant.models.RestokModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateRestockAdapter extends RecyclerView.Adapter<CreateRestockAdapter.ItemVH> {
    private Context mContext;
    /**
     * Owned by the adapter; replaced in place by setGroupList.
     */
    private List<RestokModel> dataList;
    public CreateRestockAdapter(Context context){
        mContext = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_from_customer_other, parent, false);
        return new ItemVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        ImageView ivBox;
        TextView productName,harga,ammount,hargaPotng;
        ItemVH(View itemView) {
            super(itemView);
            ivBox = itemView.findViewById(R.id.ivBox);
            ammount = itemView.findViewById(R.id.ammount);
            productName = itemView.findViewById(R.id.titleItem);
            harga = itemView.findViewById(R.id.harga);
            hargaPotng = itemView.findViewById(R.id.hargaPotng);

        }
        public void bind(RestokModel data){
            productName.setText(data.getItemName());
            // An amount of 0 means no confirmed quantity yet, so the promised quantity is priced
            // at full price. For example, 3 promised at "15000" shows "Rp " plus 45000 formatted.
            // hargaPotng is hidden on this branch, so a recycled holder shows no struck-out price.
            if(data.getItemAmount() == 0){
                hargaPotng.setVisibility(View.GONE);
                ammount.setText(StringUtils.getFormatedAmountInt(data.getItemPromisedQuantity())+"x");
                harga.setText("Rp "+StringUtils.getFormatedAmount((long) (Long.parseLong(data.getItemPrice())*data.getItemPromisedQuantity())));
            }else{
                // A null or empty discount means no discount and goes to the plain-price branch.
                if( data.getItemPriceDiscount() != null && !data.getItemPriceDiscount().equalsIgnoreCase("")){
                    // The prices are compared as text, not as numbers, so a discount equal to the
                    // price shows a single full-price total.
                    if(data.getItemPriceDiscount().equalsIgnoreCase(data.getItemPrice())){
                        ammount.setText(StringUtils.getFormatedAmount(data.getItemAmount())+"x");
                        harga.setText("Rp "+StringUtils.getFormatedAmount(Long.parseLong(data.getItemPrice())*data.getItemAmount()));
                        hargaPotng.setVisibility(View.GONE);
                    }else{
                        ammount.setText(StringUtils.getFormatedAmount(data.getItemAmount())+"x");
                        // Example: price "20000", discount "18000", amount 2 shows harga as "Rp "
                        // plus 36000 formatted and hargaPotng as "Rp " plus 40000 formatted.
                        harga.setText("Rp "+StringUtils.getFormatedAmount(Long.parseLong(data.getItemPriceDiscount())*data.getItemAmount()));
                        hargaPotng.setText("Rp "+StringUtils.getFormatedAmount(Long.parseLong(data.getItemPrice())*data.getItemAmount()));
                        hargaPotng.setVisibility(View.VISIBLE);
                        // The strike-through flag is OR-ed in and never cleared, but hargaPotng is
                        // hidden in every other branch.
                        hargaPotng.setPaintFlags(hargaPotng.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }else{
                    hargaPotng.setVisibility(View.GONE);
                    ammount.setText(StringUtils.getFormatedAmount(data.getItemAmount())+"x");
                    harga.setText("Rp "+StringUtils.getFormatedAmount(Long.parseLong(data.getItemPrice())*data.getItemAmount()));
                }
            }

            // The item image path is appended to the fixed image base, after the text fields are
            // set.
            ImageUtils.displayImageFromUrl(mContext,ivBox, "https://mobile.store.example/images/"+data.getItemImage(),null);
        }
    }

    /**
     * Replaces the contents and redraws every row; an empty list clears the view.
     */
    public void setGroupList (List<RestokModel> groupList){
        dataList.clear();
        dataList.addAll(groupList);
        notifyDataSetChanged();
    }

    /**
     * Appends one line but redraws the whole list.
     */
    public void addLast(RestokModel promoBean){
        dataList.add(promoBean);
        notifyDataSetChanged();
    }
}
