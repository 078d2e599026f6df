/*
 * Collects a bank-transfer confirmation for a PPOB balance top-up and uploads it as one multipart
 * request. The confirmation holds a bank chosen from a server-fetched list, the account number,
 * the account holder name, the amount and a cropped photo of the transfer proof. Each input path
 * ends in enableDisableButton, which enables the confirm button only when all four fields are
 * non-empty and a cropped image exists. The photo runs through a permission check, a picker
 * dialog, EasyImage camera or gallery, then uCrop; handleCropResult stores the crop in filePick,
 * and konfirmasi compresses that file before upload. Request values are encrypted with mCrypt and
 * replies decrypted with it; on success a dialog shows for two seconds before the activity
 * finishes.
 */
package invent.rtmart.merchant.activities.ppob.topup;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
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
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.bean.BaseBean;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.DialogListBank;
import invent.rtmart.merchant.models.BankModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.NumberSeparatorTextWatcher;
import invent.rtmart.merchant.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Implements Dexter's multi-permission and error listeners so permission results come back here,
 * and DialogListBank.OnClickListener so a tapped bank arrives in selected.
 */
public class KonfirmasiTopUpActivity extends BaseActivity implements MultiplePermissionsListener, PermissionRequestErrorListener, DialogListBank.OnClickListener {

    /**
     * Intent extra key whose value is sent, encrypted, as txTopupSaldoPpobID; konfirmasi reads it
     * from getExtras() with no fallback, so the launching intent has to carry it.
     */
    public static String ID_TOPUP_SALDO_PPOB = "ID_TOPUP_SALDO_PPOB";

    private TextInputEditText inputNamaBank, inputNoRekening, inputNamaRekening, inputNominalTransfer;
    private ImageView ivToko, ivTokoLabel;
    private MaterialButton btnKonfirmasi;

    /**
     * Cropped proof image; null until a crop succeeds, and while null the confirm button stays
     * disabled even with every field filled.
     */
    private File filePick;
    /**
     * Subfolder under the app's external Pictures directory where uCrop writes its output.
     */
    private String path = "/rtmart/merchant/croppedbuktitopup/";
    /**
     * Destination folder given to ImageUtils.compressImageFile for the compressed copy that is
     * actually uploaded.
     */
    private String pathCompress = "/rtmart/merchant/buktitopup/";
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "CropImaged";

    /**
     * Banks offered by chooseBank; a successful getBankList reply replaces it with a new list, so
     * opening the picker before the reply arrives shows whatever it held then, empty at first.
     */
    private ArrayList<BankModel> modelArrayList = new ArrayList<>();

    /**
     * Becomes true in onPermissionsChecked only when all three requested permissions come back
     * granted.
     */
    private boolean isPermissionSuccess = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_input_konfirmasi_topup_saldo_ppob;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any photo can be picked, so it cannot remove a crop made during this visit.
        deleteThreeFolder(pathCompress, path);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        inputNamaBank           = findViewById(R.id.inputBank);
        inputNoRekening         = findViewById(R.id.inputNoRekening);
        inputNamaRekening       = findViewById(R.id.inputNamaRekening);
        inputNominalTransfer    = findViewById(R.id.inputNominalTransfer);
        ivToko                  = findViewById(R.id.ivToko);
        ivTokoLabel             = findViewById(R.id.ivTokoLabel);
        btnKonfirmasi           = findViewById(R.id.btnKonfirmasi);

        // Starts the asynchronous bank fetch; the picker list is filled only when its response is
        // parsed.
        getBankList();

