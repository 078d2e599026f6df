/*
 * Shows the confirmation screen for paying a postpaid bill of type BPJS or PDAM. It reads the bill
 * and inquiry details as JSON strings from the launching Intent and fills the labels. It keeps the
 * merchant's PPOB balance in step with the pay button and sends the payment request. onCreate sets
 * hargaTotal and the pay handler. callSaldo, run from onResume and from both refresh controls,
 * then compares the returned balance against that total to enable or disable paying. A successful
 * payment shows a dialog and, two seconds later, replaces the whole task with the history screen.
 */
package invent.rtmart.merchant.activities.ppob.tagihan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import invent.rtmart.merchant.bean.CheckInquiryBPJSBean;
import invent.rtmart.merchant.bean.SaldoPPOBBean;
import invent.rtmart.merchant.bean.TagihanPPOBBean;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.models.MonthYearModel;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateOrderPostPaidPPOBActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton ibBack, icRefreshSaldo;
    private TextView ppobType, ppobNominal, valueAdmin, ppobTujuan, operatorOrDateOrName, valueGrandTotal, sisaSaldo;
    private TextView grandTotalValue;
    private MaterialButton btnOrder;
    private MaterialCardView btnTopup;
    private ImageView icType;
    public static String DATA_POSTPAID = "DATA_POSTPAID";
    public static String DATA_MONTH = "DATA_MONTH";
    public static String DATA_INQURY = "DATA_INQURY";
    public static String IS_FROM_RIWAYAT = "IS_FROM_RIWAYAT";

    /**
     * Amount the balance must cover, taken from the inquiry price. It stays 0 when no inquiry was
     * parsed, and then any balance that is not the literal "0" and parses as a non-negative number
     * enables the pay button.
     */
    int hargaTotal = 0;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_order_postpaid_ppob;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // userData is an inherited field and is assigned here, before onResume runs callSaldo,
        // which reads the active user's merchant ID from it.
        userData = new UserData(this);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        sharedPrefManager = new SharedPrefManager(this);

        ppobType = findViewById(R.id.tvTypePPOB);
        ppobNominal = findViewById(R.id.valueNominal);
        valueAdmin = findViewById(R.id.valueAdmin);
        icType = findViewById(R.id.icPPOBType);
        ppobTujuan = findViewById(R.id.tujuan);
        operatorOrDateOrName = findViewById(R.id.operatorOrDateOrName);
        valueGrandTotal = findViewById(R.id.valueGrandTotal);
        sisaSaldo = findViewById(R.id.sisaSaldo);
        btnTopup = findViewById(R.id.btnTopup);
        grandTotalValue = findViewById(R.id.grandTotalValue);

        btnOrder = findViewById(R.id.btnBayar);
        icRefreshSaldo = findViewById(R.id.icRefreshSaldo);
        // The refresh icon runs the same balance request as the swipe gesture. It shows no loading
        // state of its own.
        icRefreshSaldo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callSaldo();
                    }
                });

        if (getIntent().getExtras() != null) {
            // The bill item arrives as a JSON string under DATA_POSTPAID. Its type, compared
            // case-insensitively, picks the branch. Any type other than bpjs or pdam leaves the
            // labels unfilled and the pay button without a click handler.
            TagihanPPOBBean.Data.PriceList.Pasca data = new Gson().fromJson(getIntent().getExtras().getString(DATA_POSTPAID), TagihanPPOBBean.Data.PriceList.Pasca.class);
            if (data != null) {
                if (data.getType().equalsIgnoreCase("bpjs")) {
                    // Both branches decode DATA_INQURY into the same inquiry data class. If it is
                    // absent or decodes to null, nothing is shown and paying is not wired up.
                    final CheckInquiryBPJSBean.Data dataInquiry = new Gson().fromJson(getIntent().getExtras().getString(DATA_INQURY), CheckInquiryBPJSBean.Data.class);
                    if (dataInquiry != null) {

                        ppobType.setText(data.getName());
                        ppobNominal.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(dataInquiry.getNominal())));

                        icType.setImageDrawable(getResources().getDrawable(R.drawable.ic_ppob_bpjs));

                        // Two grand-total labels are filled with different values: valueGrandTotal
                        // shows the nominal and grandTotalValue shows the price. Only the price
                        // goes into hargaTotal, so the balance check compares against price. For
                        // example, with a price of 52500 and a balance of "50000", the pay button
                        // is disabled.
                        hargaTotal = dataInquiry.getPrice();
                        valueGrandTotal.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(dataInquiry.getNominal())));
                        grandTotalValue.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(hargaTotal)));
                        ppobTujuan.setText("Ke " + dataInquiry.getHp());
                        valueAdmin.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(dataInquiry.getAdmin())));

                        // The month extra is optional. When it is present, the label reads
                        // "Hingga" followed by the month and year exactly as the model returns
                        // them.
                        MonthYearModel dataMonth = new Gson().fromJson(getIntent().getExtras().getString(DATA_MONTH), MonthYearModel.class);
                        if (dataMonth != null) {
                            operatorOrDateOrName.setText("Hingga " + dataMonth.getMonth() + " " + dataMonth.getYear());
                        }

                        // The handler captures this inquiry's trId, which is the only identifier
                        // sent to the payment call besides the merchant ID.
                        btnOrder.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payment(dataInquiry.getTrId());
                                    }
                                });
                    }
                } else if (data.getType().equalsIgnoreCase("pdam")) { // pdam
                    final CheckInquiryBPJSBean.Data dataInquiry = new Gson().fromJson(getIntent().getExtras().getString(DATA_INQURY), CheckInquiryBPJSBean.Data.class);
                    if (dataInquiry != null) {

                        ppobType.setText(data.getName());
                        ppobNominal.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(dataInquiry.getNominal())));

                        icType.setImageDrawable(getResources().getDrawable(R.drawable.ic_ppob_pdam));

                        hargaTotal = dataInquiry.getPrice();
                        valueGrandTotal.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(dataInquiry.getNominal())));
                        grandTotalValue.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(hargaTotal)));
                        ppobTujuan.setText("Ke " + dataInquiry.getHp());
                        valueAdmin.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(dataInquiry.getAdmin())));

                        // The PDAM period label depends on the detail list size. One entry shows a
                        // single period. Two or more entries show the first and last periods
                        // joined by "-", so three entries give "Periode first-third" and the
                        // middle one is skipped. An empty list leaves the label untouched.
                        if (dataInquiry.getDesc() != null && dataInquiry.getDesc().getBill() != null) {
                            if (dataInquiry.getDesc().getBill().getDetailList().size() == 1) {
                                operatorOrDateOrName.setText("Periode " + TimeUtils.periodePdam(dataInquiry.getDesc().getBill().getDetailList().get(0).getPeriod()));
                            } else if (dataInquiry.getDesc().getBill().getDetailList().size() > 1) {
                                operatorOrDateOrName.setText("Periode " + TimeUtils.periodePdam(dataInquiry.getDesc().getBill().getDetailList().get(0).getPeriod()) + "-" +
                                        TimeUtils.periodePdam(dataInquiry.getDesc().getBill().getDetailList().get(dataInquiry.getDesc().getBill().getDetailList().size() - 1).getPeriod()));
                            }
                        }

                        btnOrder.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payment(dataInquiry.getTrId());
                                    }
                                });
                    }
                }
            }
        }

        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        btnTopup.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topUpSaldo();
                    }
                });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        callSaldo();
                    }
                });

        // When opened from history, the pay button is hidden. callSaldo may still change its
        // enabled state, but it never changes its visibility.
        if (getIntent().hasExtra(IS_FROM_RIWAYAT)){
            if (getIntent().getExtras().getBoolean(IS_FROM_RIWAYAT)){
                btnOrder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens history with flags asking it to show the sub-order page after a purchase.
     * finishAffinity then closes this screen and the activities beneath it in the task, so
     * pressing back cannot return to the payment form.
     */
    private void back() {
        Intent intent = new Intent(this, RiwayatActivity.class);
        intent.putExtra(RiwayatActivity.IS_AFTER_BUY, true);
        intent.putExtra(RiwayatActivity.GOPAGE_SUBORDER, 1);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Shows the loading state, then posts form fields in which trId and merchantID are encrypted
     * with mCrypt. The reply is an encrypted string that must be decrypted before Gson can parse
     * it.
     */
    private void payment(int trId) {
        isLoading(true);
        Map<String, String> data = new HashMap<>();
        data.put("apiname", "paymentPostPaid");
        data.put("version", "1.5.25");
        data.put("trId", mCrypt.encrypt(String.valueOf(trId)));
        data.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        Log.e("ini data yang di kirim", new Gson().toJson(data));

        AndroidNetworking.post("https://api.merchant.example/merchant/api/ppob.php")
                .addBodyParameter(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply skips parsing and shows no message. Only the loading
                        // state is cleared.
                        if (!response.equalsIgnoreCase("")) {
                            String base = mCrypt.decrypt(response).trim();
                            BaseBean baseBean = new Gson().fromJson(base, BaseBean.class);
                            Log.e("ini data", new Gson().toJson(baseBean));
                            // "0000" is the success code. Any other code shows the server's own
                            // message and leaves the screen as it is, so the user can retry.
                            if (baseBean.getResponseCode().equalsIgnoreCase("0000")) {
                                success();
                            } else {
                                showSnackbar(baseBean.getMessage(), Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
                            }
                        }
                        // This runs after success() has already shown the dialog, so loading is
                        // cleared while the dialog stays open.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
                    }
                });
    }

    private void success() {
        DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Sukses", "Pembayaran berhasil dilakukan.", null);
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);

        // The Handler is created on the UI thread, so back() runs there. The 2000 ms delay leaves
        // the success dialog visible before the task is replaced.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                back();
            }
        }, 2000);
    }

    private void topUpSaldo() {
        startActivity(new Intent(this, TopUpSaldoPPobActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is fetched each time the screen returns to the foreground, for example after
        // the top-up screen closes. This keeps the pay button's enabled state current.
        callSaldo();
    }

    /**
     * Fetches the PPOB balance for the active merchant and sets the balance label, the pay
     * button's enabled state and the top-up card's visibility. It turns off the swipe indicator on
     * every outcome.
     */
    private void callSaldo() {
        Map<String, String> data = new HashMap<>();
        data.put("apiname", "getSaldoPpob");
        data.put("version", "1.5.25");
        data.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://api.merchant.example/merchant/api/ppob.php")
                .addBodyParameter(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike payment, decryption happens before the empty check, so an empty
                        // reply is passed to mCrypt.decrypt.
                        String base = mCrypt.decrypt(response).trim();
                        if (!base.equalsIgnoreCase("")) {

                            SaldoPPOBBean saldoBean = new Gson().fromJson(base, SaldoPPOBBean.class);
                            if (saldoBean.getResponseCode().equals("0000")) {

                                // The balance arrives as a string. The literal "0" is handled
                                // first. Otherwise the value is parsed as an int and compared with
                                // hargaTotal. The comparison is strictly less-than, so a balance
                                // equal to the total enables paying: with hargaTotal 52500,
                                // "52500" enables the button and "52499" disables it.
                                if (saldoBean.getData().getSaldoPPOB().equalsIgnoreCase("0")) {
                                    sisaSaldo.setText(StringUtils.formatCurrency("0"));
                                    btnOrder.setEnabled(false);
                                    btnTopup.setVisibility(View.VISIBLE);
                                } else if (Integer.parseInt(saldoBean.getData().getSaldoPPOB()) < hargaTotal) {
                                    sisaSaldo.setText(StringUtils.formatCurrency(saldoBean.getData().getSaldoPPOB()));
                                    btnOrder.setEnabled(false);
                                    btnTopup.setVisibility(View.VISIBLE);
                                } else {
                                    sisaSaldo.setText(StringUtils.formatCurrency(saldoBean.getData().getSaldoPPOB()));
                                    // Only this branch enables paying and hides the top-up card.
                                    // Every other outcome disables the button and offers a top-up.
                                    btnOrder.setEnabled(true);
                                    btnTopup.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-success response code is shown as a zero balance, which
                                // blocks payment until a later refresh succeeds.
                                sisaSaldo.setText(StringUtils.formatCurrency("0"));
                                btnOrder.setEnabled(false);
                                btnTopup.setVisibility(View.VISIBLE);
                            }
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure is handled like a zero balance. The refresh indicator
                        // is cleared first so the user can swipe again.
                        swipeRefreshLayout.setRefreshing(false);
                        btnOrder.setEnabled(false);
                        btnTopup.setVisibility(View.VISIBLE);
                        sisaSaldo.setText(StringUtils.formatCurrency("0"));
                    }
                });
    }
}
