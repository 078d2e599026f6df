/*
 * Collects a new password and its confirmation, checks them on the device, then posts an encrypted
 * changepassword request for the merchant ID passed in the fragment arguments. The request runs
 * only after every local check passes, and the loading indicator is switched on before it and off
 * in both network callbacks. On a success code a dialog is shown whose OK clears stored user data
 * and restarts at the login screen with the whole task closed. Any other response shows the
 * server's message or a generic error.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.LoginActivity;
import invent.rtmart.merchant.activities.OtpResetPasswordActivity;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.HashMap;
import java.util.Map;

public class InputNewPasswordFragment extends BaseFragment {

    private MaterialButton changePass;

    private TextInputLayout textInputLayoutOldPass, textInputLayoutOldPassConfirm;
    private TextInputEditText inputNewPass, inputNewPassConfirm;

    /**
     * Read from the fragment arguments under OtpResetPasswordActivity.MERCHANT_ID; stays null when
     * no arguments or no such key were supplied.
     */
    private String merchantId;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Both checks are needed because a fragment created without a Bundle has null arguments.
        if (getArguments() != null) {
            if (getArguments().containsKey(OtpResetPasswordActivity.MERCHANT_ID)) {
                merchantId = getArguments().getString(OtpResetPasswordActivity.MERCHANT_ID);
            }
        }

        inputNewPass = view.findViewById(R.id.inputNewPass);
        inputNewPassConfirm = view.findViewById(R.id.inputNewPassConfirm);

        // The toolbar only uses back, which closes the host activity; save and trash are left
        // empty.
        ToolbarHelper toolbarHelper = new ToolbarHelper(view, parentActivity());
        toolbarHelper.setBackWithTitle(true, "Ubah Kata Sandi", false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                parentActivity().finish();
            }

            @Override
            public void simpan() {
            }

            @Override
            public void trash() {

            }
        });

        textInputLayoutOldPass = view.findViewById(R.id.textInputLayoutOld);
        textInputLayoutOldPassConfirm = view.findViewById(R.id.textInputLayoutOldConfirm);
        // The same bold typeface is applied to both input layouts so their hint and label text
        // match.
        Typeface typefaceFont = ResourcesCompat.getFont(parentActivity(), R.font.nelveticaneuebold);
        textInputLayoutOldPass.setTypeface(typefaceFont);
        textInputLayoutOldPassConfirm.setTypeface(typefaceFont);

        changePass = view.findViewById(R.id.buttonChange);

        changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field text is read at click time, so whatever is typed when the button is
                // pressed is what gets validated.
                changePass(inputNewPass.getText().toString(), inputNewPassConfirm.getText().toString());
            }
        });


    }

    /**
     * Checks run in a fixed order and only the first failure is shown: empty new password, empty
     * confirmation, new password shorter than 6 characters, then mismatch. For example "abc"/"abc"
     * fails on length, while "abcdef"/"abcdeg" passes length and fails on mismatch. Comparing with
     * equalsIgnoreCase("") is the same as an emptiness test, and spaces count as characters.
     */
    private void changePass(String newPass, String confirmPass) {
        if (newPass == null || newPass.equalsIgnoreCase("")) {
            showMessage(parentActivity(), getString(R.string.text_error_changepass_new) );
        } else if (confirmPass == null || confirmPass.equalsIgnoreCase("")) {
            showMessage(parentActivity(), getString(R.string.text_error_register_no_confirmpassword));
        } else {

            if (newPass.length() < 6) {
                showMessage(parentActivity(), getString(R.string.text_error_register_no_password_leght));
            } else if (!newPass.equals(confirmPass)) {
                showMessage(parentActivity(), getString(R.string.text_error_register_no_pass_nosame));
            }else {

                // The merchant ID and new password are sent encrypted with mCrypt, while apiname
                // selects the server operation.
                Map<String, String> params = new HashMap<>();
                params.put("apiname", "changepassword");
                params.put("version", "1.5.25");
                params.put("merchantID", mCrypt.encrypt(merchantId));
                params.put("newpassword", mCrypt.encrypt(newPass));

                isLoading(true);
                AndroidNetworking.post("https://mobile.shop-api.example/merchant/api/user.php")
                        .addBodyParameter(params)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // The reply is decrypted and trimmed first, and an empty result is
                                // treated like a network failure.
                                String decrypt = mCrypt.decrypt(response).trim();
                                if (decrypt.equalsIgnoreCase("")) {
                                    showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                                } else {
                                    // The first four characters are a status code with "0000"
                                    // meaning success, and the text after one more character is
                                    // the message to show. For example "0000 Sukses" yields
                                    // "Sukses".
                                    String code = decrypt.substring(0, 4);
                                    if (code.equals("0000")) {
                                        final MessageDialog messageDialog = MessageDialog.newInstance(decrypt.substring(5));
                                        messageDialog.show(parentActivity().getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
                                        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                                            @Override
                                            public void onOke() {
                                                messageDialog.dismiss();

                                                // Stored user data is wiped so the app needs a fresh
                                                // login with the new password. finishAffinity then
                                                // closes every activity in this task beneath the
                                                // login screen.
                                                userData.deleteAll();
                                                startActivity(new Intent(parentActivity(), LoginActivity.class));
                                                parentActivity().finishAffinity();

                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });


                                    } else {
                                        showMessage(parentActivity(), decrypt.substring(5));
                                    }
                                }
                                // Runs after both the empty and non-empty branches, so the loader
                                // is hidden whatever the decrypted result was.
                                isLoading(false);
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Any transport or HTTP error gets the same generic message as an
                                // empty reply.
                                showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                                isLoading(false);
                            }
                        });
            }
        }

    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_input_newpass;
    }
}
