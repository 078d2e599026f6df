/*
 * Lets a merchant submit an identity card (photo, name and number). When the screen is started
 * with ALREADY true, it instead shows the card already on record in read-only form. Tapping the
 * photo frame first runs a Dexter check for camera and storage permissions, then opens
 * CameraActivity. handleRequestSelectPhotoKtp receives the result and fills fileKtp and both text
 * fields. The save button passes those values to btnSimpan, which validates them, uploads them
 * and, on a "0000" response, calls doProfileAfterRegist to refresh the stored user before a
 * success dialog appears. Every server response is decrypted with mCrypt before Gson parses it.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.BaseBean;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both Dexter listeners so that this activity itself receives the multi-permission
 * report and any request error started by askPermissionCamera.
 */
public class KtpUpdateActivity extends BaseActivity implements
        MultiplePermissionsListener, PermissionRequestErrorListener {

    /**
     * Intent extra key read in onCreate; true means a card was uploaded earlier, so the screen
     * only loads and displays it.
     */
    public static String ALREADY = "ALREADY";
    /**
     * Becomes true only when one report grants all three requested permissions; nothing in this
     * class sets it back to false.
     */
    private boolean isPermissionSuccess = false;

    /**
     * Photo file produced by CameraActivity; it stays null until a photo comes back, and btnSimpan
     * refuses to submit while it is null.
     */
    private File fileKtp;

    private TextInputEditText inputNoKtp, inputNamaKtp;
    private TextInputLayout textInputLayoutNoKtp, textInputLayoutNamaKtp;
    private MaterialCheckBox cekKetentuan;
    private FrameLayout addPhotoKtp;
    private MaterialButton btnSimpan;
    private ImageView ivKtp, ivKtpLabel;

    /**
     * Local user store; it supplies merchantID for every request and is rewritten by
     * doProfileAfterRegist after a successful upload.
     */
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userData = new UserData(this);

        Typeface typeface =
                ResourcesCompat.getFont(this, R.font.nelveticaneuebold);

        ivKtpLabel = findViewById(R.id.ivKtpLabel);
        inputNoKtp = findViewById(R.id.inputNoKtp);
        inputNamaKtp = findViewById(R.id.inputNamaLengkapSesuaiKtp);
        ivKtp = findViewById(R.id.ivKtp);

        textInputLayoutNamaKtp = findViewById(R.id.textinputNamaLengkapSesuaiKtp);
        textInputLayoutNoKtp = findViewById(R.id.textinputNoKtp);
        textInputLayoutNoKtp.setTypeface(typeface);
        textInputLayoutNamaKtp.setTypeface(typeface);

        cekKetentuan = findViewById(R.id.ketentuan);

        btnSimpan = findViewById(R.id.btnSave);
        // The field values are read when the button is clicked, not when the listener is created,
        // so the latest photo and edits are the ones submitted.
        btnSimpan.setOnClickListener(view ->
                btnSimpan(fileKtp, inputNamaKtp.getText().toString(),
                inputNoKtp.getText().toString(), cekKetentuan.isChecked()));

        addPhotoKtp = findViewById(R.id.addPhotoKtp);
        // Photo capture always goes through the permission check rather than opening the camera
        // directly.
        addPhotoKtp.setOnClickListener(view -> cekPermissionStorageCamera());

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Data Diri (KTP)", false, false);
        // Only back is handled; the toolbar's save and trash actions do nothing here, and saving
        // goes through btnSimpan instead.
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void simpan() {}

            @Override
            public void trash() {}
        });

        // Callers must start this activity with an extras bundle, because the bundle is
        // dereferenced without a check; a missing ALREADY key reads as false and leaves the form
        // editable.
        Bundle bundle = getIntent().getExtras();
        boolean sudahUpload = bundle.getBoolean(ALREADY);

        if (sudahUpload) {
            doProfile();
        }
    }

    /**
     * Fetches the profile with apiname getprofile; if the profile reports a card on record, this
     * shows its photo and values and locks the form, otherwise the form is left as it is.
     */
    private void doProfile() {
        isLoading(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("merchantID",
                mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("version", "1.5.25");
        params.put("apiname", "getprofile");

        AndroidNetworking.post("https://mobile.merchant.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The body arrives encrypted, so it is decrypted and trimmed first; an
                        // empty result is treated as a server failure and nothing is parsed.
                        response = mCrypt.decrypt(response).trim();
                        if (response.equalsIgnoreCase("")) {
                            showSnackbar(
                                    "Sistem sedang bermasalah, silakan coba beberapa saat lagi",
                                    Snackbar.LENGTH_SHORT,
                                    R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            ProfileBean profileBean =
                                    new Gson().fromJson(response, ProfileBean.class);

                            // "0000" is the success code; any other code shows the server's own
                            // message.
                            if (profileBean.getResponseCode().equals("0000")) {
                                // Only the value "1" counts as a stored card; any other value
                                // keeps the form editable for a new upload.
                                if (profileBean.getUserModel().getIsKtpId()
                                        .equalsIgnoreCase("1")) {

                                    ivKtp.setVisibility(View.VISIBLE);
                                    ImageUtils.displayImageFromUrl(
                                            KtpUpdateActivity.this,
                                            ivKtp,
                                            profileBean.getUserModel().getFotoKtp(),
                                            null);

                                    inputNamaKtp.setText(profileBean.getUserModel().getFullnameKtp());
                                    inputNoKtp.setText(profileBean.getUserModel().getNoKtp());
                                    ivKtpLabel.setVisibility(View.GONE);
                                    // Disabling the inputs, ticking the agreement box and hiding
                                    // the save button together make the screen read-only, so the
                                    // stored card cannot be resubmitted from here.
                                    addPhotoKtp.setEnabled(false);
                                    inputNamaKtp.setEnabled(false);
                                    inputNoKtp.setEnabled(false);
                                    cekKetentuan.setChecked(true);
                                    cekKetentuan.setEnabled(false);
                                    btnSimpan.setVisibility(View.GONE);
                                }
                            } else {
                                showSnackbar(
                                        profileBean.getMessage(),
                                        Snackbar.LENGTH_SHORT,
                                        R.color.colorBadgeHeader);
                            }
                        }
                        // Clears the loading state for both the success branch and the error-code
                        // branch.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar(
                                "Sistem sedang bermasalah, silakan coba beberapa saat lagi",
                                Snackbar.LENGTH_SHORT,
                                R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });

    }

    /**
     * When the base class reports that the camera is not granted, this asks again for all three
     * permissions through Dexter.
     */
    @Override
    protected void noGrantedCamera() {
        super.noGrantedCamera();
        askPermissionCamera();
    }

    /**
     * Reads the photo path, name and number that CameraActivity returned and shows the photo in
     * place of the placeholder label; the result must carry FILE_KTP, since a null path makes the
     * File constructor throw.
     */
    @Override
    protected void handleRequestSelectPhotoKtp(int resultCode, Intent intent) {
        fileKtp = new File(intent.getExtras().getString(CameraActivity.FILE_KTP));
        inputNamaKtp.setText(intent.getExtras().getString(CameraActivity.FULL_NAME_KTP));
        inputNoKtp.setText(intent.getExtras().getString(CameraActivity.NO_KTP));

        ivKtp.setVisibility(View.VISIBLE);
        ivKtpLabel.setVisibility(View.GONE);

        ImageUtils.displayImageFromUri(
                KtpUpdateActivity.this,
                ivKtp,
                Uri.fromFile(fileKtp),
                null);

        // The base handler runs only after fileKtp and the fields are set.
        super.handleRequestSelectPhotoKtp(resultCode, intent);
    }

    /**
     * Requests camera, read-storage and write-storage permissions in one check; the report goes to
     * onPermissionsChecked and request failures go to onError.
     */
    private void askPermissionCamera() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(this)
                .withErrorListener(this)
                .check();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // The number 3 matches the count of permissions requested in askPermissionCamera, so
        // adding or removing one there requires changing this number; with 2 of 3 granted the
        // camera does not open.
        if (report.getGrantedPermissionResponses().size() == 3) {
            isPermissionSuccess = true;
        }

        // Each denied permission shows its own snackbar, so two denials produce two snackbars one
        // after the other.
        for (PermissionDeniedResponse response :
                report.getDeniedPermissionResponses())
            showPermissionDenied(
                    response.getPermissionName(),
                    response.isPermanentlyDenied());

        if (isPermissionSuccess)
            showPermissionGranted();

    }

    /**
     * Opens the camera with request code SELECT_PHOTO_KTP, the same code that
     * permissionGrantedCameraStorage uses.
     */
    private void showPermissionGranted() {
        CameraActivity.start(this, SELECT_PHOTO_KTP);
    }

    /**
     * The message embeds the raw permission name, for example android.permission.CAMERA, and is
     * the same whether or not the denial is permanent.
     */
    private void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        showSnackbar(
                "Permission "+permission+" dibutuhkan. Terima kasih",
                Snackbar.LENGTH_SHORT,
                R.color.colorBadgeHeader);
    }

    /**
     * OK continues the request and Cancel cancels it; leaving the dialog by back or an outside tap
     * reaches only the dismiss listener, which also cancels.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        new AlertDialog.Builder(this).setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    /**
     * A second route to the camera, taken when the base class reports that camera and storage are
     * granted.
     */
    @Override
    protected void permissionGrantedCameraStorage() {
        super.permissionGrantedCameraStorage();
        CameraActivity.start(this, SELECT_PHOTO_KTP);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_update_ktp;
    }

    /**
     * Called when Dexter cannot run the check at all, for example because another request is still
     * in progress; the user sees only a generic message.
     */
    @Override
    public void onError(DexterError error) {
        showSnackbar(
                "Permission Error",
                Snackbar.LENGTH_SHORT,
                R.color.colorBadgeHeader);
    }

    /**
     * Checks, in order, the photo, the name, the number and the agreement box, and stops at the
     * first failure. For example, with a photo present and both fields empty, only the name error
     * is shown. Whitespace-only text passes, because only the exact empty string is rejected.
     */
    private void btnSimpan(File fileKtp, String namaKtp, String noKtp, boolean cekBox) {
        Log.e("ini ada", "2");
        if (fileKtp == null) {
            showSnackbar(
                    getString(R.string.text_error_file_ktp),
                    Snackbar.LENGTH_LONG,
                    R.color.colorBadgeHeader);
            return;
        } else if (namaKtp == null || namaKtp.equalsIgnoreCase(""))  {
            showSnackbar(
                    getString(R.string.text_error_nama_ktp),
                    Snackbar.LENGTH_LONG,
                    R.color.colorBadgeHeader);
            return;
        } else if (noKtp == null || noKtp.equalsIgnoreCase("")) {
            showSnackbar(
                    getString(R.string.text_error_no_ktp),
                    Snackbar.LENGTH_LONG,
                    R.color.colorBadgeHeader);
            return;
        } else if (!cekBox) {
            showSnackbar(
                    getString(R.string.err_persetujuan_fix),
                    Snackbar.LENGTH_LONG,
                    R.color.colorBadgeHeader);
            return;
        }

        // Loading starts only after validation passes; on success it stays on until
        // doProfileAfterRegist finishes.
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        // Each text field is encrypted on its own, while the photo goes as the raw multipart part
        // "photoidcard".
        params.put("apiname", "updateidcard");
        params.put("numberidcard", mCrypt.encrypt(noKtp));
        params.put("usernameidcard", mCrypt.encrypt(namaKtp));
        params.put("merchantID",
                mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        Log.e("ini data updateidCard-ktp = ", fileKtp.getAbsolutePath());
        AndroidNetworking.upload("https://mobile.merchant.example/merchant/api/user.php")
                .addMultipartFile("photoidcard", fileKtp)
                .addMultipartParameter(params)
                .setPriority(Priority.MEDIUM)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                response = mCrypt.decrypt(response).trim();
                if (response.equalsIgnoreCase("")) {
                    showSnackbar(
                            "Sistem sedang bermasalah, silakan coba beberapa saat lagi",
                            Snackbar.LENGTH_SHORT,
                            R.color.colorBadgeHeader);
                    isLoading(false);
                    return;
                }
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                // On success, loading is not cleared here; doProfileAfterRegist clears it when its
                // own request ends.
                if (baseBean.getResponseCode().equalsIgnoreCase("0000")) {
                    doProfileAfterRegist(
                            userData.getActiveUser().getMerchantID(),
                            baseBean.getMessage());
                } else {
                    isLoading(false);
                    showSnackbar(baseBean.getMessage(),
                            Snackbar.LENGTH_SHORT,
                            R.color.colorBadgeHeader);
                }
            }

            @Override
            public void onError(ANError anError) {
                // Separates a lost connection from other failures so that each gets its own string
                // resource.
                if (anError.getErrorDetail().equals("connectionError")) {
                    showSnackbar(getString(R.string.message_connection_lost),
                            Snackbar.LENGTH_SHORT,
                            R.color.colorBadgeHeader);
                } else {
                    showSnackbar(getString(R.string.message_unavailable),
                            Snackbar.LENGTH_SHORT,
                            R.color.colorBadgeHeader);
                }
                isLoading(false);
            }
        });

    }

    /**
     * Fetches the profile again so that the local user reflects the new card; the upload's success
     * message is reused as the dialog text.
     */
    private void doProfileAfterRegist(String merchantID, final String message) {

        final HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", mCrypt.encrypt(merchantID));
        params.put("apiname", "getprofile");
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.merchant.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        response = mCrypt.decrypt(response).trim();
                        if (response.equalsIgnoreCase("")) {
                            showSnackbar(
                                    "Sistem sedang bermasalah, silakan coba beberapa saat lagi",
                                    Snackbar.LENGTH_SHORT,
                                    R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            ProfileBean profileBean =
                                    new Gson().fromJson(response, ProfileBean.class);

                            if (profileBean.getResponseCode().equals("0000")) {

                                // Clears the store before saving, so it then holds only the
                                // refreshed user.
                                userData.deleteAll();

                                // this distributor ID marks a merchant without a distributor
                                if (profileBean.getUserModel().getMerchantDistributorID()
                                        .equalsIgnoreCase("D-0000-000000")) {
                                    // This flag is only ever set to true here and is never
                                    // cleared, so a merchant who later gains a distributor keeps
                                    // whatever value was stored earlier.
                                    sharedPrefManager.saveSPBoolean(
                                            "SP_DONT_HAV_DISTRIBUTOR", true);
                                }

                                // The user is saved before being made active, so the active user
                                // is the record just stored.
                                userData.save(profileBean.getUserModel());
                                userData.setActiveUser(profileBean.getUserModel());

                                // Oke dismisses the dialog and finishes the activity; close only
                                // dismisses it, leaving the user on this screen.
                                DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Sukses", message, "", "Oke", null);
                                dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
                                dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {

                                    @Override
                                    public void ya() {
                                        dialogConfirmation.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void close() {
                                        dialogConfirmation.dismiss();
                                    }
                                });
                            } else {
                                showSnackbar(
                                        profileBean.getMessage(),
                                        Snackbar.LENGTH_SHORT,
                                        R.color.colorBadgeHeader);
                            }
                        }
                        // Runs for both the success branch and the error-code branch, including
                        // after the dialog is shown.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar(
                                "Sistem sedang bermasalah, silakan coba beberapa saat lagi",
                                Snackbar.LENGTH_SHORT,
                                R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });

    }
}
