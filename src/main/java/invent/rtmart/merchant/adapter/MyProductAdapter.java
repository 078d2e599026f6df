/*
 * Displays a merchant's products as RecyclerView rows, each with an image, the name, the stock
 * amount formatted as an integer, unit text and a restock button. The adapter keeps its own list:
 * setGroupList replaces the contents and addLast appends, and both then redraw every row.
 * ItemVH.bind fills a row and sends taps to the listener registered with setOnClickListener. A row
 * tap calls ubah only when the fulfillment flag is "0", and the restock button calls restock.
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
import invent.rtmart.merchant.models.ProductModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyProductAdapter extends RecyclerView.Adapter<MyProductAdapter.ItemVH> {
    /**
     * Kept for bind, which needs it to load the row image.
     */
    private Context mContext;
    /**
     * Created once in the constructor and never reassigned. setGroupList copies entries into it,
     * so later changes to the caller's list do not reach the adapter.
     */
    private List<ProductModel> dataList;
    private MyProductAdapter.OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Unlike setGroupList, this does not notify the RecyclerView, so rows already on screen stay
     * until the caller triggers a refresh.
     */
    public void cleareData() {
        dataList.clear();
    }

    public MyProductAdapter(Context context) {
        this.mContext = context;
        this.dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_etalase_my_product, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyProductAdapter.ItemVH holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Clears, copies and then calls notifyDataSetChanged, which redraws every visible row rather
     * than animating individual changes.
     */
    public void setGroupList(List<ProductModel> items){
        this.dataList.clear();
        this.dataList.addAll(items);
        notifyDataSetChanged();
    }

    public void addLast(ProductModel item) {
        this.dataList.add(item);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView produk, stok, satuan;
        TextView productKonsinyasi;
        ImageButton reStock;
        ImageView ivBox;

        ItemVH(View itemView) {
            super(itemView);
            reStock = itemView.findViewById(R.id.restock);
            ivBox = itemView.findViewById(R.id.ivBox);
            produk = itemView.findViewById(R.id.product);
            stok = itemView.findViewById(R.id.stock);
            satuan = itemView.findViewById(R.id.satuan);
            productKonsinyasi = itemView.findViewById(R.id.productKonsinyasi);
        }

        public void bind(final ProductModel data) {
            // The model's image value is appended to a fixed base path. For example, "a.jpg"
            // becomes that base path followed by "a.jpg".
            String urlProductImage = "https://mobile.store.example/images/" + data.getProductImage();
            ImageUtils.displayImageFromUrl(mContext, ivBox, urlProductImage, null);

            produk.setText(data.getProductName());
            // The amount is passed through StringUtils.getFormatedAmountInt before display. The
            // surrounding String.valueOf gives setText a plain string whatever that method
            // returns.
            stok.setText(String.valueOf(StringUtils.getFormatedAmountInt(data.getProductAmmount())));
            satuan.setText(data.getProductUomDesc() + " " + data.getProductUomName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a flag of exactly "0", in any letter case, lets a row tap reach ubah.
                    // Any other value makes the tap do nothing.
                    if (data.getIsFullfillment().equalsIgnoreCase("0")) {
                        if (onClickListener != null) {
                            onClickListener.ubah(data);
                        }
                    }
                }
            });

            reStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.restock(data);
                    }
                }
            });

            // Can Restock
            if (data.getProductCanRestock().equalsIgnoreCase("0")){
                // Both branches set visibility because holders are recycled. Setting it in only
                // one branch would let a row inherit the previous product's button state.
                reStock.setVisibility(View.GONE);
            }else{
                reStock.setVisibility(View.VISIBLE);
            }

            // Uses the same flag as the row-tap check, so the consignment label is visible exactly
            // when tapping the row does nothing.
            if (data.getIsFullfillment().equalsIgnoreCase("0")) {
                productKonsinyasi.setVisibility(View.GONE);
            } else {
                productKonsinyasi.setVisibility(View.VISIBLE);
            }




        }
    }

    public interface OnClickListener {
        void ubah(ProductModel data);
        void restock(ProductModel data);
    }
}
