/*
 * Shows promotion rules, each with a title, an achieved-or-not icon, a progress bar and a progress
 * label. setGroupList or addLast fill the list, and each redraws all rows. bind compares the
 * achieved value against the target to pick which of the two icons is visible and how full the bar
 * is. Only promo types "1" and "2", matched case-insensitively, update the icons, bar and label;
 * for other types only the title is set.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.PromoRulesModel;

import java.util.ArrayList;
import java.util.List;

public class PromoRulesAdapter extends RecyclerView.Adapter<PromoRulesAdapter.ItemVH> {

    private Context mContext;
    private List<PromoRulesModel> dataList;

    public PromoRulesAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rules_promo, parent, false);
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

    public void setGroupList(List<PromoRulesModel> dataObjectList) {
        dataList.clear();
        dataList.addAll(dataObjectList);
        notifyDataSetChanged();
    }

    public void addLast(PromoRulesModel dataObject) {
        dataList.add(dataObject);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {

        ImageView icAchive, icNotAchive;
        TextView textStatus;
        ProgressBar progressAchive;
        TextView textProgress;

        ItemVH(View itemView) {
            super(itemView);
            icAchive = itemView.findViewById(R.id.icAchive);
            icNotAchive = itemView.findViewById(R.id.icNotAchive);
            textStatus = itemView.findViewById(R.id.textStatus);
            progressAchive = itemView.findViewById(R.id.progressAchive);
            textProgress = itemView.findViewById(R.id.textProgress);

            // The selected state is set once, when the holder is created; TextView uses it to
            // scroll the text as a marquee when the layout asks for one.
            textStatus.setSelected(true);
        }

        public void bind(PromoRulesModel data) {
            textStatus.setText(data.getTitle());
            // For any type other than "1" or "2", the icons, bar and label keep whatever a
            // recycled view last showed.
            if (data.getPromoType().equalsIgnoreCase("1") || data.getPromoType().equalsIgnoreCase("2")) {
                // Meeting or passing the target shows the achieved icon and a full bar.
                if (data.getAchive() >= data.getTarget()) {
                    icAchive.setVisibility(View.VISIBLE);
                    icNotAchive.setVisibility(View.GONE);
                    progressAchive.setProgress(100);
                } else {
                    icAchive.setVisibility(View.GONE);
                    icNotAchive.setVisibility(View.VISIBLE);

                    // Integer division rounds down; for example, achieved 3 and target 8 give 300
                    // / 8 = 37.
                    progressAchive.setProgress(
                            data.getAchive() * 100 / data.getTarget()
                    );
                }
                // Type "1" shows a count against the target with its unit, such as "3/8 pcs"; type
                // "2" shows only the achieved value as a percentage, such as "40%".
                String result = data.getPromoType().equalsIgnoreCase("1") ?
                        data.getAchive() + "/" + data.getTarget() + " " + data.getSatuan()
                        :
                        data.getAchive() + "%";
                textProgress.setText(result);
            }
        }
    }
}
