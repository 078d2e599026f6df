/*
 * Feeds a RecyclerView with the lines of a customer order, one row per OrderFromCustomerModel,
 * showing name, quantity, image and price. When the two prices differ, the original total is
 * struck through and a changed-price total is shown beside it. The adapter holds the list and two
 * view flags. Each ItemVH keeps its own working quantity, which bind seeds from the model and
 * which the minus, plus and checkbox handlers then move and repaint, reporting every step to the
 * registered OnClickListener rather than changing the model. After bind, onBindViewHolder applies
 * the adapter-wide flag that picks between the quantity card and the edit button.
 */
package invent.rtmart.merchant.adapter;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.checkbox.MaterialCheckBox;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.OrderFromCustomerModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderFromCustomerAdapter extends RecyclerView.Adapter<OrderFromCustomerAdapter.ItemVH> {
    /**
     * Rows in display order; they are replaced or appended only through setGroupList and addLast,
     * each of which redraws the whole list.
     */
    private List<OrderFromCustomerModel> dataList;
    private Context mContext;
    /**
     * Receives quantity, selection, all-selected and edit events from every row; each handler
     * checks it for null, so rows stay silent until it is set.
     */
    private OrderFromCustomerAdapter.OnClickListener onClickListener;
    /**
     * Compared with "1" in bind, where a match hides the row checkbox.
     */
    private String usingVoucher;
    /**
     * Chooses for every row between the quantity card (true) and the edit button (false); starts
     * as true.
     */
    private boolean checkboxIsVisible =true;

    public interface OnClickListener {
        void minusplus(OrderFromCustomerModel model,boolean isPlus);
        void checkedUnchecked(OrderFromCustomerModel model,boolean isChecked);
        void changeButton(boolean selectAll);
        void editOrderCustomer(OrderFromCustomerModel model);
    }

    public OrderFromCustomerAdapter(Context context,String usingVoucher) {
        this.mContext = context;
        this.usingVoucher = usingVoucher;
        dataList = new ArrayList<>();

    }

    public void setOnClickListener(OrderFromCustomerAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_from_customer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        holder.bind(dataList.get(position));
        // These lines run after bind and so override its visibility settings: the checkbox ends
        // hidden, and the flag decides between the card and the edit button.
        holder.materialCheckBox.setVisibility(GONE);
        holder.ivEditCustom.setVisibility(checkboxIsVisible ?  GONE : View.VISIBLE);
        holder.CardViewNonCustom.setVisibility(checkboxIsVisible ? View.VISIBLE : GONE);
    }
    /**
     * Passing true shows the quantity card and hides the edit button on every row; false does the
     * reverse. notifyDataSetChanged rebinds all rows so the change reaches views already on
     * screen.
     */
    public void hideOrShow(boolean hide) {
        this.checkboxIsVisible = hide;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to groupList are not seen
     * until the next call.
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

        TextView titleItem ;
        MaterialCheckBox materialCheckBox ;
        TextView finalHarga ;
        ImageView ivBox ;
        TextView hargaItem ;
        TextView minus ;
        TextView plus ;
        CardView CardViewNonCustom ;
        TextView amount ;
        RelativeLayout lyHargaNonCustom;
        RelativeLayout ivEditCustom;
        /**
         * Working quantity for the bound row, seeded from the model in bind and then moved by the
         * minus and plus handlers; because holders are reused, each bind must reset it.
         */
        private int jumlah = 0;

        ItemVH(@NonNull View itemView) {
            super(itemView);
            titleItem = itemView.findViewById(R.id.titleItem);
            materialCheckBox = itemView.findViewById(R.id.checkbox);
            finalHarga = itemView.findViewById(R.id.finalHarga);
            ivBox = itemView.findViewById(R.id.ivBox);
            hargaItem = itemView.findViewById(R.id.titleHargaNonCustom);
            minus = itemView.findViewById(R.id.minus);
            plus = itemView.findViewById(R.id.plus);
            CardViewNonCustom = itemView.findViewById(R.id.cardViewNonCucstom);
            amount = itemView.findViewById(R.id.amount);
            lyHargaNonCustom = itemView.findViewById(R.id.lyHargaNonCustom);
            ivEditCustom = itemView.findViewById(R.id.ivEditCustom);

        }

        public void bind(final OrderFromCustomerModel data){

            // A voucher order hides the checkbox here, though the end of bind and onBindViewHolder
            // also hide it for every row.
            if (usingVoucher.equalsIgnoreCase("1")){
                materialCheckBox.setVisibility(GONE);
            }

            // The checked state is set before this bind installs its own change listener. The
            // listener from the previous bind is cleared first, so setting it reports nothing.
            materialCheckBox.setOnCheckedChangeListener(null);
            boolean isChecked =  data.getItemCheck().equalsIgnoreCase("1");
            materialCheckBox.setChecked(isChecked);
            titleItem.setText(data.getItemName());
            jumlah = data.getItemAmount();
            ivEditCustom.setVisibility(GONE);
            CardViewNonCustom.setVisibility(View.VISIBLE);
            ivBox.setVisibility(View.VISIBLE);
            lyHargaNonCustom.setVisibility(View.VISIBLE);
            amount.setText(String.valueOf(jumlah));



            // The line total is unit price times ordered amount, e.g. price "2500" at amount 3
            // gives 7500; a null or empty price shows the unconfirmed placeholder text instead of
            // a number.
            if (data.getItemPrice()!=null && !data.getItemPrice().equalsIgnoreCase("")){
                long harga = Long.parseLong(data.getItemPrice()) * data.getItemAmount();
                hargaItem.setText("Rp "+StringUtils.getFormatedAmount(Long.valueOf(harga)));
            }else{
                hargaItem.setText("Belum dikonfirmasi");
            }

            // Type "0" rows load a product image by file name; other types, and type "0" rows
            // whose load reports failure, show the custom-order icon.
            if (data.getItemType().equalsIgnoreCase("0")){
                ImageUtils.displayImageFromUrl(mContext, ivBox,
                        "https://mobile.merchant-app.example/images/"+data.getItemImage(),
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ivBox.setImageResource(R.drawable.icon_custom_order);
                                // Returning false leaves Glide to finish its own handling of the
                                // result.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        });
            }else{
                ivBox.setImageResource(R.drawable.icon_custom_order);
            }

            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {

                        // Nothing happens at zero, so the working quantity never goes below zero.
                        // The listener is told before the count drops.
                        if (jumlah>0){
                            onClickListener.minusplus(data,false);
                            jumlah = jumlah - 1;
                            // Type "0" reads an empty price as zero, so it shows "Rp 0" rather
                            // than the placeholder text that other types use.
                            if (data.getItemType().equalsIgnoreCase("0")){
                                long harga = Long.parseLong(data.getItemPrice().equalsIgnoreCase("") ?
                                        "0" : data.getItemPrice()) * jumlah;
                                hargaItem.setText("Rp "+StringUtils.getFormatedAmount(Long.valueOf(harga)));
                            }else{
                                if (data.getItemPrice()!=null && !data.getItemPrice().equalsIgnoreCase("")){
                                    long harga = Long.parseLong(data.getItemPrice()) * jumlah;
                                    hargaItem.setText("Rp "+StringUtils.getFormatedAmount(Long.valueOf(harga)));
                                }else{
                                    hargaItem.setText("Belum dikonfirmasi");
                                }
                            }

                            // When a changed price exists and differs from the original, the
                            // original total is struck through and greyed, and finalHarga shows
                            // the changed price times the new count, e.g. 2000 changed to 1500 at
                            // count 2 gives a struck 4000 and 3000. Otherwise the strike flag is
                            // cleared and finalHarga hidden.
                            if (data.getItemPriceChange() != null && !data.getItemPriceChange().equalsIgnoreCase("")){

                                if (data.getItemPrice().equalsIgnoreCase(data.getItemPriceChange())) {
                                    finalHarga.setVisibility(GONE);
                                    hargaItem.setPaintFlags(0);
                                    hargaItem.setTextColor(mContext.getResources().getColor(R.color.icon_menu_tint));
                                }else {
                                    finalHarga.setVisibility(View.VISIBLE);
                                    hargaItem.setPaintFlags(hargaItem.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    hargaItem.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                                    long hargaChange = Long.parseLong(data.getItemPriceChange()) * jumlah;
                                    finalHarga.setText("Rp " + StringUtils.getFormatedAmount(Long.valueOf(hargaChange)));
                                }

                            }else {
                                finalHarga.setVisibility(GONE);
                                hargaItem.setPaintFlags(0);
                                hargaItem.setTextColor(mContext.getResources().getColor(R.color.icon_menu_tint));

                            }

                            // Re-enables plus once the count is below the ordered amount taken
                            // from the model.
                            if (jumlah >= 0 && jumlah < data.getItemAmount()){
                                    plus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                                    plus.setEnabled(true);
                                }

                            amount.setText(String.valueOf(jumlah));

                            // Unchecking here fires the checkbox listener installed below, which
                            // reports checkedUnchecked and greys minus.
                            if (jumlah <= 0){
                                materialCheckBox.setChecked(false);
                            }

                            if (jumlah <= 0){
                                minus.setTextColor(mContext.getResources().getColor(R.color.colorSemiDarkGrey));
                                minus.setEnabled(false);
                            }


                            // True only when the working count is back at the ordered amount.
                            onClickListener.changeButton(jumlah == data.getItemAmount());
                        }

                    }
                }
            });

            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {

                            // Plus has no upper bound, so the count may pass the ordered amount;
                            // changeButton then reports false.
                            onClickListener.minusplus(data,true);
                            jumlah = jumlah + 1;

                        // Checking the box fires its listener, which enables minus and plus for a
                        // positive count.
                        if (jumlah > 0){
                            materialCheckBox.setChecked(true);
                        }

                            if (data.getItemType().equalsIgnoreCase("0")){
                                long harga = Long.parseLong(data.getItemPrice().equalsIgnoreCase("") ? "0" : data.getItemPrice()) * jumlah;
                                hargaItem.setText("Rp "+StringUtils.getFormatedAmount(Long.valueOf(harga)));

                            }else{
                                if (data.getItemPrice()!=null && !data.getItemPrice().equalsIgnoreCase("")){
                                    long harga = Long.parseLong(data.getItemPrice()) * jumlah;
                                    hargaItem.setText("Rp "+StringUtils.getFormatedAmount(Long.valueOf(harga)));
                                }else{
                                    hargaItem.setText("Belum dikonfirmasi");
                                }
                            }

                            if (data.getItemPriceChange() != null && !data.getItemPriceChange().equalsIgnoreCase("")){

                                if (data.getItemPrice().equalsIgnoreCase(data.getItemPriceChange())) {
                                    finalHarga.setVisibility(GONE);
                                    hargaItem.setPaintFlags(0);
                                    hargaItem.setTextColor(mContext.getResources().getColor(R.color.icon_menu_tint));
                                }else {
                                    finalHarga.setVisibility(View.VISIBLE);
                                    hargaItem.setPaintFlags(hargaItem.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    hargaItem.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                                        long hargaChange = Long.parseLong(data.getItemPriceChange()) * jumlah;
                                        finalHarga.setText("Rp " + StringUtils.getFormatedAmount(Long.valueOf(hargaChange)));

                                    }

                                }else {
                                    finalHarga.setVisibility(GONE);
                                    hargaItem.setPaintFlags(0);
                                    hargaItem.setTextColor(mContext.getResources().getColor(R.color.icon_menu_tint));

                                }

                            amount.setText(String.valueOf(jumlah));

                            if (jumlah > 0){
                                minus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                                minus.setEnabled(true);
                            }

                            onClickListener.changeButton(jumlah == data.getItemAmount());

                    }
                }
            });

            // Reports every checked change, including those caused by minus and plus. At zero it
            // locks minus; otherwise both buttons work only while checked, and the amount text is
            // greyed while unchecked.
            materialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (onClickListener!=null){
                        onClickListener.checkedUnchecked(data,isChecked);

                        if (jumlah <= 0){
                            minus.setEnabled(false);
                            minus.setTextColor(mContext.getResources().getColor(R.color.colorSemiDarkGrey));
                        }else {
                            minus.setTextColor(mContext.getResources().getColor(isChecked && jumlah > 0 ?  R.color.colorBlue :  R.color.colorSemiDarkGrey ));
                            minus.setEnabled(isChecked && jumlah > 0);

                            plus.setTextColor(mContext.getResources().getColor(isChecked && jumlah > 0 ?  R.color.colorBlue :  R.color.colorSemiDarkGrey));
                            plus.setEnabled(isChecked && jumlah > 0);

                            amount.setTextColor(mContext.getResources().getColor(isChecked  ?  R.color.colorLabelHeader :  R.color.colorSemiDarkGrey));
                        }

                        onClickListener.changeButton(jumlah == data.getItemAmount());
                    }
                }
            });

            ivEditCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     if (onClickListener != null){
                         onClickListener.editOrderCustomer(data);
                     }
                }
            });

            // Same changed-price display as in the handlers, but the total uses the model's amount
            // because no step has been taken yet.
            if (data.getItemPriceChange() != null && !data.getItemPriceChange().equalsIgnoreCase("")){

                if (data.getItemPriceChange().equalsIgnoreCase(data.getItemPrice())) {
                    finalHarga.setVisibility(GONE);
                    hargaItem.setPaintFlags(0);
                    hargaItem.setTextColor(mContext.getResources().getColor(R.color.icon_menu_tint));
                }else {
                    finalHarga.setVisibility(View.VISIBLE);
                    hargaItem.setPaintFlags(hargaItem.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    hargaItem.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));

                    long hargaChange = Long.parseLong(data.getItemPriceChange()) * data.getItemAmount();
                    finalHarga.setText("Rp "+StringUtils.getFormatedAmount(Long.valueOf(hargaChange)));
                }

            }else {
                finalHarga.setVisibility(GONE);
                hargaItem.setPaintFlags(0);
                hargaItem.setTextColor(mContext.getResources().getColor(R.color.icon_menu_tint));
            }

            // The row ends with plus, minus and the checkbox hidden, so as bound the quantity and
            // price are shown without the step controls.
            plus.setVisibility(INVISIBLE);
            minus.setVisibility(INVISIBLE);
            materialCheckBox.setVisibility(GONE);

        }
    }
}
