/*
 * Shows the merchant's profile screen, opens the editors for each profile field, and replaces the
 * store photo. On each resume, visible fields are filled from the locally stored active user,
 * while two encrypted POST calls decide which KTP, NPWP and address-edit controls appear. A photo
 * change runs as a chain: a Dexter permission check, an EasyImage camera or gallery pick, a UCrop
 * crop, compression, and a multipart upload. After that, a second profile fetch replaces the
 * stored user and shows a confirmation dialog. The crop and compressed files live in two working
 * folders, which are handed to the base helper on creation, before the post-upload refresh, and on
 * back.
 */
package invent.rtmart.merchant.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.yalantis.ucrop.UCrop;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.FeatureBean;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.OtherFragment;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Implements Dexter's multi-permission and error listeners itself, so askPermissionCamera can pass
 * `this` for both callbacks.
 */
public class UbahProfilActivity extends BaseActivity implements MultiplePermissionsListener, PermissionRequestErrorListener {

    private static String TAG = UbahProfilActivity.class.getSimpleName();
    /**
     * Text fields filled in onResume from the stored active user. The edit listeners read
     * namaToko, noHpToko and emailPemilik at click time, so they pass whatever onResume last
     * displayed.
     */
    private TextView ubahFoto, namaToko, namaPemilik, noHpToko, alamatPemilik, emailPemilik, dataRekening;
    private ImageView imgView, icShowKtp, icEditNpwp;
    private MaterialButton icDaftarKtp, icDaftarNpwp;
    private ImageView icEditAlamat;
    private RelativeLayout lyDataDiriNpwp;
    /**
     * Relative folder appended to the app's external Pictures directory in startCrop, where
     * cropped PNGs are written.
     */
    private String path = "/rtmart/merchant/cropedubah/";
    /**
     * Relative folder given to ImageUtils.compressImageFile for the compressed upload copy.
     */
    private String pathCompress = "/rtmart/merchant/ubah/";
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "CropImaged";
    /**
     * Last file returned by EasyImage, kept so handleCropError can delete it when cropping fails.
     */
    private File filePickEasyImage;
    /**
     * Set to true only when onPermissionsChecked sees all three requested permissions granted, and
     * nothing in this class sets it back to false.
     */
    private boolean isPermissionSuccess = false;
    /**
     * Separator shown and hidden together with the NPWP section in doProfile().
     */
    private View sep_sizx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes both working folder paths to the base helper before any new pick or crop starts.
        deleteThreeFolder(pathCompress, path);

