/*
 * Lists the products of a delivery order, one row per delivery line, each with its quantity, name,
 * total price and product image. The rows come from setGroupList or addLast, and each of these
 * triggers a full rebind. Images are loaded through ImageUtils from a fixed base address joined
 * with the product's image name, using the context given to the constructor.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.DoBean;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDeliveryOrderDetailAdapter extends RecyclerView.Adapter<ProductDeliveryOrderDetailAdapter.ItemVH> {

    private Context mContext;
    /**
     * Owned by the adapter; setGroupList replaces its contents rather than the list reference.
     */
    private List<DoBean.Data.DataDO.DetailDelivery> dataList;

    public ProductDeliveryOrderDetailAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_do, parent, false);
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

    /**
     * Clears the list before copying, so an empty argument leaves the list with no rows.
     */
    public void setGroupList(List<DoBean.Data.DataDO.DetailDelivery> dataObjectList) {
        dataList.clear();
        dataList.addAll(dataObjectList);
        notifyDataSetChanged();
    }

    public void addLast(DoBean.Data.DataDO.DetailDelivery dataObject) {
        dataList.add(dataObject);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {

        ImageView ivBox;
        TextView ammount, harga;

        ItemVH(View itemView) {
            super(itemView);
            ivBox = itemView.findViewById(R.id.ivBox);
            ammount = itemView.findViewById(R.id.ammount);
            harga = itemView.findViewById(R.id.harga);
        }

        public void bind(DoBean.Data.DataDO.DetailDelivery data) {
            // Quantity and name are joined as text; for example, qty 2 and name "Gula" give "2x
            // Gula".
            ammount.setText(
                    data.getQty()
                            + "x "
                            + data.getProductName()
            );
            // The total price is formatted by StringUtils.formatCurrency and shown after an "Rp "
            // prefix.
            harga.setText("Rp " + StringUtils.formatCurrency(data.getTotalPrice()));
            // The image view is made visible again on every bind, so a recycled row never keeps a
            // hidden state.
            ivBox.setVisibility(View.VISIBLE);
            ImageUtils.displayImageFromUrl(mContext, ivBox, "https://mobile.shop.example/images/" + data.getProductImage(), null);

        }
    }
}
