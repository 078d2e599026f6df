/*
 * Shows a list of customer rows whose layout depends on a mode string passed in with the data.
 * setGroupList stores the mode and the rows together, and each bind reads the mode to choose which
 * labels and buttons appear. In "peringkat" mode both value labels show and the call button is
 * hidden. In "aktifitas" mode one label shows, the call button appears, and taps are passed to the
 * listener given to setOnClickListener.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.SubPelangganModel;

import java.util.ArrayList;
import java.util.List;

public class StatistikaPelangganAdapter extends RecyclerView.Adapter<StatistikaPelangganAdapter.ItemVH> {
    private Context mContext;
    /**
     * Owned by the adapter: setGroupList copies the items in instead of keeping the caller's list,
     * so later changes to that list do not reach the rows.
     */
    private List<SubPelangganModel> dataList;
    private OnClickListener onClickListener;
    /**
     * Mode read by every bind and compared ignoring case, so "Peringkat" and "PERINGKAT" match as
     * well.
     */
    private String type;

    public StatistikaPelangganAdapter(Context mContext) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemVH(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_data_pelanggan, parent, false));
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
     * Sets the mode before replacing the rows, so the full redraw from notifyDataSetChanged binds
     * them with the new mode. This is the only place type is assigned, so it must run before any
     * row binds.
     */
    public void setGroupList(List<SubPelangganModel> dataList, String type) {
        this.type = type;
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addLast(SubPelangganModel data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView no, nama, data1, data2;
        ImageButton call;

        ItemVH(View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.no);
            nama = itemView.findViewById(R.id.namaPelanggan);
            data1 = itemView.findViewById(R.id.label2);
            data2 = itemView.findViewById(R.id.label3);
            call = itemView.findViewById(R.id.icCall);
        }

        public void bind(final SubPelangganModel data) {
            no.setText(data.getNo());
            nama.setText(data.getNama());
            if (type.equalsIgnoreCase("peringkat")) {
                call.setVisibility(View.GONE);
                data1.setText(data.getData1());
                data2.setVisibility(View.VISIBLE);
                data2.setText(data.getData2());
            }
            if (type.equalsIgnoreCase("aktifitas")) {
                // The call button is shown in this mode only, and the second value is not
                // displayed.
                call.setVisibility(View.VISIBLE);
                data1.setText(data.getData1());
                data2.setVisibility(View.GONE);
                // The hidden second value is handed to the listener's call method.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is optional; when none is set, taps do nothing.
                        if (onClickListener != null) {
                            onClickListener.call(data.getData2());
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.itemClick(data);
                        }
                    }
                });
            }
        }
    }

    public interface OnClickListener {
        void call(String data);
        void itemClick(SubPelangganModel data);
    }
}
