/*
 * Lets the user enter a discount for a whole order, showing the item count and total price from
 * its arguments. It returns the typed amount with its separators stripped. newInstance stores the
 * count, the total and any earlier discount as arguments, which survive recreation; the listener
 * is set separately. The formatting watcher and the button-enabling watcher are attached only
 * while the input has focus. Neither button dismisses the dialog; that is left to the listener's
 * ya and close.
 */
package invent.rtmart.merchant.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.utils.NumberSeparatorTextWatcher;
import invent.rtmart.merchant.utils.StringUtils;

import java.text.DecimalFormat;

public class DialogPotonganHargaFragment extends BaseDialogFragment {
    public static String DIALOG_CONFIRMATION_TAG = "DIALOG_CONFIRMATION_TAG";
    /**
     * These are argument keys: newInstance writes values under them and onViewCreated reads them
     * back.
     */
    public static String DIALOG_CONFIRMATION_AMOUNT = "DIALOG_CONFIRMATION_AMOUNT";
    public static String DIALOG_CONFIRMATION_HARGATOTAL = "DIALOG_CONFIRMATION_HARGATOTAL";
    public static String DIALOG_CONFIRMATION_DISKON = "DIALOG_CONFIRMATION_DISKON";
    private OnClickListener onClickListener;


    /**
     * amount and hargaTotal are boxed, and putLong unboxes them, so both must be non-null. diskon,
     * if non-empty, must be plain digits because it is later passed to Long.parseLong.
     */
    public static DialogPotonganHargaFragment newInstance(Long amount, Long hargaTotal, String diskon) {
        DialogPotonganHargaFragment warningFragment = new DialogPotonganHargaFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(DIALOG_CONFIRMATION_AMOUNT, amount);
        arguments.putLong(DIALOG_CONFIRMATION_HARGATOTAL, hargaTotal);
        arguments.putString(DIALOG_CONFIRMATION_DISKON, diskon);
        warningFragment.setArguments(arguments);
        return warningFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        resizeDialog(0.9d);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null){
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_potongan_harga, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout lyButton = (RelativeLayout) view.findViewById(R.id.lyButton);
        TextView itemTotalLabel = (TextView) view.findViewById(R.id.itemTotalLabel);
        TextView itemTotalValue = (TextView) view.findViewById(R.id.itemTotalValue);
        EditText editText = (EditText) view.findViewById(R.id.inputPotongan);

        TextView btnYa = (TextView) view.findViewById(R.id.btnYa);
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored, so ya never receives an empty string.
                if(onClickListener!=null) {
                    if(!editText.getText().toString().equalsIgnoreCase("")) {
                        // Commas and dots are removed, so "12.500" and "12,500" both become
                        // "12500". The dot is escaped because an unescaped dot in a regex matches
                        // any character and would empty the string.
                        onClickListener.ya(editText.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));
                    }
                }
            }
        });

        TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null) {
                    onClickListener.close();
                }
            }
        });

        if(getArguments()!=null){
            // getLong returns 0 for a missing key, so a count of 0 leaves the layout's default
            // label. A count of 3 gives "Order Total (3 item):".
            if(getArguments().getLong(DIALOG_CONFIRMATION_AMOUNT) != 0){
                itemTotalLabel.setText("Order Total ("+getArguments().getLong(DIALOG_CONFIRMATION_AMOUNT)+" item):");
            }
            // A total of 0 is treated the same as an absent one, and the value view keeps its
            // layout text.
            if(getArguments().getLong(DIALOG_CONFIRMATION_HARGATOTAL) != 0){
                itemTotalValue.setText("Rp "+StringUtils.getFormatedAmount(getArguments().getLong(DIALOG_CONFIRMATION_HARGATOTAL)));
            }
            if(getArguments().getString(DIALOG_CONFIRMATION_DISKON) != null){
                // An earlier discount is shown in formatted form, and an empty one leaves the
                // field blank. A value that is not plain digits makes Long.parseLong throw
                // NumberFormatException.
                editText.setText(getArguments().getString(DIALOG_CONFIRMATION_DISKON) != null && !getArguments().getString(DIALOG_CONFIRMATION_DISKON).equalsIgnoreCase("") ? StringUtils.getFormatedAmount(Long.parseLong(getArguments().getString(DIALOG_CONFIRMATION_DISKON))) :"");
            }
            DecimalFormat formatter = new DecimalFormat("#");
            formatter.setMaximumFractionDigits(0);
            // This watcher is bound to the input field and is attached or detached only by the
            // focus listener below.
            NumberSeparatorTextWatcher numberSeparatorWatcher = new NumberSeparatorTextWatcher(editText);

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Confirm is enabled only while the field holds text. Because this watcher
                    // runs only while the field is focused, the button keeps its layout state
                    // until the first edit.
                    if(editText.getText().toString().equalsIgnoreCase("") || editText.getText().toString().equalsIgnoreCase("")){
                        btnYa.setEnabled(false);
                    }else{
                        btnYa.setEnabled(true);
                    }
                }
            };


            // Adding on every focus gain and removing on every loss keeps at most one copy of each
            // watcher attached. Adding without removing would stack another copy each time the
            // field gains focus.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editText.addTextChangedListener(numberSeparatorWatcher);
                        editText.addTextChangedListener(watcher);
                    }
                    if (!hasFocus) {
                        editText.removeTextChangedListener(numberSeparatorWatcher);
                        editText.removeTextChangedListener(watcher);
                    }
                }
            });
        }


    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * ya receives the discount as a digits-only string; close is called from the cancel button.
     */
    public interface OnClickListener{
        void ya(String potongan);
        void close();
    }

}
