/*
 * Lists voucher categories, and each row holds a nested vertical list of that category's vouchers
 * driven by its own VoucherAdapter. setGroupList supplies the categories and the applied vouchers.
 * Each bind hands the category's vouchers and the applied list to the row's child adapter and
 * forwards its callbacks, adding the category name to picks. Selection state lives inside each
 * child adapter, so a pick in one category does not clear another category's pick.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.VoucherBean;
import invent.rtmart.merchant.models.VoucherModel;

import java.util.ArrayList;
import java.util.List;

public class VoucherParentAdapter extends RecyclerView.Adapter<VoucherParentAdapter.ItemVH> {

    /**
     * Same callbacks as the child adapter, except that onClickBest also carries the voucher's
     * category name.
     */
    public interface OnClickListener {
        void onClickBest(VoucherBean.Data.VoucherList data, String voucherCategoryName);
        void seeDetail(String voucherCategoryName, String id, String isUsable);

    }

    private Context mContext;
    private List<VoucherBean.Data> dataList;
    /**
     * Applied vouchers given to every child adapter on bind. Each child copies the entries into
     * its own list, so a tap that clears a child's copy leaves this list intact.
     */
    private List<VoucherModel> dataApply;

    private OnClickListener onClickListener;

    public void setOnClickListener (OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public VoucherParentAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList<>();
        dataApply = new ArrayList<>();

    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_parent_voucher, viewGroup, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH viewHolder, int i) {
        viewHolder.bind(dataList.get(i));

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setGroupList(List<VoucherBean.Data> data, List<VoucherModel> models) {
        dataList.clear();
        dataList.addAll(data);
        dataApply.clear();
        dataApply.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Appends a category; the applied vouchers are unchanged.
     */
    public void addLast(VoucherBean.Data data) {
        dataList.add(data);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder{
        TextView voucherCategory;
        RecyclerView recVoucherItem;
        /**
         * Created once per holder and reused for every category the recycled row shows.
         */
        private VoucherAdapter voucherAdapter;

        ItemVH(@NonNull View itemView) {
            super(itemView);
            voucherAdapter = new VoucherAdapter(mContext);
            voucherCategory = itemView.findViewById(R.id.voucherCategory);
            recVoucherItem = itemView.findViewById(R.id.recItemVoucher);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                    false);
            recVoucherItem.setLayoutManager(layoutManager);
            // Tells the nested list that its own size does not change when its adapter contents
            // change.
            recVoucherItem.setHasFixedSize(true);
            recVoucherItem.setAdapter(voucherAdapter);
        }

        public void bind(final VoucherBean.Data data){

            voucherCategory.setText(data.getVoucherCategory());
            voucherAdapter.setGroupList(data.getVoucherLists(), dataApply);
            // The listener is replaced on each bind, so callbacks report the category currently
            // shown, not the one the holder was first bound to.
            voucherAdapter.setOnClickListener(new VoucherAdapter.OnClickListener() {
                @Override
                public void onClickBest(VoucherBean.Data.VoucherList list) {
                    if (onClickListener != null ) {
                        onClickListener.onClickBest(list, data.getVoucherCategory());
                    }
                }

                @Override
                public void seeDetail(String voucherCategoryName, String id, String isUsable) {
                    if (onClickListener != null) {
                        onClickListener.seeDetail(voucherCategoryName, id, isUsable);
                    }

                }
            });

            // Clears the child's remembered tap on every bind, so a recycled row does not carry a
            // selected index into a different category.
            voucherAdapter.resetSelected();



        }
    }

}
