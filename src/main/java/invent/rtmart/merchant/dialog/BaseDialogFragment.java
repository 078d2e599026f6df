/*
 * Gives dialog fragments two helpers that set the dialog window's width to a fraction of the
 * screen width, with height wrapping the content. One helper stops back-press and outside-touch
 * dismissal, and the other allows both.
 */
package invent.rtmart.merchant.dialog;

import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    protected void resizeDialog(Double percentW){
        // The width is in pixels. For example, a 1080-pixel-wide screen at 0.9 gives 972.0, which
        // intValue truncates to 972. Without a dialog or a window, nothing below is changed.
        Double w = getResources().getDisplayMetrics().widthPixels*percentW;
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(w.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);

            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }
    protected void resizeDialogTouch(Double percentW){
        Double w = getResources().getDisplayMetrics().widthPixels*percentW;
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(w.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);

            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }
}
