/*
 * Fills a merchant account screen from the locally stored active user and from a POST endpoint,
 * which it calls with an encrypted merchantID, an apiname and a version, decrypting each string
 * reply before reading it. initView binds the views and click handlers once. On each resume with
 * network it writes the profile, starts the closing-schedule and paylater-agreement requests and
 * picks which walkthrough layouts to show; without network it hands off to the listener. The
 * closing-schedule request fills closeTime and openTime, which the two buttons that open
 * TutupTokoActivity read later. Share, logout and schedule cancellation start from clicks and end
 * in another activity, a restart at the login screen or a fresh status request.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.AturPengirimanActivity;
import invent.rtmart.merchant.activities.CsActivity;
import invent.rtmart.merchant.activities.JamOperasionalActivity;
import invent.rtmart.merchant.activities.LoginActivity;
import invent.rtmart.merchant.activities.TutupTokoActivity;
import invent.rtmart.merchant.activities.UbahProfilActivity;
import invent.rtmart.merchant.bean.BaseBean;
import invent.rtmart.merchant.bean.PaylaterAggrementBean;
import invent.rtmart.merchant.bean.ShareUrlBean;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.DialogInfoOnly;
import invent.rtmart.merchant.dialog.DialogPaylaterAgreement;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.analitical.FlurryUtility;
import invent.rtmart.merchant.utils.glide.GlideApp;

import java.util.HashMap;

/**
 * Most displayed values exist twice, in a plain view and in a copy whose id ends in _jams_ops, and
 * the code mostly writes the same data to both sets so either layout shows current values.
 */
public class OtherFragment extends BaseFragment {
    public static String OTHERFRAGMENT_TAG = "OTHERFRAGMENT_TAG";

    /**
     * Profile text views, filled in onResume from userData; the email views are hidden when no
     * email is stored.
     */
    private TextView namaUser, namaUserJamOps;
    private TextView emailUser, emailUserJamOps;
    private TextView phoneUser, phoneUserJamOps;
    private TextView alamatUser, alamatUserJamOps;
    private RelativeLayout btnPaylaterAggrement;

    private OtherFragmentListener otherFragmentListener;

    /**
     * Retry icons, made visible when the last status request failed, returned an empty reply or
     * returned a code other than "0000".
     */
    private ImageButton icUlangiStatus, icUlangiStatusJamsOps;
    private ImageButton icUlangiJadwal, icUlangiJadwalJamsOps;
    private MaterialButton buttonEditprofile;
    private TextView tvLyjamTutup, tvMerchantId, tvMerchantIdJamOps, versionApp, versionAppJamOps, tvLyjamTutupJamOps;
    private TextView buttonLogout;

    private MaterialCardView cardPowerMerchant, cardPowerMerchantJamOps;

    private TextView isSchedlueToko, isSchedlueTokoJamOps;
    private ImageButton btnJamOperasional, btnJadwalTokoTutup;
    private ImageButton btnAturPengiriman;

    /**
     * Cancel-schedule buttons, visible only while the server reports both a closing start and end
     * date.
     */
    private MaterialButton btnBatalJadwabl, btnBatalJadwablJamOps;

    /**
     * Progress bars shown for the duration of each getStatusToko request and hidden on every reply
     * or error.
     */
    private ProgressBar statusProgress, jadwalProgress;

    /**
     * Open and closed state icons; getStatusToko makes at most one of each pair visible, chosen
     * from the third field of its reply.
     */
    private ImageView icOff, icOn, icOffJamOps, icOnJamOps;

    /**
     * Closing schedule start and end as returned by the server, empty until getStatusToko reads a
     * schedule with both dates. They are assigned only in that branch, so a later reply without a
     * schedule leaves the last values in place.
     */
    private String closeTime = "";
    private String openTime = "";

    private ImageView icInfoPowerMerchant, icInfoPowerMerchantJamOps;

    private SwipeRefreshLayout swipeRefreshLayout;

    private MaterialButton btnStep2LanjutJamOps, btnLanjutStep7JamOps;

    private RelativeLayout layoutStep2Sub1;
    private RelativeLayout layoutStep2Sub2;
    private RelativeLayout lyMainShowCase;
    private RelativeLayout lyJamOperasional_jams_ops, lyJamOperasional_show_hid;
    private RelativeLayout lyMainShowCase2, layoutStep2JamOps, layoutStep7JamOps;

    private View sep_10_jams_ops, sep_10_jams_ops_for_tutup;

    private RelativeLayout lyjdwlTtpMain_jams_ops, lyJamOperasional_jams_ops_for_tutup, lyjdwlTtpMain_jams_ops_for_jam_tutup;

    /**
     * Opaque overlay shown in place of the scrolling content while a walkthrough step is active.
     */
    private LinearLayout layoutDisableAllDashBoardNoTransparetn;

