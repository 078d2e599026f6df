/*
 * Holds only a spinner layout; it turns off cancelling when the view is built, so the screen that
 * showed it must call dismiss itself when its request ends.
 */
package invent.rtmart.merchant.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import invent.rtmart.merchant.R;

/**
 * Dim overlay with a spinner shown while a request runs; it cannot be dismissed by the user, only
 * by the screen that showed it.
 */
public class LoadingDialog extends DialogFragment {
    public static String DIM_DIALOG_FRAGMENT_TAG = "DIM_DIALOG_FRAGMENT_TAG";

    public LoadingDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setCancelable on the fragment blocks the back key; outside taps are blocked separately
        // on the dialog itself.
        setCancelable(false);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_loading, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the spinner shows; the window behind it keeps the default dim.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
