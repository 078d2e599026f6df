/*
 * Shows a terms text in a bottom sheet that opens fully expanded and that back presses or outside
 * touches can't close. The host sets the title, HTML body and listener on the instance before
 * showing it. onViewCreated copies those values into the layout, onCreateDialog expands the sheet
 * once it is shown, and the single button forwards to the listener's ya. These values live only in
 * fields, so an instance the system recreates dismisses itself in onCreate.
 */
package invent.rtmart.merchant.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import invent.rtmart.merchant.R;

public class DialogTermOfCondition extends BottomSheetDialogFragment {
    /**
     * Read only in onViewCreated, so setTitle and setDesc must be called before the view is built;
     * desc is parsed as HTML.
     */
    private String title, desc;
    private OnClickListener onClickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private AppCompatActivity context;


    public DialogTermOfCondition() {
    }

    public DialogTermOfCondition(AppCompatActivity context) {
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy rebuilt by the system has lost what its host set and its listener, so it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With both flags off, back presses and outside touches leave the sheet open.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_bottom_dialog_term_of_condition, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTxt = view.findViewById(R.id.titleDialog);
        TextView descTxt = view.findViewById(R.id.descDialog);

        titleTxt.setText(title);
        descTxt.setText(Html.fromHtml(desc));

        // The button never dismisses the sheet itself, so closing it is up to the listener; with
        // no listener set, a tap does nothing.
        view.findViewById(R.id.btnDialog).setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.ya();
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Open the sheet fully expanded, using the whole screen height as peek height
        dialog.setOnShowListener(dialogInterface -> {
            // The sheet container exists only once the dialog is shown, which is why this lookup
            // runs in the show listener; design_bottom_sheet is the Material library's id for that
            // container.
            FrameLayout bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }

    @Override
    public int getTheme() {
        // BottomSheetDialogFragment builds its dialog with this theme.
        return R.style.BottomSheetDialogTheme;
    }

    public interface OnClickListener {
        void ya();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
