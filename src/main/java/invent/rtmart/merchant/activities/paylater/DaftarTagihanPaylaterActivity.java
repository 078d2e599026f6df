/*
 * Lists the active merchant's paylater bills fetched from the restock API, and on payment sends
 * each bill either to payment-method selection or to virtual account details. getData posts the
 * merchant ID, decrypts the reply with mCrypt, parses it as TagihanPaylaterBillBean and switches
 * among the shimmer placeholder, the list and the empty-state layout. It runs on every onResume
 * and on swipe-to-refresh. The adapter reports row actions through gotoDetail and bayar. bayar
 * first fetches the bill detail, and its isVAExist field picks the next screen. The buy-now button
 * opens the restock screen.
 */
package invent.rtmart.merchant.activities.paylater;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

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
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.activities.RestockNewActivity;
import invent.rtmart.merchant.adapter.TagihanRtPaylaterAdapter;
import invent.rtmart.merchant.bean.DetailTagihanPaylaterBean;
import invent.rtmart.merchant.bean.TagihanPaylaterBillBean;

import java.util.HashMap;

public class DaftarTagihanPaylaterActivity extends BaseActivity implements TagihanRtPaylaterAdapter.OnClickListener {

    private TagihanRtPaylaterAdapter tagihanRtPaylaterAdapter;
    private RecyclerView rvTagihan;
    private MaterialButton btnBuyNow;
    private LinearLayout noData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout shimmerData;
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        rvTagihan = findViewById(R.id.rvTagihanPaylater);
        noData = findViewById(R.id.lyNoHave);
        shimmerData = findViewById(R.id.shimmerTagihanPaylater);
        btnBuyNow = findViewById(R.id.buyNow);
        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DaftarTagihanPaylaterActivity.this, RestockNewActivity.class));
            }
        });
        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // This activity implements the adapter's OnClickListener, so row actions arrive in
        // gotoDetail and bayar below.
        tagihanRtPaylaterAdapter = new TagihanRtPaylaterAdapter(this);
        tagihanRtPaylaterAdapter.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvTagihan.setLayoutManager(linearLayoutManager);
        rvTagihan.setHasFixedSize(true);
        rvTagihan.setAdapter(tagihanRtPaylaterAdapter);

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_daftar_tagihan_paylater;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the user comes back,
        // for example after finishing a payment on another screen.
        getData();
    }

    private void getData(){
        // Only the shimmer is visible until a reply arrives; the response and error handlers
        // decide which of list or empty state to show.
        shimmerData.setVisibility(View.VISIBLE);
        rvTagihan.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getbilldeliveryorder");
        params.put("version", "1.5.25");
        // The active user's merchant ID is passed through mCrypt.encrypt before being sent; the
        // reply is passed through mCrypt.decrypt below.
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://api.shop-backend.example/merchant/api/merchantrestock.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty decrypted reply hides the list but leaves noData hidden as
                        // well, so neither list nor empty state is shown.
                        String result = mCrypt.decrypt(response).trim();
                        if(result.equalsIgnoreCase("")){
                            rvTagihan.setVisibility(View.GONE);
                        }else{
                            TagihanPaylaterBillBean data = new Gson().fromJson(result, TagihanPaylaterBillBean.class);
                            // Response code "0000" with one or more items fills the adapter.
                            // "0000" with zero items, or any other code, shows the empty-state
                            // layout instead.
                            if (data.getResponseCode().equals("0000")){
                                if (data.getDataList().size() > 0){
                                    noData.setVisibility(View.GONE);
                                    rvTagihan.setVisibility(View.VISIBLE);
                                    tagihanRtPaylaterAdapter.setGroupList(data.getDataList());
                                }else{
                                    rvTagihan.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                }

                            }else {
                                noData.setVisibility(View.VISIBLE);
                                rvTagihan.setVisibility(View.GONE);
                            }
                        }
                        // Reached after every parsing branch above, so the placeholder and the
                        // pull-to-refresh spinner clear once a reply has been handled.
                        shimmerData.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure looks the same to the user as a non-success code: the
                        // empty state.
                        shimmerData.setVisibility(View.GONE);
                        rvTagihan.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void gotoDetail(String id) {
        // The row's delivery order ID is passed to the detail screen under its DO_ID key.
        Intent intent = new Intent(this, TagihanPaylaterDetailActivity.class);
        intent.putExtra(TagihanPaylaterDetailActivity.DO_ID, id);
        startActivity(intent);
    }

    @Override
    public void bayar(String doID) {
        // Payment is not opened directly; the bill detail is fetched first to decide which screen
        // applies.
        checkBillFirst(doID);
    }

    private void checkBillFirst(String DO_ID){
        // The loading state turned on here is turned off on each exit: empty reply, null data,
        // after navigation, and network error.
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getbilldeliveryorderdetail");
        params.put("version", "1.5.25");
        // The delivery order ID is sent through mCrypt.encrypt, the same way the merchant ID is in
        // getData.
        params.put("deliveryOrderID", mCrypt.encrypt(DO_ID));
        AndroidNetworking.post("https://api.shop-backend.example/merchant/api/merchantrestock.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if(!result.equalsIgnoreCase("")){
                            final DetailTagihanPaylaterBean bean = new Gson().fromJson(result, DetailTagihanPaylaterBean.class);
                            Log.e("ini dddd: ", new Gson().toJson(bean));
                            // A reply without a data object ends the flow with no navigation.
                            if (bean.getData() == null) {
                                isLoading(false);
                                return;
                            }
                            // When isVAExist equals "0" (ignoring case), the user is sent to
                            // PaymentMethodPaylaterActivity. Any other value opens
                            // InfoPaymentRtpaylaterVaActivity with the due date, VA number, icon,
                            // bank name and total from the same reply.
                            if (bean.getData().getIsVAExist().equalsIgnoreCase("0")){
                                paymentBillVa(bean.getData().getDeliveryOrderID());
                            }else{
                                // Argument order must match gotoInfo's parameters: due date, VA
                                // number, icon URL, bank name, total.
                                gotoInfo(
                                        bean.getData().getDueDate(),
                                        bean.getData().getVirtualAccountNumber(),
                                        bean.getData().getPaymentMethodIconBill(),
                                        bean.getData().getPaymentMethodNameBill(),
                                        bean.getData().getTotalBill()
                                );

                            }

                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                    }
                });
    }

    /**
     * Puts the five values under the extra keys that InfoPaymentRtpaylaterVaActivity reads in its
     * onCreate.
     */
    private void gotoInfo(
            String dueDate,
            String vaNumber,
            String iconUrl,
            String bankName,
            String totalPayment
    ){
        Intent intent = new Intent(this, InfoPaymentRtpaylaterVaActivity.class);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_DUE_DATE, dueDate);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.VA_NUMBER, vaNumber);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_METHOD_ICON_BILL, iconUrl);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_METHOD_NAME_BILL, bankName);
        intent.putExtra(InfoPaymentRtpaylaterVaActivity.TOTAL_BILL, totalPayment);
        startActivity(intent);
    }

    /**
     * Only the delivery order ID is passed; the payment method screen receives nothing else from
     * here.
     */
    private void paymentBillVa(String DO_ID){
        Intent intent = new Intent(this, PaymentMethodPaylaterActivity.class);
        intent.putExtra(PaymentMethodPaylaterActivity.DELIVERY_ORDER_ID, DO_ID);
        startActivity(intent);
    }
}
