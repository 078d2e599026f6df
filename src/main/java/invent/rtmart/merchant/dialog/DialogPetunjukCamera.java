/*
 * Shows a dialog that the user cannot cancel, with an icon, a title and a description in which
 * each line gets its own bullet; only its button closes it. The host must call setDrawable,
 * setTitle and setDesc before the view is created, because onViewCreated reads those fields. desc
 * must not be null, since it is split without a check.
 */
package invent.rtmart.merchant.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;

public class DialogPetunjukCamera extends BaseDialogFragment {

    /**
     * These values are set through the setters and live only in this instance, not in the fragment
     * arguments.
     */
    private String title;
    private String desc;
    private ImageView ivIcon;
    private TextView titleDialog;
    private TextView descDialog;
    private MaterialButton okButton;
    private Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void onStart() {
        super.onStart();
        resizeDialog(0.95);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touching outside the dialog and pressing back both do nothing, so the OK button is the
        // only way to close it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }

        View view = inflater.inflate(R.layout.fragment_dialog_petunjuk_camera, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivIcon = view.findViewById(R.id.ivIcon);
        titleDialog = view.findViewById(R.id.titleDialog);
        descDialog = view.findViewById(R.id.descDialog);
        okButton = view.findViewById(R.id.okButton);

        ivIcon.setImageDrawable(drawable);
        titleDialog.setText(title);

        // Splitting on newline gives one bullet per line, so "A\nB" becomes two bulleted lines.
        // String.split drops trailing empty strings, so "A\n" gives a single line.
        String[] lines = desc.split("\n");
        // The 10 dp gap is converted to pixels; at density 2.0 the gap between each bullet and its
        // text is 20 px.
        int bulletGapWidth = (int) dp(10);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            SpannableString spannableString = new SpannableString(line);
            // The bullet span covers the whole line, and the exclusive-exclusive flags keep text
            // appended later from taking on the span.
            spannableString.setSpan(new BulletSpan(bulletGapWidth), 0, line.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            // A newline is appended only between lines, so the text never ends with an empty
            // bulleted line.
            if (i + 1 < lines.length) {
                builder.append("\n");
            }
        }
        descDialog.setText(builder);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Converts dp to pixels using the screen density, for example 10 * 1.5 = 15.0.
     */
    private float dp(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public int getTheme() {
        return R.style.NoBackgroundDialogTheme;
    }
}
