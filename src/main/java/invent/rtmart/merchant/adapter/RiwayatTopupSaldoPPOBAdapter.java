/*
 * Lists PPOB balance top-up history with the date and amount for each entry. An entry whose
 * transfer is not yet confirmed shows a confirm button in place of its status text. Pressing that
 * button hands the entry's top-up ID to the OnClickListener.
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
import invent.rtmart.merchant.bean.HistoryTopupBean;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RiwayatTopupSaldoPPOBAdapter extends RecyclerView.Adapter<RiwayatTopupSaldoPPOBAdapter.ItemVH> {

    /**
     * Rows in display order, changed only through setGroupList and addLast.
     */
    private List<HistoryTopupBean.Data> dataList;
    private Context mContext;
    private OnClickListener onClickListener;


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RiwayatTopupSaldoPPOBAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();
    }

    /**
     * viewType is ignored, and every row inflates the top-up history layout.
     */
    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_topup_ppob, parent, false);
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
     * Gets only the top-up transaction ID, not the whole row.
     */
    public interface OnClickListener {
        void onClickFeatured(String txTopupSaldoPpobId);
    }

    class ItemVH extends RecyclerView.ViewHolder {

        private TextView orderDate;
        private TextView orderAmmout;
        private TextView orderStatus;
        private MaterialButton btnKonfirmasi;

        ItemVH(@NonNull View itemView) {
            super(itemView);
            orderDate = itemView.findViewById(R.id.orderDate);
            orderAmmout = itemView.findViewById(R.id.orderAmount);
            orderStatus = itemView.findViewById(R.id.status);
            btnKonfirmasi = itemView.findViewById(R.id.btnKonfirmasi);
        }

        /**
         * Each bind sets both the button's and the status view's visibility, so a reused holder
         * cannot keep the other row's state.
         */
        public void bind(HistoryTopupBean.Data data){
            // Unconfirmed transfers show the confirm button instead of the status
            if (data.getIsConfirmTransfer().equalsIgnoreCase("0")){
                btnKonfirmasi.setVisibility(View.VISIBLE);
                orderStatus.setVisibility(View.GONE);
            } else {
                btnKonfirmasi.setVisibility(View.GONE);
                orderStatus.setVisibility(View.VISIBLE);
                orderStatus.setText(data.getStatusName());
            }

            // The raw transaction date goes through TimeUtils before display.
            orderDate.setText(TimeUtils.convertDateOrderInto(data.getTransactionDate()));
            orderAmmout.setText("Rp " + StringUtils.formatCurrency(data.getAmountTopup()));

            // The listener is attached on every row. When the button is GONE it cannot be tapped,
            // so only unconfirmed entries can report.
            btnKonfirmasi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null){
                        onClickListener.onClickFeatured(data.getTxTopupSaldoPpobID());
                    }
                }
            });
        }

    }

    /**
     * Clears the list, copies in the new items, and redraws everything.
     */
    public void setGroupList(List<HistoryTopupBean.Data> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends one entry and notifies a full data-set change.
     */
    public void addLast(HistoryTopupBean.Data res) {
        dataList.add(res);
        notifyDataSetChanged();
    }
}
