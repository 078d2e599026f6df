/*
 * Shows payment guides as an accordion list in which at most one row is expanded at a time. Each
 * row shows a title, and its HTML description is loaded into a WebView inside a panel that is
 * shown only when that row is expanded. The only shared state is mExpandedPosition. A click on the
 * header updates it and rebinds every row through notifyDataSetChanged, so each row can re-check
 * whether it is the expanded one.
 */
package invent.rtmart.merchant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.PetunjukBean;

import java.util.ArrayList;
import java.util.List;

public class PetunjukAdapter extends RecyclerView.Adapter<PetunjukAdapter.ItemVH> {

    /**
     * Index of the expanded row, or -1 when all rows are collapsed; setGroup does not reset it, so
     * after a new list is set the row at the same index stays open.
     */
    private int mExpandedPosition = -1;

    private List<PetunjukBean.Data.PaymentMethodGuideList> faqBeanList;

    public PetunjukAdapter() {
        faqBeanList = new ArrayList<PetunjukBean.Data.PaymentMethodGuideList>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_petunjuk, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        holder.bind(faqBeanList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return faqBeanList.size();
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * shown until this is called again.
     */
    public void setGroup(List<PetunjukBean.Data.PaymentMethodGuideList> dataObjectList) {
        faqBeanList.clear();
        faqBeanList.addAll(dataObjectList);
        notifyDataSetChanged();
    }

    public void addLast(PetunjukBean.Data.PaymentMethodGuideList dataObject) {
        faqBeanList.add(dataObject);
        notifyDataSetChanged();
    }

    class ItemVH extends RecyclerView.ViewHolder {

        LinearLayout lyContent, ly;
        TextView title;
        WebView content;
        ImageView arrowUp, arrowDown;

        ItemVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.webDesc);
            arrowUp = itemView.findViewById(R.id.icUp);
            arrowDown = itemView.findViewById(R.id.icDown);
            lyContent = itemView.findViewById(R.id.btn);
            ly = itemView.findViewById(R.id.ly);
        }

        public void bind(PetunjukBean.Data.PaymentMethodGuideList data, int position) {
            // isExpanded and position are captured at bind time; the click handler relies on the
            // full rebind to refresh both.
            final boolean isExpanded = position == mExpandedPosition;
            ly.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            title.setText(data.getTitle());
            // The description HTML is reloaded into the WebView on every bind, including for
            // collapsed rows.
            content.loadData(data.getDescription(), "text/html; charset=utf-8", "UTF-8");
            lyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the open row sets -1 and closes it; clicking another row, say 2
                    // while 0 is open, sets 2, and the rebind closes row 0.
                    mExpandedPosition = isExpanded ? -1 : position;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
