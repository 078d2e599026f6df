/*
 * Shows a fixed information layout with no buttons wired. It stays cancelable, so back presses and
 * outside taps close it. onStart resizes it through the base class each time it becomes visible.
 */
package invent.rtmart.merchant.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import invent.rtmart.merchant.R;

public class DialogInfoOnly extends BaseDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        resizeDialogTouch(0.9);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog()!=null){
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        return inflater.inflate(R.layout.fragment_dialog_info_only, container, false);
    }
}
