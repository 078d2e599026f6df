/*
 * Lists products to be added to a display shelf, each row with add, delete and edit buttons that
 * report the tapped product to a listener. The flag given to the constructor decides how the
 * content line is built. Each product's shelf status decides whether the add button or an "already
 * there" marker shows. setGroupList and addLast both redraw the whole list, and getItems and
 * cleareData work on the same backing list.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.ProductModel;
import invent.rtmart.merchant.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SubMasterEtalaseAdapter extends RecyclerView.Adapter<SubMasterEtalaseAdapter.ItemVH> {
    private Context mContext;
    private List<ProductModel> dataList;
    private OnClickListener onClickListener;
    /**
     * Set only by the constructor from isEditable. When true, the content line uses the category
     * name; otherwise it uses the first word of the unit name.
     */
    private boolean isCustom = false;

    public SubMasterEtalaseAdapter(Context mContext, boolean isEditable) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
        this.isCustom = isEditable;
    }

    /**
     * Empties the list without notifying the RecyclerView, so the rows on screen stay until a
     * later notify, such as the one in setGroupList or addLast.
     */
    public void cleareData() {
        this.dataList.clear();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it show on screen only
     * after a notify call.
     */
    public List<ProductModel> getItems(){
        return this.dataList;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemVH(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_etalase_add_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemVH holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setGroupList(List<ProductModel> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addLast(ProductModel data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        private ImageView ivBox;
        private TextView tvTitleEtalase, tvStoctEtalase, tvHargaEtalase;
        private MaterialButton btnEdit, btnHapus, btnAdd;
        private LinearLayout already;

        ItemVH(View itemView) {
            super(itemView);
            ivBox = itemView.findViewById(R.id.ivBox);
            tvTitleEtalase = itemView.findViewById(R.id.titleItemEtalase);
            tvStoctEtalase = itemView.findViewById(R.id.descItemEtalase);
            tvHargaEtalase = itemView.findViewById(R.id.tvHargaEtalase);
            btnEdit = itemView.findViewById(R.id.icEdit);
            btnHapus = itemView.findViewById(R.id.icHapus);
            btnAdd = itemView.findViewById(R.id.icAdd);
            already = itemView.findViewById(R.id.lySudahAda);
        }

        public void bind(final ProductModel data) {
            tvTitleEtalase.setText(data.getProductName());

            if (isCustom) {
                tvStoctEtalase.setText("Isi "+data.getProductUomDesc()+" "+data.getProductCategoryName());
            }else {
                // Splits on runs of whitespace. Example: unit description "24" with unit name
                // "Karton Besar" gives parts ["Karton","Besar"] and the text "Isi 24 Karton". A
                // one-word name such as "Pcs" gives "Isi 24 Pcs". A name with leading spaces
                // yields an empty first part.
                String[] parts = data.getProductUomName().split("\\s+");
                if (parts.length == 1)
                    tvStoctEtalase.setText("Isi " + data.getProductUomDesc() + " " + data.getProductUomName());
                else
                    tvStoctEtalase.setText("Isi " + data.getProductUomDesc() + " " + parts[0]);
            }

            // The price label is hidden for every row in this list.
            tvHargaEtalase.setVisibility(View.GONE);

            ImageUtils.displayImageFromUrl(mContext, ivBox, "https://app.merchant.example/images/"+data.getProductImage(), null);

            // Handlers are attached on each bind, so a reused row reports the product it now
            // shows. A null listener makes all three buttons do nothing.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.tambah(data);
                    }
                }
            });

            btnHapus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.hapus(data);
                    }
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.edit(data);
                    }
                }
            });

            // Only status "1" marks the product as already on the shelf, and the marker then
            // replaces the add button. Null or any other value shows the add button. Both views
            // are set in every branch because rows are reused.
            if (data.getProductStatusEtalase() == null) {
                btnAdd.setVisibility(View.VISIBLE);
                already.setVisibility(View.GONE);
            }else {
                if (data.getProductStatusEtalase().equalsIgnoreCase("1")) {
                    btnAdd.setVisibility(View.GONE);
                    already.setVisibility(View.VISIBLE);
                }else {
                    btnAdd.setVisibility(View.VISIBLE);
                    already.setVisibility(View.GONE);
                }
            }
        }
    }

    public interface OnClickListener {
        void tambah(ProductModel data);
        void hapus(ProductModel data);
        void edit(ProductModel data);
    }
}
