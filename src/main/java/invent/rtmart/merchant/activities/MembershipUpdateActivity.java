/*
 * Collects an applicant's ID card, personal, spouse and store details on one screen, checks them
 * locally and posts them encrypted to the merchant API. onCreate binds the views, then fill()
 * copies the passed record into the fields and into the hidden state that holds the dates and the
 * marital status, and a background request loads the marital-status choices. The chosen status
 * type decides, through isCouple(), whether the spouse block is shown, checked by firstError() and
 * sent by save(). Photo buttons pass through the permission check to CameraActivity, whose results
 * land in handleRequestSelectPhotoKtp or handleRequestSelectToko and set the File fields that
 * save() attaches. Every parameter goes out through mCrypt.encrypt and every response is decrypted
 * before parsing.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.MembershipBean;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.models.MaritalStatusModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The membership application, opened from the home screen with the merchant's membership record
 * in CACHED_DATA_MEMBERSHIP (null when none could be loaded). It holds the owner's ID card and
 * personal data, the spouse's ID card when the marital status has a spouse, the store's size,
 * turnover, staff and photo, and the Kospin Sekartama choice. The card and store photos come from
 * CameraActivity; a card photo also fills the name and number read from it. Saving sends the
 * whole form, with only the photos taken anew, and the server recomputes the membership status.
 */