        icEditAlamat = findViewById(R.id.icEditAlamat);
        alamatPemilik = findViewById(R.id.valueAlamat);
        sep_sizx = findViewById(R.id.sep_sizx);
        lyDataDiriNpwp = findViewById(R.id.lyDataDiriNpwp);
        icEditNpwp = findViewById(R.id.icEditNpwp);
        icDaftarNpwp = findViewById(R.id.daftarNpwp);
        icDaftarKtp = findViewById(R.id.daftarKtp);
        icShowKtp = findViewById(R.id.icShowKtp);
        // Opens the shared detail editor with purpose 0 and the current store name. The listener
        // reads namaToko at click time, so assigning that field further down in onCreate is
        // enough.
        findViewById(R.id.icEditNamaToko).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UbahProfilActivity.this, UbahDetailProfilActivity.class);
                intent.putExtra(UbahDetailProfilActivity.PURPOSE, 0);
                intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE, "Ubah Nama Toko");
                intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_HINT, "Nama Toko");
                intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_VALUE, namaToko.getText().toString());
                startActivity(intent);
            }
        });
        // Purpose 2 edits the email. If no email is stored, the passed value is the placeholder
        // text that onResume put in the field.
        findViewById(R.id.icEditEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UbahProfilActivity.this, UbahDetailProfilActivity.class);
                intent.putExtra(UbahDetailProfilActivity.PURPOSE, 2);
                intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE, "Ubah Email");
                intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_HINT, "Alamat Email");
                intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_VALUE, emailPemilik.getText().toString());
                startActivity(intent);
            }
        });
        // Purpose 1 edits the phone number and passes the formatted text from
        // StringUtils.formatHp, not the raw stored number.
        findViewById(R.id.icEditNoHp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UbahProfilActivity.this, UbahDetailProfilActivity.class);
                intent.putExtra(UbahDetailProfilActivity.PURPOSE, 1);
                intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE, "Ubah Nomor HP");
                intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_HINT, "Nomor HP");
                intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_VALUE, noHpToko.getText().toString());
                startActivity(intent);
            }
        });

        // Tells the bank-account screen which screen launched it by passing this class's simple
        // name as FROM.
        findViewById(R.id.icEditNoRek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UbahProfilActivity.this, InputNoRekActivity.class);
                intent.putExtra(InputNoRekActivity.FROM, UbahProfilActivity.class.getSimpleName());
                startActivity(intent);
            }
        });

        findViewById(R.id.icEditAlamat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UbahProfilActivity.this, EditAlamatActivity.class));
            }
        });


        imgView = findViewById(R.id.imgView);
        namaToko = findViewById(R.id.namaToko);
        noHpToko = findViewById(R.id.inputNoHp);
        namaPemilik = findViewById(R.id.valuePemilik);
        emailPemilik = findViewById(R.id.valueEmail);
        ubahFoto = findViewById(R.id.ubahPhoto);
        // Entry point of the photo-change chain; the base permission check leads on to
        // permissionGrantedCameraStorage or noGrantedCamera below.
        ubahFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cekPermissionStorageCamera();
            }
        });
        findViewById(R.id.buttonUbahPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UbahProfilActivity.this, UbahPasswordActivity.class));
            }
        });
        dataRekening = findViewById(R.id.valueNoRek);
        // ALREADY true opens the KTP screen for an existing ID; the daftarKtp button below opens
        // it with false. doProfile() shows only one of the two controls.
        icShowKtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UbahProfilActivity.this, KtpUpdateActivity.class);
                intent.putExtra(KtpUpdateActivity.ALREADY, true);
                startActivity(intent);
            }
        });
        icDaftarKtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UbahProfilActivity.this, KtpUpdateActivity.class);
                intent.putExtra(KtpUpdateActivity.ALREADY, false);
                startActivity(intent);
            }
        });
        // The NPWP controls follow the same true/false ALREADY pattern as the KTP pair.
        icEditNpwp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UbahProfilActivity.this, NpwpUpdateActivity.class);
                intent.putExtra(NpwpUpdateActivity.ALREADY, true);
                startActivity(intent);
            }
        });

        icDaftarNpwp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UbahProfilActivity.this, NpwpUpdateActivity.class);
                intent.putExtra(NpwpUpdateActivity.ALREADY, false);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the profile only to toggle the KTP and NPWP controls; it does not touch the stored
     * user or the text fields. The merchant ID is encrypted with mCrypt, and the response is
     * decrypted and trimmed before use.
     */
    private void doProfile() {
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("version", "1.5.25");
        params.put("apiname", "getprofile");
        AndroidNetworking.post("https://mobile.store-portal.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String result) {
                        result = mCrypt.decrypt(result).trim();
                        // An empty decrypted body is treated as a server failure and shows the
                        // generic error snackbar.
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            ProfileBean profileBean = new Gson().fromJson(result, ProfileBean.class);
                            if (profileBean.getResponseCode().equals("0000")) {
                                // An isKtpId of "0" shows the register button and hides the view
                                // icon; any other value does the reverse.
                                icShowKtp.setVisibility(profileBean.getUserModel().getIsKtpId().equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
                                icDaftarKtp.setVisibility(profileBean.getUserModel().getIsKtpId().equalsIgnoreCase("0") ? View.VISIBLE : View.GONE);

                                // The NPWP edit icon follows isHasNpwp whatever isTrading is, but
                                // it sits inside the NPWP section, which is hidden when isTrading
                                // is not "1".
                                icEditNpwp.setVisibility(profileBean.getUserModel().getIsHasNpwp().equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
                                // Example: isTrading "1" and isHasNpwp "0" show the section and
                                // separator, show the register button, and hide the edit icon.
                                if (profileBean.getUserModel().getIsTrading().equalsIgnoreCase("1")) {
                                    lyDataDiriNpwp.setVisibility(View.VISIBLE);
                                    sep_sizx.setVisibility(View.VISIBLE);
                                    icDaftarNpwp.setVisibility(profileBean.getUserModel().getIsHasNpwp().equalsIgnoreCase("0") ? View.VISIBLE : View.GONE);
                                } else {
                                    sep_sizx.setVisibility(View.GONE);
                                    lyDataDiriNpwp.setVisibility(View.GONE);
                                }
                            } else {
                                showSnackbar(profileBean.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    /**
     * Refreshes the profile after a successful photo upload. Unlike the no-argument version, it
     * rewrites local user storage and then shows the given message; it does not call
     * isLoading(true), because changePhoto has already cleared the loading state.
     */
    private void doProfile(String merchantID, String message) {
        // Passes both working folder paths to the base helper again now that the upload has
        // finished with the compressed and cropped files.
        deleteThreeFolder(pathCompress, path);
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", mCrypt.encrypt(merchantID));
        params.put("version", "1.5.25");
        params.put("apiname", "getprofile");
        AndroidNetworking.post("https://mobile.store-portal.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String result) {
                        result = mCrypt.decrypt(result).trim();
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            ProfileBean profileBean = new Gson().fromJson(result, ProfileBean.class);
                            if (profileBean.getResponseCode().equals("0000")) {
                                // Clears the user store, then saves the returned model and makes
                                // it the active user. Later reads of userData, such as the store
                                // image in onResume, then see the new photo name.
                                userData.deleteAll();
                                // A distributor ID equal to this literal sets the
                                // SP_DONT_HAV_DISTRIBUTOR preference to true. Other IDs leave any
                                // earlier value untouched.
                                if (profileBean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                                    sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                                }
                                userData.save(profileBean.getUserModel());
                                userData.setActiveUser(profileBean.getUserModel());
                                end(message);
                            } else {
                                showSnackbar(profileBean.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    /**
     * Shows the confirmation dialog with empty callbacks, so both buttons just close it and the
     * user stays on this screen.
     */
    private void end(String message) {
        MessageDialog dialog = MessageDialog.newInstance(message);
        dialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        dialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Overrides the base hook and falls through to a Dexter request for the camera and both
     * storage permissions.
     */
    @Override
    protected void noGrantedCamera() {
        super.noGrantedCamera();
        askPermissionCamera();
    }

    /**
     * Asks for exactly three permissions; onPermissionsChecked compares the granted count against
     * that same three.
     */
    private void askPermissionCamera() {
        Dexter.withActivity(this)
                .withPermissions("android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                ).withListener(this).withErrorListener(this).check();
    }

    /**
     * Overrides the base hook for the case where access is already in place and goes straight to
     * the source picker.
     */
    @Override
    protected void permissionGrantedCameraStorage() {
        super.permissionGrantedCameraStorage();
        showDialogPicker();
    }

    /**
     * Item index 0 opens the camera, 1 opens the gallery, and any other choice just closes the
     * dialog. Both sources use the SELECT_CAMERA request code, and EasyImage.handleActivityResult
     * sorts out the source later.
     */
    private void showDialogPicker() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"Take Camera", "From Gallery", "Cancel"}, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            dialog.dismiss();
                            EasyImage.openCamera(this, SELECT_CAMERA);
                            break;
                        case 1:
                            dialog.dismiss();
                            EasyImage.openGallery(this, SELECT_CAMERA);
                            break;
                        default:
                            dialog.dismiss();
                            break;
                    }
                })
                .create().show();
    }

    /**
     * Asks the server whether the EDIT_ADDRESS_MERCHANT feature is on; the feature name is
     * encrypted like the merchant ID. The address-edit icon is shown only for response code "0000"
     * with isActive "1". An empty body, any other code, or a network error hides it.
     */
    private void checkFeautreUpdateAlamat() {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", "1.5.25");
        params.put("apiname", "checkFeature");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("featureName", mCrypt.encrypt("EDIT_ADDRESS_MERCHANT"));
        AndroidNetworking.post("https://mobile.store-portal.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String result) {
                        result = mCrypt.decrypt(result).trim();
                        if (result.equalsIgnoreCase("")) {
                            icEditAlamat.setVisibility(View.GONE);
                        } else {
                            FeatureBean featureBean = new Gson().fromJson(result, FeatureBean.class);
                            if (featureBean.getResponseCode().equals("0000")) {
                                icEditAlamat.setVisibility(featureBean.getData().getIsActive().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
                            } else {
                                icEditAlamat.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        icEditAlamat.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Runs on first display and again after each editor screen closes, so edits made there show up
     * without a restart. The local fields are filled at once, while doProfile() and the feature
     * check update controls later, when their responses arrive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        doProfile();
        namaPemilik.setText(userData.getActiveUser().getMerchantOwnerFullName());
        // The stored image value is a file name appended to the image base URL. After an upload it
        // stays stale on screen until the next resume, but handleCropResult has already shown the
        // cropped file.
        ImageUtils.displayRoundImageFromUrl(this, imgView, "https://mobile.store-portal.example/images/" + userData.getActiveUser().getMerchantStoreImage());
        namaToko.setText(userData.getActiveUser().getMerchantStorename());
        noHpToko.setText(StringUtils.formatHp(userData.getActiveUser().getMerchantPhoneNumber()));
        alamatPemilik.setText(userData.getActiveUser().getMerchantStoreAddress());
        // A null or empty email shows the prompt text instead of a value.
        emailPemilik.setText(userData.getActiveUser().getMerchantEmail() != null && !userData.getActiveUser().getMerchantEmail().equalsIgnoreCase("") ? userData.getActiveUser().getMerchantEmail() : "Masukkan data e-mail");
        // The account is shown only when the number is non-null, non-empty and not "-". Example:
        // bank "X" with number "123" shows "X - 123" in the header color; otherwise the grey
        // prompt is shown.
        if (!(userData.getActiveUser().getMerchantNoRek() == null || userData.getActiveUser().getMerchantNoRek().equalsIgnoreCase("")) && !userData.getActiveUser().getMerchantNoRek().equalsIgnoreCase("-")) {
            dataRekening.setTextColor(getResources().getColor(R.color.colorLabelHeader));
            dataRekening.setText(userData.getActiveUser().getMerchantBankRek() + " - " + userData.getActiveUser().getMerchantNoRek());

        } else {
            dataRekening.setText("Masukkan data rekening");
            dataRekening.setTextColor(getResources().getColor(R.color.grey_disable));
        }

        // Rebuilds the toolbar on every resume. Only back does anything here, and it goes through
        // onBackPressed so the dashboard redirect below is applied.
        View view = getWindow().getDecorView().getRootView();
        ToolbarHelper toolbarHelper = new ToolbarHelper(view, this);
        toolbarHelper.setBackWithTitle(true, "Ubah Profil", false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void simpan() {

            }

            @Override
            public void trash() {

            }
        });

        checkFeautreUpdateAlamat();
    }




    /**
     * Every denied permission gets its own snackbar. The picker opens only when all three
     * requested permissions were granted in this or an earlier check.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.getGrantedPermissionResponses().size() == 3)
            isPermissionSuccess = true;

        for (PermissionDeniedResponse p : report.getDeniedPermissionResponses()) {
            showPermissionDenied(p.getPermissionName(), p.isPermanentlyDenied());
        }
        if (isPermissionSuccess)
            showPermissionGranted();
    }

    private void showPermissionGranted() {
        showDialogPicker();
    }

    /**
     * The permanent-denial flag is received but not used, so permanently and temporarily denied
     * permissions get the same message.
     */
    private void showPermissionDenied(String permissionName, boolean isPermananet) {
        showSnackbar("Permission " + permissionName + " dibutuhkan. Terima kasih", -1, R.color.colorBadgeHeader);
    }



    /**
     * Instead of returning to the previous screen, this starts the dashboard on the Other tab and
     * calls finishAffinity, which finishes every activity in this task below and including this
     * one.
     */
    @Override
    public void onBackPressed() {
        deleteThreeFolder(pathCompress, path);
        Intent intent = new Intent(UbahProfilActivity.this, DashboardActivity.class);
        intent.putExtra(DashboardActivity.GOPAGE, OtherFragment.OTHERFRAGMENT_TAG);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Dexter keeps the request waiting until the token is continued or cancelled. OK continues it,
     * while Cancel or dismissing the dialog cancels it.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_message)
                .setNegativeButton(
                        android.R.string.cancel,
                        (dialog, which) -> {
                            dialog.dismiss();
                            token.cancelPermissionRequest();
                        })
                .setPositiveButton(
                        android.R.string.ok,
                        (dialog, which) -> {
                            dialog.dismiss();
                            token.continuePermissionRequest();
                        })
                .setOnDismissListener(dialog -> token.cancelPermissionRequest())
                .show();
    }

    @Override
    public void onError(DexterError error) {
        showSnackbar("Permission Error", -1, R.color.colorBadgeHeader);

    }

    /**
     * Crop results are checked first, then every result is also passed to EasyImage, which acts
     * only on its own picker requests. This is how a picked image leads to startCrop and a crop
     * result leads to changePhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // UCrop reports failure with its own result code, so this check is made apart from the
        // RESULT_OK branch.
        if (resultCode == UCrop.RESULT_ERROR && data != null) {
            handleCropError(data);
        }


        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(@NonNull Exception e, @NonNull EasyImage.ImageSource source, int type) {
                super.onImagePickerError(e, source, type);
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(@NonNull File imageFile, EasyImage.ImageSource source, int type) {
                if (imageFile != null) {
                    filePickEasyImage = imageFile;
                    Uri sourceUri = Uri.fromFile(imageFile);
                    startCrop(sourceUri);
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
                // A cancelled camera capture can leave an empty photo file behind, so EasyImage's
                // last capture is deleted. Gallery cancels have no file to remove.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(UbahProfilActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Shows the cropped image at once from its URI, then uploads the cropped file's path. If UCrop
     * returns no URI, only an error snackbar is shown.
     */
    private void handleCropResult(@NonNull Intent result) {

        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            ImageUtils.displayRoundFromUri(this, imgView, resultUri);

            changePhoto(new File(resultUri.getPath()));
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT, android.R.color.holo_blue_dark);
        }
    }

    /**
     * Compresses the cropped file into the pathCompress folder and sends it as the multipart
     * "photo" part, along with the encrypted merchant ID and the editprofile API name.
     */
    private void changePhoto(File file) {
        isLoading(true);
        File fileCompresed = ImageUtils.compressImageFile(this, file, pathCompress);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "editprofile");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.upload("https://mobile.store-portal.example/merchant/api/user.php")
                .addMultipartFile("photo", fileCompresed)
                .addMultipartParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        isLoading(false);
                        // Unlike the profile calls, this body is decrypted but not trimmed before
                        // the status code is read.
                        response = mCrypt.decrypt(response);
                        if (response.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            // Response starts with a 4-character status code; the message follows after a separator
                            if (response.substring(0, 4).equals("0000")) {
                                doProfile(userData.getActiveUser().getMerchantID(), "Ubah foto toko berhasil.");

                            } else {
                                // Skips the four-character code and one separator character.
                                // Example: for a 12-character response, the snackbar shows
                                // characters 5 to 11.
                                showSnackbar(response.substring(5), -1, R.color.colorBadgeHeader);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError failureResponse) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }



    /**
     * Writes the crop output as CropImaged_ followed by the current milliseconds and .png inside
     * the Pictures-based path folder. For example, at 123456 ms the file is CropImaged_123456.png,
     * so repeated crops do not overwrite each other. The folder is created first if it is missing.
     */
    private void startCrop(@NonNull Uri uri) {

        File f = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + path);
        if (!f.exists()) f.mkdirs();
        String imageName = SAMPLE_CROPPED_IMAGE_NAME + "_" + System.currentTimeMillis();
        String destinationFileName = imageName + ".png";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(f, destinationFileName)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(UbahProfilActivity.this, UCrop.REQUEST_CROP);
    }

    /**
     * PNG output with free-style cropping, so the user can pick any aspect ratio. Android's bitmap
     * compression ignores the quality value for lossless PNG.
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(true);
        return uCrop.withOptions(options);
    }

    /**
     * Deletes the picked source file before reporting, since a failed crop leaves nothing to
     * upload. The error message is shown both as a snackbar and as a long toast.
     */
    private void handleCropError(@NonNull Intent result) {
        if (filePickEasyImage != null && filePickEasyImage.exists())
            filePickEasyImage.delete();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            showSnackbar(cropError.getMessage(), Toast.LENGTH_SHORT, android.R.color.holo_blue_dark);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT, android.R.color.holo_blue_dark);
        }
    }

    /**
     * Supplies the content layout to the base class, and the view lookups in onCreate depend on
     * it.
     */
    @Override
    protected int getLayoutView() {
        return R.layout.activity_edit_profile;
    }
}
