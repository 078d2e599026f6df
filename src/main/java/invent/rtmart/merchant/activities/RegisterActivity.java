/*
 * Runs a merchant sign-up screen that collects store and owner details, a cropped store photo and
 * a map location, then hands the user to OTP verification. The location comes from the device at
 * map-ready time or from SelectLocationActivity. Its coordinates, kelurahan and postal code are
 * cached as extras on this activity's own launch Intent, which serves as shared state for
 * validation, persistence and the map. On submit, getTimeFirst validates the form and
 * preRegister(hp, email) asks the server. On a "0000" reply, saveToDb writes the form through
 * RegisterData and starts InputOTPActivity. Camera and storage permissions go through the base
 * class or Dexter, and camera results go through EasyImage and then UCrop.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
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
import invent.rtmart.merchant.bean.GeocodeBean;
import invent.rtmart.merchant.data.RegisterData;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.models.AreaModel;
import invent.rtmart.merchant.models.RegisterModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.addressfetcher.GeoCoderFetch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The activity is its own map callback and its own Dexter listener, so onMapReady,
 * onPermissionsChecked, onPermissionRationaleShouldBeShown and onError(DexterError) are all
 * invoked on this instance.
 */
public class RegisterActivity extends BaseActivity
        implements OnMapReadyCallback, MultiplePermissionsListener, PermissionRequestErrorListener {

    /**
     * Prefix for cropped photo names; startCrop appends an underscore, the current millisecond
     * time and ".png", giving names like CropImaged_<millis>.png, so repeated crops never
     * overwrite each other.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "CropImaged";
    private ImageView ivToko;
    private TextView textView22;
    private ImageView ivTokoLabel;
    private ImageView ivKtp;
    private ImageView ivKtpLabel;
    private TextInputEditText inputNamaToko;
    private TextInputEditText inputNamaPemilik;
    private TextInputEditText inputNamaKtp;
    private TextInputEditText inputNoKtp;
    private TextInputEditText inputNoHp;
    private TextInputLayout inputNoHpLy;
    private TextInputEditText inputAlamat;
    private TextInputEditText inputPatokanAlamat;
    private TextInputEditText inputEmail;
    private TextInputEditText inputPassword;
    private TextInputEditText inputRepassword;
    private TextInputEditText inputReferensi;
    private SupportMapFragment supportMapFragment;
    private GoogleMap mMap;
    private TextInputLayout textInputLayoutNamaToko;
    private TextInputLayout textInputLayoutEmail;
    private TextInputLayout textInputLayoutPassword;
    private TextInputLayout textInputLayoutRePassword;
    private TextInputLayout textInputLayoutNamaPemilik;
    private TextInputLayout textInputLayoutNamaKtp;
    private TextInputLayout textInputLayoutPatokan;
    private TextInputLayout textInputLayoutReferensi;
    private TextInputLayout textInputLayoutNoKtp;
    private TextInputLayout textInputLayoutAlamat;
    private MaterialCheckBox cekKetentuan;
    private RegisterData registerData;
    /**
     * Set by preRegister() just before the OTP screen opens; onResume consumes it once, refocusing
     * the phone field when the user comes back.
     */
    private boolean isRegister = false;
    /**
     * Chooses what a camera/storage permission grant leads to: 0 opens the EasyImage camera for
     * the store photo, any other value starts CameraActivity with SELECT_PHOTO_KTP. In this class
     * only the addPhoto button sets it, always to 0.
     */
    private int type = 0;
    /**
     * Sub-folder, under the app's external pictures directory, where startCrop writes cropped
     * images; it is also passed with pathCompress to deleteThreeFolder on create and on
     * up-navigation.
     */
    private String path = "/rtmart/merchant/cropedregister/";
    private String pathCompress = "/rtmart/merchant/register/";
    /**
     * The cropped store photo; it stays null until handleCropResult receives a crop output, and
     * getTimeFirst refuses to submit while it is null.
     */
    private File filePick;
    /**
     * Raw camera file kept only so handleCropError can delete it when cropping fails.
     */
    private File filePickEasyImage;
    private static String TAG = RegisterActivity.class.getSimpleName();
    private List<AreaModel> areaModelList = new ArrayList<>();
    /**
     * Extra keys under which values are cached on getIntent() of this activity; the
     * fetch*FromIntent methods read them back for the form, the map picker and the stored record.
     */
    public static String CACHED_LAT_LNG_ON_INTENT = "CACHED_LAT_LNG_ON_INTENT";
    public static String CACHED_KELURAHAN = "CACHED_KELURAHAN";
    public static String CACHED_POSTAL_CODE = "CACHED_POSTAL_CODE";


    /**
     * Becomes true in onPermissionsChecked when all three Dexter permissions are reported as
     * granted.
     */
    private boolean isPermissionSuccess = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Local store for the draft registration, used only by saveToDb.
        registerData = new RegisterData(this);
        // Both working folders are handed to deleteThreeFolder before any new photo is taken, so
        // files from an earlier visit are not picked up.
        deleteThreeFolder(pathCompress, path);
        // Loading stays on until a location flow ends: the geocode response or error, the
        // device-location refusal, or the permission-denied path turns it off.
        isLoading(true);
        // Keeps the soft keyboard closed when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ivToko = findViewById(R.id.ivToko);
        textView22 = findViewById(R.id.textView22);
        ivTokoLabel = findViewById(R.id.ivTokoLabel);
        inputNamaToko = findViewById(R.id.inputNamaToko);
        inputReferensi = findViewById(R.id.inputReferensi);

        inputEmail = findViewById(R.id.inputEmail);
        inputPassword = findViewById(R.id.inputPassword);
        cekKetentuan = findViewById(R.id.ketentuan);

        inputRepassword = findViewById(R.id.inputRePassword);
        inputNoHp = findViewById(R.id.inputNoHp);


        inputNamaPemilik = findViewById(R.id.inputNamaPemilik);

        inputAlamat = findViewById(R.id.inputAddress);
        inputPatokanAlamat = findViewById(R.id.inputAddressNote);
        inputEmail = findViewById(R.id.inputEmail);


        // Bold font shared by the TextInputLayouts below, so their hints and labels match.
        Typeface nelveticaNeueBold = ResourcesCompat.getFont(this, R.font.nelveticaneuebold);


        textInputLayoutNamaToko = findViewById(R.id.textInputLayoutNamaToko);


        textInputLayoutEmail = findViewById(R.id.textInputLayoutEmail);
        textInputLayoutPassword = findViewById(R.id.inputPasswordLayout);
        textInputLayoutRePassword = findViewById(R.id.inputRePasswordLayout);

        textInputLayoutNamaPemilik = findViewById(R.id.textInputLayoutNamaPemilik);


        textInputLayoutPatokan = findViewById(R.id.textInputLayout7);
        textInputLayoutReferensi = findViewById(R.id.textInputLayoutReferensi);

        textInputLayoutAlamat = findViewById(R.id.textInputLayoutAlamat);

        inputNoHpLy = findViewById(R.id.inputNoHpLy);

        inputNoHpLy.setTypeface(nelveticaNeueBold);
        textInputLayoutPassword.setTypeface(nelveticaNeueBold);

        textInputLayoutReferensi.setTypeface(nelveticaNeueBold);
        textInputLayoutNamaToko.setTypeface(nelveticaNeueBold);

        textInputLayoutEmail.setTypeface(nelveticaNeueBold);
        textInputLayoutPassword.setTypeface(nelveticaNeueBold);
        textInputLayoutRePassword.setTypeface(nelveticaNeueBold);


        textInputLayoutNamaPemilik.setTypeface(nelveticaNeueBold);
        textInputLayoutPatokan.setTypeface(nelveticaNeueBold);
        textInputLayoutAlamat.setTypeface(nelveticaNeueBold);

        // ORs in the underline flag so the paint flags already on the view are kept.
        textView22.setPaintFlags(textView22.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        textView22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms-and-conditions page in an external browser; the checkbox
                // cekKetentuan is what validation actually requires.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://merchant-portal.example/tnc.html#syaratketentuan"));
                startActivity(browserIntent);

            }
        });

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        // Back arrow with a title and no save or trash actions, which is why simpan and trash
        // below do nothing.
        toolbarHelper.setBackWithTitle(true, "Daftar Merchant", false, false);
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

        // Looks up the map fragment and registers for the map only once; onMapReady then starts
        // the location permission check that fills the form.
        if (supportMapFragment == null) {
            supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView2);
            supportMapFragment.getMapAsync(this);
        }


        findViewById(R.id.buttonSelectLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any location is found the picker starts at 0, 0, as it does without coordinates.
                LatLng latLng = fetchLatLngFromIntent();
                if (latLng == null) {
                    latLng = new LatLng(SelectLocationActivity.DEFAULT_LAT_LNG_VALUE, SelectLocationActivity.DEFAULT_LAT_LNG_VALUE);
                }
                // Passes the current address text along with the start point; the picker's result
                // comes back through handleSelectLocationActivityResult.
                SelectLocationActivity.start(RegisterActivity.this, SELECT_LOCATION_REQUEST, latLng, inputAlamat.getText().toString());
            }
        });


        findViewById(R.id.addPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type must be set before the permission check, because both grant paths
                // (permissionGrantedCameraStorage and showPermissionGranted) branch on it.
                type = 0;
                // Base-class check; a grant calls permissionGrantedCameraStorage, and a refusal
                // calls noGrantedCamera, which retries through Dexter.
                cekPermissionStorageCamera();
            }
        });

        findViewById(R.id.buttonRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All values are read at click time; the coordinates come from the Intent cache
                // and are null if neither the device nor the picker has supplied a location, which
                // validation rejects.
                getTimeFirst(inputNamaToko.getText().toString(), inputEmail.getText().toString(), inputPassword.getText().toString(), inputRepassword.getText().toString(), inputNoHp.getText().toString(), inputNamaPemilik.getText().toString(), fetchLatLngFromIntent(), inputPatokanAlamat.getText().toString(), inputAlamat.getText().toString(), cekKetentuan.isChecked());
            }
        });


    }

    /**
     * Server pre-check for the phone number and the optional email. The reply is decrypted and
     * trimmed; its first four characters are a status code and the message starts at index 5. For
     * example "0000 ok" continues to preRegister(), while "0001 some text" shows "some text". An
     * empty decrypted reply shows the generic unavailable message.
     */
    private void preRegister(String hp, String email) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phonenumber", mCrypt.encrypt(hp));
        map.put("version", "1.5.25");
        map.put("apiname", "preregister");

        // Email is optional, so the parameter is sent only when it is non-null and non-empty.
        if(email != null){
            if (!email.equalsIgnoreCase("")){
                map.put("email", mCrypt.encrypt(email));
            }
        }

        AndroidNetworking.post("https://api.merchant-portal.example/merchant/api/user.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // mCrypt decrypts the raw body before any parsing; trim removes
                        // surrounding whitespace so the empty check and the code offsets line up.
                        String data = mCrypt.decrypt(response).trim();

                        if (data.equalsIgnoreCase("")) {
                            showMessageError(RegisterActivity.this, getString(R.string.message_unavailable));
                        } else {
                            String code = data.substring(0, 4);
                            if (code.equals("0000")) {
                                preRegister();
                            } else {
                                showMessageError(RegisterActivity.this, data.substring(5));
                            }
                        }

                        // Loading is cleared after either branch; on success the OTP screen has
                        // already been started by then.
                        isLoading(false);

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Cancelled requests stay silent, a connection error gets its own message,
                        // and any other failure shows the generic unavailable text; loading is
                        // cleared in every case.
                        if (anError != null) {
                            if (!anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                                if (anError.getErrorDetail().equals("connectionError")) {
                                    showMessageError(RegisterActivity.this, getString(R.string.message_connection_lost));
                                } else {
                                    showMessageError(RegisterActivity.this, getString(R.string.message_unavailable));
                                }
                            }
                        }
                        isLoading(false);
                    }
                });

    }

    /**
     * After the base handling, asks again through Dexter for the camera and both storage
     * permissions, with this activity receiving the report.
     */
    @Override
    protected void noGrantedCamera() {
        super.noGrantedCamera();
        askPermissionCamera();
    }

    // Validates the registration form and starts the pre-registration when every field is valid.
    private void getTimeFirst(String namaToko, String email, String password, String repassword, String noHp, String namaPemilik, LatLng latLng, String patokanAlamat, String fullAdress, boolean cekKetentuan) {
        // Checks run in a fixed order and stop at the first failure, so only one snackbar appears.
        // For example, password "abc12" with a matching confirmation passes the empty checks and
        // then fails the length check (5 < 6). Email is only format-checked when it is non-empty.
        if (namaToko == null || namaToko.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_register_no_name_store),0, R.color.colorBadgeHeader);
        } else if (email != null && !email.equalsIgnoreCase("") && !StringUtils.isValidEmailId(email)) {
            showSnackbar(getString(R.string.text_error_register_no_valid_email),0, R.color.colorBadgeHeader);
        } else if (password == null || password.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_register_no_password),0, R.color.colorBadgeHeader);
        } else if (repassword == null || repassword.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_register_no_confirmpassword),0, R.color.colorBadgeHeader);
        }else if (password.length() < 6) {
            showSnackbar(getString(R.string.text_error_register_no_password_leght),0, R.color.colorBadgeHeader);
        } else if (!password.equals(repassword)) {
            showSnackbar(getString(R.string.text_error_register_no_pass_nosame),0, R.color.colorBadgeHeader);
        }
        else if (noHp == null || noHp.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_register_no_phoneNumber),0, R.color.colorBadgeHeader);
        } else if (namaPemilik == null || namaPemilik.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_register_no_name), 0,R.color.colorBadgeHeader);
        } else if (patokanAlamat == null || patokanAlamat.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_address_note), 0,R.color.colorBadgeHeader);
        } else if (fullAdress == null || fullAdress.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_address), 0,R.color.colorBadgeHeader);
        } else if (latLng == null) {
            showSnackbar(getString(R.string.text_error_address), 0,R.color.colorBadgeHeader);
        }else if (filePick == null) {
            showSnackbar(getString(R.string.text_error_register_file), 0,R.color.colorBadgeHeader);
        }
        else if (!cekKetentuan) {
            showSnackbar(getString(R.string.err_persetujuan_fix), 0,R.color.colorBadgeHeader);
        } else {
            // Loading is shown before the request; both preRegister callbacks turn it off.
            isLoading(true);
            preRegister(noHp, email);

        }
    }


    /**
     * Marks the return-to-form state for onResume, then persists the form and opens OTP
     * verification.
     */
    private void preRegister() {
        isRegister = true;
        saveToDb();
    }

    private void saveToDb() {
        // Looks for a stored draft with the same phone number; when there is none, all stored rows
        // are removed first, so a different number replaces earlier drafts.
        RegisterModel registerModel = registerData.selectByHp(inputNoHp.getText().toString());
        if (registerModel == null) {
            registerData.deleteAll();

            RegisterModel newRegisterModel = new RegisterModel();
            newRegisterModel.setFullname(inputNamaPemilik.getText().toString());
            newRegisterModel.setEmail(inputEmail.getText().toString());
            newRegisterModel.setPassword(inputPassword.getText().toString());
            newRegisterModel.setReferensi(inputReferensi.getText().toString());
            newRegisterModel.setNamaToko(inputNamaToko.getText().toString());
            newRegisterModel.setAddress(inputAlamat.getText().toString());
            // The coordinates are known to be non-null here because getTimeFirst rejected a null
            // LatLng before the request was sent. Kelurahan and postal code fall back to "" if the
            // geocode lookup never stored them.
            newRegisterModel.setLatitude(String.valueOf(fetchLatLngFromIntent().latitude));
            newRegisterModel.setLongitude(String.valueOf(fetchLatLngFromIntent().longitude));
            newRegisterModel.setKelurahan(fetchKelurahanFromIntent());
            newRegisterModel.setPostalcode(fetchPostalCodeFromIntent());
            newRegisterModel.setFile(filePick.getAbsolutePath());
            newRegisterModel.setPhoneNumber(inputNoHp.getText().toString());
            newRegisterModel.setAddressNote(inputPatokanAlamat.getText().toString());
            registerData.save(newRegisterModel);

        } else {
            registerModel.setFullname(inputNamaPemilik.getText().toString());
            registerModel.setEmail(inputEmail.getText().toString());
            registerModel.setReferensi(inputReferensi.getText().toString());
            registerModel.setPassword(inputPassword.getText().toString());
            registerModel.setNamaToko(inputNamaToko.getText().toString());
            registerModel.setAddress(inputAlamat.getText().toString());
            registerModel.setLatitude(String.valueOf(fetchLatLngFromIntent().latitude));
            registerModel.setLongitude(String.valueOf(fetchLatLngFromIntent().longitude));
            registerModel.setFile(filePick.getAbsolutePath());
            registerModel.setKelurahan(fetchKelurahanFromIntent());
            registerModel.setPostalcode(fetchPostalCodeFromIntent());
            registerModel.setPhoneNumber(inputNoHp.getText().toString());
            registerModel.setAddressNote(inputPatokanAlamat.getText().toString());
            registerData.save(registerModel);
        }


        // The phone number is passed on so the OTP screen verifies the same number that was just
        // saved.
        Intent intent = new Intent(RegisterActivity.this, InputOTPActivity.class);
        intent.putExtra(InputOTPActivity.TITLE, "Verifikasi");
        intent.putExtra(InputOTPActivity.TYPE, 2);
        intent.putExtra(InputOTPActivity.PHONE_NUMBER, inputNoHp.getText().toString());
        startActivity(intent);
    }


    /**
     * Base-class grant path for camera and storage; it branches exactly like
     * showPermissionGranted.
     */
    @Override
    protected void permissionGrantedCameraStorage() {
        super.permissionGrantedCameraStorage();
        if (type == 0) {
            showDialogPicker();
        } else {
            CameraActivity.start(this, SELECT_PHOTO_KTP);
        }
    }

    private void showDialogPicker() {
        // EasyImage opens the camera with request code SELECT_CAMERA; the photo arrives in
        // onActivityResult and is handed to startCrop.
        EasyImage.openCamera(RegisterActivity.this, SELECT_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Crop success and crop error are checked separately, because UCrop reports errors with
        // its own result code rather than RESULT_OK.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }

        if (resultCode == UCrop.RESULT_ERROR && data != null) {
            handleCropError(data);
        }



        // The EasyImage handler runs after the crop checks on every activity result, with this
        // activity as context.
        EasyImage.handleActivityResult(requestCode, resultCode, data, RegisterActivity.this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                //Some error handling
                super.onImagePickerError(e, source, type);
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                //Handle the image
                if (imageFile != null) {
                    // The raw photo is remembered for cleanup before cropping starts; its file URI
                    // becomes the crop source.
                    filePickEasyImage = imageFile;

                    Uri uri = Uri.fromFile(imageFile);
                    startCrop(uri);
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
                // A cancelled camera capture can leave a file behind, so that file is deleted.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(RegisterActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Turns the crop output into filePick, shows the preview and hides the placeholder label; with
     * no output URI, filePick keeps its previous value and an error snackbar appears.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);


        if (resultUri != null) {
            filePick = new File(resultUri.getPath());

            ivToko.setVisibility(View.VISIBLE);
            ivTokoLabel.setVisibility(View.GONE);
            ImageUtils.displayImageFromUri(RegisterActivity.this, ivToko, resultUri,null);

        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), 0, android.R.color.holo_blue_dark);
        }
    }

    /**
     * Crops are written to the app-specific pictures directory plus path, creating the folder on
     * first use; the result returns with UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {

        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + path);
        if (!folder.exists()) {
            folder.mkdirs();//If there is no folder it will be created.
        }

        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        destinationFileName += "_" + System.currentTimeMillis();
        destinationFileName += ".png";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(folder, destinationFileName)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(RegisterActivity.this, UCrop.REQUEST_CROP);
    }

    /**
     * PNG output with free-style cropping, so the user can drag the crop box to any aspect ratio.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        options.setCompressionQuality(90);

        options.setFreeStyleCropEnabled(true);

        return uCrop.withOptions(options);
    }

    /**
     * Deletes the raw camera photo, then shows the crop error as both a snackbar and a toast, or a
     * generic message if UCrop gave no Throwable.
     */
    private void handleCropError(@NonNull Intent result) {

        if (filePickEasyImage != null && filePickEasyImage.exists()) {
            filePickEasyImage.delete();
        }

        final Throwable cropError = UCrop.getError(result);

        if (cropError != null) {
            showSnackbar(cropError.getMessage(), 0, android.R.color.holo_blue_dark);
            Toast.makeText(RegisterActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), 0, android.R.color.holo_blue_dark);
        }
    }


    /**
     * Returns null until sendLocation or locationSelected has cached a coordinate on the Intent.
     */
    private LatLng fetchLatLngFromIntent() {
        return getIntent().getParcelableExtra(CACHED_LAT_LNG_ON_INTENT);
    }


    /**
     * Expects the Intent to already carry extras; it is called only from saveToDb, after the
     * coordinate extra has been put. Returns "" when the geocode lookup stored no kelurahan.
     */
    private String fetchKelurahanFromIntent() {
        Bundle extra = getIntent().getExtras();
        return extra.getString(CACHED_KELURAHAN, "");
    }

    /**
     * Same contract as fetchKelurahanFromIntent, for the postal code.
     */
    private String fetchPostalCodeFromIntent() {
        Bundle extra = getIntent().getExtras();
        return extra.getString(CACHED_POSTAL_CODE, "");
    }

    /**
     * Clears both working photo folders before leaving through the toolbar's up arrow.
     */
    @Override
    public boolean onSupportNavigateUp() {
        deleteThreeFolder(pathCompress, path);
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per registration attempt: the flag is reset so later resumes leave focus
        // alone.
        if (isRegister) {
            inputNoHp.requestFocus();
            isRegister = false;
        }
    }

    /**
     * The map must be stored before the location flow runs, because sendLocation draws the marker
     * on mMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        cekPermission();


    }

    /**
     * Called when the user declines turning on device location; loading is cleared, and OK on the
     * dialog asks again through enableLoc, while Cancel leaves the screen as it is.
     */
    @Override
    protected void handleDeviceLocationNoThanks() {
        super.handleDeviceLocationNoThanks();
        isLoading(false);
        final MessageDialog messageDialog = MessageDialog.newInstance("Lokasi perangkat Anda harus diaktifkan. Terima kasih.");
        messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                messageDialog.dismiss();
                enableLoc(RegisterActivity.this, REQUEST_LOCATION);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * With permission granted, the current location is requested; it comes back through
     * sendLocation.
     */
    @Override
    protected void permissionGranted() {
        super.permissionGranted();

        getCurrentLocation();
    }

    /**
     * Loading is cleared and a separate permission screen is opened; its answer returns to
     * handleLocationPermissionActivityResult.
     */
    @Override
    protected void noGranted() {
        super.noGranted();
        isLoading(false);
        LocationPermissionRequestActivity.startForResult(this, LOCATION_PERMISSION_REQUEST);
    }

    /**
     * Order matters: draw the marker, fill the address through the Geocoder, cache the coordinates
     * for validation, then start the network lookup that fills kelurahan and postal code and
     * clears loading.
     */
    @Override
    protected void sendLocation(Location location) {
        super.sendLocation(location);
        LatLng lng = new LatLng(location.getLatitude(), location.getLongitude());
        showLatLngOnMaps(lng, mMap);
        prepareToFetchAddressFull(location);
        getIntent().putExtra(CACHED_LAT_LNG_ON_INTENT, lng);
        getKelurahanPostalCode(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    /**
     * Reverse-geocodes the coordinates over HTTP, looking only at the first result and only at the
     * first type of each address component. For example, a component whose first type is
     * "postal_code" with short name "12345" stores "12345" under CACHED_POSTAL_CODE. Keys with no
     * matching component keep their previous values.
     */
    private void getKelurahanPostalCode(String lat, String lang){
        AndroidNetworking.get("https://maps.googleapis.com/maps/api/geocode/json")
                .addQueryParameter("latlng",lat+","+lang)
                .addQueryParameter("key", getResources().getString(R.string.maps_api))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsObject(GeocodeBean.class, new ParsedRequestListener<GeocodeBean>() {
                    @Override
                    public void onResponse(GeocodeBean response) {
                        isLoading(false);
                        // Null or empty results leave the cached kelurahan and postal code
                        // unchanged.
                        if (response.getResult() != null) {
                            if (response.getResult().size() > 0) {

                                for(GeocodeBean.Result.AddressComponent list: response.getResult().get(0).getListComponentAdress()){
                                    if (list.getListTypes().get(0) != null) {
                                        if(list.getListTypes().get(0).equalsIgnoreCase("administrative_area_level_4")){
                                            getIntent().putExtra(CACHED_KELURAHAN, list.getShortName());
                                        }

                                        if(list.getListTypes().get(0).equalsIgnoreCase("postal_code")){
                                            getIntent().putExtra(CACHED_POSTAL_CODE, list.getShortName());
                                        }
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure only loading is cleared; earlier cached values stay in place.
                        isLoading(false);
                    }
                });
    }


    /**
     * A Geocoder IOException is logged and the address field is left as it was.
     */
    private void prepareToFetchAddressFull(Location location) {
        try {
            String fullAddress = fetchAddressStringFromLocation(location);
            inputAlamat.setText(fullAddress);
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    private String fetchAddressStringFromLocation(Location location) throws IOException {
        GeoCoderFetch geoCoderFetch = new GeoCoderFetch(this);
        return geoCoderFetch.fetchAddressStringFromLocation(location);
    }

    /**
     * clear removes the previous marker so only one remains; a minimum zoom of 15 keeps the user
     * from zooming out beyond street level.
     */
    private void showLatLngOnMaps(LatLng latLng, GoogleMap googleMap) {
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(latLng).title("Lokasi Anda"));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.setMinZoomPreference(15);
    }

    /**
     * Builds a fresh GeoCoderFetch on each call and delegates to it; an IOException is passed to
     * the caller.
     */
    private String fetchCity(Location location) throws IOException {
        GeoCoderFetch geoCoderFetch = new GeoCoderFetch(this);
        return geoCoderFetch.fetchCityFromLocation(location);
    }

    /**
     * Same pattern as fetchCity, for the province.
     */
    private String fetchPropinsi(Location location) throws IOException {
        GeoCoderFetch geoCoderFetch = new GeoCoderFetch(this);
        return geoCoderFetch.fetchPropinsiLocation(location);
    }

    /**
     * Same pattern as fetchCity, for the kecamatan of a Location.
     */
    private String fetchKecamatan(Location location) throws IOException {
        GeoCoderFetch geoCoderFetch = new GeoCoderFetch(this);
        return geoCoderFetch.fetchKecamatanFromLocation(location);
    }

    /**
     * Same pattern, taking a LatLng instead of a Location.
     */
    private String fetchKecamatanFromLatlang(LatLng latLng) throws IOException {
        GeoCoderFetch geoCoderFetch = new GeoCoderFetch(this);
        return geoCoderFetch.fetchKecamatanFromLatlng(latLng);
    }

    @Override
    protected void handleSelectLocationActivityResult(int requestCode, Intent data) {
        super.handleSelectLocationActivityResult(requestCode, data);
        // reload the map with the location returned from SelectLocationActivity
        locationSelected(SelectLocationActivity.readLatLngFromIntent(data), SelectLocationActivity.readFullAdressFromIntent(data));
    }

    /**
     * Caches the picked coordinates, redraws the marker the same way as showLatLngOnMaps, replaces
     * the address text with the picker's address, then refreshes kelurahan and postal code for the
     * new point.
     */
    private void locationSelected(LatLng latLng, String address) {
        getIntent().putExtra(CACHED_LAT_LNG_ON_INTENT, latLng);

        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(latLng).title("Lokasi Anda"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.setMinZoomPreference(15);
            }
        });

        inputAlamat.setText(address);

        getKelurahanPostalCode(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
    }

    /**
     * A missing status extra reads as -1, which never equals PERMISSION_GRANTED, so it counts as a
     * denial. On denial this activity finishes with RESULT_CANCELED and the received intent.
     */
    @Override
    protected void handleLocationPermissionActivityResult(int requestCode, Intent intent) {
        super.handleLocationPermissionActivityResult(requestCode, intent);
        boolean isPermissionGranted =
                intent.getIntExtra(LocationPermissionRequestActivity.PERMISSION_GRANT_STATUS, -1) ==
                        PackageManager.PERMISSION_GRANTED;
        if (isPermissionGranted) {
            permissionGranted();
        } else {
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * The three permissions are requested together; the outcome arrives in onPermissionsChecked,
     * or in onError if Dexter fails.
     */
    private void askPermissionCamera() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(this)
                .withErrorListener(this)
                .check();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Success requires all three requested permissions in the granted list; each denied one
        // gets its own snackbar.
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


    /**
     * Same branch on type as permissionGrantedCameraStorage, used when the grant comes through
     * Dexter.
     */
    private void showPermissionGranted() {
        if (type == 0) {
            showDialogPicker();
        } else {
            CameraActivity.start(this, SELECT_PHOTO_KTP);
        }

    }

    private void showPermissionDenied(String permission, boolean isShouldBeShow) {
        // The raw permission name is shown in the message.
        showSnackbar("Permission " + permission + " dibutuhkan. Terima kasih", -1, R.color.colorBadgeHeader);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // OK continues the system request and Cancel cancels it; closing the dialog without a
        // button also cancels it.
        new AlertDialog.Builder(this)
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
        // Any Dexter failure shows one generic snackbar and does not retry.
        showSnackbar("Permission Error", -1, R.color.colorBadgeHeader);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_register;
    }

}