public class MembershipUpdateActivity extends BaseActivity implements
        MultiplePermissionsListener, PermissionRequestErrorListener {

    /**
     * Intent extra key under which the caller passes a serialized MembershipBean.Data; onCreate
     * reads it with getSerializableExtra.
     */
    public static String CACHED_DATA_MEMBERSHIP = "CACHED_DATA_MEMBERSHIP";

    /**
     * A marital status of this type has a spouse, whose ID card is then part of the form.
     */
    private static final String MARITAL_TYPE_COUPLE = "1";

    private TextView tvValidation, tvBenefit, tvTerms;
    private ImageView ivKtp, ivKtpPasangan, ivFotoToko;
    private EditText inputNamaKtp, inputNoKtp, valueTanggalLahir, inputNamaIbu, valueStatusPernikahan;
    private EditText inputNamaKtpPasangan, inputNoKtpPasangan, valueTanggalLahirPasangan;
    private EditText inputNamaToko, inputPanjangToko, inputLebarToko, inputOmzetToko, inputJumlahKaryawan;
    private LinearLayout lyPasangan;
    private MaterialCheckBox cekKospin, cekKetentuan;

    /**
     * The record from the intent, or null for a first application; fill() and firstError() read
     * null as having no stored values or photos.
     */
    private MembershipBean.Data data;
    /**
     * Photos taken in this session; null means none was taken, and save() attaches only the
     * non-null ones.
     */
    private File fileKtp, fileKtpPasangan, fileToko;
    /**
     * Birth dates are kept apart from their display fields in "yyyy-MM-dd" form, since the
     * EditTexts show the Indonesian form from TimeUtils; these strings are what gets validated and
     * sent, and "" means not chosen.
     */
    private String birthDate = "";
    private String birthDateCouple = "";
    /**
     * Id of the chosen status, sent to the server; stays "" until fill() or the picker sets it,
     * which firstError() reports as a gap.
     */
    private String maritalStatusID = "";
    /**
     * Type of the chosen status, never null because nulls are turned into "", so isCouple() can
     * compare it directly.
     */
    private String maritalStatusType = "";
    /**
     * Filled by getMaritalStatus; its order matches the names built in showMaritalStatus, which
     * maps a tapped row back to a model by position.
     */
    private List<MaritalStatusModel> maritalStatusList = new ArrayList<>();
    /**
     * Which photo the camera was opened for; both card photos come back through
     * handleRequestSelectPhotoKtp.
     */
    private int selectPhotoType;
    /**
     * Set when one Dexter report grants all three requested permissions; once true, later reports
     * also open the camera.
     */
    private boolean isPermissionSuccess = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_membership_update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Pendaftaran Membership", false, false);
        // Only back does anything here; saving is wired to the btnSave button below instead of the
        // toolbar.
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

        tvValidation = findViewById(R.id.tvValidation);
        tvBenefit = findViewById(R.id.tvBenefit);
        tvTerms = findViewById(R.id.tvTerms);
        ivKtp = findViewById(R.id.ivKtp);
        ivKtpPasangan = findViewById(R.id.ivKtpPasangan);
        ivFotoToko = findViewById(R.id.ivFotoToko);
        inputNamaKtp = findViewById(R.id.inputNamaKtp);
        inputNoKtp = findViewById(R.id.inputNoKtp);
        valueTanggalLahir = findViewById(R.id.valueTanggalLahir);
        inputNamaIbu = findViewById(R.id.inputNamaIbu);
        valueStatusPernikahan = findViewById(R.id.valueStatusPernikahan);
        lyPasangan = findViewById(R.id.lyPasangan);
        inputNamaKtpPasangan = findViewById(R.id.inputNamaKtpPasangan);
        inputNoKtpPasangan = findViewById(R.id.inputNoKtpPasangan);
        valueTanggalLahirPasangan = findViewById(R.id.valueTanggalLahirPasangan);
        inputNamaToko = findViewById(R.id.inputNamaToko);
        inputPanjangToko = findViewById(R.id.inputPanjangToko);
        inputLebarToko = findViewById(R.id.inputLebarToko);
        inputOmzetToko = findViewById(R.id.inputOmzetToko);
        inputJumlahKaryawan = findViewById(R.id.inputJumlahKaryawan);
        cekKospin = findViewById(R.id.cekKospin);
        cekKetentuan = findViewById(R.id.ketentuan);

        // Each photo button stores its request code before the permission check, because the
        // camera result is routed by that code.
        findViewById(R.id.addPhotoKtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(SELECT_PHOTO_KTP);
            }
        });
        findViewById(R.id.addPhotoKtpPasangan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(SELECT_PHOTO_KTP_PASANGAN);
            }
        });
        findViewById(R.id.addPhotoToko).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(SELECT_PHOTO_TOKO);
            }
        });
        valueTanggalLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });
        valueTanggalLahirPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        valueStatusPernikahan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list loads when the screen opens; a tap before it arrived asks again.
                if (maritalStatusList.isEmpty()) {
                    getMaritalStatus(true);
                } else {
                    showMaritalStatus();
                }
            }
        });

        MaterialButton btnSimpan = findViewById(R.id.btnSave);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // fill() runs before the status list loads, so a stored status label shows at once; the
        // load passes false so a failure at startup stays silent.
        if (getIntent().getSerializableExtra(CACHED_DATA_MEMBERSHIP) != null) {
            data = (MembershipBean.Data) getIntent().getSerializableExtra(CACHED_DATA_MEMBERSHIP);
        }
        fill();
        getMaritalStatus(false);
    }

    /**
     * Puts the stored record into the form. Without a record only the store name is prefilled,
     * from the merchant's profile.
     */
    private void fill() {
        // With no record the spouse block still has to be hidden, since the status type is "" and
        // setPasangan is what hides it.
        if (data == null) {
            inputNamaToko.setText(userData.getActiveUser().getMerchantStorename());
            setPasangan();
            return;
        }

        // The validation result of a submitted application, with the reviewer's note.
        String validation = "";
        if (notEmpty(data.getValidationText())) validation = data.getValidationText();
        // With a text "A" and a note "B" the view shows "A" and "B" on two lines; a note alone is
        // shown by itself, and with neither the view is hidden.
        if (notEmpty(data.getValidationNote())) validation = validation.equalsIgnoreCase("") ? data.getValidationNote() : validation + "\n" + data.getValidationNote();
        tvValidation.setText(validation);
        tvValidation.setVisibility(validation.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);

        // Benefit and terms arrive as HTML; when the record has none the layout's own text stays.
        if (notEmpty(data.getBenefit())) tvBenefit.setText(Html.fromHtml(data.getBenefit()));
        if (notEmpty(data.getTerms())) tvTerms.setText(Html.fromHtml(data.getTerms()));

        inputNamaKtp.setText(data.getUsernameIDCard());
        inputNoKtp.setText(data.getNumberIDCard());
        inputNamaIbu.setText(data.getMotherName());
        // The hidden date is set together with its display, so an empty stored date leaves
        // birthDate as "" and validation asks for it.
        if (notEmpty(data.getBirthDate())) {
            birthDate = data.getBirthDate();
            valueTanggalLahir.setText(TimeUtils.getDateIndo(birthDate));
        }
        if (notEmpty(data.getMaritalStatusID())) {
            maritalStatusID = data.getMaritalStatusID();
            // A null type becomes "" so isCouple() treats it as a status without a spouse.
            maritalStatusType = data.getMaritalStatusType() == null ? "" : data.getMaritalStatusType();
            valueStatusPernikahan.setText(data.getMaritalStatusName());
        }

        // Spouse values are filled even for a status without a spouse; setPasangan hides them and
        // save() sends them empty.
        inputNamaKtpPasangan.setText(data.getUsernameIDCardCouple());
        inputNoKtpPasangan.setText(data.getNumberIDCardCouple());
        if (notEmpty(data.getBirthDateCouple())) {
            birthDateCouple = data.getBirthDateCouple();
            valueTanggalLahirPasangan.setText(TimeUtils.getDateIndo(birthDateCouple));
        }

        // Falls back to the profile's store name when the record has none.
        inputNamaToko.setText(notEmpty(data.getStoreName()) ? data.getStoreName() : userData.getActiveUser().getMerchantStorename());
        inputPanjangToko.setText(data.getStoreLength());
        inputLebarToko.setText(data.getStoreWidth());
        inputOmzetToko.setText(data.getStoreOmzet());
        inputJumlahKaryawan.setText(data.getStoreEmployees());
        // Only "1", in any letter case, checks the box; null or any other value leaves it
        // unchecked.
        cekKospin.setChecked("1".equalsIgnoreCase(data.getIsKospinSekartama()));

        // Photos already on file are shown from their URLs; they are sent again only when a new
        // one is taken.
        if (notEmpty(data.getPhotoIDCard())) ImageUtils.displayImageFromUrl(this, ivKtp, data.getPhotoIDCard(), null);
        if (notEmpty(data.getPhotoIDCardCouple())) ImageUtils.displayImageFromUrl(this, ivKtpPasangan, data.getPhotoIDCardCouple(), null);
        if (notEmpty(data.getStorePhotoMembership())) ImageUtils.displayImageFromUrl(this, ivFotoToko, data.getStorePhotoMembership(), null);

        // Called last so the spouse block matches the stored status type.
        setPasangan();
    }

    private boolean notEmpty(String value) {
        // Null and "" count as empty; a value of only spaces counts as filled.
        return value != null && !value.equalsIgnoreCase("");
    }

    private boolean isCouple() {
        // Only the type "1" has a spouse; "" or any other type hides and skips the spouse part.
        return maritalStatusType.equalsIgnoreCase(MARITAL_TYPE_COUPLE);
    }

    private void setPasangan() {
        lyPasangan.setVisibility(isCouple() ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the marital statuses the form offers. When asked by a tap, the list opens once it
     * arrives.
     */
    private void getMaritalStatus(final boolean showAfter) {
        // Only a load started by a tap shows the loading state and error messages; the startup
        // load leaves the list empty on failure, so the next tap tries again.
        if (showAfter) isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getmaritalstatus");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (showAfter) isLoading(false);
                        // The body is encrypted; an empty result after decryption is treated as a
                        // server failure.
                        String result = mCrypt.decrypt(response).trim();
                        if (result.equalsIgnoreCase("")) {
                            if (showAfter) showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                            return;
                        }
                        JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                        // The list is taken only when responseCode is "0000" and data is a JSON
                        // array; otherwise the old list stays as it was.
                        if (jsonObject.has("responseCode") && jsonObject.get("responseCode").getAsString().equals("0000")
                                && jsonObject.has("data") && jsonObject.get("data").isJsonArray()) {
                            List<MaritalStatusModel> list = new Gson().fromJson(jsonObject.get("data"),
                                    new TypeToken<List<MaritalStatusModel>>() {}.getType());
                            // Clearing before adding keeps the list equal to the latest response,
                            // with no duplicates.
                            maritalStatusList.clear();
                            maritalStatusList.addAll(list);
                            if (showAfter) showMaritalStatus();
                        } else if (showAfter) {
                            showSnackbar(jsonObject.has("message") ? jsonObject.get("message").getAsString() : "Sistem sedang bermasalah, silakan coba beberapa saat lagi",
                                    -1, R.color.colorBadgeHeader);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A silent startup load ignores network errors; isLoading was only
                        // switched on for a tap, so only then is it switched off.
                        if (showAfter) {
                            isLoading(false);
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        }
                    }
                });
    }

    private void showMaritalStatus() {
        // Position i of names matches position i of the list, so which in the click handler picks
        // the same model that was shown.
        String[] names = new String[maritalStatusList.size()];
        for (int i = 0; i < maritalStatusList.size(); i++) {
            names[i] = maritalStatusList.get(i).getMaritalStatusName();
        }
        new AlertDialog.Builder(this)
                .setTitle("Status Pernikahan")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MaritalStatusModel model = maritalStatusList.get(which);
                        // Id, type and label change together, and the spouse block shows or hides
                        // at once; values already typed for a spouse stay in their fields.
                        maritalStatusID = model.getMaritalStatusId();
                        maritalStatusType = model.getMaritalStatusType() == null ? "" : model.getMaritalStatusType();
                        valueStatusPernikahan.setText(model.getMaritalStatusName());
                        setPasangan();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Dates are kept as "yyyy-MM-dd" and shown in Indonesian; a birth date lies in the past.
     */
    private void pickDate(final boolean isCouple) {
        // The picker opens at the stored date when one is set, otherwise at today.
        final Calendar calendar = Calendar.getInstance();
        String current = isCouple ? birthDateCouple : birthDate;
        // Reads fixed positions: "1990-07-15" gives year 1990, month index 6 because Calendar
        // months start at 0, and day 15; shorter strings skip parsing.
        if (current.length() >= 10) {
            try {
                calendar.set(Integer.parseInt(current.substring(0, 4)),
                        Integer.parseInt(current.substring(5, 7)) - 1,
                        Integer.parseInt(current.substring(8, 10)));
            } catch (NumberFormatException e) {
                // A value in another shape starts the picker at today.
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The reverse step: picker month 6 with day 5 in 1990 becomes "1990-07-05";
                // Locale.US keeps the digits ASCII.
                String value = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                if (isCouple) {
                    birthDateCouple = value;
                    valueTanggalLahirPasangan.setText(TimeUtils.getDateIndo(value));
                } else {
                    birthDate = value;
                    valueTanggalLahir.setText(TimeUtils.getDateIndo(value));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Capping at now rules out future birth dates; there is no lower bound.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void openCamera(int type) {
        // Must be set before the check, because both the already-granted path and the Dexter path
        // start CameraActivity with this type.
        selectPhotoType = type;
        cekPermissionStorageCamera();
    }

    @Override
    protected void permissionGrantedCameraStorage() {
        super.permissionGrantedCameraStorage();
        CameraActivity.start(this, selectPhotoType);
    }

    @Override
    protected void noGrantedCamera() {
        super.noGrantedCamera();
        // When the base class finds permissions missing, camera and both storage permissions are
        // asked for together, with results going to the listener methods below.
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
        // Each denied permission gets its own snackbar, so a partial grant shows messages without
        // opening the camera.
        if (report.getGrantedPermissionResponses().size() == 3) {
            isPermissionSuccess = true;
        }
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            showSnackbar("Permission " + response.getPermissionName() + " dibutuhkan. Terima kasih",
                    Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
        }
        if (isPermissionSuccess) {
            CameraActivity.start(this, selectPhotoType);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // OK continues the system request and Cancel cancels it; dismissing the dialog any other
        // way also cancels.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_message)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    token.cancelPermissionRequest();
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    token.continuePermissionRequest();
                })
                .setOnDismissListener(dialog -> token.cancelPermissionRequest())
                .show();
    }

    @Override
    public void onError(DexterError error) {
        // A Dexter error is only reported; the camera stays closed.
        showSnackbar("Permission Error", Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
    }

    /**
     * A card photo brings the name and number read from it, which replace those of the same
     * person.
     */
    @Override
    protected void handleRequestSelectPhotoKtp(int resultCode, Intent intent) {
        // Both card photos come back under FILE_KTP; selectPhotoType decides whose file, fields
        // and preview receive it.
        File file = new File(intent.getExtras().getString(CameraActivity.FILE_KTP));
        if (selectPhotoType == SELECT_PHOTO_KTP_PASANGAN) {
            fileKtpPasangan = file;
            // The name and number read from the card replace whatever was typed for that person.
            inputNamaKtpPasangan.setText(intent.getExtras().getString(CameraActivity.FULL_NAME_KTP));
            inputNoKtpPasangan.setText(intent.getExtras().getString(CameraActivity.NO_KTP));
            ImageUtils.displayImageFromUri(this, ivKtpPasangan, Uri.fromFile(file), null);
        } else {
            fileKtp = file;
            inputNamaKtp.setText(intent.getExtras().getString(CameraActivity.FULL_NAME_KTP));
            inputNoKtp.setText(intent.getExtras().getString(CameraActivity.NO_KTP));
            ImageUtils.displayImageFromUri(this, ivKtp, Uri.fromFile(file), null);
        }
        // The fields are updated before handing the result on to the base class.
        super.handleRequestSelectPhotoKtp(resultCode, intent);
    }

    @Override
    protected void handleRequestSelectToko(int resultCode, Intent intent) {
        // The store photo path comes under its own key, FILE_TOKO.
        fileToko = new File(intent.getExtras().getString(CameraActivity.FILE_TOKO));
        ImageUtils.displayImageFromUri(this, ivFotoToko, Uri.fromFile(fileToko), null);
        super.handleRequestSelectToko(resultCode, intent);
    }

    private String text(EditText editText) {
        // Trimmed, so input of only spaces counts as empty in firstError and values are sent
        // without edge spaces.
        return editText.getText().toString().trim();
    }

    /**
     * A photo counts when one is on file or a new one was taken.
     */
    private boolean hasPhoto(File file, String stored) {
        // A record with a photo URL and no new file passes, so an applicant need not retake a
        // photo already on file.
        return file != null || notEmpty(stored);
    }

    /**
     * Checks the form in its order on screen and reports only the first gap; the spouse's part
     * counts only for a status with a spouse.
     */
    private String firstError() {
        // With no record there is no stored photo, so a new one is required.
        if (!hasPhoto(fileKtp, data == null ? null : data.getPhotoIDCard())) return "Foto KTP harus diisi";
        if (text(inputNamaKtp).equalsIgnoreCase("")) return "Nama sesuai KTP harus diisi";
        if (text(inputNoKtp).equalsIgnoreCase("")) return "Nomor KTP harus diisi";
        if (birthDate.equalsIgnoreCase("")) return "Tanggal lahir harus diisi";
        if (text(inputNamaIbu).equalsIgnoreCase("")) return "Nama ibu kandung harus diisi";
        if (maritalStatusID.equalsIgnoreCase("")) return "Status pernikahan harus dipilih";
        // The spouse checks run only for a status with a spouse, matching save(), which sends
        // empty spouse values otherwise.
        if (isCouple()) {
            if (!hasPhoto(fileKtpPasangan, data == null ? null : data.getPhotoIDCardCouple())) return "Foto KTP pasangan harus diisi";
            if (text(inputNamaKtpPasangan).equalsIgnoreCase("")) return "Nama pasangan sesuai KTP harus diisi";
            if (text(inputNoKtpPasangan).equalsIgnoreCase("")) return "Nomor KTP pasangan harus diisi";
            if (birthDateCouple.equalsIgnoreCase("")) return "Tanggal lahir pasangan harus diisi";
        }
        if (text(inputNamaToko).equalsIgnoreCase("")) return "Nama toko harus diisi";
        if (text(inputPanjangToko).equalsIgnoreCase("")) return "Panjang toko harus diisi";
        if (text(inputLebarToko).equalsIgnoreCase("")) return "Lebar toko harus diisi";
        if (text(inputOmzetToko).equalsIgnoreCase("")) return "Omzet toko harus diisi";
        if (text(inputJumlahKaryawan).equalsIgnoreCase("")) return "Jumlah karyawan harus diisi";
        if (!hasPhoto(fileToko, data == null ? null : data.getStorePhotoMembership())) return "Foto toko harus diisi";
        // Accepting the terms is checked last, after every field.
        if (!cekKetentuan.isChecked()) return "Anda harus menyetujui syarat dan ketentuan";
        return null;
    }

    private void save() {
        // Returns before the loading state starts, so nothing is sent while any field is missing.
        String error = firstError();
        if (error != null) {
            showSnackbar(error, Snackbar.LENGTH_LONG, R.color.colorBadgeHeader);
            return;
        }

        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        // The same endpoint as the status load; apiname picks the operation.
        params.put("apiname", "updatemembershipcouplepreneur");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("usernameIDCard", mCrypt.encrypt(text(inputNamaKtp)));
        params.put("numberIDCard", mCrypt.encrypt(text(inputNoKtp)));
        params.put("birthDate", mCrypt.encrypt(birthDate));
        params.put("motherName", mCrypt.encrypt(text(inputNamaIbu)));
        params.put("maritalStatusID", mCrypt.encrypt(maritalStatusID));
        // Without a spouse the spouse fields are sent empty, so an earlier spouse is cleared.
        params.put("usernameIDCardCouple", mCrypt.encrypt(isCouple() ? text(inputNamaKtpPasangan) : ""));
        params.put("numberIDCardCouple", mCrypt.encrypt(isCouple() ? text(inputNoKtpPasangan) : ""));
        params.put("birthDateCouple", mCrypt.encrypt(isCouple() ? birthDateCouple : ""));
        params.put("storeName", mCrypt.encrypt(text(inputNamaToko)));
        params.put("storeLength", mCrypt.encrypt(text(inputPanjangToko)));
        params.put("storeWidth", mCrypt.encrypt(text(inputLebarToko)));
        params.put("storeOmzet", mCrypt.encrypt(text(inputOmzetToko)));
        params.put("storeEmployees", mCrypt.encrypt(text(inputJumlahKaryawan)));
        // Encoded as "1" or "0", the same form fill() reads back.
        params.put("isKospinSekartama", mCrypt.encrypt(cekKospin.isChecked() ? "1" : "0"));

        // A multipart upload carries the encrypted text parameters together with the photo files.
        ANRequest.MultiPartBuilder request = AndroidNetworking.upload("https://mobile.merchant-hub.example/merchant/api/user.php")
                .addMultipartParameter(params);
        // A photo part is added only for a picture taken in this session.
        if (fileKtp != null) request.addMultipartFile("photoIDCard", fileKtp);
        // A spouse card photo taken earlier is left out when the chosen status no longer has a
        // spouse.
        if (fileKtpPasangan != null && isCouple()) request.addMultipartFile("photoIDCardCouple", fileKtpPasangan);
        if (fileToko != null) request.addMultipartFile("storePhotoMembership", fileToko);

        request.setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        isLoading(false);
                        String result = mCrypt.decrypt(response).trim();
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                            return;
                        }
                        // The decrypted body is parsed as a MembershipBean; responseCode "0000"
                        // means the update was accepted.
                        MembershipBean membershipBean = new Gson().fromJson(result, MembershipBean.class);
                        if (membershipBean.getResponseCode().equals("0000")) {
                            // The home screen reloads the membership strip when it resumes.
                            MessageDialog messageDialog = MessageDialog.newInstance(membershipBean.getMessage());
                            messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
                            messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                                @Override
                                public void onOke() {
                                    // The screen closes only after the user confirms the server's
                                    // message.
                                    messageDialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            // On a rejection the server's message is shown and the form stays open
                            // for correction.
                            showSnackbar(membershipBean.getMessage(), -1, R.color.colorBadgeHeader);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network failure the form keeps its values, so the user can tap save
                        // again.
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }
}
