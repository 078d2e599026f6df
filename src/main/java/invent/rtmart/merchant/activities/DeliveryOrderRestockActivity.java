/*
 * Shows the delivery orders belonging to one restock order and lets the merchant request a new
 * delivery, cancel one, open its invoice or settle its paylater bill. Every server call posts an
 * encrypted form body and decrypts the string reply through the inherited mCrypt helper before
 * Gson parses it, with "0000" treated as success. getData runs on every resume and after a
 * successful cancel, toggling the shimmer, list, empty view and the two request buttons from the
 * result. The back button either pops normally or rebuilds the dashboard on the order tab matching
 * the restock status passed in.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.paylater.InfoPaymentRtpaylaterVaActivity;
import invent.rtmart.merchant.activities.paylater.PaymentMethodPaylaterActivity;
import invent.rtmart.merchant.activities.paylater.TagihanPaylaterDetailActivity;
import invent.rtmart.merchant.adapter.DeliveryOrderDetailAdapter;
import invent.rtmart.merchant.bean.BaseBean;
import invent.rtmart.merchant.bean.DetailTagihanPaylaterBean;
import invent.rtmart.merchant.bean.DoBean;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.fragment.OrderFragment;

import java.util.HashMap;

/**
 * Receives list-row callbacks from DeliveryOrderDetailAdapter: invoice, cancel, paylater bill view
 * and paylater payment.
 */
