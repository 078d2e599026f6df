/*
 * Shows restock product recommendations as cards, each with name, pre-order badge, price, a
 * description line, an image and a quantity stepper with an editable amount. The adapter holds the
 * product list and a RestokData store. Each ItemVH keeps its own count in jumlah, seeded on bind
 * from the store's saved amount for that product ID, or zero. Plus, minus and typed edits change
 * that count and report to the OnClickListener, followed each time by setCart. The text watchers
 * are attached only while the amount field has focus, so setText calls made while it is unfocused
 * report nothing.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.ProductRestockBean;
import invent.rtmart.merchant.data.RestokData;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.NumberSeparatorTextWatcher;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RestockRecommendationEtalaseAdapter extends RecyclerView.Adapter<RestockRecommendationEtalaseAdapter.ItemVH> {

    /**
     * Backing list for the rows. It is only replaced in place (clear plus addAll), so the
     * reference returned by getItems stays valid.
     */
    private List<ProductRestockBean.Data.ProductList> dataList;
    private Context mContext;
    private OnClickListener onClickListener;
    /**
     * Store read in bind to find a saved amount for each product ID.
     */
    private RestokData restokData;


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RestockRecommendationEtalaseAdapter(Context context) {
        this.mContext = context;
        restokData = new RestokData(context);
        dataList = new ArrayList<>();
    }

    /**
     * viewType is ignored, so every row inflates the same etalase layout.
     */
    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_etalase_restock, parent, false);
        return new ItemVH(view);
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
     * Returns the live backing list rather than a copy, so a caller's changes act on the adapter's
     * rows.
     */
    public List<ProductRestockBean.Data.ProductList> getItems() {
        return this.dataList;
    }


    /**
     * onClickPlus and onClickMinus get the product before the row's count changes. onChangeCart
     * gets the new absolute amount typed into the field. setCart follows each of these calls.
     */
    public interface OnClickListener {
        void onClickPlus(ProductRestockBean.Data.ProductList data);
        void onClickMinus(ProductRestockBean.Data.ProductList data);
        void setCart();
        void onChangeCart(ProductRestockBean.Data.ProductList data, Long amount);
    }

    class ItemVH extends RecyclerView.ViewHolder {
        /**
         * Quantity shown in this row. bind resets it, and the stepper and text handlers change it.
         */
        private Long jumlah = 0L;

        ImageView ivBox;
        TextView tvTitleEtalase;
        TextView tvStoctEtalase;
        TextView tvHargaEtalase;
        TextView titleHargaCoret;
        TextView minus;
        TextView plus;
        EditText amount;
        MaterialCardView cardPreOrder;

        ItemVH(@NonNull View itemView) {
            super(itemView);
            ivBox = itemView.findViewById(R.id.ivBox);
            tvTitleEtalase = itemView.findViewById(R.id.titleItemEtalase);
            tvStoctEtalase = itemView.findViewById(R.id.descItemEtalase);
            tvHargaEtalase = itemView.findViewById(R.id.tvHargaEtalase);
            titleHargaCoret = itemView.findViewById(R.id.titleHargaCoret);
            minus = itemView.findViewById(R.id.minus);
            plus = itemView.findViewById(R.id.plus);
            amount = itemView.findViewById(R.id.amount);
            cardPreOrder = itemView.findViewById(R.id.cardPreOrder);
        }



        /**
         * Picks the price text: the special price when it is not "0", otherwise the default price
         * when that is not "0", otherwise the text is left as it was. titleHargaCoret is hidden
         * whenever a price is written.
         */
        private void logic(ProductRestockBean.Data.ProductList data, Long jumlah){
            if (data.getSpecialPrice().equalsIgnoreCase("0")){
                if (!data.getDefaultPrice().equalsIgnoreCase("0")){
                    tvHargaEtalase.setText("Rp "+ StringUtils.formatCurrency(data.getDefaultPrice()));
                    titleHargaCoret.setVisibility(View.GONE);
                }
            } else {
                tvHargaEtalase.setText("Rp "+ StringUtils.formatCurrency(data.getSpecialPrice()));
                titleHargaCoret.setVisibility(View.GONE);
            }
        }

        public void bind(ProductRestockBean.Data.ProductList data){

            tvTitleEtalase.setText(data.getProductName());
            // The badge shows only for an isPreOrder of "1" (case-insensitive). Any other value
            // hides it.
            cardPreOrder.setVisibility(data.getIsPreOrder().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);

            // Logic Harga
            if (data.getSpecialPrice().equalsIgnoreCase("0")){
                // When both prices are "0", the price text is left untouched on this bind.
                if (!data.getDefaultPrice().equalsIgnoreCase("0")){
                    tvHargaEtalase.setText("Rp "+ StringUtils.formatCurrency(data.getDefaultPrice()));
                }
            } else {
                tvHargaEtalase.setText("Rp "+ StringUtils.formatCurrency(data.getSpecialPrice()));
            }


            // Brand, category, UOM description and UOM name are joined with single spaces. A null
            // field appears as "null" through string concatenation.
            tvStoctEtalase.setText(data.getBrand()+" "+data.getProductCategoryName()+" "+data.getProductUOMDesc()+" "+data.getProductUOMName());
            // The image is loaded from a fixed base URL with the product's image name appended.
            ImageUtils.displayImageFromUrl(mContext, ivBox, "https://mobile.shop.example/images/" + data.getProductImage(), null);


            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count never drops below zero through this button: at 0 the click does
                    // nothing, and the listener is not told.
                    if (onClickListener != null && jumlah > 0L) {
                        onClickListener.onClickMinus(data);
                        jumlah--;
                        logic(data, jumlah);
                        // setText runs before clearFocus. If the field still has focus at that
                        // moment, the attached watchers also see this text and call onChangeCart.
                        amount.setText(String.valueOf(jumlah));
                        onClickListener.setCart();
                        amount.clearFocus();
                    }
                }
            });

            amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done, next and search actions only drop focus, which detaches the watchers
                    // through the focus listener.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        amount.clearFocus();
                    }
                    // Returning false leaves the editor's default handling of the action in place.
                    return false;
                }
            });



            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClickPlus(data);
                        jumlah++;
                        logic(data, jumlah);
                        amount.setText(String.valueOf(jumlah));
                        onClickListener.setCart();
                        amount.clearFocus();
                    }
                }
            });


            // Both watchers are created fresh on each bind and are captured by this bind's focus
            // listener.
            NumberSeparatorTextWatcher numberSeparatorWatcher = new NumberSeparatorTextWatcher(amount);

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (onClickListener != null) {
                        // An empty field counts as zero. The listener gets onChangeCart with 0 and
                        // then setCart, and the hint shows "0".
                        if (amount.getText().toString().equalsIgnoreCase("")) {
                            amount.setHint("0");
                            onClickListener.onChangeCart(data, 0L);
                            onClickListener.setCart();
                            jumlah = 0L;
                        } else {
                            // Commas and dots are stripped before parsing, so "1.250" or "1,250"
                            // becomes 1250. Any other non-digit makes parseLong throw
                            // NumberFormatException.
                            jumlah = Long.parseLong(amount.getText().toString().replaceAll(",", "").replaceAll("\\.",""));
                            onClickListener.onChangeCart(data, Long.parseLong(amount.getText().toString().replaceAll(",", "").replaceAll("\\.","")));
                            onClickListener.setCart();
                        }
                        // The price text is refreshed after every edit while focused, whether the
                        // field was empty or not.
                        logic(data, jumlah);
                    }
                }
            };


            // Watchers are only active while the amount field has focus
            amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // The separator watcher is added first, so it runs before textWatcher on each
                    // edit.
                    if (b) {
                        amount.addTextChangedListener(numberSeparatorWatcher);
                        amount.addTextChangedListener(textWatcher);
                    }
                    if (!b) {
                        amount.removeTextChangedListener(numberSeparatorWatcher);
                        amount.removeTextChangedListener(textWatcher);
                    }
                }
            });



            // A count above zero means the store has an entry for this product. The entry is
            // fetched twice: once for jumlah and once for the formatted text.
            if (restokData.count(data.getProductId()) > 0){
                jumlah = restokData.selectByItemIdAndType(data.getProductId()).getItemAmount();
                amount.setText(StringUtils.getFormatedAmount(restokData.selectByItemIdAndType(data.getProductId()).getItemAmount()));
                logic(data, jumlah);
            } else {
                // Both the text and jumlah are reset here, so no earlier bind's count remains.
                jumlah = 0L;
                amount.setText("0");
            }


        }

    }

    /**
     * Empties the list without calling notifyDataSetChanged.
     */
    public void cleareData(){
        dataList.clear();
    }


    /**
     * Replaces all rows with the given list and redraws the whole list.
     */
    public void setGroupList(List<ProductRestockBean.Data.ProductList> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Appends one product and notifies a full data-set change rather than a single insert.
     */
    public void addLast(ProductRestockBean.Data.ProductList res) {
        dataList.add(res);
        notifyDataSetChanged();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
