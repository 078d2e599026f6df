/*
 * Lets the user enter a PDAM customer ID and pick a region, looks the bill up through the PPOB
 * API, and opens the confirmation screen. Tapping the region field starts
 * SelectWilayahPdamActivity for a result. The picked Pasca comes back in handleSelectWilayahPDAM,
 * which stores it in pascaData and shows its name. enableButton keeps the buy button enabled only
 * while both fields have text, and it runs after each customer ID edit and after a region pick.
 * The buy button triggers checkInquiryData, and a "0000" response code forwards the inquiry data
 * and pascaData as JSON to KonfirmasiPembelianPostPaidPPobActivity.
 */
package invent.rtmart.merchant.activities.ppob.tagihan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.bean.CheckInquiryBPJSBean;
import invent.rtmart.merchant.bean.TagihanPPOBBean;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

public class PdamPPOBActivity extends BaseActivity {

    private ImageButton ibBack;
    /**
     * Set only in handleSelectWilayahPDAM. Its code is sent with the inquiry, and the whole object
     * is forwarded to the confirmation screen.
     */
    TagihanPPOBBean.Data.PriceList.Pasca pascaData;

    private TextInputEditText edInputNoHp,edInputWilayah;

    private RelativeLayout loadingData;
    private MaterialButton btnBeli;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_ppob_pdam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userData is inherited, and checkInquiryData later reads the active merchant's ID from
        // it.
        userData = new UserData(this);

        loadingData = (RelativeLayout) findViewById(R.id.loading);
        btnBeli = (MaterialButton) findViewById(R.id.btnBeli);

        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        edInputNoHp = (TextInputEditText) findViewById(R.id.inputNoHp);
        edInputNoHp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                enableButton();
            }
        });
        btnBeli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInquiryData();
            }
        });
        edInputWilayah =  (TextInputEditText) findViewById(R.id.inputWilayah);
        edInputWilayah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "pdam" type tells the picker which price list to fetch.
                SelectWilayahPdamActivity.start(PdamPPOBActivity.this, SELECT_PLACE_TYPE_PPOB,"pdam");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A field counts as filled as soon as it is not exactly empty, so a single space enables the
     * button.
     */
    private void enableButton (){
        if (edInputNoHp.getText().toString().equalsIgnoreCase("") || edInputNoHp.getText().toString().equalsIgnoreCase("") || edInputWilayah.getText().toString().equalsIgnoreCase("")|| edInputWilayah.getText().toString().equalsIgnoreCase("")) {
            btnBeli.setEnabled(false);
        } else {
            btnBeli.setEnabled(true);
        }
    }

    /**
     * The loading overlay stays up until one of the two callbacks hides it. The customer ID,
     * region code and merchant ID are encrypted with mCrypt, while apiname and version are sent in
     * plain form.
     */
    private void checkInquiryData(){
        loadingData.setVisibility(View.VISIBLE);
        Map<String,String> param = new HashMap<>();
        param.put("apiname","inquiryPdam");
        param.put("version", "1.5.25");
        param.put("meterNumber",mCrypt.encrypt(edInputNoHp.getText().toString()));
        param.put("code",mCrypt.encrypt(pascaData.getCode()));
        param.put("merchantID",mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        Log.e("ini data inquiry bpjs",new Gson().toJson(param));
        AndroidNetworking.post("https://mobile.ppob-service.example/merchant/api/ppob.php").addBodyParameter(param).setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is decrypted and trimmed before parsing. An empty
                        // result after trimming shows the same error message as a non-matching
                        // response code.
                        final String result = mCrypt.decrypt(response).trim();
                        loadingData.setVisibility(View.GONE);
                        if (!result.equalsIgnoreCase("")) {
                            CheckInquiryBPJSBean bpjsBean = new Gson().fromJson(result, CheckInquiryBPJSBean.class);
                            String status = bpjsBean.getResponseCode();
                            // Only the response code "0000" leads on to the confirmation screen,
                            // and every other code shows the generic load-failure message.
                            if (status.equals("0000")) {
                                gotoKonfirmasi(bpjsBean.getData());
                            }else {
                                showMessageError(PdamPPOBActivity.this,"Data Pelanggan gagal dimuat");
                            }
                        } else {
                            showMessageError(PdamPPOBActivity.this,"Data Pelanggan gagal dimuat");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadingData.setVisibility(View.GONE);
                        showMessageError(PdamPPOBActivity.this,getResources().getString(R.string.message_connection_lost));
                    }
                });
    }

    /**
     * No DATA_MONTH extra is added, which the confirmation screen's PDAM branch does not read.
     */
    private void gotoKonfirmasi (CheckInquiryBPJSBean.Data data){
        Intent intent = new Intent(this, KonfirmasiPembelianPostPaidPPobActivity.class);
        intent.putExtra(KonfirmasiPembelianPostPaidPPobActivity.DATA_INQURY,new Gson().toJson(data));
        intent.putExtra(KonfirmasiPembelianPostPaidPPobActivity.DATA_POSTPAID,new Gson().toJson(pascaData));
        startActivity(intent);
    }

    @Override
    protected void handleSelectWilayahPDAM(int requestCode, Intent data) {
        // The picker returns the region as a Serializable extra under PLACE_MODEL. A null value
        // keeps any earlier selection and button state, and the keyboard is hidden in both cases.
        TagihanPPOBBean.Data.PriceList.Pasca place = (TagihanPPOBBean.Data.PriceList.Pasca) data.getSerializableExtra(SelectWilayahPdamActivity.PLACE_MODEL);
        if (place != null){
            pascaData = place;
            edInputWilayah.setText(place.getName());
            enableButton();
        }
        KeyboardUtils.hide(edInputWilayah);
    }
}
