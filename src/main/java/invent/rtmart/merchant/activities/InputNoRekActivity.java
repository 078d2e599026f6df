/*
 * Lets a merchant register, verify or remove the store's bank account through one user API
 * endpoint. Every request parameter carrying account data is encrypted with mCrypt, and every
 * response is decrypted. On create it starts loading the bank list, fills the form from the active
 * user's stored account and wires the listeners. Picking a bank or editing the number drops
 * verification; the check button validates the number and fills in the owner name; save requests
 * an OTP and hands the form to InputOTPActivity. Deletion posts a delete request, reloads the
 * profile, shows a success dialog and returns to DashboardActivity. Plain-text responses carry a
 * four-character status, and the payload starts at index 5.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.DialogListBank;
import invent.rtmart.merchant.models.BankModel;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements DialogListBank.OnClickListener so that selected(BankModel) receives the bank tapped
 * in the dialog opened by chooseBank.
 */
public class InputNoRekActivity extends BaseActivity implements DialogListBank.OnClickListener {

    /**
     * Intent extra key; onCreate reads its value and end() forwards it unchanged to the OTP
     * screen.
     */
    public static String FROM = "FROM";

    /**
     * Bank choices for the picker. The list stays empty until a successful getbanklist response is
     * parsed, and that response replaces it with a new list.
     */
    private ArrayList<BankModel> modelArrayList = new ArrayList<>();
    /**
     * Code of the chosen bank, sent to validation and forwarded to the OTP screen. It is set from
     * the stored profile in haveRekOrNot or from the picked bank in selected().
     */
    private String bankCode = "";
    private String from = "";
    /**
     * Starts true, so owner-name edits can re-evaluate the save button. Any edit to the account
     * number sets it false, and only a successful check sets it true again.
     */
    private boolean noRekVerified = true;

    private MaterialButton btnHapus, btnSave;
    private TextInputEditText edPilihBank, edNoRek, edNamaPemilikRek;
    private TextView txViewBtnChecking;
    private LinearLayout btnCheckRekening;
    private TextInputLayout textInputLayoutNamaRek, textInputLayoutNoRek;
    private TextView labelNamaPemilikRekening;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_input_no_rek;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before getBankList and haveRekOrNot run, because both read the active
        // user.
        userData = new UserData(this);

