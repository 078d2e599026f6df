/*
 * Shows one category's vouchers as RecyclerView rows, greys out and disables those whose usable
 * flag is "0", and lets the user pick one of the others. Rows are filled in bind from dataList. A
 * tap stores the row index in selected_position, empties the applied-voucher list dataApply,
 * rebinds every row so the picked one shows the active button, and passes the voucher to the
 * registered listener. Vouchers whose code matches an entry in dataApply are also reported to the
 * listener while they are bound. Taps do nothing until setOnClickListener is called, and
 * resetSelected drops the remembered pick.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.VoucherBean;
import invent.rtmart.merchant.models.VoucherModel;
import invent.rtmart.merchant.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.ItemVH> {

    /**
     * Callbacks to the owner. onClickBest receives a tapped or already applied voucher. seeDetail
     * receives the category name, voucher code and usable flag of the row whose detail link was
     * tapped.
     */
    public interface OnClickListener {
        void onClickBest(VoucherBean.Data.VoucherList data);
        void seeDetail(String voucherCategoryName, String id, String isUsable);
    }
    private Context mContext;
    private List<VoucherBean.Data.VoucherList> dataList;

    /**
     * Applied vouchers matched against each bound row by code. The list is emptied on every tap,
     * so once the user picks a voucher, applied entries no longer mark any row.
     */
    List<VoucherModel> dataApply;

        private VoucherAdapter.OnClickListener onClickListener;

    public void setOnClickListener (VoucherAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public VoucherAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList<>();
        dataApply = new ArrayList<>();
    }


    /**
     * Adapter position of the last tapped row, or -1 when none. It is shared by all rows, so the
     * selection check marks only the tapped row as active.
     */
    private int selected_position = -1;

    @NonNull
    @Override
    public VoucherAdapter.ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_voucher, viewGroup, false);
        return new VoucherAdapter.ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherAdapter.ItemVH viewHolder, int i) {
        viewHolder.bind(dataList.get(i), i);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Copies the given contents into the adapter's own lists. Later changes to the caller's lists
     * do not reach the rows until this is called again.
     */
    public void setGroupList(List<VoucherBean.Data.VoucherList> data, List<VoucherModel> datas) {
        dataList.clear();
        dataList.addAll(data);
        dataApply.clear();
        dataApply.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends to the shown vouchers only; dataApply and the selection stay as they are.
     */
    public void addLast(VoucherBean.Data.VoucherList data) {
        dataList.add(data);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder{

        TextView voucherName, voucherDesc, expireDate, seeDetail;

        ImageView imgVoucher;

        ImageButton selectButton, selectButtonActive, selectedButtonNotActive;

        /**
         * Default text colours read from the inflated layout. They are kept so a recycled row that
         * was greyed out can get its original colours back.
         */
        ColorStateList nameColors, expireColors, descColors;


        ItemVH(@NonNull View itemView) {
            super(itemView);
            selectButton = itemView.findViewById(R.id.selectButton);
            voucherName = itemView.findViewById(R.id.voucherName);
            voucherDesc = itemView.findViewById(R.id.voucherShortDesc);
            expireDate = itemView.findViewById(R.id.expiredDateVoucher);
            imgVoucher = itemView.findViewById(R.id.imgVoucher);
            seeDetail = itemView.findViewById(R.id.seeDetail);
            selectedButtonNotActive = itemView.findViewById(R.id.selectButtonNotActive);
            selectButtonActive = itemView.findViewById(R.id.selectButtonActive);
            nameColors = voucherName.getTextColors();
            expireColors = expireDate.getTextColors();
            descColors = voucherDesc.getTextColors();
        }

        /**
         * position is the adapter index at bind time. The click listeners capture it, so the
         * selection check compares against the index this row had when it was last bound.
         */
        public void bind(VoucherBean.Data.VoucherList data, final int position){

            voucherDesc.setText(data.getDescription());
            expireDate.setText(data.getEndDate());
            voucherName.setText(data.getVoucherCode());
            ImageUtils.displayImageFromUrl(mContext, imgVoucher, "https://cdn.store.example/images/" +data.getVoucherImage(), null );

            // Only the flag value "0" marks a voucher unusable; any other value takes the usable
            // branch.
            if (data.getIsUsable().equalsIgnoreCase("0")) {
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 turns the voucher image greyscale.
                matrix.setSaturation(0);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                imgVoucher.setColorFilter(filter);

                voucherName.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                expireDate.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                voucherDesc.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));

                // Unusable rows hide the select button, show the inactive marker and lose the row
                // click, so tapping them does not select them.
                selectButton.setVisibility(View.GONE);
                selectButton.setEnabled(false);
                selectedButtonNotActive.setVisibility(View.VISIBLE);
                selectButtonActive.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            } else {
                // Every setting from the unusable branch is undone here, because a recycled holder
                // may still carry it from an earlier voucher.
                imgVoucher.clearColorFilter();
                voucherName.setTextColor(nameColors);
                expireDate.setTextColor(expireColors);
                voucherDesc.setTextColor(descColors);
                selectButton.setVisibility(View.VISIBLE);
                selectButton.setEnabled(true);
                // Both buttons start visible; the selected_position check below hides one of them.
                selectButtonActive.setVisibility(View.VISIBLE);
                selectButtonActive.setEnabled(true);
                selectedButtonNotActive.setVisibility(View.GONE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            // Emptying dataApply before the rebind stops an applied voucher in
                            // another row from still showing as active beside the newly tapped
                            // one.
                            dataApply.clear();
                            selected_position = position;
                            notifyDataSetChanged();
                            onClickListener.onClickBest(data);
                        }
                    }
                });

                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View listener) {
                        if (onClickListener != null) {
                            dataApply.clear();
                            selected_position = position;
                            notifyDataSetChanged();
                            onClickListener.onClickBest(data);
                        }
                    }
                });


                // Example: after row 2 is tapped, rebinding row 2 shows the active button, and
                // rows 0, 1 and 3 show the plain select button.
                if(selected_position == position){
                    selectButtonActive.setVisibility(View.VISIBLE);
                    selectButton.setVisibility(View.GONE);
                    Log.e("ini kepanggil emank","dddd");
                }else{
                    selectButtonActive.setVisibility(View.GONE);
                    selectButton.setVisibility(View.VISIBLE);
                    Log.e("ini kepanggil emank","cccc");
                }


                // A voucher already applied is reported as selected again
                for (VoucherModel apply : dataApply) {
                    // Compares the applied entry's voucher name with this row's voucher code,
                    // ignoring case. The first match shows the active button, overriding the
                    // selected_position result.
                    if (apply.getVoucherName().equalsIgnoreCase(data.getVoucherCode())) {
                        onClickListener.onClickBest(data);
                        selectButtonActive.setVisibility(View.VISIBLE);
                        selectButton.setVisibility(View.GONE);
                        Log.e("ini kepanggil emank","true");

                        break;
                    }
                }
            }
            // The detail link is wired for usable and unusable rows alike, and it passes the
            // voucher code as the id.
            seeDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.seeDetail(data.getVoucherCategoryName(), data.getVoucherCode(), data.getIsUsable());
                    }
                }
            });

        }

    }
    /**
     * Forgets the tapped row without rebinding; rows pick up the change the next time they are
     * bound.
     */
    public void resetSelected() {
        selected_position = -1;
    }

}
