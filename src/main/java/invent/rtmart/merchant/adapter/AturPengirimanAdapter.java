/*
 * Shows delivery methods in a RecyclerView, each row with an icon, name, description, and either a
 * toggle or a fixed online/offline label. Callers fill the list with setGroupList or addLast, and
 * both redraw every row. Rows whose isFixed is "1" hide the toggle and show one of two status
 * labels. Other rows show a toggle set from is_On. The optional listener gets (data, checked) when
 * such a toggle changes, and also gets true whenever an "on" toggle row is bound.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.DeliveryMethodBean;
import invent.rtmart.merchant.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AturPengirimanAdapter extends RecyclerView.Adapter<AturPengirimanAdapter.ItemVH>{
    /**
     * Owned by the adapter: setGroupList copies the given elements in, so later changes to the
     * caller's list are not seen here.
     */
    private List<DeliveryMethodBean.Data> dataList;
    private Context mContext;
    /**
     * May stay null; every call site checks it before use.
     */
    private OnClickListener onClickListener;
    public AturPengirimanAdapter(Context context){
        mContext = context;
        dataList = new ArrayList<>();
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_atur_pengiriman, parent, false);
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

    class ItemVH extends RecyclerView.ViewHolder {
        ToggleButton switchButton;
        TextView title,desc,tvOnline,tvOffline;
        ImageView icImageIcon;

        ItemVH(View itemView) {
            super(itemView);
            switchButton = itemView.findViewById(R.id.switchButton);
            title = itemView.findViewById(R.id.titlePengiriman);
            desc = itemView.findViewById(R.id.descPengiriman);
            icImageIcon = itemView.findViewById(R.id.icImageIcon);
            tvOffline = itemView.findViewById(R.id.tvOffline);
            tvOnline = itemView.findViewById(R.id.tvOnline);
        }
        public void bind(DeliveryMethodBean.Data data){
            ImageUtils.displayImageFromUrl(mContext,icImageIcon,data.getImage(),null);
            title.setText(data.getDeliveryName());
            desc.setText(data.getDescription());
            // Dropping the listener first stops the setChecked calls below from reporting through
            // a callback still bound to the row this recycled holder showed before.
            switchButton.setOnCheckedChangeListener(null);
            // Only "1" counts as fixed; any other value, such as "0", takes the toggle branch, and
            // a null flag throws NullPointerException.
            if(data.getIsFixed().equalsIgnoreCase("1")){
                switchButton.setChecked(false);
                switchButton.setVisibility(View.GONE);
                // For fixed rows is_On picks which of the two labels shows; exactly one stays
                // visible.
                if(data.getIs_On().equalsIgnoreCase("1")){
                    tvOnline.setVisibility(View.VISIBLE);
                    tvOffline.setVisibility(View.GONE);
                }else{
                    tvOnline.setVisibility(View.GONE);
                    tvOffline.setVisibility(View.VISIBLE);
                }
            }else{
                switchButton.setVisibility(View.VISIBLE);
                tvOffline.setVisibility(View.GONE);
                tvOnline.setVisibility(View.GONE);
                if(data.getIs_On().equalsIgnoreCase("1")){
                    switchButton.setChecked(true);
                    // Fires on every bind of an "on" row, including when it scrolls back into
                    // view, so the listener can see the same data as true many times.
                    if(onClickListener!=null){
                        onClickListener.set(data,true);
                    }
                }else{
                    // setChecked runs before the new listener is attached, and the listener left
                    // from the row this holder last showed has already been removed, so no
                    // listener is called here.
                    switchButton.setChecked(false);
                }
                // Attached after the state is set, so only later changes report, each with the
                // bean captured at this bind.
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(onClickListener!=null){
                            onClickListener.set(data,b);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the contents and redraws all rows; an empty list clears the view.
     */
    public void setGroupList (List<DeliveryMethodBean.Data> groupList){
        dataList.clear();
        dataList.addAll(groupList);
        notifyDataSetChanged();
    }

    /**
     * Appends one item but redraws the whole list.
     */
    public void addLast(DeliveryMethodBean.Data promoBean){
        dataList.add(promoBean);
        notifyDataSetChanged();
    }

    public interface OnClickListener{
        public void set(DeliveryMethodBean.Data data,boolean b);
    }
}
