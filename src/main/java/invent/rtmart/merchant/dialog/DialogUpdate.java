/*
 * Shows an update prompt whose layout switches between a forced form and an optional one.
 * newInstance puts the title, content and force flag into arguments. onViewCreated picks the
 * matching image, hides the later button when the update is forced, and fills the title and
 * subtitle when they are given. The now button calls the listener's ya and the later button calls
 * close. The dialog never closes itself, and both onCreateView and onStart make it non-cancelable,
 * so in forced mode the now button is the only reaction left.
 */
package invent.rtmart.merchant.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import invent.rtmart.merchant.R;

public class DialogUpdate extends DialogFragment {
    public static String DIALOG_CONFIRMATION_CONTENT = "DIALOG_CONFIRMATION_CONTENT";
    public static String DIALOG_CONFIRMATION_TAG = "DIALOG_CONFIRMATION_TAG";
    public static String DIALOG_CONFIRMATION_TITLE = "DIALOG_CONFIRMATION_TITLE";//TITLE
    public static String DIALOG_CONFIRMATION_ISFORCE = "DIALOG_CONFIRMATION_ISFORCE";

    /**
     * Kept only in a field, so an instance the system rebuilds has no listener until one is set
     * again.
     */
    private OnClickListener onClickListener;

    public static DialogUpdate newInstance(String title, String content, boolean isForce) {
        DialogUpdate f = new DialogUpdate();
        Bundle args = new Bundle();
        args.putString(DIALOG_CONFIRMATION_TITLE, title);
        args.putString(DIALOG_CONFIRMATION_CONTENT, content);
        args.putBoolean(DIALOG_CONFIRMATION_ISFORCE, isForce);
        f.setArguments(args);
        return f;
    }


    public DialogUpdate() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // This sets the fragment's own cancelable flag, which the calls on the dialog in
        // onCreateView leave unchanged.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_update, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.title);
        TextView subTitle = view.findViewById(R.id.subTitle);

        ImageView imgForce = view.findViewById(R.id.imgForce);
        ImageView imgNotForce = view.findViewById(R.id.imgNotForce);

        TextView now = view.findViewById(R.id.now);
        TextView later = view.findViewById(R.id.later);

        if (getArguments() != null) {

            // For example, newInstance(t, c, true) shows imgForce and removes later, so the user
            // can only tap now; false shows imgNotForce and both buttons. Without arguments,
            // neither branch runs and the layout's own visibility stays.
            if (getArguments().getBoolean(DIALOG_CONFIRMATION_ISFORCE, false)) {
                imgForce.setVisibility(View.VISIBLE);
                imgNotForce.setVisibility(View.GONE);
                later.setVisibility(View.GONE);
            } else {
                imgForce.setVisibility(View.GONE);
                imgNotForce.setVisibility(View.VISIBLE);
                later.setVisibility(View.VISIBLE);
            }

            // A null title or content leaves the layout's default text in place rather than
            // clearing it.
            if (getArguments().getString(DIALOG_CONFIRMATION_TITLE) != null) {
                title.setText(getArguments().getString(DIALOG_CONFIRMATION_TITLE));
            }
            if (getArguments().getString(DIALOG_CONFIRMATION_CONTENT) != null) {
                subTitle.setText(getArguments().getString(DIALOG_CONFIRMATION_CONTENT));
            }
        }


        // With no listener set, a tap on either button does nothing, and the dialog stays open.
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) onClickListener.ya();
            }
        });


        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) onClickListener.close();
            }
        });
    }

    public interface OnClickListener {
        void ya();

        void close();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
