/*
 * Shows a fixed layout with one button. The dialog is made non-cancellable when its view is built,
 * so the back key and outside taps do nothing. The button's dismiss-then-ok sequence is the only
 * way out, and the caller attaches its listener through setOnClickListener.
 */
package invent.rtmart.merchant.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;

/**
 * Tells the merchant that no distributor serves the store yet, so nothing can be restocked. It
 * closes only through its button, which reports ok to the listener.
 */
public class DialogErrorDistributor extends BaseDialogFragment {
    public static String DIALOG_CONFIRMATION_TAG = "DIALOG_CONFIRMATION_TAG";
    private OnClickListener onClickListener;

    public static DialogErrorDistributor newInstance() {
        return new DialogErrorDistributor();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog, hence the check before
        // touching it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_error_distributor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialButton btnOk = view.findViewById(R.id.btnOkDistributor);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means ok runs after the close has been requested; with no
                // listener set, the button only closes the dialog.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.ok();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the size passed to the base class's resizeDialog is applied
        // again after the dialog returns from the background.
        resizeDialog(0.9);
    }

    public interface OnClickListener {
        void ok();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
