/*
 * Collects a top-up amount from the merchant and posts it, with the active merchant's ID, to the
 * PPOB endpoint as a "topupSaldo" request. On a successful reply it opens TopupPPOBInfoActivity
 * with the returned total and top-up ID. onCreate wires the back and top-up buttons and gives the
 * amount field two watchers: one formats separators, the other toggles the top-up button. gotoInfo
 * strips separators from the amount and passes each field through mCrypt.encrypt. It decodes the
 * reply with mCrypt.decrypt and Gson, and clears the loading state it set in both callbacks.
 */
package invent.rtmart.merchant.activities.ppob.topup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.bean.TopUpSaldoPPOBBean;
import invent.rtmart.merchant.utils.NumberSeparatorTextWatcher;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class TopUpSaldoPPobActivity extends BaseActivity {
    /**
     * Holds the amount as the user sees it, which can include separators inserted by
     * NumberSeparatorTextWatcher, so readers must strip them before using it as a number.
     */
    private TextInputEditText inputNominal;
    private MaterialButton btnTopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageButton ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnTopup = findViewById(R.id.btnTopup);
        btnTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoInfo();
            }
        });

        inputNominal = (TextInputEditText) findViewById(R.id.inputNominal);

        DecimalFormat df = new DecimalFormat("#");
        df.setMaximumFractionDigits(0);

        // Kept as one final instance so the focus listener can add and later remove the very same
        // object, because removeTextChangedListener only detaches the instance that was added.
        final NumberSeparatorTextWatcher numberSeparatorWatcher = new NumberSeparatorTextWatcher(inputNominal);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the edits NumberSeparatorTextWatcher makes when
                // it reformats, so the button state follows the final text.
                enableDisableButton();
            }
        };
        // the watchers are only attached while the field has focus
        inputNominal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus gain adds the watchers and each focus loss removes them, so at most
                // one copy of each stays attached; without the removal, repeated focus changes
                // would stack duplicate watchers and reformat the text several times.
                if (hasFocus) {
                    inputNominal.addTextChangedListener(numberSeparatorWatcher);
                    inputNominal.addTextChangedListener(watcher);
                }
                if (!hasFocus) {
                    inputNominal.removeTextChangedListener(numberSeparatorWatcher);
                    inputNominal.removeTextChangedListener(watcher);
                }
            }
        });

    }

    /**
     * Starts the loading state first, then sends the request; the result arrives asynchronously in
     * one of the two callbacks below, and both of them end the loading state.
     */
    private void gotoInfo() {
        isLoading(true);

        // For example, a field showing "1.500.000" or "1,500,000" is sent as "1500000", because
        // both commas and dots are removed before encryption.
        Map<String, String> data = new HashMap<>();
        data.put("apiname", "topupSaldo");
        data.put("version", "1.5.25");
        data.put("MerchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        // the amount is sent without thousand separators
        data.put("AmountTopup", mCrypt.encrypt(inputNominal.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
        Log.e("ini topup saldo mode", new Gson().toJson(data));
        AndroidNetworking.post("https://api.merchant.example/merchant/api/ppob.php")
                .addBodyParameter(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing entirely and only clears the loading state,
                        // so the user gets no message in that case.
                        if (!response.equalsIgnoreCase("")) {
                            String encrypted = mCrypt.decrypt(response).trim();
                            Gson gson = new Gson();
                            TopUpSaldoPPOBBean bean = gson.fromJson(encrypted, TopUpSaldoPPOBBean.class);
                            // Only the response code "0000" moves on; finish() takes this screen
                            // off the back stack so that back from the info screen does not return
                            // here. Any other code shows the server's message instead.
                            if (bean.getResponseCode().equalsIgnoreCase("0000")) {
                                Intent intent = new Intent(TopUpSaldoPPobActivity.this, TopupPPOBInfoActivity.class);
                                intent.putExtra(TopupPPOBInfoActivity.GRAND_TOTAL, bean.getData().getTotalTopup());
                                intent.putExtra(TopupPPOBInfoActivity.ID_TOPUP_SALDO_PPOB, bean.getData().getTxTopupSaldoPpobID());
                                startActivity(intent);
                                finish();
                            } else {
                                showSnackbar(bean.getMessage(), Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        // Shown for network or transport failures, where no server message is
                        // available.
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
                    }
                });
    }

    /**
     * Enables the top-up button only when the field holds some text; an empty field disables it so
     * no empty amount is sent.
     */
    private void enableDisableButton() {
        if (inputNominal.getText().toString().equalsIgnoreCase("") || inputNominal.getText().toString().equalsIgnoreCase("")) {
            btnTopup.setEnabled(false);
        } else {
            btnTopup.setEnabled(true);
        }
    }

    @Override
    protected int getLayoutView() {
        // The views looked up in onCreate come from this layout, so their IDs must exist in it.
        return R.layout.activity_input_topup_saldo;
    }

}
