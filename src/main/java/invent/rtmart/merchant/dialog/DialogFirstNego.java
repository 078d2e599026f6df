/*
 * Shows a negotiation form for an order, with the item count and total, the last offer and the
 * counter-offer when one exists, three hearts for the bids used, and an amount field. The host
 * calls the setters before showing, because onViewCreated reads every value at once. On input,
 * focus-bound watchers check the typed amount against the total. Tapping the negotiate button runs
 * the same check and, if it passes, hands the next bid number and the digits-only amount to the
 * listener. The close icon and the Batal button only dismiss the dialog.
 */
package invent.rtmart.merchant.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.utils.NumberSeparatorTextWatcher;
import invent.rtmart.merchant.utils.StringUtils;

import java.text.DecimalFormat;

public class DialogFirstNego extends BaseDialogFragment {
    private MaterialButton negoHarga,batal;
    private LinearLayout lyPenawaranTerkahir,lyPenawaranRtmart;
    private TextView penawaranTerakhirTv,penawaranRtmartTv,countItems,totalHargaTv,errorMessage;
    private ImageView icCancel,ivHeart1Fill, ivHeart1NotFill,ivHeart2Fill, ivHeart2NotFill,ivHeart3Fill, ivHeart3NotFill;
    /**
     * All four values arrive as strings and are read in onViewCreated, so each must be set before
     * the view is built; lifeBid must hold a whole number because the submit handler adds one to
     * it.
     */
    private String lifeBid,penawaranRtmart,penawaranTerakhir,countOrder;

    public void setPenawaranRtmart(String penawaranRtmart) {
        this.penawaranRtmart = penawaranRtmart;
    }

    public void setPenawaranTerakhir(String penawaranTerakhir) {
        this.penawaranTerakhir = penawaranTerakhir;
    }

    public void setCountOrder(String countOrder) {
        this.countOrder = countOrder;
    }

    public void setTotalHarga(String totalHarga) {
        this.totalHarga = totalHarga;
    }

    /**
     * Shown formatted and also parsed as a double by both amount checks, so it must be a plain
     * numeric string.
     */
    private String totalHarga;

    public void setLifeBid(String lifeBid) {
        this.lifeBid = lifeBid;
    }

    /**
     * Only the amount watcher uses it, to look up label colours, so that watcher relies on the
     * dialog having been built with the one-argument constructor.
     */
    private Context context;

    public DialogFirstNego(AppCompatActivity context) {
        this.context = context;
    }

