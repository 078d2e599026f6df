/*
 * Starts password recovery from a phone number. Each text change enables the send button only when
 * the input is non-empty. A tap hides the keyboard and calls doReset, which posts the encrypted
 * number to the user endpoint with apiname forgotpassword. A success code opens InputOTPActivity
 * with the ID from the reply and the entered number; any other reply is shown in a snackbar.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.utils.KeyboardUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {

    private RelativeLayout mainLayout;
    private TextInputEditText inputNoHp;
    private MaterialButton btnKirim;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout = (RelativeLayout) findViewById(R.id.mainView);
        inputNoHp = (TextInputEditText) findViewById(R.id.inputNoHp);
        btnKirim = (MaterialButton) findViewById(R.id.btnSend);
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //hide keyboard
                KeyboardUtils.hide(view);
                doReset(inputNoHp.getText().toString());
            }
        });
        ToolbarHelper toolbarHelper = new ToolbarHelper(mainLayout, ResetPasswordActivity.this);
        toolbarHelper.setBackWithTitle(true, "Lupa Kata Sandi", false, false);
        // Only back has an action, returning to the previous screen; simpan and trash do nothing
        // here.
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

        inputNoHp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rechecked after every edit, so clearing the field disables the button again.
                enableDisableButton();
            }
        });

    }

    /**
     * An empty or null number shows an error snackbar and sends nothing. Otherwise it turns on
     * loading and posts the encrypted number; both callbacks turn loading off.
     */
    private void doReset(String noHp) {
        if (noHp == null || noHp.equalsIgnoreCase("")) {
            showSnackbar(getString(R.string.text_error_login_no_email), 0, R.color.colorBadgeHeader);
        } else {
            isLoading(true);
            Map<String, String> map = new HashMap<>();
            map.put("phonenumber", mCrypt.encrypt(noHp));
            map.put("version", "1.5.25");
            map.put("apiname", "forgotpassword");

            AndroidNetworking.post("https://api.store.example/merchant/api/user.php")
                    .addBodyParameter(map)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String s) {
                            String json = mCrypt.decrypt(s).trim();
                            // A reply shorter than 5 characters can't hold the 4-character code
                            // plus the separator, so it is shown as a system error.
                            if (json.length() < 5) {
                                showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi",Color.WHITE, R.color.colorBadgeHeader);
                            } else {
                                //respon: 4 digit kode, data mulai index ke-5
                                String code = json.substring(0, 4);
                                // For a reply made of 0000, one separator character and M01, the
                                // code is 0000 and M01 is passed on as MERCHANT_ID.
                                if (code.equals("0000")) {
                                    Intent intent = new Intent(ResetPasswordActivity.this, InputOTPActivity.class);
                                    intent.putExtra(InputOTPActivity.MERCHANT_ID, json.substring(5));
                                    intent.putExtra(InputOTPActivity.TITLE, "Verifikasi");
                                    intent.putExtra(InputOTPActivity.TYPE, 5);
                                    // The number is read again from the field rather than taken
                                    // from the noHp argument.
                                    intent.putExtra(InputOTPActivity.PHONE_NUMBER, inputNoHp.getText().toString());
                                    startActivity(intent);
                                } else {
                                    // On any other code, the text after the separator is the
                                    // message, so a reply of exactly 5 characters shows an empty
                                    // snackbar.
                                    showSnackbar(json.substring(5),Color.WHITE, R.color.colorBadgeHeader);
                                }
                            }
                            isLoading(false);
                        }

                        @Override
                        public void onError(ANError anError) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi",Color.WHITE, R.color.colorBadgeHeader);
                            isLoading(false);
                        }
                    });
        }
    }

    /**
     * Enables the send button only while the field holds text.
     */
    private void enableDisableButton() {
        if (inputNoHp.getText().toString().equalsIgnoreCase("")) {
            btnKirim.setEnabled(false);
        } else {
            btnKirim.setEnabled(true);
        }
    }
}
