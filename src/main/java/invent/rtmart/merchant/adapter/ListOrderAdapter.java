/*
 * Lists customer orders, showing for each the id, a date converted by
 * TimeUtils.convertDateOrderInto and the customer name. bind picks one of four branches from
 * getOrderStatusId: S018, S017, S014, or any other id. Each branch shows a rating, hides the
 * price, shows a struck-through original price beside a final one, or shows a single price with an
 * optional payout badge. Tapping a row passes its OrderModel to OnClickListener.onClickFeatured,
 * and does nothing while no listener is set.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.custom.CircleProgressBar;
import invent.rtmart.merchant.models.OrderModel;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ListOrderAdapter extends RecyclerView.Adapter<ListOrderAdapter.ItemVH> {

    private Context mContext;
    private List<OrderModel> dataList;
    private OnClickListener onClickListener;


    public ListOrderAdapter(Context mContext){
        this.mContext = mContext;
        this.dataList = new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_customer_order,parent,false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemVH holder, final int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView messageText;
        CircleProgressBar circleProgressBar;
        TextView orderId;
        TextView customerName;
        TextView orderDate;
        TextView orderAmount;
        TextView orderAmountFinal;
        TextView orderRating;
        RelativeLayout lyRating;
        TextView statusPayout;
        ItemVH(View view) {
            super(view);
            messageText = view.findViewById(R.id.textMessage);
            circleProgressBar = view.findViewById(R.id.progressCircle);
            orderId = view.findViewById(R.id.orderNumber);
            customerName = view.findViewById(R.id.customerName);
            orderDate = view.findViewById(R.id.orderDate);
            orderAmount = view.findViewById(R.id.orderAmount);
            orderAmountFinal = view.findViewById(R.id.orderAmountFinal);
            orderRating = view.findViewById(R.id.rating);
            lyRating = view.findViewById(R.id.lyRating);
            statusPayout = view.findViewById(R.id.statusPayout);
        }

        /**
         * Progress is set back to 0 and the payout badge hidden on every bind. Views that a branch
         * leaves alone keep what the recycled row showed before, such as messageText.
         */
        public void bind(OrderModel data) {
            circleProgressBar.setProgress(0);
            statusPayout.setVisibility(View.GONE);
            orderId.setText(data.getOrderId());
            orderDate.setText(TimeUtils.convertDateOrderInto(data.getOrderDate()));
            customerName.setText(data.getCustomerName());
            // Selecting the view lets the order id scroll as a marquee, if its layout enables
            // that.
            orderId.setSelected(true);
            // The listener captures this bind's model and is replaced on the next bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.onClickFeatured(data);
                    }
                }
            });

            // Status ids are compared ignoring case, and getOrderStatusId must be non-null.
            if (data.getOrderStatusId().equalsIgnoreCase("S018")){
                // The S018 branch shows the rating box with the getRatingOrder text and hides the
                // amount view.
                lyRating.setVisibility(View.VISIBLE);
                orderAmount.setVisibility(View.GONE);
                orderRating.setText(data.getRatingOrder());
            }else{
                // The S017 branch hides both the rating box and the amount view, and writes the
                // amount text the same way the default branch chooses it.
                if (data.getOrderStatusId().equalsIgnoreCase("S017")){
                    lyRating.setVisibility(View.GONE);
                    orderAmount.setVisibility(View.GONE);
                    if (data.getOrderAmount().equalsIgnoreCase(data.getOrderAmountFinal())){
                        orderAmount.setText("Rp "+StringUtils.formatCurrency(data.getOrderAmount()));
                    }else{
                        orderAmount.setText("Rp "+StringUtils.formatCurrency(data.getOrderAmountFinal()));
                    }
                }else{
                    // The S014 branch always shows the original amount. When the two amount
                    // strings differ, ignoring case, it strikes through the original, greys it and
                    // shows the final amount and the message. For example, amount "50000" with
                    // final "45000" shows both prices; equal strings show only one.
                    if (data.getOrderStatusId().equalsIgnoreCase("S014")){
                        lyRating.setVisibility(View.GONE);
                        orderAmount.setVisibility(View.VISIBLE);
                        orderAmount.setText("Rp "+StringUtils.formatCurrency(data.getOrderAmount()));
                        if (data.getOrderAmount().equalsIgnoreCase(data.getOrderAmountFinal())){
                            messageText.setVisibility(View.GONE);
                            orderAmountFinal.setVisibility(View.GONE);
                            // Zero clears the strike-through but also every other paint flag. The
                            // default branch clears only the strike-through bit.
                            orderAmount.setPaintFlags(0);
                            orderAmount.setTextColor(mContext.getResources().getColor(R.color.colorLabelHeader));
                        }else{
                            messageText.setVisibility(View.VISIBLE);
                            orderAmountFinal.setVisibility(View.VISIBLE);
                            orderAmount.setPaintFlags(orderAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//set strikethrough
                            orderAmount.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                            orderAmountFinal.setText("Rp "+StringUtils.formatCurrency(data.getOrderAmountFinal()));
                            // Selecting the message lets it scroll as a marquee, if its layout
                            // enables that.
                            messageText.setSelected(true);
                        }
                    }else{
                        // The default branch resets every view the S014 branch may have changed
                        // (message, final amount, strike-through and colour), so a recycled row
                        // does not carry them over.
                        lyRating.setVisibility(View.GONE);
                        orderAmount.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.GONE);
                        orderAmountFinal.setVisibility(View.GONE);
                        // The AND with the inverted flag removes only strike-through and keeps the
                        // view's other paint flags.
                        orderAmount.setPaintFlags(orderAmount.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        orderAmount.setTextColor(mContext.getResources().getColor(R.color.colorLabelHeader));
                        // Only one price is shown: the original when the two strings are equal,
                        // otherwise the final amount.
                        if (data.getOrderAmount().equalsIgnoreCase(data.getOrderAmountFinal())){
                            orderAmount.setText("Rp "+StringUtils.formatCurrency(data.getOrderAmount()));
                        }else{
                            orderAmount.setText("Rp "+StringUtils.formatCurrency(data.getOrderAmountFinal()));
                        }

                        // A payout status of "-", or an empty payout id, leaves the badge
                        // hidden. Otherwise the badge is green for S022 and blue for other ids.
                        // Both payout fields must be non-null.
                        if (data.getStatusPayout().equalsIgnoreCase("-") || data.getStatusPayoutId().equalsIgnoreCase("")){
                        }else{
                            statusPayout.setVisibility(View.VISIBLE);
                            statusPayout.setText(data.getStatusPayout());
                            if (data.getStatusPayoutId().equalsIgnoreCase("S022")){
                                statusPayout.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
                            }else{
                                statusPayout.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The only callback, fired on a tap anywhere on the row, with the full model.
     */
    public interface OnClickListener{
        void onClickFeatured(OrderModel data);
    }

    /**
     * Copies the items of list, which must be non-null, into the adapter's own list and redraws
     * all rows.
     */
    public void setGroupList(List<OrderModel> list) {
        this.dataList.clear();
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a single order, yet refreshes the whole list through notifyDataSetChanged.
     */
    public void addLast(OrderModel data) {
        this.dataList.add(data);
        notifyDataSetChanged();
    }
}