        inputNamaBank.setOnClickListener(v -> chooseBank());
        inputNoRekening.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates whether the confirm button may be enabled.
                enableDisableButton();
            }
        });

        inputNamaRekening.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();
            }
        });

        DecimalFormat format = new DecimalFormat("#");
        format.setMaximumFractionDigits(0);
        // Both watchers are held in final locals so the focus listener removes exactly the
        // instances it added.
        final NumberSeparatorTextWatcher nomTransferWatcher = new NumberSeparatorTextWatcher(inputNominalTransfer);
        final TextWatcher nominalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                enableDisableButton();
            }
        };
        // The separator watcher is only attached while the field has focus
        inputNominalTransfer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Each focus gain adds the pair and each loss removes it, so repeated focus
                // changes never leave duplicate watchers stacked on the field.
                if (isFocus) {
                    inputNominalTransfer.addTextChangedListener(nomTransferWatcher);
                    inputNominalTransfer.addTextChangedListener(nominalWatcher);
                }
                if (!isFocus) {
                    inputNominalTransfer.removeTextChangedListener(nomTransferWatcher);
                    inputNominalTransfer.removeTextChangedListener(nominalWatcher);
                }
            }
        });

        ((ImageButton)findViewById(R.id.ibBack)).setOnClickListener(v -> onBackPressed());
        (findViewById(R.id.addPhoto)).setOnClickListener(v -> cekPermissionStorageCamera());

        btnKonfirmasi.setOnClickListener(v -> konfirmasi());
    }

    @Override
    public void selected(BankModel data) {
        // The name shown here is the same text konfirmasi later sends as bankName.
        inputNamaBank.setText(data.getBankName());
        enableDisableButton();
    }

    private void chooseBank() {
        DialogListBank.show(this, modelArrayList)
                .setOnClickListener(this);
    }

    private void getBankList() {
        isLoading(true);
        modelArrayList.clear();

        ArrayList<BankModel> bankArrayList = new ArrayList<>();
        bankArrayList.clear();

        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getbanklist");
        // The merchant ID is encrypted like the other body values; the reply is encrypted too and
        // decrypted in onResponse.
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://api.shop-backend.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        // The decrypted reply starts with a four-character status code; for "0000"
                        // the rows begin after position 5, so substring(5) drops the code plus one
                        // following character, and for any other code the text from position 5 is
                        // shown as the error.
                        String data = mCrypt.decrypt(response).trim();
                        if (!(data.equalsIgnoreCase(""))) {
                            if ((data.substring(0, 4)).equals("0000")) {
                                // Columns within a row are split on the character with code 8,
                                // rows on the character with code 9.
                                String delimiterKolom = "" + StringUtils.ASCIIToChar(8);
                                String delimiterBaris = "" + StringUtils.ASCIIToChar(9);

                                String merchantData = data.substring(5);

                                if (!(merchantData.equalsIgnoreCase(""))) {
                                    String[] dataBaris = merchantData.split(delimiterBaris);
                                    String[] dataKolom;

                                    modelArrayList = new ArrayList<>();
                                    modelArrayList.clear();

                                    // Each row needs at least two columns: column 0 becomes the
                                    // bank code and column 1 the display name.
                                    for (String aDataBaris : dataBaris) {
                                        dataKolom       = aDataBaris.split(delimiterKolom);

                                        BankModel model = new BankModel();
                                        model.setBankName(dataKolom[1]);
                                        model.setBankCode(dataKolom[0]);

                                        modelArrayList.add(model);
                                    }
                                }
                            }
                            else {
                                showSnackbar(data.substring(5), -1, R.color.colorBadgeHeader);
                            }
                        }
                        else
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);

                        // Loading is turned off after both the success and the error-code branches
                        // of the decrypted reply.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    private void konfirmasi()
    {
        // Reached only from the button, which enableDisableButton enables only once filePick is
        // set; the compression below uses filePick directly.
        isLoading(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "confirmTopup");
        params.put("version", "1.5.25");
        params.put("bankName", mCrypt.encrypt(inputNamaBank.getText().toString()));
        params.put("rekeningNumber", mCrypt.encrypt(inputNoRekening.getText().toString()));
        params.put("rekeningName", mCrypt.encrypt(inputNamaRekening.getText().toString()));
        // the amount is sent without thousand separators
        params.put("nominalTransfer", mCrypt.encrypt(inputNominalTransfer.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
        // The top-up ID comes from the intent that opened this screen, not from any input field.
        params.put("txTopupSaldoPpobID", mCrypt.encrypt(getIntent().getExtras().getString(ID_TOPUP_SALDO_PPOB)));

        // Compression runs on the calling UI thread before the request is built; the compressed
        // copy is sent as the transferPhoto part beside the text parameters.
        File compressedFile = ImageUtils.compressImageFile(this, filePick, pathCompress);

        AndroidNetworking.upload("https://api.shop-backend.example/merchant/api/ppob.php")
                .addMultipartFile("transferPhoto", compressedFile)
                .addMultipartParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty raw response skips both the success and the error message and
                        // only hides loading.
                        if (!(response.equalsIgnoreCase(""))) {
                            String data = mCrypt.decrypt(response).trim();
                            // The decrypted text is parsed as JSON into BaseBean; responseCode
                            // "0000" means success, otherwise the bean's message is shown.
                            BaseBean bean = new Gson().fromJson(data, BaseBean.class);

                            if (bean.getResponseCode().equalsIgnoreCase("0000")) {
                                orderSuccess("Sukses");
                            }
                            else {
                                showSnackbar(bean.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                    }
                });
    }

    private void orderSuccess(String title)
    {
        final DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(title, "Terima kasih sudah melakukan konfirmasi pembayaran.\nMohon tunggu validasi hingga saldo terupdate.", null);
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);

        // After 2000 ms the dialog is dismissed, restokData.deleteAll() clears stored data and the
        // activity finishes.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                dialogConfirmation.dismiss();
                restokData.deleteAll();
                finish();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    @Override
    protected void noGrantedCamera() {
        super.noGrantedCamera();
        askPermissionCamera();
    }

    private void askPermissionCamera() {
        // Requests camera and both storage permissions as one batch; results arrive in
        // onPermissionsChecked, and failures of the request itself in onError.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(this)
                .withErrorListener(this)
                .check();
    }

    @Override
    protected void permissionGrantedCameraStorage() {
        super.permissionGrantedCameraStorage();
        showDialogPicker();
    }

    /**
     * Raw photo from EasyImage, kept so handleCropError can delete it when cropping fails.
     */
    private File filePickEasyImage;

    private void showDialogPicker() {

        // Index 0 opens the camera and 1 the gallery; any other index, such as Cancel at 2, only
        // dismisses. Both pickers pass SELECT_CAMERA as the type value.
        CharSequence[] items = {"Take Camera", "From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, (dialog, item) -> {
            switch (item) {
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
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three handlers are checked independently rather than as else-if, so a result first
        // goes through the crop checks and is then also passed to EasyImage.
        if (resultCode == RESULT_OK && data != null && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        }

        if (resultCode == UCrop.RESULT_ERROR && data != null) {
            handleCropError(data);
        }

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                super.onImagePickerError(e, source, type);
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File photo, EasyImage.ImageSource source, int type) {
                // A picked image is not shown directly; it goes to uCrop, and only a successful
                // crop sets filePick.
                if (photo != null) {

                    filePickEasyImage = photo;
                    Uri uri = Uri.fromFile(photo);

                    startCrop(uri);

                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
                // For a cancelled camera capture, the file EasyImage reports as last taken but
                // cancelled is deleted if present.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(KonfirmasiTopUpActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    private void startCrop(@NonNull Uri uri) {

        File destination = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + path);

        if (!destination.exists())
            destination.mkdirs();

        // The name joins the fixed prefix with the current milliseconds, giving
        // CropImaged_<millis>.png, so each crop writes a new file.
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + "_" + System.currentTimeMillis();
        destinationFileName+= ".png";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(destination, destinationFileName)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(this, UCrop.REQUEST_CROP);
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        // Output is PNG, and free-style cropping lets the user pick any aspect ratio for the
        // proof.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(true);

        return uCrop.withOptions(options);
    }

    private void handleCropError(@NonNull Intent result) {
        // Removes the uncropped source so a failed crop leaves no raw photo behind.
        if (filePickEasyImage != null) {
            if (filePickEasyImage.exists())
                filePickEasyImage.delete();
        }
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            // A known crop error appears both as a snackbar and as a long toast.
            showSnackbar(cropError.getMessage(), 0, android.R.color.holo_blue_dark);

            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), 0, android.R.color.holo_blue_dark);
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            // For the file Uri uCrop returns, getPath gives the local path of the written crop.
            filePick = new File(resultUri.getPath());

            // Swaps the placeholder label for the preview of the cropped image.
            ivToko.setVisibility(View.VISIBLE);
            ivTokoLabel.setVisibility(View.GONE);

            ImageUtils.displayImageFromUri(this, ivToko, resultUri, null);

            enableDisableButton();
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), 0, android.R.color.holo_blue_dark);
        }
    }

    private void enableDisableButton() {
        // Only exactly empty text counts as missing: whitespace or an amount holding only
        // separators still counts as filled.
        if (inputNamaBank.getText().toString().equalsIgnoreCase("") ||
                inputNamaRekening.getText().toString().equalsIgnoreCase("") ||
                inputNominalTransfer.getText().toString().equalsIgnoreCase("") ||
                inputNoRekening.getText().toString().equalsIgnoreCase("") ||
                filePick == null) {
            btnKonfirmasi.setEnabled(false);
        }
        else {
            btnKonfirmasi.setEnabled(true);
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {

        // With all three requested permissions granted the picker opens; each denied permission
        // produces its own snackbar, so a partial grant shows the denials without opening the
        // picker.
        if (report.getGrantedPermissionResponses().size() == 3) {
            isPermissionSuccess = true;
        }

        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }

        if (isPermissionSuccess) {
            showPermissionGranted();
        }
    }

    private void showPermissionGranted() {
        showDialogPicker();
    }

    private void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        // The message includes the raw permission name, e.g. android.permission.CAMERA.
        showSnackbar("Permission " + permission + " dibutuhkan. Terima kasih", -1, R.color.colorBadgeHeader);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Rationale dialog: OK continues the pending request, Cancel cancels it, and dismissing
        // the dialog by any means also cancels it.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.permission_rationale_title)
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
    public void onError(DexterError error) {
        // Any Dexter request error shows the same generic snackbar; the error value is not
        // displayed.
        showSnackbar("Permission Error", -1, R.color.colorBadgeHeader);
    }
}
