/*
 * Shows a negotiation result dialog built from string fields the host sets before showing it: an
 * HTML info text, a base price, an offer, a bid counter, a match flag, an order count, and ids
 * passed back on taps. onViewCreated formats prices with StringUtils.formatCurrency. It then
 * chooses between a two-row price comparison with a renegotiate button and a single order-total
 * row, and sets three hearts from the bid counter. The agree and renegotiate taps go to the
 * listener with the stored values, while the cancel icon dismisses the dialog directly.
 */
package invent.rtmart.merchant.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.utils.StringUtils;

public class DialogContinueNego extends BaseDialogFragment {


    private LinearLayout lyHargaDasar;
    private LinearLayout lyPenawaranKamu;
    private ImageView ivHeart1Fill;
    private ImageView ivHeart1NotFill;
    private ImageView ivHeart2Fill;
    private ImageView ivHeart2NotFill;
    private ImageView ivHeart3Fill;
    private ImageView ivHeart3NotFill;
    private MaterialButton negoAgain;
    private MaterialButton aggredButton;
    private OnClickListener onClickListener;
    private String hargaDasar;
    private String penawaranAwal;
    /**
     * Number of bids used, as text. "0" to "3" set the hearts, and any other value leaves them as
     * in the layout. "3" also switches to the order-total view. It must be set before the view is
     * built, because it is read without a null check.
     */
    private String lifeBid;
    private TextView hargaDasarTv;
    private TextView penawaranValue;
    /**
     * Passed back unchanged with both button callbacks and never shown.
     */
    private String offerRtmart;
    /**
     * Passed back only with btnAggreed.
     */
    private String negoLogId;
    private TextView textInfo;
    /**
     * Parsed as HTML for textInfo when the view is built.
     */
    private String text;

    private LinearLayout lyTotalOrder;

    public void setCountOrder(String countOrder) {
        this.countOrder = countOrder;
    }

    /**
     * Shown only in the order-total view, inside the "Order Total" label.
     */
    private String countOrder;

    private TextView tvTotalOrderItems;

    private TextView tvTotalOrderItemsValue;

    public void setIsMatch(String isMatch) {
        this.isMatch = isMatch;
    }

    /**
     * "1", ignoring case, selects the order-total view. It must be set before the view is built,
     * because equalsIgnoreCase is called on it directly.
     */
    private String isMatch;
    private Context context;
    private ImageView icCancel;
    public void setNegoLogId(String negoLogId) {
        this.negoLogId = negoLogId;
    }

    public void setOfferRtmart(String offerRtmart) {
        this.offerRtmart = offerRtmart;
    }


    public void setLifeBid(String lifeBid) {
        this.lifeBid = lifeBid;
    }

    public void setPenawaran(String penawaranAwal) {
        this.penawaranAwal = penawaranAwal;
    }

    public void setHargaDasar(String hargaDasar) {
        this.hargaDasar = hargaDasar;
    }
    public void setText(String text) {
        this.text = text;
    }
    public DialogContinueNego(AppCompatActivity context) {
        this.context = context;
    }

