/*
 * Shows a confirmation dialog with a title, a description, an operator image loaded from a URL by
 * ImageUtils with a Glide listener, and two buttons labelled by the host. The host sets the
 * labels, text, URL and listener before showing, and must use the one-argument constructor because
 * the image load takes that context. Each button calls its listener method and then dismisses. The
 * dialog can't be cancelled, and a copy rebuilt after recreation closes in onCreate.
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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.utils.ImageUtils;

public class DialogInformationPPOB extends BaseDialogFragment {
    private String labelPositif, labelNegatif, desc, title,url;
    private DialogConfirmationListener dialogConfirmationListener;

    public void setDialogConfirmationListener(DialogConfirmationListener dialogConfirmationListener) {
        this.dialogConfirmationListener = dialogConfirmationListener;
    }

    public void setLabelNegatif(String labelNegatif) {
        this.labelNegatif = labelNegatif;
    }

    public void setLabelPositif(String labelPositif) {
        this.labelPositif = labelPositif;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Passed to the image loader in onViewCreated; it stays null when the no-argument constructor
     * is used.
     */
    private Context context;

    public DialogInformationPPOB(AppCompatActivity context) {
        this.context = context;
    }

    public DialogInformationPPOB() {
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
        // Resizes through the base class at every start, with 0.8 as the factor.
        resizeDialog(0.8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_info_ppob, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivOperator = view.findViewById(R.id.icOperator);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvContent = view.findViewById(R.id.contentDialog);
        tvTitle.setText(title);
        tvContent.setText(desc);
        // Both callbacks return false, which in Glide lets the request go on to put the image, or
        // its error drawable, on the view itself; the listener adds no handling of its own.
        ImageUtils.displayImageFromUrl(context, ivOperator, url, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        TextView btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setText(labelNegatif);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reports to the listener before closing; with no listener set, neither
                // button closes this non-cancelable dialog.
                if (dialogConfirmationListener != null) {
                    dialogConfirmationListener.actionButtonCancel();
                    dismiss();
                }
            }
        });

        TextView btnYa = view.findViewById(R.id.btnYa);
        btnYa.setText(labelPositif);
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm follows the same order as cancel: the listener runs first, then the
                // dialog is dismissed.
                if (dialogConfirmationListener != null) {
                    dialogConfirmationListener.actionButtonYes();
                    dismiss();
                }
            }
        });
    }

    /**
     * actionButtonYes is tied to the btnYa view and actionButtonCancel to btnCancel.
     */
    public interface DialogConfirmationListener {
        void actionButtonYes();

        void actionButtonCancel();

    }

}
