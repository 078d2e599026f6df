/*
 * Shows a non-cancelable message dialog with an icon, an optional title, a description and one
 * button, all set by the host before showing. Unlike the other dialogs, it extends DialogFragment
 * directly. Its button dismisses the dialog and then calls the listener's ok, and a copy rebuilt
 * after recreation closes at once in onCreate.
 */
package invent.rtmart.merchant.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import invent.rtmart.merchant.R;

public class DialogInfoNew extends DialogFragment {
    public static String DIALOG_CONFIRMATION_TAG = "DIALOG_CONFIRMATION_TAG";
    private String desc,title,btnLabel;
    private Drawable drawable;

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setBtnLabel(String btnLabel) {
        this.btnLabel = btnLabel;
    }

    private Context context;

    public DialogInfoNew() {
    }

    public DialogInfoNew(AppCompatActivity context) {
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

    @Override
    public void onStart() {
        super.onStart();

        // Reapplies the fragment-level non-cancelable flag at every start, on top of the dialog
        // flags set in onCreateView.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog()!=null){
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_info_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView btnBeranda=view.findViewById(R.id.btnBeranda);
        ImageView ivIcon=view.findViewById(R.id.ivIcon);
        TextView contentDialog=view.findViewById(R.id.contentDialog);
        TextView descDialog=view.findViewById(R.id.descDialog);


        // A null or empty title hides the title view instead of leaving a blank line.
        if(title!=null && !title.equalsIgnoreCase("")){
            contentDialog.setVisibility(View.VISIBLE);
            contentDialog.setText(title);
        }else {
            contentDialog.setVisibility(View.GONE);
        }
        // The icon, description and button label are applied as given, so the host sets each
        // before the view is built.
        ivIcon.setImageDrawable(drawable);
        descDialog.setText(desc);
        btnBeranda.setText(btnLabel);
        btnBeranda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing, and since the dialog can't be
                // cancelled it stays on screen; with one, the dialog is dismissed before ok runs.
                if(onClickListener!=null){
                   dismiss();
                   onClickListener.ok();
                }
            }
        });
    }


    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public interface OnClickListener {
        void ok();
    }

}
