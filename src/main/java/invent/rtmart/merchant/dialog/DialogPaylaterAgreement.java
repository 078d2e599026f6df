/*
 * Shown as a bottom sheet in its own theme; the host sets the text, the agreed flag and the
 * listener, then shows it. onViewCreated reads the fields once, so setting them after the view
 * exists changes nothing on screen. The checkbox drives whether save is enabled, and save reports
 * through saveData after asking the sheet to close.
 */
package invent.rtmart.merchant.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;

/**
 * Bottom sheet with the pay-later agreement text. isActive "1" means the merchant has already
 * agreed: the agreement shows as accepted and there is nothing to save. Otherwise the save button
 * works once the agreement box is ticked, reports saveData and closes the sheet. The terms link
 * reports disClamir. Description and flag must be set before the view is created.
 */
public class DialogPaylaterAgreement extends BottomSheetDialogFragment {
    private AppCompatActivity context;
    private String desc;
    private String isActive;
    private OnClickDialogSort onClickDialogSort;

    /**
     * The empty constructor lets the system rebuild the fragment; onCreate then closes such a
     * rebuilt copy.
     */
    public DialogPaylaterAgreement() {
    }

    public DialogPaylaterAgreement(AppCompatActivity context) {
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_dialog_paylater_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView descTxt = view.findViewById(R.id.descAgreement);
        CheckBox cbAgree = view.findViewById(R.id.cbAgreement);
        TextView btnDisclaimer = view.findViewById(R.id.btnDisclaimer);
        MaterialButton btnSave = view.findViewById(R.id.btnSaveAgreement);

        // A null description shows as empty text; the string is parsed as HTML, so its tags render
        // as formatting.
        descTxt.setText(Html.fromHtml(desc != null ? desc : ""));

        // Only the exact string "1" counts as agreed; null or any other value leaves the box
        // unticked and editable.
        boolean agreed = "1".equals(isActive);
        cbAgree.setChecked(agreed);
        cbAgree.setEnabled(!agreed);
        btnSave.setVisibility(agreed ? View.GONE : View.VISIBLE);
        // When not yet agreed, save stays disabled until the box is ticked; once agreed, the
        // button is hidden anyway.
        btnSave.setEnabled(agreed);

        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking disables save again, so save can be pressed only while the box is
                // ticked.
                btnSave.setEnabled(isChecked);
            }
        });

        btnDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms link leaves the sheet open; with no listener, it does nothing.
                if (onClickDialogSort != null) {
                    onClickDialogSort.disClamir();
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickDialogSort != null) {
                    // Always passes "1", the same value that is read as agreed above.
                    onClickDialogSort.saveData("1");
                }
            }
        });
    }

    public interface OnClickDialogSort {
        void saveData(String sort);

        void disClamir();
    }

    public void setOnClickDialogSort(OnClickDialogSort onClickDialogSort) {
        this.onClickDialogSort = onClickDialogSort;
    }
}
