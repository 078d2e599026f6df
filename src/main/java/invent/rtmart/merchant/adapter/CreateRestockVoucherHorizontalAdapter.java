/*
 * Shows ApplyVoucherBean.Data items as rows that display only the voucher code. Tapping any row
 * calls the single onClick listener without saying which voucher was tapped. setGroupList replaces
 * the list and addLast appends to it, and both rebind every row.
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

import java.util.ArrayList;
import java.util.List;

public class CreateRestockVoucherHorizontalAdapter extends RecyclerView.Adapter<CreateRestockVoucherHorizontalAdapter.ItemVH> {
    private Context mContext;
    private List<ApplyVoucherBean.Data> dataList;


    // Listener
    private onClick onClick;

    public void setOnClick(CreateRestockVoucherHorizontalAdapter.onClick onClick) {
        this.onClick = onClick;
    }

    //set adapter
    public CreateRestockVoucherHorizontalAdapter(Context mContext) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_voucher_recstock_horizontal, parent, false);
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
     * Copies the given elements into the adapter's own list, so the caller may reuse or change its
     * list afterwards.
     */
    public void setGroupList(List<ApplyVoucherBean.Data> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addLast(ApplyVoucherBean.Data dataKomponent) {
        this.dataList.add(dataKomponent);
        notifyDataSetChanged();
    }


    class ItemVH extends RecyclerView.ViewHolder {
        TextView voucherLabel;


        ItemVH(View itemView) {
            super(itemView);

            voucherLabel = itemView.findViewById(R.id.voucherLabel);
        }

        public void bind(ApplyVoucherBean.Data data) {

            voucherLabel.setText(data.getVoucherCode());

            // The listener field is read at tap time, not at bind time, so a listener set after
            // binding still receives taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClick!= null){
                        onClick.onClick();
                    }
                }
            });

        }
    }

    /**
     * Carries no arguments, so the receiver cannot tell which row was tapped.
     */
    public interface onClick {
        void onClick();
    }
}
