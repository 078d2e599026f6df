/*
 * Shows a banner image at full width that the user cannot cancel, with a cancel button that closes
 * it and a confirm button that passes a stored string to the listener. The host builds it with the
 * one-argument constructor to supply the context used for loading the image. It then sets the
 * image URL, the activity string and the listener before the view is created.
 */
package invent.rtmart.merchant.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.utils.ImageUtils;

public class DialogPopupBanner extends BaseDialogFragment {
    private OnClickListener onClickListener;
    /**
     * An opaque value that is handed back unchanged through gotoActivity.
     */
    private String activity;
    private String imageUrl;

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private Context mContext;

    /**
     * Only this constructor sets mContext, which is used to load the banner image. The no-argument
     * constructor leaves it null.
     */
    public DialogPopupBanner(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Empty constructor that lets the framework rebuild the fragment; onCreate then closes any
     * such rebuilt copy.
     */
    public DialogPopupBanner() {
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
        resizeDialog(1.0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null){
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            // The transparent window background lets only the layout's own shape show around the
            // banner.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return inflater.inflate(R.layout.fragment_banner_popup, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView icImage = (ImageView) view.findViewById(R.id.icImage);
        TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
        TextView btnYa = (TextView) view.findViewById(R.id.btnYa);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog; closing is left to the listener. With no
                // listener set, the button does nothing.
                if(onClickListener!=null){
                    onClickListener.gotoActivity(activity);
                }
            }
        });


        // The image is requested after both buttons are wired, with the URL used exactly as the
        // host set it.
        ImageUtils.displayImageFromUrl(mContext, icImage, imageUrl,null);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void gotoActivity(String activity);
    }
}
