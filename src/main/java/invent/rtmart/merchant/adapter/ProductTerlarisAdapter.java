/*
 * Shows a best-seller product list in which each row has the product image, its name, and an order
 * count followed by the category name. Data enters only through setGroupList, which replaces the
 * whole list, or addLast, which appends one item. Both calls redraw every row. Images load through
 * ImageUtils with the constructor's context, from a fixed base address plus the product's image
 * name.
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
import invent.rtmart.merchant.models.ProductModel;
import invent.rtmart.merchant.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductTerlarisAdapter extends RecyclerView.Adapter<ProductTerlarisAdapter.ItemVH> {

    private Context mContext;
    /**
     * Owned by the adapter and filled only by copying; setGroupList clears it first, so an empty
     * argument shows no rows.
     */
    private List<ProductModel> dataList;

    public ProductTerlarisAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_terlaris, parent, false);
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

    public void setGroupList(List<ProductModel> dataObjectList) {
        dataList.clear();
        dataList.addAll(dataObjectList);
        notifyDataSetChanged();
    }

    public void addLast(ProductModel dataObject) {
        dataList.add(dataObject);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {

        ImageView ivBox;
        TextView produk, jumlahLaris;

        ItemVH(View itemView) {
            super(itemView);
            ivBox = itemView.findViewById(R.id.ivBox);
            produk = itemView.findViewById(R.id.product);
            jumlahLaris = itemView.findViewById(R.id.jumlahLaris);
        }

        public void bind(ProductModel data) {
            // The image name is appended to the base address with no checks, so the product's
            // image name must be a path relative to it.
            ImageUtils.displayImageFromUrl(mContext, ivBox, "https://mobile.shop.example/images/" + data.getProductImage(), null);
            produk.setText(data.getProductName());
            // The order count and category name are joined with a space; for example, 12 and
            // "Minuman" give "12 Minuman".
            jumlahLaris.setText(data.getProductTotalOrderByCustomer() + " " + data.getProductCategoryName());
        }
    }
}
