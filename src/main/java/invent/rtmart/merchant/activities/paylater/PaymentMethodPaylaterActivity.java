/*
 * Lets the user pick a virtual-account payment method for one paylater bill and then check that
 * bill out. On every resume, getData posts a request for the merchant's payment method list. It
 * decrypts and parses the reply and fills the adapter. The bottom sheet is shown only when the
 * list is not empty. A tap in the adapter reaches onClickBest, which stores the chosen method in
 * dataVa and enables the confirm button. Confirm posts checkoutbill with that method and the
 * delivery order id from the launching intent. On a "0000" reply it opens
 * InfoPaymentRtpaylaterVaActivity with the returned bill fields and finishes; otherwise it shows
 * an error.
 */
package invent.rtmart.merchant.activities.paylater;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.adapter.VaPaylaterAdapter;
import invent.rtmart.merchant.bean.CheckoutBillRtPayleterBean;
import invent.rtmart.merchant.bean.PaymentMethodBean;
import invent.rtmart.merchant.bean.VaPaylaterBean;

import java.util.HashMap;

public class PaymentMethodPaylaterActivity extends BaseActivity implements VaPaylaterAdapter.OnClickListener {

    /**
     * Intent extra key for the delivery order id. TagihanPaylaterDetailActivity launches this
     * screen with the id stored under this key.
     */
    public static String DELIVERY_ORDER_ID ="DELIVERY_ORDER_ID";

    private RelativeLayout vaMain;
    private ImageButton ibBackDialogList;
    private RecyclerView recListVa;
    private VaPaylaterAdapter vaPaylaterAdapter;
    private MaterialButton konfirmasiButtonVa;
    /**
     * The method last tapped in the list. Only onClickBest sets it, and the confirm handler reads
     * it.
     */
    PaymentMethodBean.Data.PaymentMethodList.ChildList dataVa;

    @Override
    protected int getLayoutView() {
        return R.layout.add_screen_list_va;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sheet container that getData makes visible once a non-empty method list has been loaded.
        vaMain = (RelativeLayout) findViewById(R.id.bottom_sheet);
        ibBackDialogList = (ImageButton) findViewById(R.id.ibBackDialogList);
        ibBackDialogList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recListVa = (RecyclerView) findViewById(R.id.recListVa);
        vaPaylaterAdapter = new VaPaylaterAdapter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recListVa.setLayoutManager(mLayoutManager);
        recListVa.setHasFixedSize(true);
        recListVa.setAdapter(vaPaylaterAdapter);

        // Registers this activity with the adapter so that taps on a list row arrive in
        // onClickBest.
        vaPaylaterAdapter.setOnClickListener(this);
        konfirmasiButtonVa = (MaterialButton) findViewById(R.id.confirmationVaNow);
        konfirmasiButtonVa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The order id is read from the launching intent at click time and sent together
               // with the stored method's id.
               payment(dataVa.getPaymentMethodId(), getIntent().getStringExtra(DELIVERY_ORDER_ID));
            }
        });
    }

    /**
     * Both ids are encrypted with mCrypt before sending, and the reply is decrypted and trimmed
     * before parsing. An empty plaintext counts as a failed payment. The loading indicator set
     * here is cleared on every outcome: success, server refusal, empty reply or network error.
     */
    private void payment(String paymentMethodId, String deliveryOrderId) {
        isLoading(true);
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("apiname", "checkoutbill");
        stringStringHashMap.put("version", "1.5.25");
        stringStringHashMap.put("deliveryOrderID", mCrypt.encrypt(deliveryOrderId));
        stringStringHashMap.put("paymentMethodID", mCrypt.encrypt(paymentMethodId));
        AndroidNetworking.post("https://api.shop.example/merchant/api/merchantrestock.php")
                .addBodyParameter(stringStringHashMap)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (!decrypted.equalsIgnoreCase("")) {
                            CheckoutBillRtPayleterBean checkoutBillRtPaylaterBean = new Gson().fromJson(decrypted, CheckoutBillRtPayleterBean.class);
                            // Only response code "0000" moves on to the info screen. Any other
                            // code shows the message the server returned.
                            if (checkoutBillRtPaylaterBean.getResponseCode().equals("0000")) {
                                gotoInfo(checkoutBillRtPaylaterBean.getData().getPaymentDueDate(),
                                        checkoutBillRtPaylaterBean.getData().getVANumber(),
                                        checkoutBillRtPaylaterBean.getData().getPaymentMethodIconBill(),
                                        checkoutBillRtPaylaterBean.getData().getPaymentMethodNameBill(),
                                        checkoutBillRtPaylaterBean.getData().getTotalBill());
                            }else {
                                showMessageError(PaymentMethodPaylaterActivity.this,checkoutBillRtPaylaterBean.getMessage());
                            }
                        }else {
                            showMessageError(PaymentMethodPaylaterActivity.this, "Pembayaran gagal");
                        }
                        // Runs after both branches, so the loading state is cleared even when an
                        // error message is shown.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessageError(PaymentMethodPaylaterActivity.this, "Pembayaran gagal dilakukan");
                        isLoading(false);
                    }
                });
    }

    /**
     * Passes the five bill fields to the info screen as extras. finish() removes this selection
     * screen, so pressing back on the info screen does not return here.
     */
    private void gotoInfo(String paymentDueDate, String VANumber, String paymentMethodIconBill,
                          String paymentMethodNameBill,String totalBill) {
        startActivity(new Intent(this, InfoPaymentRtpaylaterVaActivity.class)
        .putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_DUE_DATE,paymentDueDate)
        .putExtra(InfoPaymentRtpaylaterVaActivity.VA_NUMBER,VANumber)
        .putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_METHOD_ICON_BILL,paymentMethodIconBill)
        .putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_METHOD_NAME_BILL,paymentMethodNameBill)
        .putExtra(InfoPaymentRtpaylaterVaActivity.TOTAL_BILL,totalBill));
        finish();
    }

    @Override
    protected void onResume() {
        // Reloads the method list on every resume, before the superclass call, so the list is
        // fetched again each time the screen comes back to the front.
        getData();
        super.onResume();
    }

    private void getData() {

        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("apiname", "getpaymentmethodlistbill");
        stringStringHashMap.put("version", "1.5.25");
        stringStringHashMap.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://api.shop.example/merchant/api/merchantrestock.php")
                .addBodyParameter(stringStringHashMap)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (!decrypted.equalsIgnoreCase("")) {
                            VaPaylaterBean vaPaylaterBean = new Gson().fromJson(decrypted, VaPaylaterBean.class);
                            if (vaPaylaterBean.getResponseCode().equals("0000")) {
                                // The sheet stays hidden when the list is empty, when the code is
                                // not "0000" or when the plaintext is empty. onError does nothing,
                                // so a network failure leaves the sheet in its previous state.
                                if (vaPaylaterBean.getChildListList().size() > 0) {
                                    vaPaylaterAdapter.setGroupList(vaPaylaterBean.getChildListList());
                                    vaMain.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }


    @Override
    public void onClickBest(PaymentMethodBean.Data.PaymentMethodList.ChildList dataVa) {
        // Confirm is enabled here, when a method is tapped, and the tapped method replaces any
        // earlier choice.
        konfirmasiButtonVa.setEnabled(true);
        this.dataVa = dataVa;

    }
}