        // When the extra is absent, from stays an empty string, and that empty value is what end()
        // forwards.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString(FROM) != null) {
            from = getIntent().getExtras().getString(FROM);
        }

        btnCheckRekening = findViewById(R.id.buttonCekRek);
        textInputLayoutNamaRek = findViewById(R.id.textInputNamaRekeningLayout);
        textInputLayoutNoRek = findViewById(R.id.inputNomorRekeningLayout);
        btnSave = findViewById(R.id.btnSave);

        edNamaPemilikRek = findViewById(R.id.inputNamaRekening);
        edNoRek = findViewById(R.id.inputNorekening);
        edPilihBank = findViewById(R.id.inputBank);
        txViewBtnChecking = findViewById(R.id.cekRekening);
        labelNamaPemilikRekening = findViewById(R.id.labelNamaPemilikRekening);
        btnHapus = findViewById(R.id.btnHapus);

        // getBankList only starts an async request. haveRekOrNot fills the fields before the text
        // watchers below are attached, so the prefilled stored number does not mark the account as
        // unverified. enableButtonSimpanOrNot then enables save only when all three prefilled
        // fields are non-empty.
        getBankList();
        haveRekOrNot();
        enableButtonSimpanOrNot();
        edPilihBank.setOnClickListener((view) -> chooseBank());
        edNoRek.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the clearing done in selected(). Save stays
                // disabled until a new successful check, even if the number is typed back to its
                // old value.
                enableCheckRekeningOrNot();
                noRekVerified = false;
                btnSave.setEnabled(false);
            }
        });

        edNamaPemilikRek.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the owner name only rechecks that all three fields are non-empty, and
                // only while the account number is still verified.
                if (noRekVerified) {
                    enableButtonSimpanOrNot();
                }
            }
        });

        btnCheckRekening.setOnClickListener((view) -> checkBankAccount());
        btnSave.setOnClickListener((view) -> save());
        // Deletion goes through a confirmation dialog; hapusRek runs only from the ya callback,
        // and both callbacks dismiss the dialog.
        btnHapus.setOnClickListener((view) -> {
            DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Konfirmasi Hapus", "Hapus nomor rekening yang\nsudah didaftarkan?", "delete" );
            dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);

            dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
                @Override
                public void ya() {
                    hapusRek();
                    dialogConfirmation.dismiss();
                }

                @Override
                public void close() {
                    dialogConfirmation.dismiss();
                }
            });

        });
    }

    /**
     * Fetches the merchant's profile after a deletion. Unlike the other endpoints, the decrypted
     * reply is parsed as ProfileBean JSON, and success is read from its response code. On success
     * it stores the refreshed user and calls successRemoveRek, which shows the success dialog and
     * navigates away.
     */
    private void doProfile(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", mCrypt.encrypt(id));
        params.put("version", "1.5.25");
        params.put("apiname", "getprofile");

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        response = mCrypt.decrypt(response).trim();
                        if (response.equalsIgnoreCase("")) {
                            showSnackbar(getString(R.string.message_unavailable), -1, R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            ProfileBean profileBean = new Gson().fromJson(response, ProfileBean.class);
                            if (profileBean.getResponseCode().equals("0000")) {
                                // Stored user data is cleared before the refreshed model is saved
                                // and set as the active user. Later reads of getActiveUser then
                                // see the account fields as returned after the deletion.
                                userData.deleteAll();

                                // When the distributor ID equals this fixed value, the
                                // SP_DONT_HAV_DISTRIBUTOR flag is stored as true. Nothing in this
                                // class ever sets it back to false.
                                if (profileBean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                                    sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                                }

                                userData.save(profileBean.getUserModel());
                                userData.setActiveUser(profileBean.getUserModel());
                                successRemoveRek();
                            } else {
                                showSnackbar(profileBean.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        }

                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError error) {
                        // A cancelled request shows nothing. A connectionError shows the
                        // connection-lost message, and any other error shows the generic
                        // unavailable message.
                        if (error != null && !error.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                            if (error.getErrorDetail().equals("connectionError")) {
                                showSnackbar(getString(R.string.message_connection_lost), -1, R.color.colorBadgeHeader);
                            } else {
                                showSnackbar(getString(R.string.message_unavailable), -1, R.color.colorBadgeHeader);
                            }
                        }

                        isLoading(false);
                    }
                });
    }

    /**
     * Treats the stored account as absent if any of its four fields (number, owner name, bank
     * name, bank code) is null, empty or "-". For example, number "12345" with owner name "-"
     * takes the first branch: the form is cleared, the name row and delete button are hidden, and
     * bankCode is reset.
     */
    private void haveRekOrNot() {
        if (userData.getActiveUser().getMerchantNoRek() == null || userData.getActiveUser().getMerchantNoRek().equalsIgnoreCase("")
                || userData.getActiveUser().getMerchantNoRek().equalsIgnoreCase("-")
                || userData.getActiveUser().getMerchantNamaRek() == null
                || userData.getActiveUser().getMerchantNamaRek().equalsIgnoreCase("")
                || userData.getActiveUser().getMerchantNamaRek().equalsIgnoreCase("-")
                || userData.getActiveUser().getMerchantBankRek() == null
                || userData.getActiveUser().getMerchantBankRek().equalsIgnoreCase("")
                || userData.getActiveUser().getMerchantBankRek().equalsIgnoreCase("-")
                || userData.getActiveUser().getMerchantBankCodeRek() == null
                || userData.getActiveUser().getMerchantBankCodeRek().equalsIgnoreCase("")
                || userData.getActiveUser().getMerchantBankCodeRek().equalsIgnoreCase("-")) {

            textInputLayoutNamaRek.setVisibility(View.GONE);
            labelNamaPemilikRekening.setVisibility(View.GONE);
            edPilihBank.setText("");

            edNoRek.setText("");
            edNamaPemilikRek.setText("");

            bankCode = "";

            btnHapus.setVisibility(View.GONE);
        } else {
            textInputLayoutNamaRek.setVisibility(View.VISIBLE);
            labelNamaPemilikRekening.setVisibility(View.VISIBLE);
            edPilihBank.setText(userData.getActiveUser().getMerchantBankRek());

            edNoRek.setText(userData.getActiveUser().getMerchantNoRek());
            edNamaPemilikRek.setText(userData.getActiveUser().getMerchantNamaRek());

            bankCode = userData.getActiveUser().getMerchantBankCodeRek();

            btnHapus.setVisibility(View.VISIBLE);
        }

        // The check button starts disabled in both branches. It is enabled only through
        // enableCheckRekeningOrNot, after a bank is picked or the number is edited.
        btnCheckRekening.setBackground(getResources().getDrawable(R.drawable.bg_ed_disable));
        txViewBtnChecking.setTextColor(getResources().getColor(R.color.colorIndicatorInActive));
        btnCheckRekening.setEnabled(false);
    }

    /**
     * Posts deletebankaccount for the active merchant. Success alone does not finish the flow: the
     * profile reload in doProfile shows the success dialog and navigates. Failures only show a
     * snackbar and leave the screen as it is.
     */
    private void hapusRek() {
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "deletebankaccount");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        response = mCrypt.decrypt(response).trim();
                        if (response.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            // Characters 0 to 3 are the status and the message starts at index 5.
                            // For example, a reply of "9999 Akun tidak ada" shows the snackbar
                            // "Akun tidak ada". A "0000" reply with an empty message does nothing
                            // visible.
                            if (response.substring(0, 4).equals("0000")) {
                                if (!response.substring(5).equalsIgnoreCase("")) {
                                    // reload the profile so the removed account is reflected locally
                                    doProfile(userData.getActiveUser().getMerchantID());
                                }
                            } else {
                                showSnackbar(response.substring(5), -1, R.color.colorBadgeHeader);
                            }
                        }

                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError error) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    /**
     * Validates the typed number against bankCode for the active merchant. On success the payload
     * is split on a single separator character, and field index 2 becomes the owner name. The
     * check button is then disabled and save is enabled.
     */
    private void checkBankAccount() {
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "validatebankaccount");
        params.put("bankAccountNumber", mCrypt.encrypt(edNoRek.getText().toString()));
        params.put("bankCode", mCrypt.encrypt(bankCode));
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        response = mCrypt.decrypt(response).trim();
                        if (response.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            if (response.substring(0, 4).equals("0000")) {
                                if (!response.substring(5).equalsIgnoreCase("")) {
                                    String fieldSeparator = "" + StringUtils.ASCIIToChar(8);
                                    String payload = response.substring(5);
                                    String[] data = payload.split(fieldSeparator);

                                    // Must be set before the owner name is written below. That
                                    // setText fires the name watcher, which re-evaluates the save
                                    // button only while noRekVerified is true.
                                    noRekVerified = true;
                                    labelNamaPemilikRekening.setVisibility(View.VISIBLE);
                                    textInputLayoutNamaRek.setVisibility(View.VISIBLE);
                                    edNamaPemilikRek.setText(data[2]);

                                    // The check button is disabled after a successful check;
                                    // editing the number or picking a different bank re-enables it
                                    // through enableCheckRekeningOrNot.
                                    btnCheckRekening.setBackground(getResources().getDrawable(R.drawable.bg_ed_disable));
                                    txViewBtnChecking.setTextColor(getResources().getColor(R.color.colorIndicatorInActive));
                                    btnCheckRekening.setEnabled(false);
                                    btnSave.setEnabled(true);
                                }
                            } else {
                                showSnackbar(response.substring(5), -1, R.color.colorBadgeHeader);
                            }
                        }

                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError error) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    /**
     * Does not store the account here. It requests an OTP for the active user's phone number, and
     * only on a "0000" status does end() hand the form values to the OTP screen. Errors go to
     * showMessageError rather than a snackbar.
     */
    private void save() {
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenumber", mCrypt.encrypt(userData.getActiveUser().getMerchantPhoneNumber()));
        params.put("version", "1.5.25");
        params.put("apiname", "resendotp");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        response = mCrypt.decrypt(response).trim();

                        if (response.equalsIgnoreCase("")) {
                            showMessageError(InputNoRekActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            if (response.substring(0, 4).equals("0000")) {
                                end();
                            } else {
                                showMessageError(InputNoRekActivity.this, response.substring(5));
                            }
                        }

                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError error) {
                        showMessageError(InputNoRekActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        isLoading(false);
                    }
                });
    }

    /**
     * Packs the form values, bankCode, the FROM value, the phone number, a title and type 6 into
     * the intent for InputOTPActivity. It then finishes, so back from the OTP screen does not
     * return to this form.
     */
    private void end() {
        Intent dataUser = new Intent(InputNoRekActivity.this, InputOTPActivity.class);
        dataUser.putExtra(InputOTPActivity.MERCHANT_ID, userData.getActiveUser().getMerchantID());
        dataUser.putExtra(InputOTPActivity.TITLE, "Verifikasi");
        dataUser.putExtra(InputOTPActivity.TYPE, 6);

        dataUser.putExtra(InputOTPActivity.BANK_NAME, edPilihBank.getText().toString());
        dataUser.putExtra(InputOTPActivity.BANK_ACC_ACCOUNT, edNoRek.getText().toString());
        dataUser.putExtra(InputOTPActivity.BANK_ACC_NAME, edNamaPemilikRek.getText().toString());
        dataUser.putExtra(InputOTPActivity.BANK_CODE, bankCode);
        dataUser.putExtra(InputOTPActivity.FROM, from);

        dataUser.putExtra(InputOTPActivity.PHONE_NUMBER, userData.getActiveUser().getMerchantPhoneNumber());

        startActivity(dataUser);
        finish();
    }

    /**
     * Shows a success dialog with no buttons and, 2000 ms later, opens DashboardActivity. The
     * dialog is dismissed only if still attached, allowing state loss because the activity may
     * already be stopped. finishAffinity closes this activity and those below it with the same
     * affinity, so back from the dashboard does not reach this screen.
     */
    private void successRemoveRek() {
        final DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Sukses", "Hapus Nomor Rekening Toko berhasil.", null);
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (dialogConfirmation.isAdded()) {
                    dialogConfirmation.dismissAllowingStateLoss();
                }
                startActivity(new Intent(InputNoRekActivity.this, DashboardActivity.class));
                finishAffinity();
            }
        }, 2000);
    }

    /**
     * Loads bank choices. Rows are split on one separator character and fields on another; field 0
     * is the code and field 1 the name. For example, a row "BCX<sep>Bank A" yields code "BCX" and
     * name "Bank A". On an error or an empty payload, the list stays empty because it was cleared
     * first.
     */
    private void getBankList() {
        isLoading(true);
        modelArrayList.clear();
        ArrayList<BankModel> data = new ArrayList<>();
        data.clear();

        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getbanklist");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        response = mCrypt.decrypt(response).trim();
                        if (response.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            if (response.substring(0, 4).equals("0000")) {
                                String fieldSeparator = "" + StringUtils.ASCIIToChar(8);
                                String row = "" + StringUtils.ASCIIToChar(9);
                                if (!response.substring(5).equalsIgnoreCase("")) {
                                    String payload = response.substring(5);
                                    String[] dataSplit = payload.split(row);

                                    // A new list object is assigned, so a bank dialog already
                                    // opened keeps the earlier empty list; later chooseBank calls
                                    // pass the new list.
                                    modelArrayList = new ArrayList<>();
                                    modelArrayList.clear();

                                    for (String value : dataSplit) {
                                        String[] modelBank = value.split(fieldSeparator);
                                        BankModel bankModel = new BankModel();

                                        bankModel.setBankName(modelBank[1]);
                                        bankModel.setBankCode(modelBank[0]);

                                        modelArrayList.add(bankModel);
                                    }
                                }
                            } else {
                                showSnackbar(response.substring(5), -1, R.color.colorBadgeHeader);
                            }
                        }

                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError error) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    private void chooseBank() {
        // Passes the current list and registers this activity, so the pick arrives in selected().
        DialogListBank.show(InputNoRekActivity.this, modelArrayList).setOnClickListener(this);
    }

    /**
     * The toolbar helper is rebuilt on each resume. Only back does anything: it delegates to
     * onBackPressed, while simpan and trash are left empty.
     */
    @Override
    public void onResume() {
        super.onResume();

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Data Rekening Toko", false, false);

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
    }

    @Override
    public void selected(BankModel bankModel) {
        // The compare ignores case. Picking a different bank clears the number; that fires the
        // number watcher, which drops verification and disables save. It also hides and clears the
        // owner name and disables the check button. enableButtonSimpanOrNot then keeps save
        // disabled because the number is now empty.
        if (!edPilihBank.getText().toString().equalsIgnoreCase(bankModel.getBankName())) {
            edNoRek.setText("");

            textInputLayoutNamaRek.setVisibility(View.GONE);
            labelNamaPemilikRekening.setVisibility(View.GONE);

            edNamaPemilikRek.setText("");

            btnCheckRekening.setBackground(getResources().getDrawable(R.drawable.bg_ed_disable));
            txViewBtnChecking.setTextColor(getResources().getColor(R.color.colorIndicatorInActive));
            btnCheckRekening.setEnabled(false);

            enableButtonSimpanOrNot();
        }

        // Runs for every pick, including re-picking the current bank. For example, re-picking the
        // shown bank with number "123" keeps all fields and enables the check button.
        bankCode = bankModel.getBankCode();
        edPilihBank.setText(bankModel.getBankName());
        enableCheckRekeningOrNot();
    }

    /**
     * Enabled only when both the bank text and the number are non-empty. No length or digit check
     * is done on the number.
     */
    private void enableCheckRekeningOrNot() {
        if (!edPilihBank.getText().toString().equalsIgnoreCase("") && !edNoRek.getText().toString().equalsIgnoreCase("")) {
            btnCheckRekening.setBackground(getResources().getDrawable(R.drawable.bg_ed_enable));
            txViewBtnChecking.setTextColor(getResources().getColor(R.color.colorRedWarm));
            btnCheckRekening.setEnabled(true);
        } else {
            btnCheckRekening.setBackground(getResources().getDrawable(R.drawable.bg_ed_disable));
            txViewBtnChecking.setTextColor(getResources().getColor(R.color.colorIndicatorInActive));
            btnCheckRekening.setEnabled(false);
        }
    }

    /**
     * Requires all three fields to be non-empty. It does not read noRekVerified itself; callers
     * decide when to call it.
     */
    private void enableButtonSimpanOrNot() {
        if (!edPilihBank.getText().toString().equalsIgnoreCase("")
                && !edNoRek.getText().toString().equalsIgnoreCase("") && !edNamaPemilikRek.getText().toString().equalsIgnoreCase("")) {
            btnSave.setEnabled(true);
        } else {
            btnSave.setEnabled(false);
        }
    }

}
