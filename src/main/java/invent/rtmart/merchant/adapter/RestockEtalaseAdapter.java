/*
 * Lists restock products with a price, description, image and an editable amount field between
 * minus and plus buttons, reporting changes through OnClickListener. Buttons step a per-row count,
 * show it in the field and call onClickMinus or onClickPlus followed by setCart. Typed input
 * reaches onChangeCart and setCart through text watchers that are attached only while the field
 * has focus. On each bind the starting amount is read from RestokData by product id, defaulting to
 * 0. Price text prefers the special price and falls back to the default price when the special
 * price is "0".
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

public class RestockEtalaseAdapter extends RecyclerView.Adapter<RestockEtalaseAdapter.ItemVH> {
    private Context mContext;
    private List<ProductRestockBean.Data.ProductList> dataList;
    /**
     * Queried in bind by product id for a stored amount to prefill each row.
     */
    private RestokData restokData;
    private RestockEtalaseAdapter.OnClickListener onClickListener;

    /**
     * onClickMinus and onClickPlus are called before the count changes, setCart after each change,
     * and onChangeCart carries a typed amount, 0 for an empty field.
     */
    public interface OnClickListener {
        void onClickMinus(ProductRestockBean.Data.ProductList data);
        void onClickPlus(ProductRestockBean.Data.ProductList data);
        void setCart();
        void onChangeCart(ProductRestockBean.Data.ProductList item, Long jumlah);
    }

    public RestockEtalaseAdapter(Context mContext) {
        this.mContext = mContext;
        restokData = new RestokData(mContext);
        dataList = new ArrayList<>();
    }

    public void setOnClickListener(RestockEtalaseAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_etalase_restock, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        ProductRestockBean.Data.ProductList data = dataList.get(position);
        holder.bind(data);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the live backing list rather than a copy.
     */
    public List<ProductRestockBean.Data.ProductList> getItems(){
        return dataList;
    }

    /**
     * Empties the list without notifying, so the RecyclerView keeps showing old rows until a later
     * notify call such as setGroupList or addLast.
     */
    public void cleareData(){
        dataList.clear();
    }

    public void setGroupList(List<ProductRestockBean.Data.ProductList> list) {
        this.dataList.clear();
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addLast(ProductRestockBean.Data.ProductList data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }

    /**
     * Each position gets its own view type, so holders are recycled only at the position they were
     * made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ItemVH extends RecyclerView.ViewHolder {
        ImageView ivBox;
        TextView tvTitleEtalase, tvStoctEtalase, tvHargaEtalase, titleHargaCoret, minus, plus;
        EditText amount;
        MaterialCardView cardPreOrder;
        /**
         * Count for the bound row, set at the end of bind from RestokData or 0 and then changed by
         * the buttons and typed input.
         */
        private Long jumlah = 0L;

        ItemVH(View view) {
            super(view);

            ivBox = view.findViewById(R.id.ivBox);
            tvTitleEtalase = view.findViewById(R.id.titleItemEtalase);
            tvStoctEtalase = view.findViewById(R.id.descItemEtalase);
            tvHargaEtalase = view.findViewById(R.id.tvHargaEtalase);
            titleHargaCoret = view.findViewById(R.id.titleHargaCoret);
            minus = view.findViewById(R.id.minus);
            plus = view.findViewById(R.id.plus);
            amount = view.findViewById(R.id.amount);
            cardPreOrder = view.findViewById(R.id.cardPreOrder);
        }

        /**
         * Sets the price text from the special price, or from the default price when the special
         * price is "0"; if both are "0" the text is left as it was. Unlike bind it also hides
         * titleHargaCoret.
         */
        private void logic(ProductRestockBean.Data.ProductList data, Long jumlah) {
            if (data.getSpecialPrice().equalsIgnoreCase("0")) {
                if (!data.getDefaultPrice().equalsIgnoreCase("0")) {
                    tvHargaEtalase.setText("Rp "+StringUtils.formatCurrency(data.getDefaultPrice()));
                    titleHargaCoret.setVisibility(View.GONE);
                }
            } else {
                tvHargaEtalase.setText("Rp "+StringUtils.formatCurrency(data.getSpecialPrice()));
                titleHargaCoret.setVisibility(View.GONE);
            }
        }

        public void bind(ProductRestockBean.Data.ProductList data) {
            tvTitleEtalase.setText(data.getProductName());
            // The pre-order card shows only when getIsPreOrder is "1", case ignored.
            cardPreOrder.setVisibility(data.getIsPreOrder().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);

            if (data.getSpecialPrice().equalsIgnoreCase("0")) {
                if (!data.getDefaultPrice().equalsIgnoreCase("0")) {
                    tvHargaEtalase.setText("Rp "+StringUtils.formatCurrency(data.getDefaultPrice()));
                }
            } else {
                tvHargaEtalase.setText("Rp "+StringUtils.formatCurrency(data.getSpecialPrice()));
            }

            tvStoctEtalase.setText(data.getBrand()+" "+data.getProductCategoryName()+" "+data.getProductUOMDesc()+" "+data.getProductUOMName());
            ImageUtils.displayImageFromUrl(mContext, ivBox, "https://mobile.merchant.example/images/"+data.getProductImage(), null);

            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // The guard keeps the count from going below zero; at 0 a tap does
                        // nothing.
                        if (jumlah > 0) {
                            onClickListener.onClickMinus(data);
                            jumlah -= 1;
                            logic(data, jumlah);
                            // setText runs before clearFocus, so if the field was focused the
                            // attached watchers also see this value and call onChangeCart;
                            // clearFocus then detaches them.
                            amount.setText(String.valueOf(jumlah));
                            onClickListener.setCart();
                            amount.clearFocus();
                        }
                    }
                }
            });

            amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Clearing focus on these actions detaches the text watchers; returning false
                    // lets the default editor handling continue. actionId is also compared against
                    // the KEYCODE_ENTER value.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == KeyEvent.KEYCODE_ENTER
                            || actionId == EditorInfo.IME_ACTION_NEXT
                            || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        amount.clearFocus();
                    }
                    return false;
                }
            });

            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClickPlus(data);
                        jumlah += 1;
                        logic(data, jumlah);
                        amount.setText(String.valueOf(jumlah));
                        onClickListener.setCart();
                        amount.clearFocus();
                    }
                }
            });

            // New watcher instances are built on each bind and attached only through the focus
            // listener below.
            NumberSeparatorTextWatcher numberWatcher = new NumberSeparatorTextWatcher(amount);
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (onClickListener != null) {
                        // An empty field shows hint "0", reports 0 to the cart and resets the
                        // count.
                        if (amount.getText().toString().equalsIgnoreCase("")) {
                            amount.setHint("0");
                            onClickListener.onChangeCart(data, 0L);
                            onClickListener.setCart();
                            jumlah = 0L;
                        } else {
                            // Commas and dots are removed before parsing so grouped text parses,
                            // e.g. "1.250" or "1,250" becomes 1250; any other non-digit text makes
                            // Long.parseLong throw.
                            jumlah = Long.parseLong(amount.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));

                            onClickListener.onChangeCart(data, Long.parseLong(amount.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
                            onClickListener.setCart();
                        }
                        logic(data, jumlah);
                    }
                }
            };

            amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Attaching on focus and detaching on loss means only edits made while the
                    // field is focused reach onChangeCart; setText calls made while it is
                    // unfocused, as in bind or from button taps, report nothing.
                    if (hasFocus) {
                        amount.addTextChangedListener(numberWatcher);
                        amount.addTextChangedListener(textWatcher);
                    }
                    if (!hasFocus) {
                        amount.removeTextChangedListener(numberWatcher);
                        amount.removeTextChangedListener(textWatcher);
                    }
                }
            });

            // Restores the stored amount when RestokData has an entry for this product, using it
            // both as the count and, formatted, as the field text.
            if (restokData.count(data.getProductId()) > 0) {
                jumlah = restokData.selectByItemIdAndType(data.getProductId()).getItemAmount();
                amount.setText(StringUtils.getFormatedAmount(restokData.selectByItemIdAndType(data.getProductId()).getItemAmount()));
                logic(data, jumlah);
            } else {
                // Without a stored entry the row starts at 0.
                jumlah = 0L;
                amount.setText("0");
            }
        }
    }
}
