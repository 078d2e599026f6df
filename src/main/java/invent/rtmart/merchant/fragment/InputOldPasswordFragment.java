/*
 * First step of changing a password: takes the current password and asks the server, through
 * checkoldpassword, to verify it for the active user's merchant ID. On a "0000" reply the entered
 * password is handed to the listener registered with setOnListenerPass, which moves the flow on.
 * If no listener is set, a successful check only hides the loader. A forgot-password link opens
 * the reset-password activity instead.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ResetPasswordActivity;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.HashMap;
import java.util.Map;

public class InputOldPasswordFragment extends BaseFragment {

    private TextInputEditText inputOldPassword;
    private MaterialButton buttonNext;

    private TextInputLayout textInputLayoutOldPass;


    /**
     * Optional callback for a successful check; null until setOnListenerPass is called, and
     * checked before each use.
     */
    private onListenerPass onListenerPass;

    /**
     * Implemented by the host to move to the new-password step, receiving the old password that
     * the server accepted.
     */
    public interface onListenerPass {
        void nextNewPass(String oldPass);
    }

    public void setOnListenerPass(InputOldPasswordFragment.onListenerPass onListenerPass) {
        this.onListenerPass = onListenerPass;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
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
        Typeface typefaceFont = ResourcesCompat.getFont(parentActivity(), R.font.nelveticaneuebold);
        textInputLayoutOldPass.setTypeface(typefaceFont);


        inputOldPassword = view.findViewById(R.id.inputOldPass);
        buttonNext = view.findViewById(R.id.buttonNext);

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is taken when the button is pressed, not as it is typed.
                checkOldPass(inputOldPassword.getText().toString());

            }
        });

        TextView btnForgotPass = view.findViewById(R.id.btnForgotPass);
        btnForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reset flow on top without finishing this screen, so back returns here.
                startActivity(new Intent(parentActivity(), ResetPasswordActivity.class));
            }
        });
    }

    /**
     * Empty input is rejected locally with a message and no request is sent. Otherwise the
     * merchant ID comes from the stored active user rather than from arguments.
     */
    private void checkOldPass(String oldpass) {
        if (oldpass == null || oldpass.equalsIgnoreCase("")) {
            showMessage(parentActivity(), getString(R.string.text_error_changepass_old) );
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("apiname", "checkoldpassword");
            params.put("version", "1.5.25");
            // Both the ID and the password are encrypted with mCrypt before being posted as body
            // parameters.
            params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
            params.put("oldpassword", mCrypt.encrypt(oldpass));

            isLoading(true);
            AndroidNetworking.post("https://mobile.shop-api.example/merchant/api/user.php")
                    .addBodyParameter(params)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // An empty decrypted reply is shown as the generic "system problem"
                            // message.
                            String decrypt = mCrypt.decrypt(response).trim();
                            if (decrypt.equalsIgnoreCase("")) {
                                showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                            } else {
                                // Replies start with a four-character code, and the server's
                                // message begins at index 5 when the code is not "0000".
                                String code = decrypt.substring(0, 4);
                                if (code.equals("0000")) {

                                    if (onListenerPass != null) {
                                        // The entered old password is passed on.
                                        onListenerPass.nextNewPass(oldpass);
                                    }

                                } else {
                                    showMessage(parentActivity(), decrypt.substring(5));
                                }
                            }

                            // The loader is hidden only after the listener call, so the next step
                            // starts while it is still showing.
                            isLoading(false);

                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network failures show the same generic message and leave the user on
                            // this screen.
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                            isLoading(false);
                        }
                    });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_input_oldpass;
    }
}
