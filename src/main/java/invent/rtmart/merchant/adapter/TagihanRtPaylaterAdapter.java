/*
 * Lists pay-later bills, one row per delivery order. Each row shows the order ID, the time
 * remaining until the due date, the due date in two formats and the total in rupiah. Tapping the
 * row opens the detail view and the pay button starts payment. Both pass the delivery order ID to
 * the listener given to setOnClickListener, and neither does anything while that listener is null.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.TagihanPaylaterBillBean;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TagihanRtPaylaterAdapter extends RecyclerView.Adapter<TagihanRtPaylaterAdapter.ItemVH> {
    private Context mContext;
    /**
     * Holds the items copied in by setGroupList and addLast; the caller's list itself is not kept.
     */
    private List<TagihanPaylaterBillBean.Data> dataList;
    private OnClickListener onClickListener;

    public TagihanRtPaylaterAdapter(Context mContext) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemVH(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_bill_rtpaylater, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemVH holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces every row and redraws the whole list. addLast appends one row but also redraws
     * everything.
     */
    public void setGroupList(List<TagihanPaylaterBillBean.Data> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addLast(TagihanPaylaterBillBean.Data data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView deliveryOrderId, jatuhTempo, dateTempo, dateTrx, priceTrx;
        MaterialButton btnBayar;

        ItemVH(View itemView) {
            super(itemView);
            deliveryOrderId = itemView.findViewById(R.id.deliveryOrderId);
            jatuhTempo = itemView.findViewById(R.id.jatuhTempo);
            dateTempo = itemView.findViewById(R.id.dateTempo);
            dateTrx = itemView.findViewById(R.id.dateTrx);
            priceTrx = itemView.findViewById(R.id.priceTrx);
            btnBayar = itemView.findViewById(R.id.btnBayar);
        }

        public void bind(final TagihanPaylaterBillBean.Data data) {
            deliveryOrderId.setText(data.getDeliveryOrderID());
            // The remaining-time text is shown as the bill supplies it, after the label.
            jatuhTempo.setText("Jatuh Tempo : "+data.getDueDateRemaining());
            // Both date labels come from the same due date, formatted by two different TimeUtils
            // conversions. The transaction date label does not read a separate field.
            dateTempo.setText("Tanggal : "+ TimeUtils.convertDateOrderInto22(data.getDueDate()));
            dateTrx.setText(TimeUtils.convertDateOrderInto33(data.getDueDate()));
            // Puts "Rp " in front of the amount formatted by StringUtils.formatCurrency.
            priceTrx.setText("Rp "+ StringUtils.formatCurrency(data.getTotalBill()));

            // Handlers are attached on every bind, so a reused row reports the bill it shows now,
            // not one bound earlier.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.gotoDetail(data.getDeliveryOrderID());
                    }
                }
            });

            btnBayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.bayar(data.getDeliveryOrderID());
                    }
                }
            });
        }
    }

    public interface OnClickListener {
        void bayar(String id);
        void gotoDetail(String id);
    }
}