    public DialogContinueNego() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy rebuilt by the system has lost what its host set and its listener, so it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_confirmation_nego, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lyHargaDasar = view.findViewById(R.id.lyHargaDasar);
        lyTotalOrder = view.findViewById(R.id.lyTotalOrder);
        tvTotalOrderItemsValue = view.findViewById(R.id.tvTotalOrderItemsValue);
        tvTotalOrderItems = view.findViewById(R.id.tvTotalOrderItems);
        lyPenawaranKamu = view.findViewById(R.id.lyPenawaranKamu);
        ivHeart1Fill = view.findViewById(R.id.ic_heart_fill1);
        ivHeart1NotFill = view.findViewById(R.id.ic_heart_no_fill1);
        ivHeart2Fill = view.findViewById(R.id.ic_heart_fill2);
        ivHeart2NotFill = view.findViewById(R.id.ic_heart_no_fill2);
        ivHeart3Fill = view.findViewById(R.id.ic_heart_fill3);
        ivHeart3NotFill = view.findViewById(R.id.ic_heart_no_fill3);
        textInfo = view.findViewById(R.id.textInfo);
        textInfo.setText(Html.fromHtml(text));
        negoAgain = view.findViewById(R.id.negoAgain);
        aggredButton = view.findViewById(R.id.aggredButton);
        hargaDasarTv = view.findViewById(R.id.hargaDasarTv);
        // The base price and the offer are both formatted by StringUtils.formatCurrency and
        // prefixed with "Rp. ".
        hargaDasarTv.setText("Rp. "+ StringUtils.formatCurrency(hargaDasar));
        penawaranValue = view.findViewById(R.id.penawaranValue);
        penawaranValue.setText("Rp. "+StringUtils.formatCurrency(penawaranAwal));
        icCancel = view.findViewById(R.id.icCancel);
        icCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The cancel icon closes the dialog itself without telling the listener.
               dismiss();
            }
        });
       aggredButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(onClickListener != null){
                   // Agreeing reports negoLogId and offerRtmart. The dialog stays open until the
                   // host dismisses it.
                   onClickListener.btnAggreed(negoLogId,offerRtmart);
               }

           }
       });
       negoAgain.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(onClickListener != null){
                   // Renegotiating reports penawaranAwal, the value shown in penawaranValue,
                   // together with offerRtmart, not the base price.
                   onClickListener.btnNegoAgain(penawaranAwal,offerRtmart);
               }

           }
       });

        // A match or three used bids switches to the order-total view. Both price rows and the
        // renegotiate button are hidden, and the total row shows hargaDasar with the item count.
        // For example, isMatch "0", lifeBid "3" and countOrder "4" give "Order Total (4 item):"
        // and no renegotiate button.
        if(isMatch.equalsIgnoreCase("1")|| lifeBid.equalsIgnoreCase("3")){
            lyPenawaranKamu.setVisibility(View.GONE);
            lyHargaDasar.setVisibility(View.GONE);
            lyTotalOrder.setVisibility(View.VISIBLE);
            tvTotalOrderItems.setText("Order Total ("+countOrder+" item):");
            tvTotalOrderItemsValue.setText("Rp. "+StringUtils.formatCurrency(hargaDasar));
            negoAgain.setVisibility(View.GONE);
        }else{
            // Every other case shows both price rows and the renegotiate button, and hides the
            // order total.
            negoAgain.setVisibility(View.VISIBLE);
            lyTotalOrder.setVisibility(View.GONE);
            lyHargaDasar.setVisibility(View.VISIBLE);
            lyPenawaranKamu.setVisibility(View.VISIBLE);
        }
        // each used bid empties one more heart, from the third down to the first
        if (lifeBid.equalsIgnoreCase("0")) {
            ivHeart1Fill.setVisibility(View.VISIBLE);
            ivHeart1NotFill.setVisibility(View.GONE);
            ivHeart2Fill.setVisibility(View.VISIBLE);
            ivHeart2NotFill.setVisibility(View.GONE);
            ivHeart3Fill.setVisibility(View.VISIBLE);
            ivHeart3NotFill.setVisibility(View.GONE);
        } else if (lifeBid.equalsIgnoreCase("1")) {
            ivHeart1Fill.setVisibility(View.VISIBLE);
            ivHeart1NotFill.setVisibility(View.GONE);
            ivHeart2Fill.setVisibility(View.VISIBLE);
            ivHeart2NotFill.setVisibility(View.GONE);
            ivHeart3Fill.setVisibility(View.GONE);
            ivHeart3NotFill.setVisibility(View.VISIBLE);
        } else if (lifeBid.equalsIgnoreCase("2")) {
            ivHeart1Fill.setVisibility(View.VISIBLE);
            ivHeart1NotFill.setVisibility(View.GONE);
            ivHeart2Fill.setVisibility(View.GONE);
            ivHeart2NotFill.setVisibility(View.VISIBLE);
            ivHeart3Fill.setVisibility(View.GONE);
            ivHeart3NotFill.setVisibility(View.VISIBLE);
        } else if (lifeBid.equalsIgnoreCase("3")) {
            // At "3" all three hearts are empty, which matches the branch above that already hid
            // the renegotiate button.
            ivHeart1Fill.setVisibility(View.GONE);
            ivHeart1NotFill.setVisibility(View.VISIBLE);
            ivHeart2Fill.setVisibility(View.GONE);
            ivHeart2NotFill.setVisibility(View.VISIBLE);
            ivHeart3Fill.setVisibility(View.GONE);
            ivHeart3NotFill.setVisibility(View.VISIBLE);
        }
    }
    /**
     * btnNegoAgain receives penawaranAwal and offerRtmart, and btnAggreed receives negoLogId and
     * offerRtmart. Neither callback is made if no listener is set.
     */
    public interface OnClickListener{
        void btnNegoAgain(String harga,String offerRtmart);
        void btnAggreed(String negoLogId,String offerRtmart);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
