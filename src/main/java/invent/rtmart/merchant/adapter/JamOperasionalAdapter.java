/*
 * Shows one row per day of operating hours from JamOperasioanlModel items: the day name, an
 * opening–closing range or a placeholder, and one of two on/off icons. The edit button hands the
 * row's model to the listener's ubah. Rows come only through setGroupList or addLast, and both
 * replace or extend the adapter's own list before redrawing everything.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.JamOperasioanlModel;

import java.util.ArrayList;
import java.util.List;

public class JamOperasionalAdapter extends RecyclerView.Adapter<JamOperasionalAdapter.ItemVH> {

    private Context mContext;
    private List<JamOperasioanlModel> dataList;
    private OnClickListener onClickListener;


    public JamOperasionalAdapter(Context mContext){
        this.mContext = mContext;
        this.dataList = new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jam_operasional,parent,false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemVH holder, final int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView hari,jam;
        ImageButton icEdit;
        ImageView icOn,icOff;
        ItemVH(View view) {
            super(view);
            hari = view.findViewById(R.id.namaHari);
            jam = view.findViewById(R.id.jam);
            icEdit = view.findViewById(R.id.icEditJam);
            icOn = view.findViewById(R.id.icOn);
            icOff = view.findViewById(R.id.icOf);
        }

        public void bind(JamOperasioanlModel data) {
            hari.setText(data.getHari());

            // If either time is null or empty, the placeholder text is shown. Otherwise the two
            // are joined with " - ": for example, jamBuka "08:00" and jamTutup "17:00" give "08:00
            // - 17:00".
            if (data.getJamBuka() == null || data.getJamBuka().equalsIgnoreCase("") ||data.getJamTutup() == null || data.getJamTutup().equalsIgnoreCase("")){
                jam.setText("Belum menentukan waktu");
            }else{
                jam.setText(data.getJamBuka()+" - "+data.getJamTutup());
            }

            // After each bind exactly one icon is visible. icOn shows only for status "1"; null,
            // empty or any other value shows icOff. Both icons are set every time, so a recycled
            // row does not keep its old icon.
            if (data.getStatusToko() == null || data.getStatusToko().equalsIgnoreCase("")){
                icOff.setVisibility(View.VISIBLE);
                icOn.setVisibility(View.GONE);
            }else{
                if (data.getStatusToko().equalsIgnoreCase("1")){
                    icOff.setVisibility(View.GONE);
                    icOn.setVisibility(View.VISIBLE);
                }else{
                    icOff.setVisibility(View.VISIBLE);
                    icOn.setVisibility(View.GONE);
                }
            }

            // The lambda captures this bind's model, and a later bind replaces the listener, so an
            // edit always reports the item currently shown.
            icEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.ubah(data);
                    }
                }
            });

        }
    }

    public interface OnClickListener{
        void ubah(JamOperasioanlModel data);
    }

    /**
     * Replaces the contents with a copy of list, which must be non-null, then redraws all rows.
     */
    public void setGroupList(List<JamOperasioanlModel> list) {
        this.dataList.clear();
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends one item and redraws every row.
     */
    public void addLast(JamOperasioanlModel data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }
}