    /**
     * Root view kept from initView so onResume can build a ToolbarHelper on it.
     */
    private View mView;


    /**
     * Callbacks to the host: initialization runs when onResume finds no network, and
     * disableAllProductFragment receives true while a walkthrough overlay is shown and false
     * otherwise.
     */
    public interface OtherFragmentListener {
        void initialization();
        void disableAllProductFragment(boolean isDissabe);
    }

    /**
     * Starts the share flow from the toolbar's cart button: asks the server for the merchant's
     * image name, share text and link, then hands them to loadImageFirst, which opens the chooser
     * once the image has loaded.
     */
    private void getUrlShare() {
        // Loading is cleared when the reply or error arrives, not when the image finishes loading,
        // so the chooser can open some time after the indicator is gone.
        isLoading(true);

        HashMap<String, String> param = new HashMap<>();
        // Every request in this class posts form fields to the same endpoint, selects the server
        // action with apiname and sends the merchantID encrypted by mCrypt.
        param.put("apiname", "getmerchantlink");
        // The same version string appears in every request here and in the two version labels set
        // in initView.
        param.put("version", "1.5.25");
        param.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/user.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Replies come encrypted; an empty result after decrypting and trimming is
                        // treated as a failure with a fixed message.
                        String decryptResp = mCrypt.decrypt(response).trim();

                        if (!decryptResp.equalsIgnoreCase("")) {

                            ShareUrlBean data = new Gson().fromJson(decryptResp, ShareUrlBean.class);

                            // Only a response code of "0000" leads to the share; any other code
                            // shows the server's own message in a snackbar.
                            if (data.getResponseCode().equalsIgnoreCase("0000")) {
                                loadImageFirst(data.getData().getMerchantImage(), data.getData().getTextShareDesc(), data.getData().getLink());
                            } else {
                                showSnackbar(parentActivity(), data.getMessage(), 0, android.R.color.holo_blue_dark);
                            }
                        } else {
                            showSnackbar(parentActivity(), "Gagal share link merchant", 0, android.R.color.holo_blue_dark);
                        }

                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar(parentActivity(), "Gagal share link merchant", 0, android.R.color.holo_blue_dark);

                        isLoading(false);
                    }
                });
    }

    /**
     * Loads the merchant image as a Bitmap with Glide and, once it is ready, builds a send intent
     * carrying the image, the share text and the link. Only onResourceReady acts, so when the
     * image does not load nothing is shared and no message is shown.
     */
    private void loadImageFirst(String url, final String text, final String link) {
        // No animation and no disk cache, so every share fetches the image from the server again.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // url is a relative image name appended to the fixed images path, e.g. "a.jpg" becomes
        // that path followed by "a.jpg".
        GlideApp.with(parentActivity())
                .asBitmap()
                .apply(requestOptions)
                .load("https://mobile.shopapp.example/images/" + url)
                .into(new CustomTarget<Bitmap>() {
                    // Nothing keeps the bitmap beyond onResourceReady, so there is nothing to
                    // release here.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sharingIntent.putExtra(Intent.EXTRA_TITLE, "Title test");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Title test");
                        // Text and link are joined by a blank line: text "Toko A" and link "L"
                        // give "Toko A", an empty line, then "L".
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, text
                                + "\n\n"
                                + link);
                        // ImageUtils turns the bitmap into a local Uri so the receiving app can
                        // read the image as an attachment.
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, ImageUtils.getLocalBitmapUri(bitmap, parentActivity()));
                        sharingIntent.setType("text/plain");

                        // The chooser asks the user to pick the target app each time instead of
                        // using a default.
                        startActivity(Intent.createChooser(sharingIntent, "Share lewat"));
                    }
                });

    }

    @Override
    protected int getLayoutView() {
        // Layout resource for this screen; every id looked up in initView must exist in it, or
        // findViewById returns null and the next setOnClickListener call fails.
        return R.layout.fragment_other;
    }

    /**
     * Runs once per view creation: caches every view in fields and wires click handlers. No server
     * data is loaded here; that happens in onResume.
     */
    @Override
    protected void initView(View root, Bundle bundle) {
        this.mView = root;
        layoutStep7JamOps = root.findViewById(R.id.layoutStep7JamOps);
        lyJamOperasional_jams_ops_for_tutup = root.findViewById(R.id.lyJamOperasional_jams_ops_for_tutup);
        lyJamOperasional_show_hid = root.findViewById(R.id.lyJamOperasional_show_hid);
        lyjdwlTtpMain_jams_ops_for_jam_tutup = root.findViewById(R.id.lyjdwlTtpMain_jams_ops_for_jam_tutup);
        lyjdwlTtpMain_jams_ops = root.findViewById(R.id.lyjdwlTtpMain_jams_ops);
        sep_10_jams_ops_for_tutup = root.findViewById(R.id.sep_10_jams_ops_for_tutup);
        sep_10_jams_ops = root.findViewById(R.id.sep_10_jams_ops);
        layoutStep2Sub2 = root.findViewById(R.id.layoutStep2Sub2);
        layoutDisableAllDashBoardNoTransparetn = root.findViewById(R.id.layoutDisableAllDashBoardNoTransparetn);

        // The step-2 and step-7 buttons inside the walkthrough open the same screens as
        // btnJamOperasional and btnJadwalTokoTutup below.
        btnStep2LanjutJamOps = root.findViewById(R.id.btnLanjutStep2JamOps);
        btnStep2LanjutJamOps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jamOpsIntent = new Intent(parentActivity(), JamOperasionalActivity.class);
                startActivity(jamOpsIntent);
            }
        });

        btnLanjutStep7JamOps = root.findViewById(R.id.btnLanjutStep7JamOps);
        btnLanjutStep7JamOps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tutupIntent = new Intent(parentActivity(), TutupTokoActivity.class);
                // The two dates are passed only as a pair, so TutupTokoActivity receives both
                // extras or neither; with no schedule loaded yet it opens without them.
                if (closeTime != null && !closeTime.equalsIgnoreCase("")
                        && openTime != null && !openTime.equalsIgnoreCase("")) {
                    tutupIntent.putExtra(TutupTokoActivity.CLOSE_DATE, closeTime);
                    tutupIntent.putExtra(TutupTokoActivity.OPEN_DATE, openTime);
                }

                startActivity(tutupIntent);
            }
        });

        layoutStep2JamOps = root.findViewById(R.id.layoutStep2JamOps);

        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);

        // layout untuk step 2 jam op.
        layoutStep2Sub1 = root.findViewById(R.id.layoutStep2Sub1);

        lyMainShowCase = root.findViewById(R.id.lyMainShowCase);
        lyJamOperasional_jams_ops = root.findViewById(R.id.lyJamOperasional_jams_ops);
        lyMainShowCase2 = root.findViewById(R.id.lyMainShowCase2);

        icOff = root.findViewById(R.id.icOf);
        icOn = root.findViewById(R.id.icOn);

        icOffJamOps = root.findViewById(R.id.icOf_jams_ops);
        icOnJamOps = root.findViewById(R.id.icOn_jams_ops);

        cardPowerMerchant = root.findViewById(R.id.cardPowerMerchant);
        cardPowerMerchantJamOps = root.findViewById(R.id.cardPowerMerchant_jams_ops);

        btnBatalJadwablJamOps = root.findViewById(R.id.btnBatalJadwabl_jams_ops);
        icInfoPowerMerchant = root.findViewById(R.id.icInfoPowerMerchant);
        icInfoPowerMerchantJamOps = root.findViewById(R.id.icInfoPowerMerchant_jams_ops);

        icUlangiStatusJamsOps = root.findViewById(R.id.icUlangiStatusToko_jams_ops);
        icUlangiJadwalJamsOps = root.findViewById(R.id.icUlangiJdwalTutup_jams_ops);
        btnAturPengiriman = root.findViewById(R.id.btnAturPengiriman);

        tvLyjamTutupJamOps = root.findViewById(R.id.tvLyjamTutup_jams_ops);
        btnBatalJadwabl = root.findViewById(R.id.btnBatalJadwabl);
        tvLyjamTutup = root.findViewById(R.id.tvLyjamTutup);
        statusProgress = root.findViewById(R.id.progressBarStatus);
        jadwalProgress = root.findViewById(R.id.progressBarJam);
        icUlangiJadwal = root.findViewById(R.id.icUlangiJdwalTutup);
        icUlangiStatus = root.findViewById(R.id.icUlangiStatusToko);
        buttonLogout = root.findViewById(R.id.buttonLogout);
        buttonEditprofile = root.findViewById(R.id.buttonEditProfile);
        btnPaylaterAggrement = root.findViewById(R.id.lyAturPaylater);

        namaUser = root.findViewById(R.id.tv_namauser);
        emailUser = root.findViewById(R.id.tv_email);
        phoneUser = root.findViewById(R.id.tv_handphone);
        alamatUser = root.findViewById(R.id.tv_alamat);
        isSchedlueToko = root.findViewById(R.id.isAlreadyJdwlTutup);

        // jam2 tutup
        btnJamOperasional = root.findViewById(R.id.btnJdwlOp);
        btnJadwalTokoTutup = root.findViewById(R.id.btnJdwlTtp);

        namaUserJamOps = root.findViewById(R.id.tv_namauser_jams_ops);
        emailUserJamOps = root.findViewById(R.id.tv_email_jams_ops);
        phoneUserJamOps = root.findViewById(R.id.tv_handphone_jams_ops);
        alamatUserJamOps = root.findViewById(R.id.tv_alamat_jams_ops);
        isSchedlueTokoJamOps = root.findViewById(R.id.isAlreadyJdwlTutup_jams_ops);

        tvMerchantId = root.findViewById(R.id.tvMerchantId);
        tvMerchantIdJamOps = root.findViewById(R.id.tvMerchantId_jams_ops);
        versionApp = root.findViewById(R.id.versionApp);
        versionAppJamOps = root.findViewById(R.id.versionApp_jams_ops);

        // Fixed label text that matches the version sent with each request.
        versionApp.setText("Version 1.5.25");
        versionAppJamOps.setText("Version 1.5.25");

        // Same intent building as the step-7 button: the schedule extras are added only when both
        // dates are known.
        btnJadwalTokoTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tutupIntent = new Intent(parentActivity(), TutupTokoActivity.class);
                if (closeTime != null && !closeTime.equalsIgnoreCase("")
                        && openTime != null && !openTime.equalsIgnoreCase("")) {
                    tutupIntent.putExtra(TutupTokoActivity.CLOSE_DATE, closeTime);
                    tutupIntent.putExtra(TutupTokoActivity.OPEN_DATE, openTime);
                }

                startActivity(tutupIntent);
            }
        });

        btnJamOperasional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jamOpsIntent = new Intent(parentActivity(), JamOperasionalActivity.class);
                startActivity(jamOpsIntent);
            }
        });

        buttonEditprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parentActivity(), UbahProfilActivity.class));
            }
        });

        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogout();
            }
        });

        // Both retry icons and the pull-to-refresh gesture rerun the same status request;
        // getStatusToko stops the refresh spinner on every reply or error.
        icUlangiStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatusToko();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStatusToko();
            }
        });

        icUlangiJadwal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatusToko();
            }
        });

        root.findViewById(R.id.buttonHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parentActivity(), CsActivity.class));
            }
        });

        // Cancelling a closing schedule needs a confirmation; only the positive answer sends the
        // request, and both answers dismiss the dialog first.
        btnBatalJadwabl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(
                        "Konfirmasi Penerimaan",
                        "Apakah Anda yakin ingin membatalkan jadwal tutup toko?",
                        "confirmation");
                dialogConfirmation.show(parentActivity().getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
                dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
                    @Override
                    public void ya() {
                        dialogConfirmation.dismiss();
                        cancelTutupToko();
                    }

                    @Override
                    public void close() {
                        dialogConfirmation.dismiss();
                    }
                });
            }
        });

        // Shows a fixed info dialog; no data is passed to it.
        icInfoPowerMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInfoOnly d = new DialogInfoOnly();
                d.show(parentActivity().getSupportFragmentManager(), "d info only");
            }
        });

        btnAturPengiriman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parentActivity(), AturPengirimanActivity.class));
            }
        });
    }

    /**
     * Asks the server to drop the current closing schedule. The reply is not read: success and
     * error both clear loading and rerun getStatusToko, so the screen ends up showing whatever
     * schedule the server now reports.
     */
    private void cancelTutupToko() {
        isLoading(true);

        HashMap<String, String> param = new HashMap<>();
        param.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        param.put("apiname", "cancelclosingdate");
        param.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/user.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Loading is cleared before the refresh, which shows its own progress
                        // bars.
                        isLoading(false);

                        getStatusToko();
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);

                        getStatusToko();
                    }
                });
    }

    /**
     * Saves the merchant's acceptance of the paylater agreement, then on "0000" calls
     * getAggrementPaylater again so the click handler is rebuilt with the updated agreement state.
     * Errors and other codes change nothing and show nothing.
     */
    private void updateAggrementPaylater() {
        HashMap<String, String> param = new HashMap<>();
        param.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        param.put("apiname", "updateagreementuangme");
        param.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/user.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decryptResp = mCrypt.decrypt(response).trim();

                        BaseBean bean = new Gson().fromJson(decryptResp, BaseBean.class);
                        if (bean.getResponseCode().equalsIgnoreCase("0000")) {
                            getAggrementPaylater();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Loads the agreement text and the merchant's current answer and, on "0000", attaches a click
     * handler to the paylater row that opens DialogPaylaterAgreement with that data. Until a call
     * succeeds the row has no handler from this class, and a failed call keeps the previous
     * handler.
     */
    private void getAggrementPaylater() {
        HashMap<String, String> param = new HashMap<>();
        param.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        param.put("apiname", "getagreementuangmetext");
        param.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/user.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decryptResp = mCrypt.decrypt(response).trim();
                        Log.e("ini gmna ", decryptResp);
                        final PaylaterAggrementBean csBean = new Gson().fromJson(decryptResp, PaylaterAggrementBean.class);
                        if (csBean.getResponseCode().equalsIgnoreCase("0000")) {
                            btnPaylaterAggrement.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogPaylaterAgreement d = new DialogPaylaterAgreement(parentActivity());
                                    d.setDesc(csBean.getData().getText());
                                    // A null or empty answer is shown as "0"; any other value is
                                    // passed through unchanged.
                                    d.setIsActive(csBean.getData().getIsMerchantAgreeUangMe() == null || csBean.getData().getIsMerchantAgreeUangMe().equalsIgnoreCase("") ? "0" :
                                            csBean.getData().getIsMerchantAgreeUangMe());
                                    // saveData ignores its argument and always sends the update;
                                    // disClamir opens the terms page through ACTION_VIEW.
                                    d.setOnClickDialogSort(new DialogPaylaterAgreement.OnClickDialogSort() {
                                        @Override
                                        public void saveData(String sort) {
                                            updateAggrementPaylater();
                                        }

                                        @Override
                                        public void disClamir() {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shopapp.example/tnc.html#syaratketentuan")));
                                        }
                                    });
                                    // Uses the child fragment manager, so the dialog belongs to
                                    // this fragment rather than to the activity.
                                    d.show(getChildFragmentManager(), "D");
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Loads the closing schedule and the open/closed state and updates both sets of status views.
     * Before the request it hides the plain status views and retry icons and shows both progress
     * bars; every path of the callback hides the progress bars again and stops the swipe refresh.
     */
    private void getStatusToko() {
        isSchedlueToko.setVisibility(View.GONE);
        icOff.setVisibility(View.GONE);
        icOn.setVisibility(View.GONE);
        icUlangiJadwal.setVisibility(View.GONE);
        icUlangiStatus.setVisibility(View.GONE);

        jadwalProgress.setVisibility(View.VISIBLE);
        statusProgress.setVisibility(View.VISIBLE);

        HashMap<String, String> param = new HashMap<>();
        param.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        param.put("apiname", "getclosingdate");
        param.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/user.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decryptResp = mCrypt.decrypt(response).trim();

                        // An empty decrypted reply gets the same no-data state as a network error:
                        // no schedule, no status icon, retry icons and no cancel buttons.
                        if (decryptResp.equalsIgnoreCase("")) {
                            tvLyjamTutup.setText("Jadwalkan Tutup Toko");
                            tvLyjamTutupJamOps.setText("Jadwalkan Tutup Toko");

                            isSchedlueToko.setVisibility(View.GONE);
                            isSchedlueTokoJamOps.setVisibility(View.GONE);

                            icOff.setVisibility(View.GONE);
                            icOn.setVisibility(View.GONE);
                            icOffJamOps.setVisibility(View.GONE);
                            icOnJamOps.setVisibility(View.GONE);

                            icUlangiJadwal.setVisibility(View.VISIBLE);
                            icUlangiStatus.setVisibility(View.VISIBLE);
                            btnBatalJadwabl.setVisibility(View.GONE);

                            icUlangiJadwalJamsOps.setVisibility(View.VISIBLE);
                            icUlangiStatusJamsOps.setVisibility(View.VISIBLE);
                            btnBatalJadwablJamOps.setVisibility(View.GONE);
                        } else {
                            // A successful reply is "0000", one separator character, then fields
                            // split by the character StringUtils.ASCIIToChar returns for 8; the
                            // first four characters hold the code and the fields start at index 5.
                            if (decryptResp.substring(0, 4).equals("0000")) {

                                String deliminerPosition = "" + StringUtils.ASCIIToChar(8);

                                // With d for that delimiter and s for the separator, "0000" + s +
                                // "X" + d + "Y" + d + "1" gives newMsg = ["X", "Y", "1"]: closing
                                // start X, end Y, status flag 1.
                                String[] newMsg = decryptResp.substring(4 + 1)
                                        .split(deliminerPosition);

                                // An empty start or end means no schedule is set, so the labels
                                // read as not set and both cancel buttons are hidden.
                                if (newMsg[0] == null || newMsg[0].equalsIgnoreCase("")
                                        || newMsg[1] == null || newMsg[1].equalsIgnoreCase("")) {
                                    tvLyjamTutup.setText("Jadwalkan Tutup Toko");
                                    isSchedlueToko.setText("Belum Ada");
                                    btnBatalJadwabl.setVisibility(View.GONE);
                                    btnBatalJadwablJamOps.setVisibility(View.GONE);
                                    tvLyjamTutupJamOps.setText("Jadwalkan Tutup Toko");
                                    isSchedlueTokoJamOps.setText("Belum Ada");
                                } else {
                                    // With both dates present, they are kept for TutupTokoActivity
                                    // and shown as a range formatted by TimeUtils.getDateIndo2,
                                    // and the cancel buttons appear.
                                    tvLyjamTutupJamOps.setText("Tutup Toko");
                                    closeTime = newMsg[0];
                                    openTime = newMsg[1];
                                    isSchedlueToko.setText(TimeUtils.getDateIndo2(newMsg[0]) + " - " + TimeUtils.getDateIndo2(newMsg[1]));
                                    isSchedlueTokoJamOps.setText(TimeUtils.getDateIndo2(newMsg[0]) + " - " + TimeUtils.getDateIndo2(newMsg[1]));
                                    btnBatalJadwabl.setVisibility(View.VISIBLE);
                                    btnBatalJadwablJamOps.setVisibility(View.VISIBLE);
                                }

                                // Status flag "0" shows the off icon in both sets; any other value
                                // shows the on icon.
                                if (newMsg[2].equalsIgnoreCase("0")) {
                                    icOff.setVisibility(View.VISIBLE);
                                    icOn.setVisibility(View.GONE);
                                    icOffJamOps.setVisibility(View.VISIBLE);
                                    icOnJamOps.setVisibility(View.GONE);
                                } else {
                                    icOff.setVisibility(View.GONE);
                                    icOn.setVisibility(View.VISIBLE);
                                    icOffJamOps.setVisibility(View.GONE);
                                    icOnJamOps.setVisibility(View.VISIBLE);
                                }

                                // A parsed "0000" reply ends with the schedule text visible and
                                // the retry icons hidden, whichever dates it held.
                                isSchedlueToko.setVisibility(View.VISIBLE);
                                icUlangiJadwal.setVisibility(View.GONE);
                                icUlangiStatus.setVisibility(View.GONE);

                                isSchedlueTokoJamOps.setVisibility(View.VISIBLE);
                                icUlangiJadwalJamsOps.setVisibility(View.GONE);
                                icUlangiStatusJamsOps.setVisibility(View.GONE);
                            } else {
                                // A code other than "0000" gets the same no-data state as an empty
                                // reply.
                                tvLyjamTutup.setText("Jadwalkan Tutup Toko");
                                tvLyjamTutupJamOps.setText("Jadwalkan Tutup Toko");
                                isSchedlueToko.setVisibility(View.GONE);
                                isSchedlueTokoJamOps.setVisibility(View.GONE);
                                icOff.setVisibility(View.GONE);
                                icOn.setVisibility(View.GONE);
                                icOffJamOps.setVisibility(View.GONE);
                                icOnJamOps.setVisibility(View.GONE);
                                icUlangiJadwal.setVisibility(View.VISIBLE);
                                icUlangiStatus.setVisibility(View.VISIBLE);
                                btnBatalJadwabl.setVisibility(View.GONE);

                                icUlangiJadwalJamsOps.setVisibility(View.VISIBLE);
                                icUlangiStatusJamsOps.setVisibility(View.VISIBLE);
                                btnBatalJadwablJamOps.setVisibility(View.GONE);
                            }
                        }

                        // Progress bars and the refresh spinner are reset after every branch
                        // above.
                        jadwalProgress.setVisibility(View.GONE);
                        statusProgress.setVisibility(View.GONE);

                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // Network errors show the same no-data state as an empty reply, with retry
                    // icons so the user can ask again.
                    @Override
                    public void onError(ANError anError) {
                        tvLyjamTutup.setText("Jadwalkan Tutup Toko");
                        tvLyjamTutupJamOps.setText("Jadwalkan Tutup Toko");

                        isSchedlueToko.setVisibility(View.GONE);
                        isSchedlueTokoJamOps.setVisibility(View.GONE);

                        icOff.setVisibility(View.GONE);
                        icOn.setVisibility(View.GONE);

                        icOffJamOps.setVisibility(View.GONE);
                        icOnJamOps.setVisibility(View.GONE);

                        icUlangiJadwal.setVisibility(View.VISIBLE);
                        icUlangiStatus.setVisibility(View.VISIBLE);
                        btnBatalJadwabl.setVisibility(View.GONE);

                        icUlangiJadwalJamsOps.setVisibility(View.VISIBLE);
                        icUlangiStatusJamsOps.setVisibility(View.VISIBLE);
                        btnBatalJadwablJamOps.setVisibility(View.GONE);

                        jadwalProgress.setVisibility(View.GONE);
                        statusProgress.setVisibility(View.GONE);

                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Sends the logout request and, only on a "0000" reply, clears the local session and restarts
     * at LoginActivity. An empty reply shows a generic message; another code shows the text from
     * index 5 on, e.g. "0001" plus any one character plus "Gagal" shows "Gagal".
     */
    private void doLogout() {
        isLoading(true);

        HashMap<String, String> param = new HashMap<>();
        param.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        param.put("apiname", "logout");
        param.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/user.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decryptResp = mCrypt.decrypt(response).trim();
                        if (decryptResp.equalsIgnoreCase("")) {
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            if (decryptResp.substring(0, 4).equals("0000")) {
                                // The merchant ID is read from userData for analytics and saved
                                // under "spMerchantID" before userData.deleteAll() runs.
                                FlurryUtility.logout(userData.getActiveUser().getMerchantID());
                                sharedPrefManager.saveSPString("spMerchantID", userData.getActiveUser().getMerchantID());

                                userData.deleteAll();

                                // The login flag and the three show flags are set to false before
                                // the login screen starts.
                                sharedPrefManager.saveSPBoolean("SP_IS_LOGIN", false);
                                sharedPrefManager.saveSPBoolean("SP_SHOW_DIALOG_ATUR_ETALASE", false);
                                sharedPrefManager.saveSPBoolean("SP_SHOW_JAM_OPS", false);
                                sharedPrefManager.saveSPBoolean("SP_SHOW_JAM_TUTUP", false);

                                // finishAffinity closes this activity and every activity below it
                                // in the task, so going back from the login screen does not return
                                // here.
                                startActivity(new Intent(parentActivity(), LoginActivity.class));
                                parentActivity().finishAffinity();

                                // Cancels every request still in flight once the session data has
                                // been cleared.
                                AndroidNetworking.forceCancelAll();
                            } else {
                                showMessage(parentActivity(), decryptResp.substring(4 + 1));
                            }
                        }

                        // Runs on every reply, including after the restart at the login screen has
                        // been started.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError != null) {
                            // Cancelled requests show no message, nor do those ending after the
                            // fragment has left its activity; a connection error and any other
                            // error get different texts.
                            if (isAdded() && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                                if (anError.getErrorDetail().equals("connectionError"))
                                    showMessage(parentActivity(), getString(R.string.message_connection_lost));
                                else
                                    showMessage(parentActivity(), getString(R.string.message_unavailable));
                            }
                        }

                        // Loading is cleared on every error, whether or not a message was shown.
                        isLoading(false);
                    }
                });
    }

    /**
     * Refreshes the screen each time it becomes visible. Without network it only calls the
     * listener's initialization; otherwise it rebuilds the toolbar, writes the profile, starts the
     * status and agreement requests, and picks the walkthrough layout from two saved flags.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isNetworkAvailable(parentActivity())) {
            ToolbarHelper toolbarHelper = new ToolbarHelper(mView, parentActivity());
            // The cart badge is 0 when restokData holds no rows, otherwise
            // restokData.selectAmountPerItem(); the cart button here starts the share flow rather
            // than opening a cart.
            toolbarHelper.setShopWithTitleCart(true, true, userData.getActiveUser().getMerchantStorename(),
                    restokData.selectList().size() <= 0 ? 0 : restokData.selectAmountPerItem());
            toolbarHelper.setOnCartClickListener(new ToolbarHelper.OnCartClickListener() {
                @Override
                public void showCart() {
                    getUrlShare();
                }
            });

            namaUser.setText(userData.getActiveUser().getMerchantOwnerFullName());
            namaUserJamOps.setText(userData.getActiveUser().getMerchantOwnerFullName());

            // Email views are hidden for a null or empty email and shown otherwise, so a later
            // profile with an email brings them back.
            if (userData.getActiveUser().getMerchantEmail() == null
                    || userData.getActiveUser().getMerchantEmail().equalsIgnoreCase("")) {
                emailUser.setVisibility(View.GONE);
                emailUserJamOps.setVisibility(View.GONE);
            } else {
                emailUser.setVisibility(View.VISIBLE);
                emailUser.setText(userData.getActiveUser().getMerchantEmail());
                emailUserJamOps.setVisibility(View.VISIBLE);
                emailUserJamOps.setText(userData.getActiveUser().getMerchantEmail());
            }

            phoneUser.setText(StringUtils.formatHp(userData.getActiveUser().getMerchantPhoneNumber()));
            alamatUser.setText(userData.getActiveUser().getMerchantStoreAddress());

            phoneUserJamOps.setText(StringUtils.formatHp(userData.getActiveUser().getMerchantPhoneNumber()));
            alamatUserJamOps.setText(userData.getActiveUser().getMerchantStoreAddress());

            // Both requests run asynchronously and update separate views, so the order in which
            // they complete does not matter.
            getStatusToko();
            getAggrementPaylater();

            tvMerchantId.setText(userData.getActiveUser().getMerchantID());
            tvMerchantIdJamOps.setText(userData.getActiveUser().getMerchantID());

            // Power-merchant cards are hidden only when the flag is "0"; any other value shows
            // them.
            if (userData.getActiveUser().getIsPowerMerchant().equalsIgnoreCase("0")) {
                cardPowerMerchant.setVisibility(View.GONE);

                cardPowerMerchantJamOps.setVisibility(View.GONE);
            } else {
                cardPowerMerchant.setVisibility(View.VISIBLE);
                cardPowerMerchantJamOps.setVisibility(View.VISIBLE);
            }

            // When the saved walkthrough flag is set, the normal scrolling content is hidden, the
            // opaque overlay is shown and the host is told to disable its product screen;
            // getJamTutup then picks the step-2 layout (operating-hours button) or the step-7
            // layout (closing-schedule button). otherFragmentListener is called here without a
            // null check.
            if (sharedPrefManager.getSpDialogJamOps()) {
                if (!sharedPrefManager.getJamTutup()){
                    // Step 2: the operating-hours step and its separator are shown, and the
                    // closing-schedule step and its separator are hidden.
                    lyjdwlTtpMain_jams_ops.setVisibility(View.VISIBLE);

                    lyjdwlTtpMain_jams_ops_for_jam_tutup.setVisibility(View.GONE);

                    layoutStep7JamOps.setVisibility(View.GONE);

                    layoutStep2Sub1.setVisibility(View.VISIBLE);
                    layoutStep2Sub2.setVisibility(View.VISIBLE);
                    lyMainShowCase.setVisibility(View.VISIBLE);
                    lyMainShowCase2.setVisibility(View.VISIBLE);

                    lyJamOperasional_show_hid.setVisibility(View.VISIBLE);

                    lyJamOperasional_jams_ops.setVisibility(View.VISIBLE);
                    lyJamOperasional_jams_ops_for_tutup.setVisibility(View.GONE);

                    layoutStep2JamOps.setVisibility(View.VISIBLE);

                    swipeRefreshLayout.setVisibility(View.GONE);
                    layoutDisableAllDashBoardNoTransparetn.setVisibility(View.VISIBLE);
                    otherFragmentListener.disableAllProductFragment(true);

                    sep_10_jams_ops.setVisibility(View.VISIBLE);
                    sep_10_jams_ops_for_tutup.setVisibility(View.GONE);

                } else {
                    // Step 7: the mirror of the branch above, swapping each pair of layouts and
                    // separators.
                    lyjdwlTtpMain_jams_ops.setVisibility(View.GONE);

                    lyjdwlTtpMain_jams_ops_for_jam_tutup.setVisibility(View.VISIBLE);

                    layoutStep7JamOps.setVisibility(View.VISIBLE);

                    layoutStep2Sub1.setVisibility(View.VISIBLE);
                    layoutStep2Sub2.setVisibility(View.VISIBLE);
                    lyMainShowCase.setVisibility(View.VISIBLE);
                    lyMainShowCase2.setVisibility(View.VISIBLE);

                    lyJamOperasional_show_hid.setVisibility(View.VISIBLE);

                    lyJamOperasional_jams_ops.setVisibility(View.GONE);
                    lyJamOperasional_jams_ops_for_tutup.setVisibility(View.VISIBLE);

                    layoutStep2JamOps.setVisibility(View.GONE);

                    swipeRefreshLayout.setVisibility(View.GONE);
                    layoutDisableAllDashBoardNoTransparetn.setVisibility(View.VISIBLE);
                    otherFragmentListener.disableAllProductFragment(true);

                    sep_10_jams_ops.setVisibility(View.GONE);
                    sep_10_jams_ops_for_tutup.setVisibility(View.VISIBLE);
                }
            } else {
                // Without the flag, the walkthrough layouts are hidden and the normal content and
                // the host's product screen are enabled again.
                lyjdwlTtpMain_jams_ops_for_jam_tutup.setVisibility(View.GONE);
                layoutStep7JamOps.setVisibility(View.GONE);

                layoutStep2Sub1.setVisibility(View.GONE);
                layoutStep2Sub2.setVisibility(View.GONE);
                lyMainShowCase.setVisibility(View.GONE);
                lyMainShowCase2.setVisibility(View.GONE);

                lyJamOperasional_show_hid.setVisibility(View.GONE);

                lyJamOperasional_jams_ops_for_tutup.setVisibility(View.GONE);
                layoutStep2JamOps.setVisibility(View.GONE);

                swipeRefreshLayout.setVisibility(View.VISIBLE);
                layoutDisableAllDashBoardNoTransparetn.setVisibility(View.GONE);
                otherFragmentListener.disableAllProductFragment(false);
            }
        } else {
            // Only this path checks the listener for null.
            if (otherFragmentListener != null)
                otherFragmentListener.initialization();
        }
    }

    /**
     * The host must call this before the fragment resumes with network available, because onResume
     * uses the listener in its walkthrough branches without checking for null.
     */
    public void setOtherFragmentListener(OtherFragmentListener otherFragmentListener) {
        this.otherFragmentListener = otherFragmentListener;
    }
}
