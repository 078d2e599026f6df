/*
 * Shows a searchable list of postpaid price entries by name and reports the tapped entry to the
 * registered listener. dataList keeps all entries, and dataListFiltered holds the rows actually
 * shown. getFilter narrows dataListFiltered with a case-insensitive name match and then rebinds.
 * Counts and bindings read only from dataListFiltered, so setGroupList fills both lists, while
 * addLast touches only dataList.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.TagihanPPOBBean;

import java.util.ArrayList;
import java.util.List;

public class WilayahPdamAdapter extends RecyclerView.Adapter<WilayahPdamAdapter.ItemVH> implements Filterable {

    public interface OnClickListener {
        void onClickBest(TagihanPPOBBean.Data.PriceList.Pasca data);

    }

    private Context mContext;
    /**
     * dataList is the full set, and dataListFiltered is what the RecyclerView counts and binds.
     * After an empty query, dataListFiltered refers to the same list object as dataList.
     */
    private List<TagihanPPOBBean.Data.PriceList.Pasca> dataList, dataListFiltered;

    private OnClickListener onClickListener;

    public void setOnClickListener (OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public WilayahPdamAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList<>();
        dataListFiltered = new ArrayList<>();
    }

    @NonNull
    @Override
    public WilayahPdamAdapter.ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_wilayah_pdam, viewGroup, false);
        return new WilayahPdamAdapter.ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WilayahPdamAdapter.ItemVH viewHolder, int i) {
        viewHolder.bind(dataListFiltered.get(i));

    }

    @Override
    public int getItemCount() {
        return dataListFiltered.size();
    }


    /**
     * Returns a new Filter on each call. As with android.widget.Filter, performFiltering runs on a
     * worker thread and publishResults runs on the main thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query shows every entry again.
                if (charString.isEmpty()) {
                    dataListFiltered = dataList;
                } else {
                    List<TagihanPPOBBean.Data.PriceList.Pasca> filteredList = new ArrayList<>();
                    for (TagihanPPOBBean.Data.PriceList.Pasca row : dataList) {

                        // Case-insensitive substring test on the name. For example, the query
                        // "ber" keeps a row named "Sumber Air", because "sumber air" contains
                        // "ber".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    dataListFiltered = filteredList;
                }
                // Logs the resulting rows, serialised to JSON with Gson.
                Log.e("ini adalah", new Gson().toJson(dataListFiltered));
                FilterResults filterResults = new FilterResults();
                filterResults.values = dataListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast expects an ArrayList, which both branches above provide, since dataList
                // and filteredList are both created as ArrayList.
                dataListFiltered = (ArrayList<TagihanPPOBBean.Data.PriceList.Pasca>) filterResults.values;
                Log.e("ini adalah publishResults", new Gson().toJson(dataListFiltered));
                notifyDataSetChanged();
            }
        };
    }



    /**
     * Copies the given entries into both lists, so the whole set is shown until a filter runs.
     */
    public void setGroupList(List<TagihanPPOBBean.Data.PriceList.Pasca> data) {
        dataList.clear();
        dataList.addAll(data);
        dataListFiltered.clear();
        dataListFiltered.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Adds only to dataList. The entry appears at once only when dataListFiltered refers to
     * dataList, as after an empty query; otherwise it appears after the next filter pass that
     * matches it.
     */
    public void addLast(TagihanPPOBBean.Data.PriceList.Pasca data) {
        dataList.add(data);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder{

        TextView namaGereja;


        ItemVH(@NonNull View itemView) {
            super(itemView);
            namaGereja = itemView.findViewById(R.id.namaGereja);
        }

        public void bind(final TagihanPPOBBean.Data.PriceList.Pasca data){

            namaGereja.setText(data.getName());


            // A fresh listener is set on each bind, so the callback gets this row's current entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null ) {
                        onClickListener.onClickBest(data);
                    }
                }
            });

        }

    }

}
