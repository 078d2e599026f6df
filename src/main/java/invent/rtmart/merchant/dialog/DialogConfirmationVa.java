/*
 * Shows a payment prompt stating an amount and a deadline, both passed as arguments through
 * newInstance, and offers two buttons whose taps go to the host's listener. onStart widens the
 * window to 90% of the screen through resizeDialog, which also keeps the dialog non-cancellable.
 * Together with the settings in onCreateView, this means the dialog only goes away when the host
 * dismisses it.
 */
package invent.rtmart.merchant.dialog;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import invent.rtmart.merchant.R;

public class DialogConfirmationVa extends BaseDialogFragment{
    public static String DIALOG_CONFIRMATION_HARGA = "DIALOG_CONFIRMATION_HARGA";
    public static String DIALOG_CONFIRMATION_TAG = "DIALOG_CONFIRMATION_TAG";
    public static String DIALOG_CONFIRMATION_EXPIRED_DATE = "DIALOG_CONFIRMATION_EXPIRED_DATE";
    private OnClickListener onClickListener;

    public static DialogConfirmationVa newInstance(String harga,String expiredDate){
        DialogConfirmationVa dialogInstruction = new DialogConfirmationVa();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_CONFIRMATION_HARGA, harga);
        bundle.putString(DIALOG_CONFIRMATION_EXPIRED_DATE, expiredDate);
        dialogInstruction.setArguments(bundle);
        return dialogInstruction;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so the width and the cancel settings are applied again whenever the
        // dialog comes back to the foreground.
        resizeDialog(0.9);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_confirmation_va, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView mohon = view.findViewById(R.id.mohon);
        // The amount and the expiry date are put into the HTML as they are, each wrapped in bold
        // and a font colour. A missing argument appears as the text "null" through string
        // concatenation.
        String textToDisplay ="Mohon lakukan pembayaran <b><font color='#B83E2E'>" + getArguments().getString(DIALOG_CONFIRMATION_HARGA) + "</font></b> Sebelum <b><font color='#B83E2E'>" + getArguments().getString(DIALOG_CONFIRMATION_EXPIRED_DATE) + "</font></b>";
        // From API 24, fromHtml takes a mode flag and the one-argument form is deprecated.
        // FROM_HTML_MODE_LEGACY keeps the parsing of the older call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mohon.setText(Html.fromHtml(textToDisplay,Html.FROM_HTML_MODE_LEGACY));
        } else {
            mohon.setText(Html.fromHtml(textToDisplay));
        }
        // This is the btnRiwayat button; its tap is reported as riwayatPesanan.
        TextView btnDialogCancel = view.findViewById(R.id.btnRiwayat);
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null){
                    onClickListener.riwayatPesanan();
                }
            }
        });
        TextView beranda = view.findViewById(R.id.btnBeranda);
        beranda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null){
                    onClickListener.beranda();
                }
            }
        });
    }
    /**
     * riwayatPesanan comes from btnRiwayat and beranda from btnBeranda. Neither callback closes
     * the dialog, and with no listener, taps do nothing.
     */
    public interface OnClickListener{
        void riwayatPesanan();
        void beranda();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
