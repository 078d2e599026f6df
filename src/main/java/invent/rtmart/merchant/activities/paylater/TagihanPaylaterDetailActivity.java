/*
 * Shows the detail of one paylater bill, identified by the DO_ID intent extra, and starts its
 * payment. Each resume and each swipe refresh calls getData. getData posts
 * getbilldeliveryorderdetail and shows a shimmer placeholder while it waits. On a "0000" reply it
 * fills the header, the product rows, the totals and an optional late-fee section. The pay button
 * calls checkBillFirst, which sends the same request again. Depending on the fresh reply, it opens
 * PaymentMethodPaylaterActivity to pick a method or goes straight to
 * InfoPaymentRtpaylaterVaActivity with the bill fields. Both requests encrypt the order id with
 * mCrypt and decrypt and trim the reply before Gson parses it.
 */
package invent.rtmart.merchant.activities.paylater;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.adapter.OrderFromCustomerOtherAdapter;
import invent.rtmart.merchant.bean.DetailTagihanPaylaterBean;
import invent.rtmart.merchant.models.OrderFromCustomerModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagihanPaylaterDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the delivery order id. Every request in this screen reads the id from
     * the launching intent under this key.
     */
    public static String DO_ID ="DO_ID";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout mainData;
    private ImageButton ibBac;
    private OrderFromCustomerOtherAdapter orderFromCustomerOtherAdapter;
    private RecyclerView rvOrderProduct;
    private TextView deliveryOrderId,dateOrder,jatuhTempo,dateTempo,itemTotalLabel,
            valueBiayaSubTotal,valueBiayaPengiriman,
            valueBiayaKeterlambatan,jumlahTotalBarang,valueBiaya,textKeterlambatan;
    private RelativeLayout lyKeterlambatan;
    private MaterialButton btnBayar;
    private ImageView ivMethod;
    private ShimmerFrameLayout shimmerData;

    @Override
    protected int getLayoutView() {
       return R.layout.activity_tagihan_paylater;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mainData = (RelativeLayout) findViewById(R.id.mainData);
        ibBac = (ImageButton) findViewById(R.id.ibBack);
        ibBac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        lyKeterlambatan = (RelativeLayout) findViewById(R.id.lyKeterlambatan);
        rvOrderProduct = (RecyclerView) findViewById(R.id.recDaftarProduct);
        orderFromCustomerOtherAdapter = new OrderFromCustomerOtherAdapter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvOrderProduct.setLayoutManager(mLayoutManager);
        rvOrderProduct.setHasFixedSize(true);
        rvOrderProduct.setAdapter(orderFromCustomerOtherAdapter);

        shimmerData = (ShimmerFrameLayout) findViewById(R.id.shimmerTagihanPaylater);
        deliveryOrderId = (TextView)findViewById(R.id.deliveryOrderId);
        dateOrder = (TextView)findViewById(R.id.dateOrder);
        jatuhTempo = (TextView)findViewById(R.id.jatuhTempo);
        dateTempo = (TextView)findViewById(R.id.dateTempo);
        itemTotalLabel = (TextView)findViewById(R.id.itemTotalLabel);
        valueBiayaSubTotal = (TextView)findViewById(R.id.valueBiayaSubTotal);
        valueBiayaPengiriman = (TextView)findViewById(R.id.valueBiayaPengiriman);
        valueBiayaKeterlambatan = (TextView)findViewById(R.id.valueBiayaKeterlambatan);
        jumlahTotalBarang = (TextView)findViewById(R.id.jumlahTotalBarang);
        valueBiaya = (TextView)findViewById(R.id.valueBiaya);
        textKeterlambatan = (TextView)findViewById(R.id.textKeterlambatan);
        ivMethod = (ImageView)findViewById(R.id.metodePaymentName);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the same load as onResume, with the same id taken from
                // the intent.
                getData(getIntent().getStringExtra(DO_ID));
            }
        });


        btnBayar = (MaterialButton)findViewById(R.id.btnBayar);
        btnBayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment routing asks the server again instead of reusing the data already on
                // screen, so the decision uses the current isVAExist value.
                checkBillFirst(getIntent().getStringExtra(DO_ID));
            }
        });
    }

    /**
     * Sets the loading indicator and clears it in both callbacks. When the decrypted reply is
     * empty, nothing is opened and only the loading indicator is cleared.
     */
    private void checkBillFirst(String stringExtra) {
        isLoading(true);
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("apiname","getbilldeliveryorderdetail");
            stringStringHashMap.put("version","1.5.25");
            stringStringHashMap.put("deliveryOrderID",mCrypt.encrypt(stringExtra));
            AndroidNetworking.post("https://api.shop.example/merchant/api/merchantrestock.php")
                    .addBodyParameter(stringStringHashMap)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            String decrypted = mCrypt.decrypt(response).trim();
                            if (!decrypted.equalsIgnoreCase("")) {
                               DetailTagihanPaylaterBean detailTagihanPaylaterBean = new Gson().fromJson(decrypted, DetailTagihanPaylaterBean.class);
                               // isVAExist "0" means no virtual account exists yet, so the user
                               // goes to method selection. Any other value goes straight to the
                               // existing payment details. Like getData, this branch acts only
                               // on response code "0000".
                               if (!"0000".equals(detailTagihanPaylaterBean.getResponseCode())) {
                                   // No bill data to act on; only the loading indicator is cleared.
                               } else if (detailTagihanPaylaterBean.getData().getIsVAExist().equalsIgnoreCase("0")) {
                                   paymentBillVa(detailTagihanPaylaterBean.getData().getDeliveryOrderID());
                               }else{
                                   /**langsung ke pembayaran viw **/
                                   gotoInfo(detailTagihanPaylaterBean.getData().getDueDate(),
                                           detailTagihanPaylaterBean.getData().getVirtualAccountNumber(),
                                           detailTagihanPaylaterBean.getData().getPaymentMethodIconBill(),
                                           detailTagihanPaylaterBean.getData().getPaymentMethodNameBill(),
                                           detailTagihanPaylaterBean.getData().getTotalBill());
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
     * Sends the due date, VA number, method icon, method name and total to the info screen. It
     * then finishes this detail screen, so back from the info screen skips it.
     */
    private void gotoInfo(String paymentDueDate, String VANumber, String paymentMethodIconBill, String paymentMethodNameBill,String totalBill) {
        startActivity(new Intent(this,InfoPaymentRtpaylaterVaActivity.class)
        .putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_DUE_DATE,paymentDueDate)
        .putExtra(InfoPaymentRtpaylaterVaActivity.VA_NUMBER,VANumber)
        .putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_METHOD_ICON_BILL,paymentMethodIconBill)
        .putExtra(InfoPaymentRtpaylaterVaActivity.PAYMENT_METHOD_NAME_BILL,paymentMethodNameBill)
        .putExtra(InfoPaymentRtpaylaterVaActivity.TOTAL_BILL,totalBill));
        finish();
    }

    /**
     * Unlike gotoInfo, this keeps the detail screen on the stack. Coming back from method
     * selection resumes it and triggers a reload through onResume.
     */
    private void paymentBillVa(String deliveryOrderID) {
        startActivity(new Intent(this,PaymentMethodPaylaterActivity.class)
        .putExtra(PaymentMethodPaylaterActivity.DELIVERY_ORDER_ID,deliveryOrderID));
    }

    @Override
    protected void onResume() {
        // Loads the bill on every resume, including the first start, before the superclass call.
        getData(getIntent().getStringExtra(DO_ID));
        super.onResume();
    }

    private void getData(String getintent) {
        // The shimmer is shown and the content hidden while the request runs. The content is made
        // visible again only for a non-empty reply with code "0000".
        shimmerData.setVisibility(View.VISIBLE);
        mainData.setVisibility(View.GONE);
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("apiname","getbilldeliveryorderdetail");
        stringStringHashMap.put("version","1.5.25");
        stringStringHashMap.put("deliveryOrderID",mCrypt.encrypt(getintent));
        AndroidNetworking.post("https://api.shop.example/merchant/api/merchantrestock.php")
                .addBodyParameter(stringStringHashMap)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        // An empty decrypted reply keeps the content hidden. Execution still falls
                        // through to the shimmer and refresh cleanup below.
                        if (decrypted.equalsIgnoreCase("")) {
                          mainData.setVisibility(View.GONE);
                        }else{
                            DetailTagihanPaylaterBean detailTagihanPaylaterBean = new Gson().fromJson(decrypted, DetailTagihanPaylaterBean.class);
                            if (detailTagihanPaylaterBean.getResponseCode().equals("0000")) {
                                mainData.setVisibility(View.VISIBLE);
                                deliveryOrderId.setText(detailTagihanPaylaterBean.getData().getDeliveryOrderID());
                                // Raw date strings from the reply are shown through TimeUtils
                                // formatters: the finish date in the order line and the due date
                                // in the "Tanggal" line.
                                dateOrder.setText("Pesanan "+ TimeUtils.dateCreatedOrder(detailTagihanPaylaterBean.getData().getFinisDate()));
                                jatuhTempo.setText("Jatuh Tempo : "+detailTagihanPaylaterBean.getData().getDueDateRemaining());
                                dateTempo.setText("Tanggal : "+TimeUtils.convertDateOrderInto22(detailTagihanPaylaterBean.getData().getDueDate()));

                                // A new list is built for each reply, so setGroupList replaces the
                                // rows from an earlier load instead of appending to them.
                                List<OrderFromCustomerModel> orderFromCustomerModelList = new ArrayList<>();
                                orderFromCustomerModelList.clear();
                                for (DetailTagihanPaylaterBean.Data.ProductList productList : detailTagihanPaylaterBean.getData().getProductList()) {
                                    OrderFromCustomerModel orderFromCustomerModel = new OrderFromCustomerModel();
                                    orderFromCustomerModel.setItemImage(productList.getProductImage());
                                    orderFromCustomerModel.setItemPrice(productList.getPrice());
                                    // The quantity arrives as a string and is parsed with
                                    // Integer.parseInt, so "3" becomes 3. A non-numeric or empty
                                    // value throws NumberFormatException inside this callback.
                                    orderFromCustomerModel.setItemAmount(Integer.parseInt(productList.getQty()));
                                    orderFromCustomerModel.setItemName(productList.getProductName());
                                    orderFromCustomerModel.setItemId(productList.getProductID());
                                    // Every row built here gets the same item type, "0".
                                    orderFromCustomerModel.setItemType("0");
                                    orderFromCustomerModelList.add(orderFromCustomerModel);
                                }
                                orderFromCustomerOtherAdapter.setGroupList(orderFromCustomerModelList);
                                // The count is the number of product entries, not the sum of their
                                // quantities. Three entries with qty 2 each give "Sub Total
                                // (3item):".
                                itemTotalLabel.setText("Sub Total ("+detailTagihanPaylaterBean.getData().getProductList().size()+"item):");
                                // Each money field is formatted by StringUtils.formatCurrency and
                                // then prefixed with "Rp".
                                valueBiayaSubTotal.setText("Rp"+ StringUtils.formatCurrency(detailTagihanPaylaterBean.getData().getSubTotall()));
                                valueBiayaPengiriman.setText("Rp"+ StringUtils.formatCurrency(detailTagihanPaylaterBean.getData().getDeliveryFee()));
                                ImageUtils.displayImageFromUrl(TagihanPaylaterDetailActivity.this,ivMethod,detailTagihanPaylaterBean.getData().getPaymentMethodIcon(),null);
                                // Only isLate "1" shows the late-fee row and its info text. Any
                                // other value hides both, so a refresh clears a late state left
                                // over from an earlier load.
                                if (detailTagihanPaylaterBean.getData().getIsLate().equalsIgnoreCase("1")) {
                                    lyKeterlambatan.setVisibility(View.VISIBLE);
                                    valueBiayaKeterlambatan.setText("Rp"+ StringUtils.formatCurrency(detailTagihanPaylaterBean.getData().getLateFee()));
                                    textKeterlambatan.setVisibility(View.VISIBLE);
                                    textKeterlambatan.setText(detailTagihanPaylaterBean.getData().getLateTextInfo());
                                }else{
                                    textKeterlambatan.setVisibility(View.GONE);
                                    lyKeterlambatan.setVisibility(View.GONE);
                                }

                                // This line uses the same entry count as the subtotal label, for
                                // example "3 barang" for three product entries.
                                jumlahTotalBarang.setText(detailTagihanPaylaterBean.getData().getProductList().size()+" barang");
                                valueBiaya.setText("Rp"+StringUtils.formatCurrency(detailTagihanPaylaterBean.getData().getTotalBill()));
                            } else {
                                mainData.setVisibility(View.GONE);
                            }
                        }
                        // Runs after every parsed or empty reply, whatever the outcome, so the
                        // placeholder and the refresh spinner never stay on after a response.
                        shimmerData.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure gets the same cleanup and also hides the content, so
                        // bill data from an earlier load is not left showing.
                        swipeRefreshLayout.setRefreshing(false);
                        shimmerData.setVisibility(View.GONE);
                        mainData.setVisibility(View.GONE);
                    }
                });
    }



}
