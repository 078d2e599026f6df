/*
 * Lists profile-completion steps, each with an icon, a title, a coloured icon background, and
 * either a done marker or a button to complete the step. A step whose isCompleted is "0" counts as
 * pending. It shows the button, and tapping the row passes its bean to lengkapi. Any other value
 * shows the done marker, and taps do nothing. setGroupList and addLast redraw the list; cleareData
 * only empties it.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.CompletelyProfileBean;
import invent.rtmart.merchant.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CompletedItemAdapter extends RecyclerView.Adapter<CompletedItemAdapter.ItemVH> {
    private Context mContext;
    private List<CompletelyProfileBean.Data.CompletedItems> dataList;
    private OnClickListener onClickListener;
    public CompletedItemAdapter(Context context){
        mContext = context;
        dataList = new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kelengkapan_order, parent, false);
        return new ItemVH(itemView);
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
     * No notifyDataSetChanged here, so the RecyclerView keeps showing old rows until a later
     * setGroupList or addLast notifies it.
     */
    public void cleareData(){
        dataList.clear();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        ImageView ivBox;
        TextView titleItemKelengkapan;
        MaterialCardView btnLengkapi;
        LinearLayout lySukses,lyImage;
        ItemVH(View itemView) {
            super(itemView);
            lyImage = itemView.findViewById(R.id.lyImage);
            ivBox = itemView.findViewById(R.id.ivBox);
            titleItemKelengkapan = itemView.findViewById(R.id.titleItemKelengkapan);
            lySukses = itemView.findViewById(R.id.lySukses);
            btnLengkapi = itemView.findViewById(R.id.btnLengkapi);
        }
        public void bind(CompletelyProfileBean.Data.CompletedItems data){
            // getIconImage is appended to the fixed image base, so it must be a relative path.
            ImageUtils.displayImageFromUrl(mContext,ivBox, "https://mobile.store.example/images/"+data.getIconImage(),null);
            titleItemKelengkapan.setText(data.getTitle());
            // Only "0" counts as pending; any other value, including "", shows the row as done.
            if(data.getIsCompleted().equalsIgnoreCase("0")){
                lySukses.setVisibility(View.GONE);
                btnLengkapi.setVisibility(View.VISIBLE);
            }else{
                lySukses.setVisibility(View.VISIBLE);
                btnLengkapi.setVisibility(View.GONE);
            }
            // Color.parseColor accepts forms such as "#FFEEDD" or "#80FFEEDD" and throws
            // IllegalArgumentException otherwise, so the server's color must be in that form.
            lyImage.setBackgroundColor(Color.parseColor(data.getBackgroundColor()));
            // A new listener each bind replaces the one from the holder's previous row. The
            // pending check runs again at tap time against the same bean.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.getIsCompleted().equalsIgnoreCase("0")){
                        if(onClickListener!=null){
                            onClickListener.lengkapi(data);
                        }
                    }
                }
            });
        }
    }

    public void setGroupList (List<CompletelyProfileBean.Data.CompletedItems> groupList){
        dataList.clear();
        dataList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addLast(CompletelyProfileBean.Data.CompletedItems promoBean){
        dataList.add(promoBean);
        notifyDataSetChanged();
    }

    /**
     * Called only for pending steps, with the tapped row's bean.
     */
    public interface OnClickListener{
        public void lengkapi(CompletelyProfileBean.Data.CompletedItems data);
    }
}
