/*
 * Shows ApplyVoucherBean.Data items as rows of voucher code and discount, without click handling.
 * setGroupList replaces the list, addLast appends to it, and both rebind every row.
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
import invent.rtmart.merchant.bean.ApplyVoucherBean;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateRestockVoucherVerticalAdapter extends RecyclerView.Adapter<CreateRestockVoucherVerticalAdapter.ItemVH> {
    private Context mContext;
    private List<ApplyVoucherBean.Data> dataList;

    //set adapter
    public CreateRestockVoucherVerticalAdapter(Context mContext) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_voucher_recstock, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        ApplyVoucherBean.Data isiList = dataList.get(position);
        holder.bind(isiList);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Clears and then copies, so the adapter never shares the caller's list, and later changes to
     * that list show only after another call.
     */
    public void setGroupList(List<ApplyVoucherBean.Data> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * A full refresh is used for a single appended item, so every visible row is rebound.
     */
    public void addLast(ApplyVoucherBean.Data dataKomponent) {
        this.dataList.add(dataKomponent);
        notifyDataSetChanged();
    }


    class ItemVH extends RecyclerView.ViewHolder {
        TextView voucherLabel;
        TextView voucherValue;


        ItemVH(View itemView) {
            super(itemView);

            voucherLabel = itemView.findViewById(R.id.voucherLabel);
            voucherValue = itemView.findViewById(R.id.voucherValue);
        }

        public void bind(ApplyVoucherBean.Data data) {

            voucherLabel.setText(data.getVoucherCode());

            // The discount is shown as a negative amount, with "-Rp " placed before the value
            // formatted by StringUtils.formatCurrency.
            voucherValue.setText("-Rp "+ StringUtils.formatCurrency(data.getNominalPromo()));
        }
    }
}
