/*
 * Shows RequestDoBean remaining items as rows with an image, promised and remaining quantities, a
 * chosen count with minus and plus buttons, and a formatted total. Button taps don't change the
 * data: each reports the proposed new count through OnClickListener.plusMinus, and the row's
 * stored count and total only change when changeItem writes them back and rebinds that row.
 * disableAllPlus sets a flag shared by every row that forces each plus button off on the next
 * bind. The adapter owns its list and changes it only through setGroupList, addLast and
 * changeItem.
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
import invent.rtmart.merchant.bean.RequestDoBean;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RemainingDoAdapter extends RecyclerView.Adapter<RemainingDoAdapter.ItemVH> {
    private Context mContext;
    private List<RequestDoBean.Data.RemainingDataDo> dataList;
    private RemainingDoAdapter.OnClickListener onClickListener;
    /**
     * Read by every bind after the per-row checks, so when true it wins over the
     * remaining-quantity rule and leaves plus disabled even below the remaining quantity.
     */
    private boolean isPlusDisable = false;
    private int jumlahExist = 0;

    public interface OnClickListener{
        /**
         * tag is true for plus and false for minus; pos carries the new count after the one-step
         * change and position the row index as bound, matching changeItem's jumlah and adapPos
         * arguments.
         */
        void plusMinus(boolean tag, String productId, int pos, int position, String productPrice);
    }

    public RemainingDoAdapter(Context mContext) {
        this.mContext = mContext;
        // Created once and never replaced; setGroupList copies elements into it, so later changes
        // to the caller's list don't reach the adapter.
        dataList = new ArrayList<>();
    }

    public void setOnClickListener(RemainingDoAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request_do, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        RequestDoBean.Data.RemainingDataDo data = dataList.get(position);
        holder.bind(data, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setGroupList(List<RequestDoBean.Data.RemainingDataDo> list) {
        this.dataList.clear();
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addLast(RequestDoBean.Data.RemainingDataDo data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }

    public void disableAllPlus(boolean tagger){
        isPlusDisable = tagger;
        notifyDataSetChanged();
    }

    /**
     * Stores the count and a total of jumlah times the price parsed as an int, e.g. 3 and "15000"
     * give "45000", then rebinds only that row so its buttons and texts are recomputed. A price
     * that isn't a plain integer string makes Integer.parseInt throw, and adapPos must be inside
     * the list.
     */
    public void changeItem(int adapPos, int jumlah, String productPrice){
        dataList.get(adapPos).setProductWill(jumlah);
        dataList.get(adapPos).setTotalHarga(String.valueOf(jumlah * Integer.parseInt(productPrice)));
        notifyItemChanged(adapPos);
    }

    /**
     * Returns the live backing list rather than a copy, so edits made through it skip the notify
     * calls.
     */
    public List<RequestDoBean.Data.RemainingDataDo> getDataList(){
        return dataList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only at the position
     * it was made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ItemVH extends RecyclerView.ViewHolder {
        ImageView ivBox;
        TextView countProduct, titleProduct, qtyNotYet, qtyWill, harga, minus, plus;
        /**
         * Working copy of the row's count, taken from productWill on each bind and then stepped by
         * the button listeners.
         */
        private int jumlah = 0;

        ItemVH(View view) {
            super(view);

            ivBox = view.findViewById(R.id.ivBox);
            countProduct = view.findViewById(R.id.countProduct);
            titleProduct = view.findViewById(R.id.titleProduct);
            qtyNotYet = view.findViewById(R.id.qtyNotYet);
            qtyWill = view.findViewById(R.id.qtyWill);
            harga = view.findViewById(R.id.harga);
            minus = view.findViewById(R.id.minus);
            plus = view.findViewById(R.id.plus);
        }

        public void bind(RequestDoBean.Data.RemainingDataDo data, int pos) {
            ImageUtils.displayImageFromUrl(mContext, ivBox, "https://mobile.merchant.example/images/"+ data.getProductImage(), null);
            countProduct.setText(data.getPromisedQuantity() + "x");
            titleProduct.setText(data.getProductName());
            qtyNotYet.setText(data.getRemainingQty());

            // A null productWill counts as zero.
            if (data.getProductWill() == null) {
                jumlah = 0;
            } else {
                jumlah = data.getProductWill();
            }

            // Button states follow the count against the remaining quantity, e.g. with remaining
            // "5": 0 enables only plus, 3 enables both, 5 or more enables only minus.
            // getRemainingQty must parse as an int.
            if (jumlah <= 0) {
                minus.setTextColor(mContext.getResources().getColor(R.color.colorSemiDarkGrey));
                minus.setEnabled(false);
                plus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                plus.setEnabled(true);
            }

            if (jumlah > 0 && jumlah < Integer.parseInt(data.getRemainingQty())) {
                plus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                plus.setEnabled(true);
                minus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                minus.setEnabled(true);
            } else if (jumlah >= Integer.parseInt(data.getRemainingQty())) {
                plus.setTextColor(mContext.getResources().getColor(R.color.colorSemiDarkGrey));
                plus.setEnabled(false);
                minus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                minus.setEnabled(true);
            }

            qtyWill.setText(data.getProductWill() == null ? "0" : String.valueOf(data.getProductWill()));

            // A null total leaves the harga view's earlier text in place.
            if (data.getTotalHarga() != null) {
                harga.setText("Rp. " + StringUtils.formatCurrency(data.getTotalHarga()));
            }

            // Plus is decided again here so the shared flag takes priority; otherwise the same
            // remaining-quantity limit applies.
            if (isPlusDisable) {
                plus.setTextColor(mContext.getResources().getColor(R.color.colorSemiDarkGrey));
                plus.setEnabled(false);
            } else {
                if (jumlah >= Integer.parseInt(data.getRemainingQty())) {
                    plus.setTextColor(mContext.getResources().getColor(R.color.colorSemiDarkGrey));
                    plus.setEnabled(false);
                } else {
                    plus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                    plus.setEnabled(true);
                }
            }

            // The click changes only the holder's copy, not the data item, so repeated taps before
            // a rebind keep stepping from that copy.
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        jumlah = jumlah - 1;
                        onClickListener.plusMinus(false, data.getProductId(), jumlah, pos, data.getProductPrice());
                    }
                }
            });

            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        jumlah = jumlah + 1;
                        onClickListener.plusMinus(true, data.getProductId(), jumlah, pos, data.getProductPrice());
                    }
                }
            });
        }
    }
}