    public DialogFirstNego() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing both flags leaves only the close icon and the Batal button able to close the
        // dialog; back presses and outside taps do nothing.
        if (getDialog()!=null){
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_nego, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorMessage=view.findViewById(R.id.errorMessage);
        lyPenawaranRtmart=view.findViewById(R.id.lyPenawaranRtmart);
        penawaranRtmartTv=view.findViewById(R.id.penawaranRtmartValue);
        lyPenawaranTerkahir=view.findViewById(R.id.lyPenawaranTerakhir);
        penawaranTerakhirTv=view.findViewById(R.id.penawaranLastValue);
      // A last offer of exactly "0" hides both offer rows together; any other value shows both,
      // each with "Rp. " in front and formatted by StringUtils.
      if(penawaranTerakhir.equalsIgnoreCase("0")){
          lyPenawaranTerkahir.setVisibility(View.GONE);
          lyPenawaranRtmart.setVisibility(View.GONE);
      }else {
          lyPenawaranTerkahir.setVisibility(View.VISIBLE);
          lyPenawaranRtmart.setVisibility(View.VISIBLE);
          penawaranTerakhirTv.setText("Rp. "+StringUtils.formatCurrency(penawaranTerakhir));
          penawaranRtmartTv.setText("Rp. "+StringUtils.formatCurrency(penawaranRtmart));
      }
        final EditText inputHarga=view.findViewById(R.id.inputHarga);
        final TextView labelRp=view.findViewById(R.id.labelRp);
        ivHeart1Fill = view.findViewById(R.id.ic_heart_fill1);
        ivHeart1NotFill = view.findViewById(R.id.ic_heart_no_fill1);
        ivHeart2Fill = view.findViewById(R.id.ic_heart_fill2);
        ivHeart2NotFill = view.findViewById(R.id.ic_heart_no_fill2);
        ivHeart3Fill = view.findViewById(R.id.ic_heart_fill3);
        ivHeart3NotFill = view.findViewById(R.id.ic_heart_no_fill3);
        negoHarga=view.findViewById(R.id.negoHarga);
        batal=view.findViewById(R.id.batal);
        countItems=view.findViewById(R.id.countItems);
        // The count is shown as given, so "3" reads "Order Total (3 item):".
        countItems.setText("Order Total ("+countOrder+" item):");
        totalHargaTv=view.findViewById(R.id.totalHarga);
        totalHargaTv.setText("Rp. "+StringUtils.formatCurrency(totalHarga));
        icCancel=view.findViewById(R.id.icCancel);
        // Neither the icon nor the Batal button notifies the listener; they only close the dialog.
        icCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        negoHarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Submission needs a non-empty field whose digits are no more than the total
                    // once every comma and dot is stripped. For example, "150.000" becomes 150000,
                    // which passes against a total of "200000" but not against "100000".
                    if (!inputHarga.getText().toString().equalsIgnoreCase("") && !inputHarga.getText().toString().equalsIgnoreCase("")
                            && Integer.parseInt(inputHarga.getText().toString().replaceAll(",","").replaceAll("\\.","")) <=Double.valueOf(Double.parseDouble(totalHarga))) {
                        // The listener gets the next bid number, lifeBid plus one (so "1" gives
                        // "2"), and the digits-only amount; nothing here closes the dialog, which
                        // leaves that to the listener.
                        onClickListener.negoHarga(String.valueOf(Integer.parseInt(lifeBid)+1),inputHarga.getText().toString().replaceAll(",","").replaceAll("\\.",""));
                    }
                }
            }
        });

        DecimalFormat formatter = new DecimalFormat("#");
        formatter.setMaximumFractionDigits(0);
        final NumberSeparatorTextWatcher numberSeparatorWatcher = new NumberSeparatorTextWatcher(inputHarga); //Initialize listener
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit while the field has focus. A non-empty amount darkens the
                // Rp label and shows the error text when it exceeds the total. An empty field
                // greys the label and does not touch the error view, so the error keeps whatever
                // state it had.
                if (!inputHarga.getText().toString().equalsIgnoreCase("") && !inputHarga.getText().toString().equalsIgnoreCase("")) {
                    labelRp.setTextColor(context.getResources().getColor(R.color.colorLabelHeader));
                    if(Integer.parseInt(inputHarga.getText().toString().replaceAll(",","").replaceAll("\\.","")) >Double.valueOf(Double.parseDouble(totalHarga))){
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText("Kamu tidak bisa menginput harga nego diatas harga dasar");
                    }else {
                        errorMessage.setVisibility(View.GONE);
                    }
                }else {
                    labelRp.setTextColor(context.getResources().getColor(R.color.colorIndicatorInActive));

                }
            }
        };
        // Both watchers are added on each focus gain and removed on each loss, so they never stack
        // on the field, and the error check only follows edits made while it is focused.
        inputHarga.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputHarga.addTextChangedListener(numberSeparatorWatcher); //Adds listener on focus
                    inputHarga.addTextChangedListener(textWatcher);
                }
                if (hasFocus == false) {
                    inputHarga.removeTextChangedListener(numberSeparatorWatcher); //Removes listener when it loses focus, don't forget this step
                    inputHarga.removeTextChangedListener(textWatcher);
                }

            }
        });
        // lifeBid counts the bids used out of three. "0" fills all three hearts, "1" empties the
        // third, "2" empties the second and third, and "3" empties all of them; any other value
        // leaves the hearts as the layout draws them.
        if(lifeBid.equalsIgnoreCase("0")){
            ivHeart1Fill.setVisibility(View.VISIBLE);
            ivHeart1NotFill.setVisibility(View.GONE);
            ivHeart2Fill.setVisibility(View.VISIBLE);
            ivHeart2NotFill.setVisibility(View.GONE);
            ivHeart3Fill.setVisibility(View.VISIBLE);
            ivHeart3NotFill.setVisibility(View.GONE);
        }else  if(lifeBid.equalsIgnoreCase("1")){
            ivHeart1Fill.setVisibility(View.VISIBLE);
            ivHeart1NotFill.setVisibility(View.GONE);
            ivHeart2Fill.setVisibility(View.VISIBLE);
            ivHeart2NotFill.setVisibility(View.GONE);
            ivHeart3Fill.setVisibility(View.GONE);
            ivHeart3NotFill.setVisibility(View.VISIBLE);
        }else  if(lifeBid.equalsIgnoreCase("2")){
            ivHeart1Fill.setVisibility(View.VISIBLE);
            ivHeart1NotFill.setVisibility(View.GONE);
            ivHeart2Fill.setVisibility(View.GONE);
            ivHeart2NotFill.setVisibility(View.VISIBLE);
            ivHeart3Fill.setVisibility(View.GONE);
            ivHeart3NotFill.setVisibility(View.VISIBLE);
        }else  if(lifeBid.equalsIgnoreCase("3")){
            ivHeart1Fill.setVisibility(View.GONE);
            ivHeart1NotFill.setVisibility(View.VISIBLE);
            ivHeart2Fill.setVisibility(View.GONE);
            ivHeart2NotFill.setVisibility(View.VISIBLE);
            ivHeart3Fill.setVisibility(View.GONE);
            ivHeart3NotFill.setVisibility(View.VISIBLE);
        }

    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        /**
         * Both arguments are digit strings: the bid number after this one, and the amount with its
         * separators removed.
         */
        void negoHarga(String nego, String harga);

    }
}
