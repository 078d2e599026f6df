/*
 * Lets the user enter a discount for one order line, showing the item's image, name and unit price
 * taken from string arguments. It returns the typed amount with separators stripped, together with
 * the custom flag it was given. The custom flag picks between a downloaded image and a fixed icon.
 * The price shown is the changed price when one is present and differs from the original. The
 * formatting watcher and the button-enabling watcher are attached only while the input has focus,
 * and neither button dismisses the dialog.
 */
package invent.rtmart.merchant.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.NumberSeparatorTextWatcher;
import invent.rtmart.merchant.utils.StringUtils;

import java.text.DecimalFormat;

public class DialogPotonganItemSatuanFragment extends BaseDialogFragment {
    public static String DIALOG_CONFIRMATION_TAG = "DIALOG_CONFIRMATION_TAG";
    public static String DIALOG_CONFIRMATION_TITLE = "DIALOG_CONFIRMATION_TITLE";
    public static String DIALOG_IMAGE = "DIALOG_IMAGE";
    public static String DIALOG_CONFIRMATION_CUSTOM = "DIALOG_CONFIRMATION_CUSTOM";
    public static String DIALOG_CONFIRMATION_HARGA_ASLI = "DIALOG_CONFIRMATION_HARGA_ASLI";
    public static String DIALOG_CONFIRMATION_HARGA_PERUBAHAN = "DIALOG_CONFIRMATION_HARGA_PERUBAHAN";
    private OnClickListener onClickListener;


    /**
     * Every argument is stored as a string. Each non-empty price must be plain digits, because
     * both prices are passed to Long.parseLong when the view is built.
     */
    public static DialogPotonganItemSatuanFragment newInstance(String title, String image,String custom, String hagaAsli,String hargaperubahan) {
        DialogPotonganItemSatuanFragment warningFragment = new DialogPotonganItemSatuanFragment();
        Bundle arguments = new Bundle();
        arguments.putString(DIALOG_CONFIRMATION_TITLE, title);
        arguments.putString(DIALOG_IMAGE, image);
        arguments.putString(DIALOG_CONFIRMATION_CUSTOM, custom);
        arguments.putString(DIALOG_CONFIRMATION_HARGA_ASLI, hagaAsli);
        arguments.putString(DIALOG_CONFIRMATION_HARGA_PERUBAHAN, hargaperubahan);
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
        return inflater.inflate(R.layout.fragment_dialog_potongan_item, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iv = (ImageView) view.findViewById(R.id.ivBox);
        TextView nama = (TextView) view.findViewById(R.id.namaBarang);
        TextView hargaSatuan = (TextView) view.findViewById(R.id.hargaSatuan);
        EditText editText = (EditText) view.findViewById(R.id.inputPotongan);

        TextView btnYa = (TextView) view.findViewById(R.id.btnYa);
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null) {
                    // Empty input is ignored, so ya never receives an empty amount.
                    if(!editText.getText().toString().equalsIgnoreCase("")) {
                        // Commas and dots are stripped, so "1.000" becomes "1000". The custom flag
                        // from the arguments is passed back unchanged alongside the amount.
                        onClickListener.ya(editText.getText().toString().replaceAll(",", "").replaceAll("\\.", ""), getArguments().getString(DIALOG_CONFIRMATION_CUSTOM));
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
            // If the custom flag is missing, the image view keeps whatever the layout gives it.
            if(getArguments().getString(DIALOG_CONFIRMATION_CUSTOM)!=null) {
                // Only the flag "0" together with an image name loads a remote image, built by
                // appending the name to a fixed base address. A flag of "0" with no image, or any
                // other flag such as "1", shows the icon_custom_order drawable.
                if (getArguments().getString(DIALOG_CONFIRMATION_CUSTOM).equalsIgnoreCase("0")) {
                    if (getArguments().getString(DIALOG_IMAGE) != null) {
                        ImageUtils.displayImageFromUrl(getContext(), iv, "https://mobile.shop.example/images/" + getArguments().getString(DIALOG_IMAGE),null);
                    } else {
                        iv.setImageResource(R.drawable.icon_custom_order);
                    }
                } else {
                    iv.setImageResource(R.drawable.icon_custom_order);
                }
            }

            if(getArguments().getString(DIALOG_CONFIRMATION_TITLE) != null){
                nama.setText(getArguments().getString(DIALOG_CONFIRMATION_TITLE));
            }

            // A missing or empty original price shows fixed placeholder text instead of an amount.
            if(getArguments().getString(DIALOG_CONFIRMATION_HARGA_ASLI) != null && !getArguments().getString(DIALOG_CONFIRMATION_HARGA_ASLI).equalsIgnoreCase("")){
                hargaSatuan.setText("Rp "+StringUtils.getFormatedAmount(Long.parseLong(getArguments().getString(DIALOG_CONFIRMATION_HARGA_ASLI))));
            }else{
                hargaSatuan.setText("Belum dikonfirmasi");
            }

            // When a non-empty changed price differs from the original, the changed price is shown.
            if(getArguments().getString(DIALOG_CONFIRMATION_HARGA_PERUBAHAN) != null && !getArguments().getString(DIALOG_CONFIRMATION_HARGA_PERUBAHAN).equalsIgnoreCase("") && !getArguments().getString(DIALOG_CONFIRMATION_HARGA_PERUBAHAN).equalsIgnoreCase(getArguments().getString(DIALOG_CONFIRMATION_HARGA_ASLI))){
                // The comparison is on strings, so original "10000" with changed "8000" shows the
                // changed price, while "10000" against "10000" keeps the original. A value like
                // "010000" counts as different and is shown as well.
                hargaSatuan.setText("Rp "+StringUtils.getFormatedAmount(Long.parseLong(getArguments().getString(DIALOG_CONFIRMATION_HARGA_PERUBAHAN))));
            }

            DecimalFormat formatter = new DecimalFormat("#");
            formatter.setMaximumFractionDigits(0);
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
                    // Confirm is enabled only while the field holds text. This watcher runs only
                    // while the field has focus, so until the first edit the button keeps its
                    // layout state.
                    if(editText.getText().toString().equalsIgnoreCase("") || editText.getText().toString().equalsIgnoreCase("")){
                        btnYa.setEnabled(false);
                    }else{
                        btnYa.setEnabled(true);
                    }
                }
            };


            // The watchers are added on focus gain and removed on focus loss, so each one is
            // attached at most once. Without the removal, every new focus would add another copy.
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
     * ya receives the digits-only discount and the custom flag that was passed in; close is called
     * from the cancel button.
     */
    public interface OnClickListener{
        void ya(String potongan,String customOrder);
        void close();
    }

}
