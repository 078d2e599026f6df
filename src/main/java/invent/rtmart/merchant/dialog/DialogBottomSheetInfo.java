/*
 * Shows a bottom sheet with a title, a description, one button and either a success or an error
 * icon, all taken from fields the host sets before the view is built. The success flag decides the
 * button label, which icon shows, and which listener callback a tap fires: ya on success, close
 * otherwise. Touch and back press cannot cancel the sheet. A layout listener fits the sheet to its
 * content and turns off dragging, so the button is the only way the host hears back.
 */
package invent.rtmart.merchant.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;

public class DialogBottomSheetInfo extends BottomSheetDialogFragment{
    private AppCompatActivity context;
    private String labelButtonNo, labelButtonYes;
    private String title, description;
    public void setLabelButtonNo(String labelButtonNo) {
        this.labelButtonNo = labelButtonNo;
    }

    public void setLabelButtonYes(String labelButtonYes) {
        this.labelButtonYes = labelButtonYes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * Defaults to false, so without setSuccess the sheet shows the error icon and labelButtonNo.
     */
    private boolean isSuccess;
    public DialogBottomSheetInfo(AppCompatActivity context){
        this.context = context;
    }

    public DialogBottomSheetInfo(){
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
    public int getTheme() {
        // The style returned here is used for the sheet's dialog in place of the default bottom
        // sheet theme.
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Turning off both cancel paths leaves the button as the only way to react. The null check
        // skips this step when no dialog exists.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_bottom_dialog_info, container, false);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTv = view.findViewById(R.id.titleDialog);
        TextView descriptionTv = view.findViewById(R.id.descDialog);
        // A title or description that was never set leaves its text view empty.
        titleTv.setText(title);
        descriptionTv.setText(description);
        ImageView ivErr = view.findViewById(R.id.icGagal);
        ImageView ivSucc = view.findViewById(R.id.icSukses);
        MaterialButton materialButton = view.findViewById(R.id.btnDialog);
        // The label comes from labelButtonYes or labelButtonNo depending on isSuccess, so only the
        // setter for the matching state matters.
        materialButton.setText(isSuccess ? labelButtonYes : labelButtonNo);
        ivErr.setVisibility(!isSuccess ? View.VISIBLE : View.GONE);
        ivSucc.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        materialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing and the sheet stays open, because
                // nothing in this class dismisses it.
                if(onClickListener != null){
                    if(isSuccess){
                        onClickListener.ya();
                    }else{
                        onClickListener.close();
                    }
                }
            }
        });
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener stays registered, so the behaviour settings are applied again on each
        // layout pass. By the time it runs, the dialog's design_bottom_sheet container can be
        // looked up.
        vto.addOnGlobalLayoutListener(() -> {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);

                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

                    // Fit-to-contents makes the expanded sheet as tall as its content, and turning
                    // off drag stops a swipe from moving or closing it.
                    behavior.setFitToContents(true);
                    behavior.setDraggable(false);
                }

            }
        });
    }
    /**
     * Host callbacks: ya for a tap in the success state, close for a tap in the error state.
     * Closing the sheet is left to the host in both cases.
     */
    public interface OnClickListener{
        void ya();
        void close();
    }
    private OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
}
