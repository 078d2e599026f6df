/*
 * Shows a dialog that lists payment methods as a vertical list of icons and reports the one the
 * user taps. The static show method puts the list, the context and the current method id into
 * static fields, then creates the fragment and shows it. onCreateView later hands that static list
 * to the adapter, so show must run before the view is built. Each row is marked selected either by
 * the last tapped position or by matching the stored method id. A tap records the position,
 * redraws the rows, notifies the listener and closes the dialog.
 */
package invent.rtmart.merchant.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.PaymentMethodBean;
import invent.rtmart.merchant.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogPaymentMethod extends BaseDialogFragment {
    private OnClickListener onClickListener;
    public static final String TAG = DialogPaymentMethod.class.getSimpleName();
    /**
     * Id of the method already chosen. A row whose id matches it, ignoring case, is drawn selected
     * whatever selected_position holds. A null or empty value turns this match off.
     */
    private static String methodeId;

    /**
     * Position of the last tapped row. It starts at -1, so no row matches by position until a tap.
     */
    private int selected_position = -1;

    /**
     * These values are static so that show can hand them to the new instance. Every instance reads
     * the values from the most recent show call.
     */
    private static Context mContext;
    private static List<PaymentMethodBean.Data.PaymentMethodList> produkEntityList = new ArrayList<>();
    MyAdapter adapter;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The static state is written before the instance is created because onCreateView reads it.
     * The shown fragment is returned so the caller can attach a listener, which is kept per
     * instance.
     */
    public static DialogPaymentMethod show(AppCompatActivity mContext, List<PaymentMethodBean.Data.PaymentMethodList> produkEntityList, String methodeId){
        DialogPaymentMethod.produkEntityList = produkEntityList;
        DialogPaymentMethod.mContext = mContext;
        DialogPaymentMethod.methodeId = methodeId;

        DialogPaymentMethod dialogPayshopFragment = new DialogPaymentMethod();
        dialogPayshopFragment.show(mContext.getSupportFragmentManager(), TAG);
        return dialogPayshopFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_payment, container, false);
        RecyclerView  listPaymentMethodRecyle = (RecyclerView) rootView.findViewById(R.id.listPaymentMethodRecyle);
        listPaymentMethodRecyle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps a reference to the list given to show rather than a copy of it.
        adapter  = new MyAdapter(getActivity(), produkEntityList);
        listPaymentMethodRecyle.setAdapter(adapter);

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the base-class sizing is applied again whenever the dialog
        // returns to the foreground.
        resizeDialogTouch(0.9);
    }

    /**
     * The adapter's own produkEntityList field shadows the outer static one. Binding and counting
     * use the list passed to the constructor.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ItemVH> {
        Context context;
        List<PaymentMethodBean.Data.PaymentMethodList> produkEntityList;
        public MyAdapter(Context context, List<PaymentMethodBean.Data.PaymentMethodList> produkEntityList) {
            this.context = context;
            this.produkEntityList = produkEntityList;
        }
        @Override
        public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_method, parent, false);
            return new ItemVH(view);

        }

        @Override
        public void onBindViewHolder(ItemVH holder, int position) {
            holder.bind(produkEntityList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return produkEntityList.size();
        }

        class ItemVH extends RecyclerView.ViewHolder {
            ImageView iconPayment;
            ItemVH(View view) {
                super(view);
                iconPayment = (ImageView) view.findViewById(R.id.ic_payment_dialog);

            }
            /**
             * Both branches of the position check set the state, so a recycled view never keeps
             * the previous row's selection. The id match that follows can only add selection,
             * never clear it.
             */
            public void bind(final PaymentMethodBean.Data.PaymentMethodList contact, final int position) {
                if (selected_position == position) {
                    iconPayment.setSelected(true);
                } else {
                    iconPayment.setSelected(false);
                }

                if(methodeId != null && !methodeId.equalsIgnoreCase("")){
                    if(methodeId.equalsIgnoreCase(contact.getPaymentMethodId())){
                        iconPayment.setSelected(true);
                    }
                }

                // The icon is loaded by appending the item's icon name to a fixed base address,
                // using the context stored by show.
                ImageUtils.displayImageFromUrl(mContext, iconPayment, "https://mobile.shop.example/images/" + contact.getPaymentMethodIcon(),null);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener set, a tap does nothing: the position is not recorded
                        // and the dialog stays open.
                        if(onClickListener!=null){
                            selected_position = position;
                            // All rows are redrawn so the tapped one shows as selected before the
                            // listener runs and the dialog closes.
                            notifyDataSetChanged();
                            onClickListener.selected(contact);
                            dismiss();
                        }
                    }
                });

            }
        }
    }

    /**
     * Callback that receives the payment method item the user tapped.
     */
    public interface OnClickListener{
        void selected(PaymentMethodBean.Data.PaymentMethodList item);
    }
}
