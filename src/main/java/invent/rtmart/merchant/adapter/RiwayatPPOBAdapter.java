/*
 * Lists PPOB transaction history. Each row shows an icon, the destination client name and number,
 * the transaction date and the total price, and tapping a row hands that row's data to the
 * OnClickListener.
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
import invent.rtmart.merchant.bean.RiwayatPPOBBean;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiwayatPPOBAdapter extends RecyclerView.Adapter<RiwayatPPOBAdapter.ItemVH> {

    /**
     * Rows in display order, replaced or appended only through setGroupList and addLast.
     */
    private List<RiwayatPPOBBean.Data> dataList;
    private Context mContext;
    private OnClickListener onClickListener;


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RiwayatPPOBAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();
    }

    /**
     * viewType is ignored, and every row uses the running-order PPOB layout.
     */
    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_running_order_ppob, parent, false);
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
     * Receives the whole data object of the tapped row.
     */
    public interface OnClickListener {
        void onClickFeatured(RiwayatPPOBBean.Data data);
    }

    class ItemVH extends RecyclerView.ViewHolder {

        ImageView ivBox;
        TextView orderType;
        TextView orderTujuan;
        TextView orderDate;
        TextView orderAmount;

        ItemVH(@NonNull View itemView) {
            super(itemView);
            ivBox = itemView.findViewById(R.id.ivBox);
            orderType = itemView.findViewById(R.id.orderType);
            orderTujuan = itemView.findViewById(R.id.orderTujuan);
            orderDate = itemView.findViewById(R.id.orderDate);
            orderAmount = itemView.findViewById(R.id.orderAmount);
        }

        /**
         * Each bind rewrites every view and the click listener, so a reused holder shows nothing
         * from its previous row.
         */
        public void bind(RiwayatPPOBBean.Data data){
            // The icon name from the data is appended to a fixed image base URL.
            ImageUtils.displayImageFromUrl(mContext, ivBox, "https://mobile.shop.example/images/" + data.getIcon(), null);
            // The selected state lets the name scroll as a marquee when the layout sets marquee
            // ellipsizing.
            orderType.setSelected(true);
            orderAmount.setText("Rp " + StringUtils.formatCurrency(data.getTotalPrice()));
            orderType.setText(data.getDestinationClientName());
            orderDate.setText(data.getTransactionDate());
            // The destination number is shown after the "Ke " prefix.
            orderTujuan.setText("Ke "+data.getDestinationClientNumber());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, taps are ignored.
                    if (onClickListener != null){
                        onClickListener.onClickFeatured(data);
                    }
                }
            });
        }

    }

    /**
     * Clears the list, copies in the new items, and redraws the whole list.
     */
    public void setGroupList(List<RiwayatPPOBBean.Data> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends one row and notifies a full data-set change.
     */
    public void addLast(RiwayatPPOBBean.Data res) {
        dataList.add(res);
        notifyDataSetChanged();
    }
}
