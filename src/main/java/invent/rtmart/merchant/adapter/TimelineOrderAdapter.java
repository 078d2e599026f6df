/*
 * Draws an order's courier log as a vertical timeline, one row per log entry with its status text
 * and status name. Each row picks one of three marker layouts (first, middle or last) from its
 * position and the list size. The connecting line shows only when there is more than one entry.
 * Rows come from setGroupList or addLast, and there is no click handling.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.OrderDetailBean;

import java.util.ArrayList;
import java.util.List;

public class TimelineOrderAdapter extends RecyclerView.Adapter<TimelineOrderAdapter.ItemVH> {
    private Context mContext;
    private List<OrderDetailBean.Data.CourierLogList> dataList;

    public TimelineOrderAdapter(Context mContext) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemVH(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_timeline, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemVH holder, int position) {
        // Passes the position because the marker choice depends on where the row sits in the list.
        holder.bind(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setGroupList(List<OrderDetailBean.Data.CourierLogList> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addLast(OrderDetailBean.Data.CourierLogList data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView date, status;
        CoordinatorLayout coordinatorFirst, coordinatorMid;
        RelativeLayout coordinatorLast;
        View lineLast;

        ItemVH(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.dateStatus);
            status = itemView.findViewById(R.id.orderStatus);
            coordinatorFirst = itemView.findViewById(R.id.coordinatorFirst);
            coordinatorLast = itemView.findViewById(R.id.coordinatorLast);
            coordinatorMid = itemView.findViewById(R.id.coordinatorMid);
            lineLast = itemView.findViewById(R.id.lineLast);
        }

        public void bind(OrderDetailBean.Data.CourierLogList data, int position) {
            // The status text goes into the date label and the status name into the status label.
            date.setText(data.getStatusText());
            status.setText(data.getStatusName());
            // Example with three entries: position 0 shows the first marker, position 1 the middle
            // one and position 2 the last one. The last-position check comes first, but with more
            // than one entry it can never match position 0.
            if (dataList.size() > 1) {
                lineLast.setVisibility(View.VISIBLE);
                if (position == dataList.size() - 1){
                    coordinatorFirst.setVisibility(View.GONE);
                    coordinatorLast.setVisibility(View.VISIBLE);
                    coordinatorMid.setVisibility(View.GONE);
                }else if (position == 0){
                    coordinatorFirst.setVisibility(View.VISIBLE);
                    coordinatorLast.setVisibility(View.GONE);
                    coordinatorMid.setVisibility(View.GONE);
                }else {
                    coordinatorFirst.setVisibility(View.GONE);
                    coordinatorLast.setVisibility(View.GONE);
                    coordinatorMid.setVisibility(View.VISIBLE);
                }
            }else {
                coordinatorFirst.setVisibility(View.GONE);
                coordinatorLast.setVisibility(View.VISIBLE);
                coordinatorMid.setVisibility(View.GONE);
                lineLast.setVisibility(View.GONE);
            }
        }
    }
}
