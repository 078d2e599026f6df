/*
 * Shows each voucher's cashback message, rendered from HTML, with a separator under every row
 * except the last. setGroupList replaces the list, addLast appends to it, and both rebind every
 * row.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.ApplyVoucherBean;

import java.util.ArrayList;
import java.util.List;

public class CreateRestockVoucherVerticalCashbackAdapter extends RecyclerView.Adapter<CreateRestockVoucherVerticalCashbackAdapter.ItemVH> {
    private Context mContext;
    private List<ApplyVoucherBean.Data> dataList;

    //set adapter
    public CreateRestockVoucherVerticalCashbackAdapter(Context mContext) {
        // The stored context is not used by the code below. Views are inflated from the parent's
        // context instead.
        this.mContext = mContext;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_voucher_recstock_cashbac, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        ApplyVoucherBean.Data isiList = dataList.get(position);
        holder.bind(isiList, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setGroupList(List<ApplyVoucherBean.Data> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * The full refresh matters here, because the row that was last before the append must be
     * rebound to show its separator again.
     */
    public void addLast(ApplyVoucherBean.Data dataKomponent) {
        this.dataList.add(dataKomponent);
        notifyDataSetChanged();
    }


    class ItemVH extends RecyclerView.ViewHolder {
        TextView voucherLabel;
        View sep_four_four;


        ItemVH(View itemView) {
            super(itemView);

            voucherLabel = itemView.findViewById(R.id.voucherLabel);
            sep_four_four = itemView.findViewById(R.id.sep_four_four);
        }

        /**
         * position is compared with the current list size. With three items, positions 0 and 1
         * show the separator and position 2 hides it because 2 + 1 == 3. Both branches set
         * visibility because holders are reused.
         */
        public void bind(ApplyVoucherBean.Data data, int position) {

            // The two-argument Html.fromHtml exists from API 24 on, and flag 0 is the legacy mode.
            // Older versions fall back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                voucherLabel.setText(Html.fromHtml(data.getMessageCashback(), 0));
            } else {
                voucherLabel.setText(Html.fromHtml(data.getMessageCashback()));
            }

            // Only the last item hides its separator
            if (position + 1 == dataList.size()) {
                sep_four_four.setVisibility(View.GONE);
            } else {
                sep_four_four.setVisibility(View.VISIBLE);
            }
        }
    }


}
