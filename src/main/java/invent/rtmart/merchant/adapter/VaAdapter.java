/*
 * Lists virtual-account payment methods with a name, description and icon, and lets the user mark
 * one as chosen. The chosen row is tracked by its index in selected_position. A tap tells the
 * listener which method was picked, stores the tapped index and redraws every row, so only that
 * row shows the check icon. resetSelected clears the choice. Icons load from a fixed image base
 * URL joined with each method's icon name.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.PaymentMethodBean;
import invent.rtmart.merchant.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class VaAdapter extends RecyclerView.Adapter<VaAdapter.ItemVH> {
    private Context mContext;
    private List<PaymentMethodBean.Data.PaymentMethodList.ChildList> dataList;
    private OnClickListener onClickListener;
    /**
     * Index of the checked row, or -1 for none. setGroupList and addLast leave it unchanged, so an
     * index chosen before a list change still applies to the new rows.
     */
    private int selected_position = -1;

    public VaAdapter(Context mContext) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemVH(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_list_va, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemVH holder, int position) {
        holder.bind(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setGroupList(List<PaymentMethodBean.Data.PaymentMethodList.ChildList> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addLast(PaymentMethodBean.Data.PaymentMethodList.ChildList data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }

    public void resetSelected() {
        selected_position = -1;
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView namaVa, vaDesc;
        ImageView icVa, icCheck;

        ItemVH(View itemView) {
            super(itemView);
            namaVa = itemView.findViewById(R.id.namaVa);
            vaDesc = itemView.findViewById(R.id.descVa);
            icVa = itemView.findViewById(R.id.icVa);
            icCheck = itemView.findViewById(R.id.icCheck);
        }

        public void bind(final PaymentMethodBean.Data.PaymentMethodList.ChildList data, int position) {

            // At most one row matches, because every row is redrawn after each selection change.
            if(selected_position==position) {
                icCheck.setVisibility(View.VISIBLE);
            }
            else{
                icCheck.setVisibility(View.GONE);
            }

            namaVa.setText(data.getPaymentMethodName());
            vaDesc.setText(data.getDescription());

            ImageUtils.displayImageFromUrl(mContext, icVa, "https://app.merchant.example/images/"+data.getPaymentMethodIcon(), null);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told first and then the check mark moves. With no listener
                    // set, a tap still changes the selection.
                    if (onClickListener != null) {
                        onClickListener.onClickBest(data);
                    }
                    // Uses the position captured when this row was bound. The full redraw that
                    // follows rebinds the rows and refreshes that captured value.
                    selected_position = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface OnClickListener {
        void onClickBest(PaymentMethodBean.Data.PaymentMethodList.ChildList data);
    }
}
