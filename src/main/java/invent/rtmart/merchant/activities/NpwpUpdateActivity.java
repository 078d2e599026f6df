/*
 * Lets a merchant add or replace an NPWP photo and number, and submit them to the server. When the
 * ALREADY extra is true, onCreate calls doProfile, which fetches the profile and prefills the
 * number, the agreement box and the image; the downloaded bitmap is also saved as a PNG so that
 * fileKtp has a file to upload. The add and change controls lead, once camera and storage
 * permissions are granted, to a camera/gallery picker. EasyImage returns a file, UCrop crops it
 * into a PNG in the app's Pictures folder, and handleCropResult stores that file in fileKtp. Save
 * validates the inputs, uploads them as multipart, then refreshes the stored user from the profile
 * and shows a confirmation dialog that closes the screen; isLoading is switched on before each
 * request and off again in its callbacks.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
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
import com.yalantis.ucrop.UCrop;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.BaseBean;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.glide.GlideApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class NpwpUpdateActivity extends BaseActivity implements MultiplePermissionsListener, PermissionRequestErrorListener {


    /**
     * Intent extra key. When the boolean stored under it is true, onCreate prefills the form
     * through doProfile; when the key is absent, the value is false and the form starts empty.
     */
    public static String ALREADY = "ALREADY";
    /**
     * Set to true in onPermissionsChecked only when all three requested permissions are granted in
     * one report. It is only ever assigned true, so once set, every later report opens the picker.
     */
    private boolean isPermissionSuccess = false;

    /**
     * Shared prefix for both cropped and downloaded image files. It is followed by an underscore
     * and System.currentTimeMillis(), so at millis 12345 the file is named "CropImaged_12345.png".
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "CropImaged";

    private MaterialButton icUbahNpwp;

    private MaterialCheckBox cekKetentuan;
    private MaterialButton btnSimpan;
    private ImageView ivKtp;
    private ImageView ivKtpLabel;
    private TextInputEditText inputNoKtp;
    private TextInputLayout textInputLayoutNoKtp;
    /**
     * The last file handed back by EasyImage, kept so that handleCropError can delete it when
     * cropping fails.
     */
    private File filePickEasyImage;
    private FrameLayout addPhotoKtp;
    /**
     * The file that Save uploads. It is set either by convertToFile from the downloaded profile
     * photo or by handleCropResult from a new crop; while it is null, Save stops with the
     * missing-photo error.
     */
    private File fileKtp;
    private TextView labelNewNpwp;

    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This method never calls setContentView, so the layout from getLayoutView must already be
        // in place when the findViewById calls below run.
        super.onCreate(savedInstanceState);
        userData = new UserData(this);
        Typeface newTypeface = ResourcesCompat.getFont(this, R.font.nelveticaneuebold);
        ivKtpLabel = findViewById(R.id.ivKtpLabel);
        inputNoKtp = findViewById(R.id.inputNoKtp);
        ivKtp = findViewById(R.id.ivKtp);
        textInputLayoutNoKtp = findViewById(R.id.textinputNoKtp);
        textInputLayoutNoKtp.setTypeface(newTypeface);
        cekKetentuan = findViewById(R.id.ketentuan);
        btnSimpan = findViewById(R.id.btnSave);
        // The file, text and checkbox state are read at click time, so a crop finished after
        // onCreate is still picked up.
        btnSimpan.setOnClickListener(view -> btnSimpan(fileKtp, inputNoKtp.getText().toString(), cekKetentuan.isChecked()));

        addPhotoKtp = findViewById(R.id.addPhotoKtp);
        // The add and change controls start the same flow. The picker then opens either from
        // permissionGrantedCameraStorage or, after a Dexter check, from onPermissionsChecked.
        addPhotoKtp.setOnClickListener(view -> {
            cekPermissionStorageCamera();
        });
        labelNewNpwp = findViewById(R.id.labelNewNpwp);
        icUbahNpwp = findViewById(R.id.icUbahFotoNpwp);
        icUbahNpwp.setOnClickListener(view -> {
            cekPermissionStorageCamera();
        });


        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        // Only the back action does anything; the simpan and trash callbacks are empty, so saving
        // happens only through btnSave.
        toolbarHelper.setBackWithTitle(true, "NPWP", false, false);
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


        // getExtras() is dereferenced directly, so the intent that starts this screen must carry
        // an extras bundle.
        boolean isAlreadyNpwp = getIntent().getExtras().getBoolean(ALREADY);
        if (isAlreadyNpwp)
            doProfile();
    }

    /**
     * Fetches the profile and fills the form from it. Loading stays on until the Glide image is
     * ready or fails, because only on success is fileKtp set.
     */
    private void doProfile() {
        isLoading(true);
        HashMap<String, String> maps = new HashMap<>();
        // The merchant ID is encrypted with mCrypt, and the response comes back encrypted as well,
        // so it is decrypted before parsing.
        maps.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        maps.put("version", "1.5.25");
        maps.put("apiname", "getprofile");

        AndroidNetworking.post("https://api.shop-portal.example/merchant/api/user.php")
                .addBodyParameter(maps)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String res = mCrypt.decrypt(response).trim();
                        Log.e("ini do :", "profile response received");
                        // An empty string after decrypting and trimming counts as a server
                        // failure, and no parsing is attempted.
                        if (res.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            Gson gson = new Gson();
                            ProfileBean profilBean = gson.fromJson(res, ProfileBean.class);
                            // "0000" is the success code. Any other code shows the server's own
                            // message and leaves the form empty.
                            if (profilBean.getResponseCode().equals("0000")) {
                                // The form is only filled when the profile says "1". In every
                                // other case the form stays empty and the loading state is turned off.
                                if (profilBean.getUserModel().getIsHasNpwp().equalsIgnoreCase("1")) {
                                    ivKtp.setVisibility(View.VISIBLE);

                                    RequestOptions optionsKtp = new RequestOptions();
                                    optionsKtp.dontAnimate()
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                                    // The photo is loaded as a Bitmap into a CustomTarget rather
                                    // than straight into the view, so the same bitmap can feed
                                    // both the rounded drawable and the local file.
                                    GlideApp.with(NpwpUpdateActivity.this)
                                            .asBitmap()
                                            .load(profilBean.getUserModel().getPhotoNpwp())
                                            .apply(optionsKtp)
                                            .into(new CustomTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    RoundedBitmapDrawable roundedDrawable =
                                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                    ivKtp.setImageDrawable(roundedDrawable);
                                                    // Saving the downloaded photo as a local PNG lets
                                                    // the user press Save without choosing a new photo,
                                                    // because the upload takes a File and not a URL.
                                                    fileKtp = convertToFile(resource);
                                                    isLoading(false);
                                                }

                                                @Override
                                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                    isLoading(false);
                                                }

                                                @Override
                                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                                }
                                            });

                                    // The number and the view states are set right away, before
                                    // the image arrives; only fileKtp and the loading state wait
                                    // for Glide.
                                    inputNoKtp.setText(profilBean.getUserModel().getNpwpNumber());
                                    ivKtpLabel.setVisibility(View.GONE);
                                    labelNewNpwp.setVisibility(View.GONE);
                                    icUbahNpwp.setVisibility(View.VISIBLE);
                                    // Pre-checking the box means an existing NPWP passes the
                                    // agreement check in btnSimpan without another tap.
                                    cekKetentuan.setChecked(true);
                                } else {
                                    isLoading(false);
                                }

                            } else {
                                showSnackbar(profilBean.getMessage(), -1, R.color.colorBadgeHeader);
                                isLoading(false);
                            }
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    /**
     * Appended to the app-specific external Pictures directory. Both convertToFile and startCrop
     * use it, so downloaded and cropped images share one folder.
     */
    private String path = "/rtmart/merchant/croppednpwp/";

    /**
     * Creates the folder if it is missing, writes the bitmap as a PNG under a timestamped name,
     * and returns that File. On IOException the stack trace is printed and the File is still
     * returned, so the file may be absent or partly written.
     */
    private File convertToFile(Bitmap cropImaged) {
        Bitmap mBitMap = cropImaged;
        File sampleCropImageFile;
        File myDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + path);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String baseFic = SAMPLE_CROPPED_IMAGE_NAME + "_" + System.currentTimeMillis();
        String fifextension = ".png";
        String fname = baseFic + fifextension;
        sampleCropImageFile = new File(myDir, fname);

        try {
            FileOutputStream out = new FileOutputStream(sampleCropImageFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 80 here.
            mBitMap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sampleCropImageFile;
    }

    @Override
    protected void noGrantedCamera() {
        super.noGrantedCamera();
        // After the base class has handled the hook, all three permissions are requested together
        // through Dexter.
        askPermissionCamera();
    }

    private void askPermissionCamera() {
        // This activity is both the listener and the error listener, so the results arrive in
        // onPermissionsChecked, onPermissionRationaleShouldBeShown and onError.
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
        // 3 is the number of permissions requested in askPermissionCamera. A report with, for
        // example, 2 granted and 1 denied does not set the flag.
        if (report.getGrantedPermissionResponses().size() == 3) {
            isPermissionSuccess = true;
        }
        // Each denied permission gets its own snackbar, whether or not it is permanently denied.
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses())
            showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());

        if (isPermissionSuccess)
            showDialogPicker();
    }

    private void showPermissionDenied(String permission, boolean permanentlyDenied) {
        // Uses the raw permission name, e.g. "Permission android.permission.CAMERA dibutuhkan.
        // Terima kasih".
        String msg = "Permission " + permission + " dibutuhkan. Terima kasih";
        showSnackbar(msg, -1, R.color.colorBadgeHeader);
    }

    private void handleCropResult(@NonNull Intent result) {
        // The output URI is the file URI that startCrop built, so getPath() gives the path of the
        // cropped PNG, which then becomes the file to upload.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            fileKtp = new File(resultUri.getPath());
            ivKtp.setVisibility(View.VISIBLE);
            ivKtpLabel.setVisibility(View.GONE);
            labelNewNpwp.setVisibility(View.GONE);
            icUbahNpwp.setVisibility(View.VISIBLE);
            // The image is shown from the file just set, which replaces any photo downloaded
            // earlier by doProfile.
            ImageUtils.displayImageFromUri(this, ivKtp, Uri.fromFile(fileKtp), null);
        } else {
            // When there is no output URI, fileKtp keeps its previous value, so an earlier photo
            // stays uploadable.
            showSnackbar(getString(R.string.toast_unexpected_error), 0, android.R.color.holo_blue_dark);
        }
    }

    private void handleCropError(@NonNull Intent result) {
        // Only the source image from the picker is removed; the crop's destination file is not
        // touched here.
        if (filePickEasyImage != null) {
            // check if file exist, delete it if exist
            if (filePickEasyImage.exists())
                filePickEasyImage.delete();
        }

        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            showSnackbar(cropError.getMessage(), 0, android.R.color.holo_blue_dark);
            // The same message is shown twice, once as a snackbar and once as a long toast.
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), 0, android.R.color.holo_blue_dark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop counts as successful only when the result is OK, data is present and the request
        // code is UCrop.REQUEST_CROP.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        }

        // Crop errors are matched by result code alone, with no check of the request code.
        if (resultCode == UCrop.RESULT_ERROR && data != null) {
            handleCropError(data);
        }

        // Runs after the UCrop checks on every result and passes the result on to EasyImage.
        EasyImage.handleActivityResult(requestCode, resultCode,
                data, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e,
                                                   EasyImage.ImageSource source, int type) {
                        super.onImagePickerError(e, source, type);
                        e.printStackTrace();
                    }

                    @Override
                    public void onImagePicked(File imageFile,
                                              EasyImage.ImageSource source, int type) {
                        // The picked file is remembered for cleanup and then sent straight to
                        // cropping, using a file URI as the crop source.
                        if (imageFile != null) {
                            filePickEasyImage = imageFile;
                            final Uri mDestinationUri = Uri.fromFile(imageFile);
                            startCrop(mDestinationUri);
                        }
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        super.onCanceled(source, type);
                        // Only a camera cancel leaves a photo file behind, and that file is
                        // deleted here.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(NpwpUpdateActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
    }

    /**
     * Builds a new timestamped destination on every call, so earlier crops are never overwritten.
     * The result comes back to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {
        File myDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + path);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String baseFic = SAMPLE_CROPPED_IMAGE_NAME + "_" + System.currentTimeMillis();
        String fifextension = ".png";
        String fname = baseFic + fifextension;
        File sampleCropImageFile = new File(myDir, fname);

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(sampleCropImageFile));
        uCrop = advancedConfig(uCrop);

        uCrop.start(NpwpUpdateActivity.this, UCrop.REQUEST_CROP);
    }

    /**
     * Advanced configurations
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // PNG matches the .png extension given to the destination file in startCrop.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);

        // Free-style mode lets the user resize the crop frame to any aspect ratio.
        options.setFreeStyleCropEnabled(true);

        return uCrop.withOptions(options);
    }


    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken
            token) {
        // Cancel cancels the pending request and OK continues it; dismissing the dialog any other
        // way, such as with back or an outside tap, also cancels it.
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

    @Override
    protected void permissionGrantedCameraStorage() {
        super.permissionGrantedCameraStorage();
        // Called by the base class when the permissions are already granted, so the picker opens
        // without going through Dexter.
        showDialogPicker();
    }

    private void showDialogPicker() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        String[] items = new String[]{"Take Camera", "From Gallery", "Cancel"};
        // Index 0 opens the camera and 1 opens the gallery; 2 ("Cancel") and any other index only
        // close the dialog. Both sources use the inherited SELECT_CAMERA code, and their results
        // reach EasyImage in onActivityResult.
        builder.setItems(items, (dialog, item) -> {
            switch (item) {
                case 0:
                    dialog.dismiss();
                    EasyImage.openCamera(NpwpUpdateActivity.this, SELECT_CAMERA);
                    break;
                case 1:
                    dialog.dismiss();
                    EasyImage.openGallery(NpwpUpdateActivity.this, SELECT_CAMERA);
                    break;
                default:
                    dialog.dismiss();
                    break;

            }
        });
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onError(DexterError error) {
        // Every Dexter error gets the same generic snackbar, with no detail from the DexterError.
        showSnackbar("Permission Error", -1, R.color.colorBadgeHeader);
    }


    /**
     * Checks run in a fixed order: photo, then number, then agreement. Only the first failure is
     * shown; with no photo and an empty number, for example, only the photo error appears.
     */
    private void btnSimpan(File fileKtp, String noKtp, boolean cekKetentuan) {
        Log.e("ini ada", "2");
        if (fileKtp == null)
            showSnackbar(getString(R.string.text_error_file_text_error_npwp), 0, R.color.colorBadgeHeader);
        else {
            // Only an empty string is rejected, so a number made only of spaces passes this check.
            if (noKtp == null || noKtp.equalsIgnoreCase(""))
                showSnackbar(getString(R.string.text_error_npwp), 0, R.color.colorBadgeHeader);
            else {
                if (!cekKetentuan)
                    showSnackbar(getString(R.string.err_persetujuan_fix), 0, R.color.colorBadgeHeader);
                else {
                    isLoading(true);
                    HashMap<String, String> maps = new HashMap<>();
                    // The apiname is sent in plain text, while the number and the merchant ID are
                    // encrypted with mCrypt.
                    maps.put("apiname", "updatenpwp");
                    maps.put("numberNpwp", mCrypt.encrypt(noKtp));
                    maps.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

                    // The photo goes as the multipart file part "photoNpwp", and the map entries
                    // go as form fields in the same request.
                    AndroidNetworking.upload("https://api.shop-portal.example/merchant/api/user.php")
                            .addMultipartFile("photoNpwp", fileKtp)
                            .addMultipartParameter(maps)
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    String res = mCrypt.decrypt(response).trim();
                                    // An empty decrypted response turns off loading, shows the
                                    // generic error and returns before Gson parsing.
                                    if (res.equalsIgnoreCase("")) {
                                        isLoading(false);
                                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                                        return;
                                    }
                                    BaseBean bean = new Gson().fromJson(res, BaseBean.class);
                                    // On success, loading stays on. doProfileAfterRegist turns it
                                    // off and shows the server's message in its success dialog.
                                    if (bean.getResponseCode().equalsIgnoreCase("0000")) {
                                        doProfileAfterRegist(userData.getActiveUser().getMerchantID(), bean.getMessage());
                                    } else {
                                        isLoading(false);
                                        showSnackbar(bean.getMessage(), -1, R.color.colorBadgeHeader);
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // The "connectionError" detail gets the connection-lost
                                    // message; every other error detail gets the unavailable
                                    // message.
                                    if (anError.getErrorDetail().equals("connectionError"))
                                        showSnackbar(getString(R.string.message_connection_lost), -1, R.color.colorBadgeHeader);
                                    else
                                        showSnackbar(getString(R.string.message_unavailable), -1, R.color.colorBadgeHeader);
                                    isLoading(false);
                                }
                            });
                }
            }
        }

    }

    /**
     * Fetches the profile again after a successful upload, so the stored user matches the server.
     * The message argument is the upload response's message and becomes the text of the success
     * dialog.
     */
    private void doProfileAfterRegist(String merchantId, String message) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("merchantID", mCrypt.encrypt(merchantId));
        hashMap.put("apiname", "getprofile");
        hashMap.put("version", "1.5.25");

        AndroidNetworking.post("https://api.shop-portal.example/merchant/api/user.php")
                .addBodyParameter(hashMap)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String res = mCrypt.decrypt(response).trim();
                        if (res.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            Gson gson = new Gson();
                            ProfileBean profilBean = gson.fromJson(res, ProfileBean.class);
                            if (profilBean.getResponseCode().equals("0000")) {
                                // Every stored user is deleted before the fresh profile is saved
                                // and made active, so only the refreshed record remains.
                                userData.deleteAll();
                                // When the distributor ID equals this fixed value, the
                                // SP_DONT_HAV_DISTRIBUTOR flag is set to true. Nothing in this
                                // method sets it back to false.
                                if (profilBean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                                    sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                                }

                                userData.save(profilBean.getUserModel());
                                userData.setActiveUser(profilBean.getUserModel());

                                // "Oke" (ya) dismisses the dialog and finishes the activity; close
                                // only dismisses it and leaves the user on this screen.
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
                                showSnackbar(profilBean.getMessage(), -1, R.color.colorBadgeHeader);
                            }

                        }
                        // Loading is turned off here for all three outcomes of onResponse,
                        // including after the success dialog is shown.
                        isLoading(false);

                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    @Override
    protected int getLayoutView() {
        // The layout for this screen, given to the base class through this override.
        return R.layout.activity_update_npwp;
    }
}
