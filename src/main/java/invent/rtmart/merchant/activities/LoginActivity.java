/*
 * Runs the merchant sign-in screen. The login button's handler validates both fields, then doLogin
 * posts the encrypted credentials. On a success code, the returned merchant ID goes to doProfile,
 * which fetches the profile as JSON. A verified merchant is stored as the active user and passed
 * to end(). end() sends the user to product setup, operating-hours setup or the dashboard, in that
 * order of priority. mCrypt, sharedPrefManager, userData and restokData come from BaseActivity and
 * are shared by every step.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import invent.rtmart.merchant.data.RegisterData;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.KeyboardUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.analitical.FlurryUtility;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    private TextInputEditText inputUsername;
    private TextInputEditText inputPassword;
    private TextInputLayout inputPasswordLayout;
    private TextInputLayout textInputLayoutName;
    private RegisterData registerData;
    private TextView buttonForgotPassword;
    private TextView buttonRegister;
    private TextView versionAp;
    private MaterialButton buttonLogin;

    public static String DIM_DIALOG_TAG = "DIM_DIALOG_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerData = new RegisterData(this);

        inputUsername = findViewById(R.id.inputName);
        inputPassword = findViewById(R.id.inputPassword);


        Typeface myTypeface = ResourcesCompat.getFont(this, R.font.nelveticaneuebold);

        textInputLayoutName = findViewById(R.id.textInputLayout);
        inputPasswordLayout = findViewById(R.id.inputPasswordLayout);

        textInputLayoutName.setTypeface(myTypeface);
        inputPasswordLayout.setTypeface(myTypeface);

        versionAp = findViewById(R.id.versionApp);
        versionAp.setText("Version 1.5.25");


        findViewById(R.id.btnDaftar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any partly entered registration data and the SP_IS_KTP_REQ flag so that
                // the register flow starts from an empty state each time.
                registerData.deleteAll();
                sharedPrefManager.removeKey("SP_IS_KTP_REQ");

                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });



        findViewById(R.id.btnForgotPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
            }
        });


        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw field text through without trimming, so a username of only spaces
                // passes the empty check in doLogin.
                doLogin(inputUsername.getText().toString(), inputPassword.getText().toString());
            }
        });


    }

    private void doLogin(String merchantID, String password) {

        // Hides the keyboard before validation so that a snackbar shown by the checks is not
        // covered by it.
        KeyboardUtils.hide(inputPassword);

        // Zero is passed as the snackbar length in these two local checks, while the network
        // callbacks pass Color.WHITE (-1).
        Integer snackbarLength = 0;
        Integer snackbarColor = R.color.colorBadgeHeader;

        if (merchantID == null || merchantID.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_login_no_email), snackbarLength, snackbarColor);
            return;
        }

        if (password == null || password.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_login_no_password), snackbarLength, snackbarColor);
            return;
        }

        // Turns the loading state on only after both local checks pass; every path through the two
        // network callbacks turns it off again.
        isLoading(true);
        final HashMap<String, String> params = new HashMap<>();
        // Sends both credentials encrypted with the inherited mCrypt, and the reply is decrypted
        // with the same object, so both ends must share its scheme.
        params.put("username", mCrypt.encrypt(merchantID));
        params.put("password", mCrypt.encrypt(password));
        params.put("apiname", "login");
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("ini result", s);
                        // Trims the decrypted reply so that a reply of only whitespace counts as
                        // empty below.
                        String response = mCrypt.decrypt(s).trim();
                        Integer snackbarLength = Color.WHITE;
                        Integer snackbarColor = R.color.colorBadgeHeader;

                        if (response.equalsIgnoreCase("")) {
                            showSnackbar(getString(R.string.message_unavailable), snackbarLength, snackbarColor);
                            FlurryUtility.loginFailed(getString(R.string.response_nihil));
                        } else {
                            // Expects a non-empty reply of at least five characters: a
                            // four-character result code, one character at index 4, then the
                            // payload.
                            String responseCode = response.substring(0, 4);
                            if (responseCode.equals("0000")) {
                                // response fields are separated by the ASCII 8 character
                                String des = StringUtils.ASCIIToChar(8) + "";
                                // For a reply "0000" + c + "M12" + (char 8) + "rest", substring(5)
                                // gives "M12" + (char 8) + "rest", and the split makes result[0] =
                                // "M12", the merchant ID used for the profile call.
                                String value = response.substring(5);
                                String[] result = value.split(des);
                                FlurryUtility.loginSuccess(result[0]);
                                doProfile(result[0]);
                            } else {
                                // On any code other than "0000", the text after index 4 is shown
                                // as the server's own message and also logged to analytics as the
                                // failure reason.
                                String message = response.substring(5);
                                FlurryUtility.loginFailed(message);
                                showSnackbar(response.substring(5), snackbarLength, snackbarColor);
                            }
                        }

                        // Runs right after doProfile has only queued its request, so the profile
                        // callbacks handle the loading state for the second call themselves.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        // Stays silent on a null error or a cancelled request. The cancel check
                        // ignores case, while the connection check below is exact.
                        if (anError == null || anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {

                        } else if (anError.getErrorDetail().equals("connectionError")) {
                            showSnackbar(getString(R.string.message_connection_lost), Color.WHITE, R.color.colorBadgeHeader);
                        } else {
                            showSnackbar(getString(R.string.message_unavailable), Color.WHITE, R.color.colorBadgeHeader);
                        }
                    }
                });
    }

    /**
     * Uses the same endpoint as login with apiname "getprofile". The reply is decrypted and parsed
     * by Gson into ProfileBean, so its JSON field names must match that bean.
     */
    private void doProfile(String merchantId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", mCrypt.encrypt(merchantId));
        params.put("apiname", "getprofile");
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        Integer snackbarLength = Color.WHITE;
                        Integer snackbarColor = R.color.colorBadgeHeader;
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar(getString(R.string.message_unavailable), snackbarLength, snackbarColor);
                            isLoading(false);
                        } else {
                            Gson gson = new Gson();
                            ProfileBean profileBean = gson.fromJson(result, ProfileBean.class);
                            // Only "0000" continues. Any other code shows the bean's message and
                            // the user stays on this screen.
                            if (profileBean.getResponseCode().equals("0000")) {

                                // A merchant ID is saved as the active user only when
                                // MerchantIsVerified is "1". Any other value sends the user to OTP
                                // verification instead, and this screen is not finished.
                                if (profileBean.getUserModel().getMerchantIsVerified().equalsIgnoreCase("1")) {
                                    // The ID "D-0000-000000" marks a merchant with no distributor.
                                    // This sets the flag to true only and never clears it, so a
                                    // value left from an earlier session is kept.
                                    if (profileBean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                                        sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                                    }

                                    // Saves the profile and marks it active before calling end(),
                                    // because end() and its dialog handlers read
                                    // userData.getActiveUser().
                                    userData.save(profileBean.getUserModel());
                                    userData.setActiveUser(profileBean.getUserModel());

                                    FlurryUtility.useProfile(profileBean.getUserModel());

                                    end(profileBean.getUserModel().getMerchantStatusEtalase(), profileBean.getUserModel().getMerchantStatusOperasionalHour());
                                } else {
                                    // TYPE 1 and the title are passed along with the merchant ID
                                    // and phone number, so InputOTPActivity can run its
                                    // verification flow for this merchant.
                                    startActivity(new Intent(LoginActivity.this, InputOTPActivity.class)
                                            .putExtra(InputOTPActivity.MERCHANT_ID, profileBean.getUserModel().getMerchantID())
                                            .putExtra(InputOTPActivity.TITLE, "Verifikasi")
                                            .putExtra(InputOTPActivity.TYPE, 1)
                                            .putExtra(InputOTPActivity.PHONE_NUMBER, profileBean.getUserModel().getMerchantPhoneNumber())

                                    );
                                }


                            } else {
                                showSnackbar(profileBean.getMessage(), snackbarLength, snackbarColor);
                            }
                        }

                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError == null || anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {

                        } else if (anError.getErrorDetail().equals("connectionError")) {
                            showSnackbar(getString(R.string.message_connection_lost), Color.WHITE, R.color.colorBadgeHeader);
                        } else {
                            showSnackbar(getString(R.string.message_unavailable), Color.WHITE, R.color.colorBadgeHeader);
                        }
                        isLoading(false);

                    }
                });
    }

    /**
     * Checks the storefront status before the operating-hours status. A merchant with both set to
     * "0" sees only the product dialog, and the dashboard opens only when neither is "0".
     */
    private void end(String mStatusEtalase, String mStatusJam) {
        if (mStatusEtalase.equalsIgnoreCase("0")) {

            MessageDialog messageDialog = MessageDialog.newInstance("Anda belum mendaftarkan produk Anda. Daftarkan Sekarang.");
            messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
            messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                @Override
                public void onOke() {
                    // Stores the merchant ID and drops any saved product search only when the user
                    // accepts. Cancelling leaves both unchanged and keeps the login screen open.
                    sharedPrefManager.saveSPString("spMerchantID", userData.getActiveUser().getMerchantID());
                    sharedPrefManager.removeKey("SP_SEARCH_PRODUCT");

                    Intent intent = new Intent(LoginActivity.this, TambahProdukActivity.class);
                    // CLEAR_TASK together with NEW_TASK starts the target as the root of a fresh
                    // task, so Back cannot return to login. finishAffinity then closes this
                    // activity's affinity stack as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finishAffinity();
                }

                @Override
                public void onCancel() {

                }
            });

        } else if (mStatusJam.equalsIgnoreCase("0")) {

            // Unlike the product branch, this branch saves the merchant ID before the dialog is
            // shown, so it is stored whether or not the user accepts.
            sharedPrefManager.saveSPString("spMerchantID", userData.getActiveUser().getMerchantID());

            MessageDialog messageDialog = MessageDialog.newInstance("Anda belum mengatur  jam operasional Anda. Atur Sekarang.");
            messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
            messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                @Override
                public void onOke() {
                    Intent intent = new Intent(LoginActivity.this, JamOperasionalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Has no finishAffinity call. Removing login from the back stack relies on the
                    // CLEAR_TASK and NEW_TASK flags alone.
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });

        } else {
            // Compares the merchant ID saved from an earlier session with the one just logged in.
            // When they differ, the completion flag is reset and the restock table is emptied so a
            // new account does not see the previous merchant's data.
            if (!sharedPrefManager.getSpMerchantId().equalsIgnoreCase(userData.getActiveUser().getMerchantID())) {
                sharedPrefManager.saveSPBoolean("SP_ALREADY_COMPLETED", false);
                if (restokData.count() > 0) {
                    restokData.deleteAll();
                }
            }

            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finishAffinity();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayoutView() {
        // Returns the login layout. The views bound in onCreate, such as inputName, loginButton
        // and btnDaftar, must exist in this layout or findViewById returns null.
        return R.layout.activity_login;
    }


}
