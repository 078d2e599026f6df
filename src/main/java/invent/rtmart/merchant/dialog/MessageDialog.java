/*
 * Shows a message with a close button that reports onOke and an optional no button that reports
 * onCancel; each button dismisses the dialog before calling the listener. Both newInstance forms
 * put the message and the second-button flag into arguments, and onViewCreated reads them back,
 * with fallbacks when they are missing.
 */
package invent.rtmart.merchant.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;

public class MessageDialog extends BaseDialogFragment {
    public static String MESSAGE_TAG = "MESSAGE_TAG";
    public static String BUTTON_TAG = "BUTTON_TAG";

    public static String DIALOG_TAG = "DIALOG_TAG";

    /**
     * Held only in a field, so after the system rebuilds the dialog the buttons still dismiss it
     * but report nothing.
     */
    private OnClickListener onClickListener;

    public MessageDialog() {
    }

    /**
     * Behaves the same as newInstance(message, false).
     */
    public static MessageDialog newInstance(String message) {
        MessageDialog f = new MessageDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE_TAG, message);
        args.putBoolean(BUTTON_TAG, false);
        f.setArguments(args);
        return f;
    }

    public static MessageDialog newInstance(String message, boolean isShowButton) {
        MessageDialog f = new MessageDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE_TAG, message);
        args.putBoolean(BUTTON_TAG, isShowButton);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialButton closeButton = view.findViewById(R.id.closeButton);
        MaterialButton noButton = view.findViewById(R.id.noButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog closes even when no listener is set.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onOke();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
            }
        });

        String message;
        boolean isShowButton;
        if (getArguments() != null) {
            // Bundle returns the default both for a missing key and for a stored null, so
            // newInstance(null) shows "Enter Name"; with no arguments at all, the label is empty.
            message = getArguments().getString(MESSAGE_TAG, "Enter Name");
            isShowButton = getArguments().getBoolean(BUTTON_TAG, false);
        } else {
            message = "";
            isShowButton = false;
        }
        TextView messageLabel = view.findViewById(R.id.messageLabel);
        messageLabel.setText(message);
        // The no button is only ever made visible here; when the flag is false, it keeps the
        // layout's own visibility.
        if (isShowButton) {
            noButton.setVisibility(View.VISIBLE);
        }

    }

    public interface OnClickListener {
        void onOke();

        void onCancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so its window exists.
        resizeDialog( 0.9);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
