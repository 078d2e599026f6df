/*
 * Edits one profile field, chosen by the PURPOSE extra: 0 renames the store, while 1 and 2 request
 * an OTP for a new phone number or email. onCreate reads the title, hint, current value and
 * purpose from the intent extras, fills the single input, and the save button routes the text by
 * purpose. The store-name path posts editprofile, then reloads the profile with getprofile,
 * replaces the locally stored user and shows a dialog whose OK closes the screen. The OTP path
 * posts resendotp and, on success, hands the entered value to InputOTPActivity with type 3 for
 * phone or 4 for email. Each request reports failures as a dialog message or snackbar and clears
 * the loading state when its reply arrives.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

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
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.HashMap;

public class UbahDetailProfilActivity extends BaseActivity {
    /**
     * Intent extra keys: callers put an int under PURPOSE (0 store name, 1 phone, 2 email) and
     * strings under the other three.
     */
    public static String PURPOSE = "PURPOSE";
    public static String PURPOSE_TITLE = "PURPOSE_TITLE";
    public static String PURPOSE_TITLE_HINT = "PURPOSE_TITLE_HINT";
    public static String PURPOSE_TITLE_VALUE = "PURPOSE_TITLE_VALUE";

    private String  title, hintText, valueText;
    /**
     * Filled from the PURPOSE extra; Bundle.getInt returns 0 for an absent key, so extras without
     * PURPOSE select the store-name path.
     */
    private Integer purpose;

    /**
     * Holds the active user, whose merchant ID is sent with every request made here.
     */
    private UserData            userData;

    private TextInputLayout     inputFieldLayout;
    private TextInputEditText   inputField;
    private MaterialButton      btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because every request and the OTP hand-off read the active user through
        // it.
        userData    = new UserData(this);

        if(getIntent() != null && getIntent().getExtras() != null) {
            title       = getIntent().getExtras().getString(PURPOSE_TITLE);
            hintText    = getIntent().getExtras().getString(PURPOSE_TITLE_HINT);
            valueText   = getIntent().getExtras().getString(PURPOSE_TITLE_VALUE);
            purpose     = getIntent().getExtras().getInt(PURPOSE);
        }

        inputFieldLayout    = findViewById(R.id.textInputLayoutOld);
        // The font goes on the layout, so it styles the floating hint rather than the typed text.
        Typeface tf         = ResourcesCompat.getFont(this, R.font.nelveticaneuebold);
        inputFieldLayout.setTypeface(tf);
        inputField          = findViewById(R.id.inputField);

        inputFieldLayout.setHint(hintText);
        inputField.setText(valueText);
        // Phone numbers get a numeric keyboard; store names and emails both use plain text input.
        if(purpose == 1) {
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        btnSave = findViewById(R.id.buttonNext);
        // Purpose values other than 0, 1 and 2 make the button do nothing.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(purpose == 0) {
                    changeNameToko(inputField.getText().toString());
                } else if(purpose == 1) {
                    // sendOTP takes exactly one contact value with the other null, so only one of
                    // the phonenumber or email keys is added.
                    sendOTP(inputField.getText().toString(), null);
                } else if(purpose == 2) {
                    sendOTP(null, inputField.getText().toString());
                }
            }
        });

        // Only afterTextChanged is used: after every edit it re-evaluates whether the save button
        // may be pressed.
        inputField.addTextChangedListener(new TextWatcher() {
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
        });
    }

    /**
     * Posts a resendotp request for the given phone number or email, with values passed through
     * mCrypt.encrypt, and on a success status moves on to OTP entry through end().
     */
    private void sendOTP(String phoneNumber, String email) {
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        // Empty strings are skipped just like null, so the key is left out of the form rather than
        // sent blank.
        if(phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
            params.put("phonenumber", mCrypt.encrypt(phoneNumber));
        }
        if(email != null && !email.equalsIgnoreCase("")) {
            params.put("email", mCrypt.encrypt(email));
        }
        params.put("version", "1.5.25");
        params.put("apiname", "resendotp");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.shop-backend.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is decrypted and trimmed; an empty result is treated as a
                        // system failure.
                        String data = mCrypt.decrypt(response).trim();
                        if(data.equalsIgnoreCase("")) {
                            showMessageError(UbahDetailProfilActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            // The status sits in the first four characters: a reply starting with
                            // 0000 succeeds, anything else shows the text from the sixth character
                            // onward as the error.
                            if(data.substring(0, 4).equals("0000")) {
                                end();
                            } else {
                                showMessageError(UbahDetailProfilActivity.this, data.substring(5));
                            }
                        }
                        // Loading is cleared on both branches, after the error is shown or the
                        // next screen is started.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessageError(UbahDetailProfilActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        isLoading(false);
                    }
                });
    }

    /**
     * Builds the InputOTPActivity intent with the merchant ID, a fixed title, type 3 with
     * PHONE_NUMBER for purpose 1 or type 4 with EMAIL for purpose 2, re-reading the value from the
     * field.
     */
    private void end() {
        Intent intent   = null;
        if(purpose == 1) {
            intent = new Intent(this, InputOTPActivity.class);
            intent.putExtra(InputOTPActivity.MERCHANT_ID, userData.getActiveUser().getMerchantID());
            intent.putExtra(InputOTPActivity.TITLE, "Verifikasi");
            intent.putExtra(InputOTPActivity.TYPE, 3);
            intent.putExtra(InputOTPActivity.PHONE_NUMBER, inputField.getText().toString());
        } else if(purpose == 2) {
            intent = new Intent(this, InputOTPActivity.class);
            intent.putExtra(InputOTPActivity.MERCHANT_ID, userData.getActiveUser().getMerchantID());
            intent.putExtra(InputOTPActivity.TITLE, "Verifikasi");
            intent.putExtra(InputOTPActivity.TYPE, 4);
            intent.putExtra(InputOTPActivity.EMAIL, inputField.getText().toString());
        }
        startActivity(intent);
        // Finishing here removes this screen, so leaving the OTP screen does not come back to the
        // edit form.
        finish();
    }

    /**
     * Sends the new store name as a multipart editprofile upload rather than a form post, then
     * refreshes the profile on success.
     */
    private void changeNameToko(String Name) {
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "editprofile");
        params.put("version", "1.5.25");
        params.put("storeName", mCrypt.encrypt(Name));
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.upload("https://mobile.shop-backend.example/merchant/api/user.php")
                .addMultipartParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Loading is turned off before the follow-up profile request, which does
                        // not turn it back on.
                        isLoading(false);
                        String decrypt = mCrypt.decrypt(response);
                        if(decrypt.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            if(decrypt.substring(0, 4).equals("0000")) {
                                // On success the profile is fetched again so the stored user
                                // carries the new store name before the confirmation appears.
                                doProfile(userData.getActiveUser().getMerchantID(), "Ubah Nama Toko Berhasil.");
                            } else {
                                showSnackbar(decrypt.substring(5), -1, R.color.colorBadgeHeader);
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
     * Fetches the full profile with getprofile, replaces the locally stored user with it, and
     * shows the given message in a dialog on success.
     */
    private void doProfile(String merchantID, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", mCrypt.encrypt(merchantID));
        params.put("version", "1.5.25");
        params.put("apiname", "getprofile");

        AndroidNetworking.post("https://mobile.shop-backend.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String data = mCrypt.decrypt(response).trim();
                        if (data.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            // The decrypted reply is JSON for ProfileBean; its response code uses
                            // the same 0000 success convention as the plain-text replies.
                            ProfileBean profileBean = new Gson().fromJson(data, ProfileBean.class);
                            if (profileBean.getResponseCode().equals("0000")) {
                                // All stored users are deleted before the fresh model is saved and
                                // made active, leaving only the refreshed record.
                                userData.deleteAll();
                                // When the distributor ID equals this fixed value the
                                // SP_DONT_HAV_DISTRIBUTOR flag is stored as true; this code never
                                // writes it back to false.
                                if (profileBean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                                    sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                                }

                                userData.save(profileBean.getUserModel());
                                userData.setActiveUser(profileBean.getUserModel());
                                // This String overload shows a confirmation dialog, unlike the
                                // no-argument end() that navigates to OTP entry.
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
     * Shows the message dialog; OK finishes the activity, while cancel leaves the screen open for
     * another edit.
     */
    private void end(String message) {
        MessageDialog messageDialog = MessageDialog.newInstance(message);
        messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_ubah_detail_profile;
    }

    /**
     * The toolbar is rebuilt on every resume with the title from the extras; back finishes the
     * screen, and simpan and trash are left empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainLayout), this);
        toolbarHelper.setBackWithTitle(true, title, false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                finish();
            }

            @Override
            public void simpan() {
            }

            @Override
            public void trash() {

            }
        });
    }

    /**
     * Disables saving while the field is empty and enables it for any non-empty text.
     */
    private void enableDisableButton() {
        if(inputField.getText().toString().equalsIgnoreCase("") || inputField.getText().toString().equalsIgnoreCase("")) {
            btnSave.setEnabled(false);
        } else {
            btnSave.setEnabled(true);
        }
    }
}
