/*
 * Displays push notifications as RecyclerView rows showing a date formatted by
 * TimeUtils.getDateIndo, a title and a body. Rows whose read flag is "1" get a white background
 * and all others get a tinted one. The list can be replaced or appended to with a full redraw, or
 * changed at a single position with item-level notifications. removeItem hands back the removed
 * model, so a caller can put it back with addItem at the same position. Index errors in those two
 * methods are logged and swallowed.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.PushModel;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifikasiAdapter extends RecyclerView.Adapter<NotifikasiAdapter.ItemVH> {
    private Context mContext;
    private List<PushModel> dataList;
    private NotifikasiAdapter.OnClickListener onClickListener;
    /**
     * Log tag used by removeItem. addItem logs under its own literal tag.
     */
    private static String TAG = "ADAPTER";

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public NotifikasiAdapter(Context context) {
        this.mContext = context;
        this.dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifikasi, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotifikasiAdapter.ItemVH holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setGroupList(List<PushModel> items){
        this.dataList.clear();
        this.dataList.addAll(items);
        notifyDataSetChanged();
    }

    public void addLast(PushModel item) {
        this.dataList.add(item);
        notifyDataSetChanged();
    }

    /**
     * For an out-of-range position, get throws before anything is removed, so the list stays
     * unchanged and null is returned. For example, removeItem(5) on a 3-item list returns null.
     */
    public PushModel removeItem(int position) {
        PushModel pushModel = null;
        try {
            pushModel = dataList.get(position);
            dataList.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return pushModel;
    }

    /**
     * A position equal to the current size appends at the end. A larger or negative position
     * throws inside add and is only logged, so nothing is inserted or notified.
     */
    public void addItem(PushModel pushModel, int position) {
        try {
            dataList.add(position, pushModel);
            notifyItemInserted(position);

        } catch (Exception e) {
            Log.e("MainActivity", e.getMessage());
        }
    }



    class ItemVH extends RecyclerView.ViewHolder {
        TextView date, title, content;
        RelativeLayout mainLayout;

        ItemVH(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.tv_notif_date);
            title = itemView.findViewById(R.id.tv_notif_title);
            content = itemView.findViewById(R.id.tv_notif_content);
            mainLayout = itemView.findViewById(R.id.ly_main);
        }

        public void bind(final PushModel data) {
            date.setText(TimeUtils.getDateIndo(data.getPushDate()));
            title.setText(data.getPushTitle());
            content.setText(data.getPushBody());

            // Both branches set the color because recycled holders would otherwise keep the
            // previous row's background.
            if (data.getPushRead().equalsIgnoreCase("1")) {
                mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                mainLayout.setBackgroundColor(Color.parseColor("#FFF5F3"));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // The row turns white immediately, but only when a listener is set. The
                        // model's read flag is not changed here, so a later rebind colors the row
                        // from getPushRead again.
                        mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

                        onClickListener.onClickFeatured(data);
                    }
                }
            });
        }
    }

    public interface OnClickListener {
        void onClickFeatured(PushModel data);
    }

}
