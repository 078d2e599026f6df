/*
 * Shows a list of delivery orders as expandable cards, each with its own nested product list fed
 * through a ProductDeliveryOrderDetailAdapter. The owner fills the rows through setGroupList or
 * addLast and registers an OnClickListener. Taps on the invoice link and on the cancel, pay and
 * bill buttons pass the order's id, or its invoice URL, to that listener; while no listener is set
 * they do nothing. The open or collapsed state lives only in each holder's views, not in the data,
 * so every bind opens the card again.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.DoBean;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryOrderDetailAdapter extends RecyclerView.Adapter<DeliveryOrderDetailAdapter.ItemVH> {

    private int mExpandedPosition = -1;
    private Context mContext;
    /**
     * Owned by the adapter: setGroupList copies the caller's items into this list and does not
     * keep the caller's list.
     */
    private List<DoBean.Data.DataDO> dataList;
    /**
     * Optional, and checked for null inside each click handler at tap time, so it may be set
     * before or after rows are bound.
     */
    private OnClickListener onClickListener;


    public DeliveryOrderDetailAdapter(Context mContext){
        this.mContext = mContext;
        this.dataList = new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_do,parent,false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemVH holder, final int position) {
        // The row comes straight from dataList by position; all per-row work happens in
        // ItemVH.bind.
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A non-static inner class, so it can read the adapter's mContext and onClickListener. Each
     * holder builds one nested product adapter when it is created and reuses it for every order
     * later bound into it.
     */
    class ItemVH extends RecyclerView.ViewHolder {
        private MaterialCardView cardView;
        private LinearLayout lytitle,lyHide,lyOther;
        ProductDeliveryOrderDetailAdapter productDeliveryOrderDetailAdapter;
        private TextView doId;
        private ImageView icDown,icUp;
        private RecyclerView recProductDo;
        private MaterialButton cancelDo,btnBayar,seeTagihan;
        private TextView totalPesanan,totalHarga,status,lihatInvoice,dateTanggalPengiriman;
        private RelativeLayout lyIsBill;
        ItemVH(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            lytitle = view.findViewById(R.id.lyTitle);
            lyHide = view.findViewById(R.id.lyHide);
            // The nested adapter is made once per holder, not once per bind. bind only swaps its
            // rows.
            productDeliveryOrderDetailAdapter = new ProductDeliveryOrderDetailAdapter(mContext);
            doId = view.findViewById(R.id.doId);
            icDown = view.findViewById(R.id.icDown);
            icUp = view.findViewById(R.id.icUp);
            recProductDo = view.findViewById(R.id.recProductDo);
            lyOther = view.findViewById(R.id.otherMenunggu);
            cancelDo = view.findViewById(R.id.cancelDo);
            recProductDo.setLayoutManager(new LinearLayoutManager(mContext));
            // This tells RecyclerView that changes to the nested list's items do not change the
            // size of the nested RecyclerView itself.
            recProductDo.setHasFixedSize(true);
            recProductDo.setAdapter(productDeliveryOrderDetailAdapter);
            totalPesanan = view.findViewById(R.id.totalPesanan);
            totalHarga = view.findViewById(R.id.totalHarga);
            status = view.findViewById(R.id.doStatus);
            dateTanggalPengiriman = view.findViewById(R.id.dateTanggalPengiriman);
            lihatInvoice = view.findViewById(R.id.lihatInvoice);
            lyIsBill = view.findViewById(R.id.isPayBill);
            seeTagihan = view.findViewById(R.id.seeTagihan);
            btnBayar = view.findViewById(R.id.btnBayar);
        }
        public void bind(final DoBean.Data.DataDO data) {
            doId.setText(data.getDeliveryOrderId());
            // Up arrow shown and down arrow hidden, the icons of the open state. lyHide visibility
            // and the card colour are reset to the open state too, so a recycled card does not
            // keep the collapsed look from an earlier order.
            icUp.setVisibility(View.VISIBLE);
            icDown.setVisibility(View.GONE);
            lyHide.setVisibility(View.VISIBLE);
            cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            // Replaces the nested product rows with this order's detail lines, so a recycled
            // holder never shows the previous order's products.
            productDeliveryOrderDetailAdapter.setGroupList(data.getDetailDeliveryList());
            // For example, a grand quantity of 3 shows "3 barang". The price shows "Rp " followed
            // by StringUtils.formatCurrency of the grand total.
            totalPesanan.setText(data.getGrandQty()+" barang");
            totalHarga.setText("Rp "+ StringUtils.formatCurrency(data.getGrandTotalPrice()));
            status.setText(data.getStatusDo());
            dateTanggalPengiriman.setText("dikirim "+data.getCreateDate());
            // The cancel button is hidden on every bind, whatever the order; its listener is still
            // attached below.
            cancelDo.setVisibility(View.GONE);

            // The lambda captures this bind's data, so a tap reports the invoice URL of the order
            // currently in the holder. The next bind replaces the listener.
            lihatInvoice.setOnClickListener(v -> {
                if (onClickListener != null){
                    onClickListener.onClickFeatured(data.getUrlInvoiceDO());
                }
            });

            // Switches between the open look (lyHide shown, up arrow, white card) and the
            // collapsed look (lyHide gone, down arrow, cardbackgroundColor). It decides by
            // lyHide's current visibility and saves nothing, so scrolling away and back reopens
            // the card.
            lytitle.setOnClickListener(v -> {
                if(lyHide.getVisibility() == View.VISIBLE){
                    lyHide.setVisibility(View.GONE);
                    icUp.setVisibility(View.GONE);
                    icDown.setVisibility(View.VISIBLE);
                    cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.cardbackgroundColor));
                }else{
                    lyHide.setVisibility(View.VISIBLE);
                    icUp.setVisibility(View.VISIBLE);
                    icDown.setVisibility(View.GONE);
                    cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                }


            });

            cancelDo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.cancelDo(data.getDeliveryOrderId());
                    }
                }
            });

            // The pay box shows only when isBill is not "0" and isPaid is not "1". For example,
            // isBill "1" with isPaid "0" shows it, while isBill "0" hides it whatever isPaid is.
            // getIsBill must be non-null, and getIsPaid must be non-null whenever isBill is not
            // "0", or equalsIgnoreCase throws NullPointerException.
            if (data.getIsBill().equalsIgnoreCase("0")){
                lyIsBill.setVisibility(View.GONE);
            }else{
                if (data.getIsPaid().equalsIgnoreCase("1")){
                    lyIsBill.setVisibility(View.GONE);
                }else{
                    lyIsBill.setVisibility(View.VISIBLE);
                }
            }

            btnBayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.payPaylater(data.getDeliveryOrderId());
                    }
                }
            });

            seeTagihan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.seeTagihanPaylater(data.getDeliveryOrderId());
                    }
                }
            });
        }
    }

    /**
     * The first three callbacks receive the delivery order id; onClickFeatured receives the
     * invoice URL from getUrlInvoiceDO.
     */
    public interface OnClickListener{
        void cancelDo(String id);
        void payPaylater(String id);
        void seeTagihanPaylater(String id);
        void onClickFeatured(String id);
    }

    /**
     * Clears the list, then copies in every item of list, which must be non-null.
     * notifyDataSetChanged then redraws all rows.
     */
    public void setGroupList(List<DoBean.Data.DataDO> list) {
        this.dataList.clear();
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends one row, but still refreshes the whole list through notifyDataSetChanged.
     */
    public void addLast(DoBean.Data.DataDO data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }
}