public class DeliveryOrderRestockActivity extends BaseActivity implements DeliveryOrderDetailAdapter.OnClickListener{
    /**
     * Intent extra keys; the stock order ID is read from the incoming intent and forwarded under
     * the same key to RequestDeliveryOrderActivity.
     */
    public static String STOCK_ORDER_ID = "STOCK_ORDER_ID";
    public static String RESTOCK_STATUS = "RESTOCK_STATUS";
    private RecyclerView recDo;
    /**
     * Both buttons open the same request screen; getData shows at most the one matching whether
     * the list has rows, and hides both paths once delivery is completed.
     */
    private MaterialButton reqDoWithData, reqDoWithNoData;
    private DeliveryOrderDetailAdapter doAdapter;
    private TextView tvTitle;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout shimmerFrameLayout;
    private LinearLayout lyNoData;
    private ImageButton ibBack;
    /**
     * Stays null when the launching intent has no RESTOCK_STATUS extra, which makes back behave as
     * a plain pop.
     */
    private String restockStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reqDoWithData = findViewById(R.id.requestOrderWithData);
        reqDoWithNoData = findViewById(R.id.requestOrderNoData);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Detail Pengiriman");
        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(getIntent().hasExtra(RESTOCK_STATUS)){
            restockStatus = getIntent().getExtras().getString(RESTOCK_STATUS);
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        shimmerFrameLayout = findViewById(R.id.shimmerOrderDetail);
        lyNoData = findViewById(R.id.lyNoContent);

        recDo = findViewById(R.id.recDo);
        doAdapter = new DeliveryOrderDetailAdapter(this);
        doAdapter.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recDo.setLayoutManager(layoutManager);
        // Item changes never resize the RecyclerView itself, so layout can skip re-measuring it.
        recDo.setHasFixedSize(true);
        recDo.setAdapter(doAdapter);

        // Pull-to-refresh reruns the whole fetch; each branch of its response and error callbacks
        // sets refreshing back to false.
        swipeRefreshLayout.setOnRefreshListener(() -> getData());
        reqDoWithData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryOrderRestockActivity.this, RequestDeliveryOrderActivity.class);
                // Requires the launching intent to carry extras, since getExtras() is dereferenced
                // directly here and in getData.
                intent.putExtra(STOCK_ORDER_ID, getIntent().getExtras().getString(STOCK_ORDER_ID));
                startActivity(intent);
            }
        });

        reqDoWithNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryOrderRestockActivity.this, RequestDeliveryOrderActivity.class);
                intent.putExtra(STOCK_ORDER_ID, getIntent().getExtras().getString(STOCK_ORDER_ID));
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the delivery orders for the stock order in the intent and switches the screen from
     * loading to list, empty or error state.
     */
    public void getData() {
        // Enters the loading state first so stale rows are hidden while the request is in flight.
        lyNoData.setVisibility(View.GONE);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        recDo.setVisibility(View.GONE);

        HashMap<String, String> map = new HashMap<>();
        map.put("apiname", "getdeliveryorder");
        map.put("version", "1.5.25");
        // Only the ID value is encrypted; the API name and version travel in plain form fields.
        map.put("stockOrderID", mCrypt.encrypt(getIntent().getExtras().getString(STOCK_ORDER_ID)));

        AndroidNetworking.post("https://api.shop.example/merchant/api/merchantrestock.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypt = mCrypt.decrypt(response).trim();
                        // An empty decrypted reply leaves the views as set at the top of getData
                        // and only stops the refresh spinner.
                        if (!decrypt.equalsIgnoreCase("")){
                            DoBean doBean = new Gson().fromJson(decrypt, DoBean.class);
                            if (doBean.getResponseCode().equalsIgnoreCase("0000")) {
                                // Non-empty list: the "with data" button shows unless delivery is
                                // completed, e.g. isDeliveryCompleted 1 hides it, 0 shows it.
                                if(doBean.getData().getDataList().size() > 0) {
                                    if (doBean.getData().getIsDeliveryCompleted() == 1){
                                        reqDoWithData.setVisibility(View.GONE);
                                    }else{
                                        reqDoWithData.setVisibility(View.VISIBLE);
                                    }
                                    lyNoData.setVisibility(View.GONE);
                                    shimmerFrameLayout.setVisibility(View.GONE);
                                    recDo.setVisibility(View.VISIBLE);
                                    doAdapter.setGroupList(doBean.getData().getDataList());
                                }else{
                                    // Success with zero rows uses the empty layout and its own
                                    // button, gated by the same completion flag.
                                    reqDoWithData.setVisibility(View.GONE);
                                    lyNoData.setVisibility(View.VISIBLE);
                                    shimmerFrameLayout.setVisibility(View.GONE);
                                    recDo.setVisibility(View.GONE);
                                    if (doBean.getData().getIsDeliveryCompleted() == 1){
                                        reqDoWithNoData.setVisibility(View.GONE);
                                    }else{
                                        reqDoWithNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                // Any non-"0000" code is treated like no data, and the request
                                // button is offered unconditionally.
                                reqDoWithNoData.setVisibility(View.VISIBLE);
                                reqDoWithData.setVisibility(View.GONE);
                                lyNoData.setVisibility(View.VISIBLE);
                                shimmerFrameLayout.setVisibility(View.GONE);
                                recDo.setVisibility(View.GONE);
                            }
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failure shows the same state as a non-success response code.
                        reqDoWithNoData.setVisibility(View.VISIBLE);
                        reqDoWithData.setVisibility(View.GONE);
                        lyNoData.setVisibility(View.VISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        recDo.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_restock_delivery_order;
    }

    @Override
    protected void onResume() {
        getData();
        super.onResume();
    }

    @Override
    public void onClickFeatured(String invoiceURL) {
        Intent intent = new Intent(this, InvoiceActivity.class);
        intent.putExtra(InvoiceActivity.INVOICE_URL, invoiceURL);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (restockStatus == null){
            super.onBackPressed();
        }else{
            Intent i = new Intent(this, DashboardActivity.class);
            i.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
            i.putExtra(DashboardActivity.GOPAGE_SUBORDER, 1);
            // Mapping: Menunggu 0, Dikonfirmasi 1, Dalam Proses 2, dikirim 3, selesai 4, batal 5;
            // e.g. "Dikirim" matches "dikirim" and gives 3, while an unlisted status adds no
            // status extra.
            if (restockStatus.equalsIgnoreCase("Menunggu")){
                i.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS,0);
            }
            if (restockStatus.equalsIgnoreCase("Dikonfirmasi")){
                i.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS,1);
            }
            if (restockStatus.equalsIgnoreCase("Dalam Proses")){
                i.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS,2);
            }
            if (restockStatus.equalsIgnoreCase("dikirim")){
                i.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS,3);
            }
            if (restockStatus.equalsIgnoreCase("selesai")){
                i.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS,4);
            }
            if (restockStatus.equalsIgnoreCase("batal")){
                i.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS,5);
            }
            startActivity(i);
            // finishAffinity closes every activity below this one in the task, so the new
            // dashboard becomes the only screen left.
            finishAffinity();
        }
    }

    @Override
    public void cancelDo(String deliveryOrderID) {
        DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(
                "Batalkan DO",
                "Apakah Anda yakin ingin membatalkan\nDO untuk Request Delivery ini?",
                "batal"
        );
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        // The listener is attached after show(); both buttons dismiss the dialog themselves.
        dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
            @Override
            public void ya() {
                dialogConfirmation.dismiss();
                // The loading indicator turned on here is turned off by each callback of
                // sendDelteDO.
                isLoading(true);

                sendDelteDO(deliveryOrderID);
            }

            @Override
            public void close() {
                dialogConfirmation.dismiss();
            }
        });
    }

    @Override
    public void seeTagihanPaylater(String do_id) {
        Intent intent = new Intent(DeliveryOrderRestockActivity.this, TagihanPaylaterDetailActivity.class);
        intent.putExtra(TagihanPaylaterDetailActivity.DO_ID, do_id);
        startActivity(intent);
    }

    @Override
    public void payPaylater(String do_id) {
        checkBillFirst(do_id);
    }

    /**
     * Looks up the paylater bill before paying: IsVAExist "0" leads to choosing a payment method,
     * any other value shows the existing virtual account details instead.
     */
    private void checkBillFirst(String doID) {
        isLoading(true);

        HashMap<String, String> map = new HashMap<>();
        map.put("apiname", "getbilldeliveryorderdetail");
        map.put("version", "1.5.25");
        map.put("deliveryOrderID", mCrypt.encrypt(doID));

        AndroidNetworking.post("https://api.shop.example/merchant/api/merchantrestock.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypt = mCrypt.decrypt(response).trim();
                        if(!decrypt.equalsIgnoreCase("")){
                            DetailTagihanPaylaterBean detailTagihanPaylaterBean = new Gson().fromJson(decrypt, DetailTagihanPaylaterBean.class);
                            // A reply without a data object ends the flow silently after clearing
                            // the loader.
                            if (detailTagihanPaylaterBean.getData() == null) {
                                isLoading(false);
                                return;
                            }
                            if (detailTagihanPaylaterBean.getData().getIsVAExist().equalsIgnoreCase("0")){
                                paymentBillVa(detailTagihanPaylaterBean.getData().getDeliveryOrderID());
                            }else{
                                gotoInfo(detailTagihanPaylaterBean.getData().getDueDate(),
                                        detailTagihanPaylaterBean.getData().getVirtualAccountNumber(),
                                        detailTagihanPaylaterBean.getData().getPaymentMethodIconBill(),
                                        detailTagihanPaylaterBean.getData().getPaymentMethodNameBill(),
                                        detailTagihanPaylaterBean.getData().getTotalBill());
                            }
                        }
                        // Reached after either navigation branch and after an empty reply, so the
                        // loader always clears on a response that has data or is empty.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                    }
                });
    }

    /**
     * Forwards the delivery order ID returned by the server, not the one from the row.
     */
    private void paymentBillVa(String do_id) {
        Intent intent = new Intent(DeliveryOrderRestockActivity.this, PaymentMethodPaylaterActivity.class);
        intent.putExtra(PaymentMethodPaylaterActivity.DELIVERY_ORDER_ID, do_id);
        startActivity(intent);
    }

    /**
     * Passes the bill's due date, account number, method icon, method name and total as separate
     * string extras for display.
     */
    private void gotoInfo(String paymentDate, String vaNumber, String paymentImg, String paymentMethodName, String totalAmount){
        Intent intent = new Intent(DeliveryOrderRestockActivity.this, InfoPaymentRtpaylaterVaActivity.class);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_DUE_DATE, paymentDate);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.VA_NUMBER, vaNumber);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_METHOD_ICON_BILL, paymentImg);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_METHOD_NAME_BILL, paymentMethodName);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.TOTAL_BILL, totalAmount);
        startActivity(intent);
    }

    /**
     * Deletes a delivery order on the server; success refreshes the list through getData, any
     * failure shows a message.
     */
    private void sendDelteDO(String doID){
        HashMap<String, String> map = new HashMap<>();
        map.put("apiname", "deleteDeliveryOrder");
        map.put("version", "1.5.25");
        map.put("deliveryOrderID", mCrypt.encrypt(doID));

        AndroidNetworking.post("https://api.shop.example/merchant/api/merchantrestock.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypt = mCrypt.decrypt(response).trim();
                        if(!decrypt.equalsIgnoreCase("")) {
                            BaseBean mBaseBean = new Gson().fromJson(decrypt, BaseBean.class);
                            // Success is checked case-sensitively here, unlike getData's
                            // equalsIgnoreCase.
                            if(mBaseBean.getResponseCode().equals("0000")){
                                getData();
                            }else{
                                // The error shown is the decrypted reply with its first five
                                // characters dropped, not a field of the parsed bean.
                                showMessageError(DeliveryOrderRestockActivity.this, decrypt.substring(5));
                            }
                        }else{
                            showMessageError(DeliveryOrderRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        // Runs after success, error message or empty reply alike, closing the
                        // loader that cancelDo opened.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure clears the loader before the generic message so both
                        // are not shown at once.
                        isLoading(false);

                        showMessageError(DeliveryOrderRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }
}
