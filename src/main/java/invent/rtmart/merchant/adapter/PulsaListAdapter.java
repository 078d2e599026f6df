/*
 * Shows the price list for phone credit and other voucher products. Each row shows a nominal, a
 * validity or detail line, and a price. bind chooses between two layouts by the item's type:
 * "pulsa" rows show a formatted nominal and a validity period, and other rows show their detail
 * text and a visible detail link. A tap on the row or on the detail link is sent to the registered
 * OnClickListener, and taps do nothing when no listener is set.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.VoucherPPOBBean;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PulsaListAdapter extends RecyclerView.Adapter<PulsaListAdapter.ItemVH> {

    private OnClickListener onClickListener;
    private Context mContext;
    private List<VoucherPPOBBean.Data.PriceList> dataList;

    public PulsaListAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price_pulsa, parent, false);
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
     * Clears the list without calling notifyDataSetChanged, so the RecyclerView keeps its old rows
     * until the caller notifies it or calls setGroupList.
     */
    public void cleareData() {
        dataList.clear();
    }

    /**
     * Replaces the contents by copying; an empty argument leaves no rows.
     */
    public void setGroupList(List<VoucherPPOBBean.Data.PriceList> dataObjectList) {
        dataList.clear();
        dataList.addAll(dataObjectList);
        notifyDataSetChanged();
    }

    public void addLast(VoucherPPOBBean.Data.PriceList dataObject) {
        dataList.add(dataObject);
        notifyDataSetChanged();
    }

    /**
     * onClickData handles a tap on the whole row; lihatDetail handles a tap on the detail link,
     * which only non-"pulsa" rows show.
     */
    public interface OnClickListener {
        void onClickData(VoucherPPOBBean.Data.PriceList data);
        void lihatDetail(VoucherPPOBBean.Data.PriceList data);
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView nominalPulsa, masakAktifPrice,
                hargaPulsa, lihatDetail;

        ItemVH(View itemView) {
            super(itemView);
            nominalPulsa = itemView.findViewById(R.id.nominalPulsa);
            masakAktifPrice = itemView.findViewById(R.id.masaAktifPulsa);
            hargaPulsa = itemView.findViewById(R.id.pricePulsa);
            lihatDetail = itemView.findViewById(R.id.detail);
        }

        public void bind(VoucherPPOBBean.Data.PriceList data) {

            // The type check ignores case, so "Pulsa" and "PULSA" take this branch too.
            if (data.getPulsaType().equalsIgnoreCase("pulsa")) {
                // Only a numeric nominal goes through formatCurrency; any other text is shown as
                // it is.
                if (StringUtils.isNumeric(data.getPulsaNominal())) {
                    nominalPulsa.setText(StringUtils.formatCurrency(data.getPulsaNominal()));
                } else {
                    nominalPulsa.setText(data.getPulsaNominal());
                }
                // The selected state lets a long nominal scroll as a marquee when the layout asks
                // for it.
                nominalPulsa.setSelected(true);

                // The validity is shown as a number of days inside fixed wording; for example, 30
                // gives "Masa Berlaku 30 hari".
                masakAktifPrice.setText("Masa Berlaku " + data.getMasaAktif() + " hari");

                hargaPulsa.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                // The detail link is hidden for "pulsa" rows and made visible in the other branch,
                // so a recycled view always shows the right state.
                lihatDetail.setVisibility(View.GONE);
            } else {
                // In this branch the nominal is shown raw, with no numeric check or formatting.
                nominalPulsa.setText(data.getPulsaNominal());
                nominalPulsa.setSelected(true);

                // The second line holds the product's detail text instead of a validity period.
                masakAktifPrice.setText(data.getPulsaDetails());

                hargaPulsa.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                lihatDetail.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind, so a recycled view reports the item it
            // currently shows, not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClickData(data);
                    }
                }
            });

            // The detail link has its own listener, so a tap on it goes to lihatDetail.
            lihatDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.lihatDetail(data);
                    }
                }
            });
        }
    }
}
