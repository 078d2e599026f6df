/*
 * A centred confirmation dialog whose title, message, mode and button labels come from an
 * arguments Bundle built by either newInstance, so they are kept if the fragment is recreated. An
 * optional drawable and the click listener are plain fields set by the host. onViewCreated reads
 * the isContent mode string to pick one of four icons and whether the button row shows. It hides
 * the title and its separator when the title is empty, then labels the buttons. Taps go to the
 * listener's ya or close, and the dialog never dismisses itself.
 */
package invent.rtmart.merchant.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import invent.rtmart.merchant.R;

public class DialogConfirmation extends DialogFragment {
    /**
     * Keys under which newInstance stores each argument and onViewCreated reads it back.
     */
    public static String DIALOG_CONFIRMATION_TITLE = "DIALOG_CONFIRMATION_TITLE";
    public static String DIALOG_CONFIRMATION_CONTENT = "DIALOG_CONFIRMATION_CONTENT";
    public static String DIALOG_CONFIRMATION_ISCONTENT = "DIALOG_CONFIRMATION_ISCONTENT";
    public static String DIALOG_CONFIRMATION_CANCEL = "DIALOG_CONFIRMATION_CANCEL";
    public static String DIALOG_CONFIRMATION_OK = "DIALOG_CONFIRMATION_OK";
    public static String DIALOG_CONFIRMATION_TAG = "DIALOG_CONFIRMATION_TAG";
    private OnClickListener onClickListener;

    /**
     * With no ok or cancel label, the confirm button falls back to "YA" and the cancel button
     * stays hidden.
     */
    public static DialogConfirmation newInstance(String title, String content, String isContent){
        DialogConfirmation dialogInstruction = new DialogConfirmation();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_CONFIRMATION_TITLE, title);
        bundle.putString(DIALOG_CONFIRMATION_CONTENT, content);
        bundle.putString(DIALOG_CONFIRMATION_ISCONTENT, isContent);
        dialogInstruction.setArguments(bundle);
        return dialogInstruction;
    }

    /**
     * Passing null for cancel still hides the cancel button, because its visibility depends on
     * that value being non-null.
     */
    public static DialogConfirmation newInstance(String title, String content, String isContent, String ok, String cancel){
        DialogConfirmation dialogInstruction = new DialogConfirmation();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_CONFIRMATION_TITLE, title);
        bundle.putString(DIALOG_CONFIRMATION_CONTENT, content);
        bundle.putString(DIALOG_CONFIRMATION_ISCONTENT, isContent);
        bundle.putString(DIALOG_CONFIRMATION_CANCEL, cancel);
        bundle.putString(DIALOG_CONFIRMATION_OK, ok);
        dialogInstruction.setArguments(bundle);
        return dialogInstruction;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Neither a back press nor a touch outside can close this dialog, so the host has to
        // dismiss it from the listener.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_confirmation, container, false);
    }

    /**
     * This is a field, not an argument, so a system-recreated fragment does not have it. It is
     * only read in "delete" mode, where it replaces the error icon.
     */
    private Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout lyButton = view.findViewById(R.id.lyButton);
        TextView titleDialog = view.findViewById(R.id.titleDialog);
        TextView contentDialog = view.findViewById(R.id.contentDialog);
        ImageView ivSad = view.findViewById(R.id.ivSad);
        ImageView ivSuccess = view.findViewById(R.id.ivSuccess);
        ImageView ivError = view.findViewById(R.id.ivError);
        ImageView ivKtp = view.findViewById(R.id.ivKtp);
        View viewSep = view.findViewById(R.id.sep_three);
        if(getArguments() != null){
            // The mode is matched ignoring case. "batal" shows the sad icon, "delete" the error
            // icon, "ktp" the ivKtp icon, and any other non-null value the success icon. All four
            // cases show the button row.
            if(getArguments().getString(DIALOG_CONFIRMATION_ISCONTENT) != null) {
                if (getArguments().getString(DIALOG_CONFIRMATION_ISCONTENT).equalsIgnoreCase("batal")) {
                    lyButton.setVisibility(View.VISIBLE);
                    ivSad.setVisibility(View.VISIBLE);
                    ivSuccess.setVisibility(View.GONE);
                    ivError.setVisibility(View.GONE);
                    ivKtp.setVisibility(View.GONE);
                }else if (getArguments().getString(DIALOG_CONFIRMATION_ISCONTENT).equalsIgnoreCase("delete")) {
                    lyButton.setVisibility(View.VISIBLE);
                    ivSad.setVisibility(View.GONE);
                    ivSuccess.setVisibility(View.GONE);
                    ivError.setVisibility(View.VISIBLE);
                    ivKtp.setVisibility(View.GONE);
                    if(drawable != null){
                        // With no drawable set, the error image from the layout stays.
                        ivError.setImageDrawable(drawable);
                    }
                } else if(getArguments().getString(DIALOG_CONFIRMATION_ISCONTENT).equalsIgnoreCase("ktp")){
                    lyButton.setVisibility(View.VISIBLE);
                    ivSad.setVisibility(View.GONE);
                    ivSuccess.setVisibility(View.GONE);
                    ivError.setVisibility(View.GONE);
                    ivKtp.setVisibility(View.VISIBLE);
                }
                else {
                    lyButton.setVisibility(View.VISIBLE);
                    ivSad.setVisibility(View.GONE);
                    ivSuccess.setVisibility(View.VISIBLE);
                    ivError.setVisibility(View.GONE);
                    ivKtp.setVisibility(View.GONE);
                }
            }else {
                // A null mode shows the success icon with no button row at all, so closing the
                // dialog is left entirely to the host.
                ivError.setVisibility(View.GONE);
                lyButton.setVisibility(View.GONE);
                ivSad.setVisibility(View.GONE);
                ivSuccess.setVisibility(View.VISIBLE);
                ivKtp.setVisibility(View.GONE);
            }
            titleDialog.setText(getArguments().getString(DIALOG_CONFIRMATION_TITLE));
            contentDialog.setText(getArguments().getString(DIALOG_CONFIRMATION_CONTENT));
            // An empty or missing title hides both the title and the sep_three separator.
            if(getArguments().getString(DIALOG_CONFIRMATION_TITLE) == null || getArguments().getString(DIALOG_CONFIRMATION_TITLE).equalsIgnoreCase("")){
                titleDialog.setVisibility(View.GONE);
                viewSep.setVisibility(View.GONE);
            }
        }
        TextView btnOk = view.findViewById(R.id.btnYa);

            // Bundle.getString with a default returns "YA" when the ok key is missing or maps to
            // null, as it does with the three-string newInstance.
            btnOk.setText(getArguments().getString(DIALOG_CONFIRMATION_OK, "YA"));


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null)
                    onClickListener.ya();
            }
        });
        TextView btnDialogCancel = view.findViewById(R.id.btnCancel);
        // The cancel button appears only when a cancel label was passed, and the three-string
        // newInstance never stores one.
        if(getArguments().getString(DIALOG_CONFIRMATION_CANCEL) != null) {
            btnDialogCancel.setVisibility(View.VISIBLE);
            btnDialogCancel.setText(getArguments().getString(DIALOG_CONFIRMATION_CANCEL, "BATAL"));
        }else{
            btnDialogCancel.setVisibility(View.GONE);
        }
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null)
                    onClickListener.close();
            }
        });
    }
    /**
     * ya follows the confirm button and close the cancel button. If no listener is set, taps on
     * either button are ignored.
     */
    public interface OnClickListener{
        void ya();
        void close();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
