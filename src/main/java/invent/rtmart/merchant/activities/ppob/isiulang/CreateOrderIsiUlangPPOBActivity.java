/*
 * Shows the order summary for a prepaid purchase (phone credit, data package or electricity
 * token), checks the merchant's prepaid balance against its price, and submits the purchase.
 * onCreate parses the price entry from the intent as JSON, fills the views and stores the price in
 * hargaTotal. onResume, the refresh icon and pull-to-refresh all call callSaldo, which compares
 * the balance with hargaTotal to enable the pay button or show the top-up card. The pay button
 * calls topUpReqPulsa, which posts encrypted parameters. On response code "0000" it runs success,
 * which shows a dialog and after two seconds opens RiwayatActivity while finishing the task's
 * activities. When opened from history, the pay button is hidden and an optional serial number row
 * is shown.
 */
package invent.rtmart.merchant.activities.ppob.isiulang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.activities.ppob.riwayat.RiwayatActivity;
import invent.rtmart.merchant.activities.ppob.topup.TopUpSaldoPPobActivity;
import invent.rtmart.merchant.bean.BaseBean;
import invent.rtmart.merchant.bean.SaldoPPOBBean;
import invent.rtmart.merchant.bean.VoucherPPOBBean;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.HashMap;

public class CreateOrderIsiUlangPPOBActivity extends BaseActivity {


    /**
     * Intent extra keys. DATA_PULSA carries a VoucherPPOBBean.Data.PriceList serialized with Gson,
     * and PPOB_TYPE must be present and non-null for any details to be filled in.
     */
    public static String DATA_PULSA = "DATA_PULSA";
    public static String PPOB_TYPE = "PPOB_TYPE";
    public static String NO_HP = "NO_HP";
    private MaterialCardView btnTopup;
    private TextView grandTotalValue;
    private TextView valueGrandTotal;
    private TextView ppobType;
    private TextView ppobNominal;
    private TextView ppobTujuan;
    private TextView operatorOrDateOrName;
    private TextView sisaSaldo;
    private ImageView icType;
    private MaterialButton btnOrder;
    /**
     * Price parsed from pulsaPrice in onCreate and read by callSaldo. It stays 0 when no price
     * entry was parsed, so then any balance other than "0" passes the balance check.
     */
    int hargaTotal = 0;
    private ImageButton ibBack;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton icRefreshSaldo;
    public static String NAMA_PLN = "NAMA_PLN";
    private TextView valueSerialNumberTOken;
    private LinearLayout lySerialNumberTokenPLN;

    /**
     * IS_FROM_RIWAYAT set to true hides the pay button. RF_SN_PLN carries a serial string shown in
     * the token row.
     */
    public static String IS_FROM_RIWAYAT = "IS_FROM_RIWAYAT";
    public static String RF_SN_PLN = "RF_SN_PLN";
    private boolean isFromRiwayat = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_order_ppob;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userData = new UserData(this);

        lySerialNumberTokenPLN = findViewById(R.id.lySerialNumberTokenPLN);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        sharedPrefManager = new SharedPrefManager(this);
        ppobType = findViewById(R.id.tvTypePPOB);
        ppobNominal = findViewById(R.id.valueNominal);
        icType = findViewById(R.id.icPPOBType);
        ppobTujuan = findViewById(R.id.tujuan);
        operatorOrDateOrName = findViewById(R.id.operatorOrDateOrName);
        valueGrandTotal = findViewById(R.id.valueGrandTotal);
        sisaSaldo = findViewById(R.id.sisaSaldo);
        btnTopup = findViewById(R.id.btnTopup);
        grandTotalValue = findViewById(R.id.grandTotalValue);
        btnOrder = findViewById(R.id.btnBayar);
        icRefreshSaldo = findViewById(R.id.icRefreshSaldo);
        valueSerialNumberTOken = findViewById(R.id.valueSerialNumberToken);

        icRefreshSaldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callSaldo();
            }
        });

        // Gson returns null for a null JSON string, so a missing DATA_PULSA falls through the data
        // null check and leaves the screen unfilled.
        if (getIntent().getExtras() != null){
            if (getIntent().getExtras().getString(PPOB_TYPE) != null){
                Gson gson = new Gson();
                VoucherPPOBBean.Data.PriceList data = gson.fromJson(getIntent().getExtras().getString(DATA_PULSA), VoucherPPOBBean.Data.PriceList.class);
                if (data != null){
                    // Type matching ignores case. A type other than the three leaves the title,
                    // operator line and icon at their layout defaults, but price, destination and
                    // the pay action are still set below.
                    if (data.getPulsaType().equalsIgnoreCase("pulsa")){
                        ppobType.setText("Pulsa");
                        operatorOrDateOrName.setText(data.getPulsaOp());
                        ppobNominal.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaNominal()));
                        icType.setImageDrawable(getResources().getDrawable(R.drawable.ic_ppob_pulsa));
                    }else if (data.getPulsaType().equalsIgnoreCase("data")){
                        ppobType.setText("Paket Data");
                        // For data packages the nominal field holds a package description rather
                        // than an amount, so it goes to the operator line and the nominal row
                        // shows the price instead.
                        operatorOrDateOrName.setText(data.getPulsaNominal());
                        ppobNominal.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                        icType.setImageDrawable(getResources().getDrawable(R.drawable.ic_ppob_data));
                    }else if (data.getPulsaType().equalsIgnoreCase("pln")){
                        ppobType.setText("Token Listrik");
                        // For electricity the operator line shows the customer name passed as
                        // NAMA_PLN rather than a field of the price entry.
                        operatorOrDateOrName.setText(getIntent().getExtras().getString(NAMA_PLN));
                        ppobNominal.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaNominal()));
                        icType.setImageDrawable(getResources().getDrawable(R.drawable.ic_ppob_pln));
                    }
                    // Requires pulsaPrice to be a plain integer string: "10500" gives 10500, while
                    // an empty or formatted value throws NumberFormatException here.
                    hargaTotal = Integer.parseInt(data.getPulsaPrice());
                    valueGrandTotal.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                    grandTotalValue.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                    ppobTujuan.setText("Ke " + getIntent().getExtras().getString(NO_HP));
                    // The listener captures the parsed entry and rereads NO_HP from the intent at
                    // click time, so the destination sent is the one that was displayed.
                    btnOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            topUpReqPulsa(data.getPulsaType(), getIntent().getExtras().getString(NO_HP), data.getPulsaCode());
                        }
                    });
                }
            }
        }

        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topUpSaldo();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callSaldo();
            }
        });

        // A missing extra or a false value keeps the pay button visible.
        if (getIntent().hasExtra(IS_FROM_RIWAYAT)){
            if (getIntent().getExtras().getBoolean(IS_FROM_RIWAYAT)){
                btnOrder.setVisibility(View.GONE);
            }
        }

        if (getIntent().hasExtra(RF_SN_PLN)){
            if (getIntent().getExtras().getString(RF_SN_PLN) != null){
                lySerialNumberTokenPLN.setVisibility(View.VISIBLE);
                String rfSN = getIntent().getExtras().getString(RF_SN_PLN);
                String sn = "";
                // Only the text before the first slash is shown: "ABC/XYZ/1" displays "ABC", and a
                // value without a slash is shown whole.
                if (rfSN.contains("/")){
                    sn = rfSN.substring(0, rfSN.indexOf("/"));
                }else{
                    sn = rfSN;
                }
                valueSerialNumberTOken.setText(sn);
            }else{
                lySerialNumberTokenPLN.setVisibility(View.GONE);
            }
        }else{
            lySerialNumberTokenPLN.setVisibility(View.GONE);
        }


    }

    /**
     * Picks the API name and destination key from the type, so electricity sends meterNumber while
     * credit and data send phoneNumber. An unmatched type sends no apiname. Every value is
     * encrypted with mCrypt before posting.
     */
    private void topUpReqPulsa(String pulsaType, String tujuan, String pulsaCode) {
        // Loading is switched off in both callbacks, including the case of an empty response body.
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        if (pulsaType.equalsIgnoreCase("pulsa")){
            params.put("apiname", "topupRequestPulsa");
            params.put("phoneNumber", mCrypt.encrypt(tujuan));
        }else if (pulsaType.equalsIgnoreCase("data")){
            params.put("apiname", "topupRequestData");
            params.put("phoneNumber", mCrypt.encrypt(tujuan));
        }else if (pulsaType.equalsIgnoreCase("pln")){
            params.put("apiname", "topupRequestPln");
            params.put("meterNumber", mCrypt.encrypt(tujuan));
        }

        params.put("version", "1.5.25");
        params.put("pulsaCode", mCrypt.encrypt(pulsaCode));
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        Log.e("ini data", new Gson().toJson(params));
        AndroidNetworking.post("https://ppob-service.example/merchant/api/ppob.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing, so no message or dialog is shown and only
                        // the loading state is cleared.
                        if (!response.equalsIgnoreCase("")){
                            String decrypt = mCrypt.decrypt(response).trim();
                            BaseBean responseBean = new Gson().fromJson(decrypt, BaseBean.class);
                            Log.e("ini data", new Gson().toJson(responseBean));
                            // "0000" is the success code. Any other code shows the server's own
                            // message in a snackbar.
                            if (responseBean.getResponseCode().equalsIgnoreCase("0000")){
                                // success
                                success();
                            }else{
                                showSnackbar(responseBean.getMessage(), Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures show a fixed message asking the user to try
                        // again later.
                        isLoading(false);
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
                    }
                });
    }

    /**
     * The dialog shows first, then the Handler, bound to the main looper here, runs back after
     * 2000 ms. The dialog is not dismissed explicitly because back finishes the activity.
     */
    private void success() {
        DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Sukses", "Pembayaran berhasil dilakukan.", null);
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                back();
            }
        }, 2000);
    }

    /**
     * Opens purchase history flagged as following a purchase, at sub-page 0. finishAffinity then
     * closes this activity and those below it in the task, so Back cannot return to the order
     * screens.
     */
    private void back(){
        Intent intent = new Intent(this, RiwayatActivity.class);
        intent.putExtra(RiwayatActivity.IS_AFTER_BUY, true);
        intent.putExtra(RiwayatActivity.GOPAGE_SUBORDER, 0);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * After returning from the top-up screen, onResume calls callSaldo so the new balance
     * re-enables payment when it is enough.
     */
    private void topUpSaldo(){
        startActivity(new Intent(this, TopUpSaldoPPobActivity.class));
    }

    /**
     * onResume runs after onCreate, so hargaTotal is already set when the first balance check
     * compares against it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        callSaldo();
    }

    /**
     * Fetches the prepaid balance and sets the pay button and top-up card from it. Only the
     * merchant ID is sent, encrypted like the order parameters.
     */
    private void callSaldo(){
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getSaldoPpob");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://ppob-service.example/merchant/api/ppob.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Here the body is decrypted before the empty check, unlike topUpReqPulsa
                        // which checks the raw body first.
                        String decrypt = mCrypt.decrypt(response).trim();
                        if (!decrypt.equalsIgnoreCase("")){
                            SaldoPPOBBean responseBean = new Gson().fromJson(decrypt, SaldoPPOBBean.class);
                            if (responseBean.getResponseCode().equals("0000")){
                                // A literal "0" is handled without parsing. Other values are
                                // parsed and compared: a balance of "10000" against a price of
                                // 10500 disables payment, and "10500" enables it because an equal
                                // balance is enough.
                                if (responseBean.getData().getSaldoPPOB().equalsIgnoreCase("0")){
                                    sisaSaldo.setText(StringUtils.formatCurrency("0"));
                                    btnOrder.setEnabled(false);
                                    btnTopup.setVisibility(View.VISIBLE);
                                }else{
                                    if(Integer.parseInt(responseBean.getData().getSaldoPPOB()) < hargaTotal){
                                        sisaSaldo.setText(StringUtils.formatCurrency(responseBean.getData().getSaldoPPOB()));
                                        btnOrder.setEnabled(false);
                                        btnTopup.setVisibility(View.VISIBLE);
                                    }else{
                                        sisaSaldo.setText(StringUtils.formatCurrency(responseBean.getData().getSaldoPPOB()));
                                        btnOrder.setEnabled(true);
                                        btnTopup.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                sisaSaldo.setText(StringUtils.formatCurrency("0"));
                                btnOrder.setEnabled(false);
                                btnTopup.setVisibility(View.VISIBLE);
                            }
                        }
                        // Stops the refresh spinner for every response. An empty decrypted body
                        // leaves the button and top-up card as they were.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed balance request is treated like an empty balance, so the user
                        // cannot pay without a confirmed balance.
                        swipeRefreshLayout.setRefreshing(false);
                        btnOrder.setEnabled(false);
                        btnTopup.setVisibility(View.VISIBLE);
                        sisaSaldo.setText(StringUtils.formatCurrency("0"));
                    }
                });
    }

}
