/*
 * Lists in-progress restock orders with order ID, distributor name, date and total price. The
 * merchant status decides two optional controls: a QR icon for waiting or confirmed orders, and a
 * delivery button for shipped or in-process orders. The delivery button's label and callback
 * depend on the restockDeliveryComplete flag. All taps go through the OnClickListener, which
 * receives the restock ID or the row's model.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.custom.CircleProgressBar;
import invent.rtmart.merchant.models.HistoryRestokModel;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RunningRestockAdapter extends RecyclerView.Adapter<RunningRestockAdapter.ItemVH> {

    /**
     * Rows in display order, changed only through setGroupList and addLast.
     */
    private List<HistoryRestokModel> dataList;
    private Context mContext;
    private OnClickListener onClickListener;


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RunningRestockAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();
    }

    /**
     * viewType is ignored, and every row uses the running-order layout.
     */
    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_running_order, parent, false);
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
     * Callbacks for a row tap, the QR icon, viewing delivery details, and confirming receipt, each
     * keyed by the row's restock ID or model.
     */
    public interface OnClickListener {
        void onClickFeatured(HistoryRestokModel data);
        void onClickQR(String restockId, String statusMerchant);
        void onSeeDetailPengiriman(String restockId, String statusMerchant);
        void onFinishPengiriman(String restockId);
    }

    class ItemVH extends RecyclerView.ViewHolder {

        ImageButton icBarcode;
        CircleProgressBar circleProgressBar;
        TextView orderId;
        TextView merchantName;
        TextView orderDate;
        TextView orderAmount;
        MaterialButton seeButtonKirim;

        ItemVH(@NonNull View itemView) {
            super(itemView);
            icBarcode = itemView.findViewById(R.id.icBarcode);
            circleProgressBar = itemView.findViewById(R.id.progressCircle);
            orderId = itemView.findViewById(R.id.orderNumber);
            merchantName = itemView.findViewById(R.id.merchantName);
            orderDate = itemView.findViewById(R.id.orderDate);
            orderAmount = itemView.findViewById(R.id.orderAmount);
            seeButtonKirim = itemView.findViewById(R.id.seeButtonKirim);
        }

        /**
         * Status checks are case-insensitive string matches on getStatusMerchant. Any status not
         * listed hides the control it governs.
         */
        public void bind(HistoryRestokModel data){
            // QR code is only available while the order is waiting or confirmed
            if (data.getStatusMerchant().equalsIgnoreCase("Menunggu") || data.getStatusMerchant().equalsIgnoreCase("Dikonfirmasi")){
                icBarcode.setVisibility(View.VISIBLE);
            } else {
                icBarcode.setVisibility(View.GONE);
            }
            // The circular progress is reset to zero on every bind rather than derived from the
            // order.
            circleProgressBar.setProgress(0.0f);
            orderAmount.setText("Rp " + StringUtils.formatCurrency(data.getRestockTotalPrice()));
            orderId.setText(data.getRestockID());
            orderDate.setText(data.getRestockDate());
            merchantName.setText(data.getRestockDistributorName());
            // The selected state lets a long order ID scroll as a marquee when the layout enables
            // marquee ellipsizing.
            orderId.setSelected(true);

            icBarcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // Passes the status along with the ID, so the receiver can tell which of
                        // the two QR-enabled states it is in.
                        onClickListener.onClickQR(data.getRestockID(), data.getStatusMerchant());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null){
                        onClickListener.onClickFeatured(data);
                    }
                }
            });

            // For example, status "Dikirim" with restockDeliveryComplete "1" shows the button as
            // "Konfirmasi Penerimaan", and a tap calls onFinishPengiriman with the restock ID.
            if (data.getStatusMerchant().equalsIgnoreCase("dikirim") || data.getStatusMerchant().equalsIgnoreCase("dalam proses")) {
                seeButtonKirim.setVisibility(View.VISIBLE);
                // "0" means delivery is still ongoing, so the button opens the delivery details.
                // Any other value switches it to confirming receipt.
                if (data.getRestockDeliveryComplete().equalsIgnoreCase("0")){
                    seeButtonKirim.setText("Lihat Detail Pengiriman");
                    seeButtonKirim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onClickListener != null) {
                                onClickListener.onSeeDetailPengiriman(data.getRestockID(),data.getStatusMerchant());
                            }
                        }
                    });

                } else {
                    // A click listener is attached on each bind, replacing the one from the
                    // previous bind, so a reused holder never keeps the other branch's action.
                    seeButtonKirim.setText("Konfirmasi Penerimaan");
                    seeButtonKirim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onClickListener != null) {
                                onClickListener.onFinishPengiriman(data.getRestockID());
                            }
                        }
                    });
                }
            } else {
                // A hidden button keeps its last listener but cannot be tapped.
                seeButtonKirim.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Clears the list, copies in the new orders, and redraws the whole list.
     */
    public void setGroupList(List<HistoryRestokModel> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends one order and notifies a full data-set change.
     */
    public void addLast(HistoryRestokModel res) {
        dataList.add(res);
        notifyDataSetChanged();
    }
}
