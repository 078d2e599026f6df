/*
 * Shows one restock order fetched from the server and lets the merchant act on it according to the
 * order's status. onCreate sets up the views and the five lists, then getOrderDetail posts the
 * order id from the intent extras and fills every section from the decrypted JSON reply. That
 * reply also stores the payment fields and sets the click listeners, which capture the parsed
 * bean, and setLayoutBttom chooses the buttons and sections for the status code. Paying goes
 * through checkoutpay, which raises checkPaymentFirst so that onResume polls checkPaymentStatus on
 * return. Confirming receipt runs through the inherited location and time callbacks into
 * confirmReceipt, and back navigation returns to the dashboard tab that matches the status text.
 */
package invent.rtmart.merchant.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.CreateRestockAdapter;
import invent.rtmart.merchant.adapter.CreateRestockDoHorizontalAdapter;
import invent.rtmart.merchant.adapter.CreateRestockVoucherHorizontalAdapter;
import invent.rtmart.merchant.adapter.CreateRestockVoucherVerticalAdapter;
import invent.rtmart.merchant.adapter.CreateRestockVoucherVerticalCashbackAdapter;
import invent.rtmart.merchant.bean.ApplyVoucherBean;
import invent.rtmart.merchant.bean.CheckoutPaymentBean;
import invent.rtmart.merchant.bean.MyEtalaseProductBean;
import invent.rtmart.merchant.bean.RestockDetailBean;
import invent.rtmart.merchant.dialog.DialogBottomSheetInfo;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.OrderFragment;
import invent.rtmart.merchant.models.RestokDoParentModel;
import invent.rtmart.merchant.models.RestokModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mCrypt, userData, restokData, sharedPrefManager, isLoading, showMessageError and the location
 * helpers are not declared here, so they come from BaseActivity or its ancestors. Every server
 * call passes each parameter through mCrypt.encrypt and decrypts the reply before reading it.
 */
public class HistoryRestockDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CreateRestockAdapter createOrderAdapter;
    private RecyclerView recyVaVertical,recCashBackOnly;
    private CreateRestockVoucherVerticalAdapter createRestockVoucherVerticalAdapter;
    private CreateRestockVoucherVerticalCashbackAdapter createRestockVoucherVerticalCashbackAdapter;
    private RecyclerView recVaHorizontal;
    private CreateRestockVoucherHorizontalAdapter createRestockVoucherHorizontalAdapter;
    private RelativeLayout lyDo;
    private RecyclerView recDoHorizontal;
    private RelativeLayout mainContent;
    private CreateRestockDoHorizontalAdapter createRestockDoHorizontalAdapter;
    private MaterialButton seeDoDetail, payNow, cancelPayNow,seeDoOnly;
    /**
     * Intent extra keys read in onCreate. Callers put the order id under RESTOCK_ID and,
     * optionally, a status text under RESTOCK_STATUS.
     */
    public static String RESTOCK_ID = "RESTOCK_ID";
    public static String RESTOCK_STATUS = "RESTOCK_STATUS";
    /**
     * Starts as "" so getOrderDetail still gets a string when the intent has no extras.
     * checkoutpay, checkPaymentStatus and confirmReceipt all send this id, not the stockOrderId
     * from the server reply.
     */
    private String restockId = "";
    /**
     * Seeded from the intent and then overwritten with the server's status text once the detail
     * loads. onBackPressed treats null as "use plain back navigation" and otherwise maps the text
     * to a dashboard tab.
     */
    private String restockStatus;
    /**
     * Filled from the detail reply. metodePaymentId picks the browser path in goToConsole, and the
     * fee type, fee and service charge feed the feeTransaction calculation.
     */
    private String methodPaymentFee, methodPaymetFeeType, feeLayananValue, metodePaymentCategory, metodePaymentId;
    /**
     * Set true only after checkout returns 0000 and cleared only when the payment status check
     * returns 0000, so every onResume in between asks the server again.
     */
    private boolean checkPaymentFirst = false;
    /**
     * estimation holds the server total price. finalEstimation is the copy used as the base for a
     * percentage service fee, feeTransaction is sent to checkout as serviceCharge, and
     * nettPriceEstimation is sent as nettPrice.
     */
    private Double estimation = 0.0;
    /**
     * Sum of the promised quantities of order lines whose price is not empty. It is shown in the
     * subtotal label and in the item count.
     */
    private Long totalItems = 0L;
    private Double finalEstimation = 0.0;
    private Double feeTransaction = 0.0,nettPriceEstimation = 0.0;

    private TextView itemTotalValue,hargaPesananAkhir, layananFeeValue, labelBottom, jumlahPromo, itemtotalValueAfterNego, commentRating, deliveryFeeValue, estimationStatus, orderStatus, totalPesanan;
    private TextView tvNameOrder, tvOrderId,itemTotalLabel, tvComment, tvAddress, tvAddressNote, tvJumlahPesanan, tvCommentDistri;
    private MaterialButton acceptedNow,cancelNow, rateTokoNow, reOrderNow;
    private ScaleRatingBar scaleRatingBar;
    private MaterialCardView catatanLayout, patokanLayout;
    private RelativeLayout mainLayout, lyVoucher2, lySimpleRatingBar,lyProm, lyFeeLayout, lyFeeDeliver;
    private LinearLayout lyButtonBaru, lyUntukDikirim, lyDistributorComment, lyMethodVa, lyRating;
    private RelativeLayout lyButton;
    private ShimmerFrameLayout shimmerContent;
    private TextView lihatInvoice;
    private ImageView metodePaymentName, metodePaymentNameVa;
    private ImageButton icBarcode;
    private View sepHour,viewSepFour;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_history_restock_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainLayout = findViewById(R.id.mainView);
        lyVoucher2 =  findViewById(R.id.lyVoucher2);
        lyFeeDeliver =  findViewById(R.id.lyFeeDelivery);
        deliveryFeeValue = findViewById(R.id.deliveryFeeValue);
        lyUntukDikirim = findViewById(R.id.lyUntukDikirim);
        seeDoDetail = findViewById(R.id.seeDo);
        recyclerView = findViewById(R.id.recylerViewOrderSummary);
        lyDistributorComment = findViewById(R.id.lyCommentDistri);
        lihatInvoice = findViewById(R.id.lihatInvoice);
        icBarcode = findViewById(R.id.icBarcode);
        viewSepFour = findViewById(R.id.sep_four);
        lyMethodVa = findViewById(R.id.lyva);
        metodePaymentNameVa =  findViewById(R.id.metodePaymentVa);
        lyButton =  findViewById(R.id.lyButton);
        lyRating = findViewById(R.id.lyRating);
        tvJumlahPesanan = findViewById(R.id.tvJumlahPesanan);
        shimmerContent = findViewById(R.id.shimmerContent);
        mainContent = findViewById(R.id.mainContent);
        catatanLayout = findViewById(R.id.catatanLayout);
        patokanLayout = findViewById(R.id.patokanLayout);
        tvCommentDistri = findViewById(R.id.commentDistri);
        sepHour = findViewById(R.id.sep_four_four);
        metodePaymentName = findViewById(R.id.metodePaymentName);
        lyFeeLayout = findViewById(R.id.lyFeeLayanan);
        layananFeeValue = findViewById(R.id.layananFeeValue);
        itemtotalValueAfterNego = findViewById(R.id.itemTotalValueAfterNett);

        // Vouchers are shown three ways: every voucher in the horizontal strip, non-cashback
        // vouchers in this vertical list, and cashback vouchers in recCashBackOnly. getOrderDetail
        // does the split.
        recyVaVertical = findViewById(R.id.recVoucher);
        createRestockVoucherVerticalAdapter = new CreateRestockVoucherVerticalAdapter(this);
        LinearLayoutManager layoutManagerVa = new LinearLayoutManager(this);
        recyVaVertical.setLayoutManager(layoutManagerVa);
        recyVaVertical.setHasFixedSize(true);
        recyVaVertical.setAdapter(createRestockVoucherVerticalAdapter);

        recCashBackOnly = findViewById(R.id.recVoucherCashback);
        createRestockVoucherVerticalCashbackAdapter = new CreateRestockVoucherVerticalCashbackAdapter(this);
        recCashBackOnly.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recCashBackOnly.setHasFixedSize(true);
        recCashBackOnly.setAdapter(createRestockVoucherVerticalCashbackAdapter);

        recVaHorizontal = findViewById(R.id.recVoucherHorizontal);
        createRestockVoucherHorizontalAdapter = new CreateRestockVoucherHorizontalAdapter(this);
        recVaHorizontal.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recVaHorizontal.setHasFixedSize(true);
        recVaHorizontal.setAdapter(createRestockVoucherHorizontalAdapter);

        // The delivery-order strip only gets placeholder entries, one per delivery order counted
        // by the server.
        lyDo = findViewById(R.id.lyDo);
        recDoHorizontal = findViewById(R.id.recDoHorizontal);
        createRestockDoHorizontalAdapter  = new CreateRestockDoHorizontalAdapter(this);
        recDoHorizontal.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recDoHorizontal.setHasFixedSize(true);
        recDoHorizontal.setAdapter(createRestockDoHorizontalAdapter);

        lyButtonBaru = findViewById(R.id.lyButtonBaru);
        payNow = findViewById(R.id.payOrder);
        cancelPayNow = findViewById(R.id.cancelOrderConfirmation);
        seeDoOnly = findViewById(R.id.seeDoOnly);
        lyProm = findViewById(R.id.lyPromo);

        estimationStatus = findViewById(R.id.estimationStatus);
        orderStatus = findViewById(R.id.orderStatus);
        tvNameOrder =  findViewById(R.id.nameOrder);
        tvOrderId =  findViewById(R.id.orderNumber);
        tvComment =  findViewById(R.id.noteOrder);
        tvAddress =  findViewById(R.id.tvAddress);
        tvAddressNote =  findViewById(R.id.tvAddressNote);
        itemTotalValue = findViewById(R.id.itemTotalValue);
        itemTotalLabel = findViewById(R.id.itemTotalLabel);

        cancelNow = findViewById(R.id.cancelNow);
        acceptedNow = findViewById(R.id.acceptedNow);
        reOrderNow = findViewById(R.id.reOrderNow);
        rateTokoNow = findViewById(R.id.rateTokoNow);
        jumlahPromo = findViewById(R.id.jumlahPromo);
        commentRating = findViewById(R.id.commentRating);
        labelBottom = findViewById(R.id.labelBottom);
        totalPesanan = findViewById(R.id.totalPesanan);
        hargaPesananAkhir = findViewById(R.id.totalHarga);
        scaleRatingBar = findViewById(R.id.simpleRatingBar);
        lySimpleRatingBar = findViewById(R.id.lySimpleRatingBar);

        // Extras are optional. Without them restockId stays "" and restockStatus stays null until
        // the detail reply sets it.
        if (getIntent().getExtras() !=null){
            restockId = getIntent().getExtras().getString(RESTOCK_ID);
            restockStatus = getIntent().getExtras().getString(RESTOCK_STATUS);
        }

        // Adapter for the ordered product lines. It gets its list once the detail reply has been
        // parsed.
        createOrderAdapter = new CreateRestockAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createOrderAdapter);

        // The first and only detail load. The shimmer placeholder covers the content until the
        // request finishes either way.
        getOrderDetail(restockId);
    }

    /**
     * Loads the order and drives the whole screen from one reply. It fills the labels, computes
     * the counts and fees, attaches every button listener and finally lets setLayoutBttom pick
     * what is visible for the status code.
     */
    private void getOrderDetail(String orderId) {
        // Hides mainContent behind the shimmer. Both onResponse and onError call isShimmer(false),
        // so the placeholder never stays on after the request ends.
        isShimmer(true);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("apiname", "getrestockdetail");
        parameter.put("stockOrderID", mCrypt.encrypt(orderId));
        parameter.put("version", "1.5.25");
        AndroidNetworking.post("https://mobile.shop-app.example/merchant/api/merchantrestock.php")
                .addBodyParameter(parameter)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is decrypted and trimmed before any check. An empty result
                        // skips all filling and only ends the shimmer, which leaves the layout's
                        // default texts in place.
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            final RestockDetailBean rdb = new Gson().fromJson(result, RestockDetailBean.class);
                            // Only a 0000 response code fills the screen. Any other code falls
                            // through with no message, and the button listeners below are never
                            // attached.
                            if (rdb.getResponseCode().equals("0000")) {

                                //status
                                restockStatus = rdb.getData().getStatusOrder();
                                // restockStatus is replaced with the server's status text just
                                // above, so back navigation follows the current status rather than
                                // the one passed in the intent.
                                orderStatus.setText(restockStatus);
                                estimationStatus.setText("Estimasi diterima: " + TimeUtils.dateCreatedOrderNoTime(rdb.getData().getShipmentDate()));
                                tvOrderId.setText(rdb.getData().getStockOrderId());
                                tvNameOrder.setText(rdb.getData().getStoreName());

                                //merchant note
                                if (rdb.getData().getMerchantNote() == null || rdb.getData().getMerchantNote().equalsIgnoreCase("")) {
                                    // A note that is null or empty hides the whole note card, not
                                    // just its text.
                                    catatanLayout.setVisibility(View.GONE);
                                } else {
                                    catatanLayout.setVisibility(View.VISIBLE);
                                    tvComment.setText(rdb.getData().getMerchantNote());
                                }

                                //patokan alamat
                                String[] partsAddress = rdb.getData().getOrderAddress().split("#");

                                // The address is split on '#': the first part is the address, the
                                // second the landmark note, and any further parts are ignored.
                                // "Street 1#Blue gate" shows "Street 1" with the note "Blue gate".
                                // "Street 1" or "Street 1#" gives a single part, because split
                                // drops trailing empty strings, so the note card is hidden.
                                if (partsAddress.length <= 1) {
                                    patokanLayout.setVisibility(View.GONE);
                                    tvAddress.setText(partsAddress[0]);
                                } else {
                                    patokanLayout.setVisibility(View.VISIBLE);
                                    tvAddress.setText(partsAddress[0]);
                                    tvAddressNote.setText(partsAddress[1]);
                                }
                                //payment method
                                if (rdb.getData().getPaymentMethodParentID() == null ||
                                        rdb.getData().getPaymentMethodParentID().equalsIgnoreCase("") ||
                                        rdb.getData().getPaymentMethodParentID().equalsIgnoreCase("-")) {
                                    // A parent id that is null, empty or "-" shows the icon in the
                                    // plain image view. Any other value shows the VA layout with
                                    // the same icon file name in its own image view.
                                    metodePaymentName.setVisibility(View.VISIBLE);
                                    lyMethodVa.setVisibility(View.GONE);
                                    ImageUtils.displayImageFromUrl(HistoryRestockDetailActivity.this, metodePaymentName, "https://mobile.shop-app.example/images/" + rdb.getData().getPaymentMethodIcon(), null);
                                } else {
                                    metodePaymentName.setVisibility(View.GONE);
                                    lyMethodVa.setVisibility(View.VISIBLE);
                                    ImageUtils.displayImageFromUrl(HistoryRestockDetailActivity.this, metodePaymentNameVa, "https://mobile.shop-app.example/images/" + rdb.getData().getPaymentMethodIcon(), null);
                                }
                                //delivery order
                                if (rdb.getData().getTotalDO().equalsIgnoreCase("0")) {
                                    // A count of "0" hides the strip. Otherwise the count is
                                    // parsed and that many empty models marked valid are built, so
                                    // "3" yields three entries. No delivery-order data beyond the
                                    // count reaches the adapter.
                                    lyDo.setVisibility(View.GONE);
                                } else {
                                    lyDo.setVisibility(View.VISIBLE);
                                    List<RestokDoParentModel> groupList = new ArrayList<>();
                                    int sizeDO = Integer.parseInt(rdb.getData().getTotalDO());

                                    for (int q = 0; q < sizeDO; q++) {
                                        RestokDoParentModel model = new RestokDoParentModel();
                                        model.setValid(1);
                                        groupList.add(model);
                                    }
                                    createRestockDoHorizontalAdapter.setGroupList(groupList);

                                }

                                // These payment values outlive the callback: goToConsole reads
                                // metodePaymentId, and the fee block near the end of this method
                                // reads the category, fee type, fee and service charge.
                                metodePaymentId = rdb.getData().getPaymentMethodId();
                                metodePaymentCategory = rdb.getData().getPaymentMethodCategory();
                                methodPaymetFeeType = rdb.getData().getServiceFeeType();
                                methodPaymentFee = rdb.getData().getServiceFee();
                                feeLayananValue = rdb.getData().getServiceCharge();
                                // The header uses the creation date with its time, unlike the
                                // estimation line above, which drops the time.
                                tvJumlahPesanan.setText("Pesanan ("+TimeUtils.dateCreatedOrder(rdb.getData().getCreatedDate()) + ")");

                                //item order
                                ArrayList<RestokModel> cartModelList = new ArrayList<>();
                                // Each line's amount is the promised quantity and its discount
                                // price is the nett value. itemPromisedQuantity is set to 0. The
                                // same list later feeds reOrderNow, so reordering repeats these
                                // quantities.
                                cartModelList.clear();
                                for (RestockDetailBean.Data.OrderDetailList ol : rdb.getData().getOrderDetailList()) {
                                    RestokModel cm = new RestokModel();
                                    cm.setItemImage(ol.getProductImage());
                                    cm.setItemId(ol.getProductId());
                                    cm.setItemAmount(Long.parseLong(ol.getPromisedQuantity()));
                                    cm.setItemName(ol.getProductName());
                                    cm.setItemPrice(ol.getPrice());
                                    cm.setItemPromisedQuantity(0);
                                    cm.setItemPriceDiscount(ol.getNett());
                                    cartModelList.add(cm);
                                    // Lines with an empty price still appear in the list but add
                                    // nothing to the count. Lines with amounts 2 and 3 plus a line
                                    // of 5 with an empty price give totalItems 5.
                                    if (!cm.getItemPrice().equalsIgnoreCase(""))
                                        totalItems += cm.getItemAmount();
                                }
                                // The subtotal first shows the server total price. The negotiation
                                // block below may replace it with the reduced amount.
                                estimation = Double.parseDouble(rdb.getData().getTotalPrice());
                                itemTotalLabel.setText("Sub Total (" + String.valueOf(totalItems)+" item):");
                                itemTotalValue.setText("Rp " + StringUtils.getFormatedAmount(estimation));
                                finalEstimation = estimation;

                                // Kept only for checkoutpay. The on-screen grand total is computed
                                // separately from the raw reply strings.
                                nettPriceEstimation = Double.parseDouble(rdb.getData().getNettPrice());

                                // A discount that is null, empty or exactly "0" hides the promo
                                // row. Otherwise the amount is shown with a leading minus.
                                if (rdb.getData().getDiscountPrice() ==null || rdb.getData().getDiscountPrice().equalsIgnoreCase("")||rdb.getData().getDiscountPrice().equalsIgnoreCase("0")) {
                                    lyProm.setVisibility(View.GONE);
                                }else{
                                    lyProm.setVisibility(View.VISIBLE);
                                    jumlahPromo.setText("- Rp "+StringUtils.getFormatedAmount(Double.parseDouble(rdb.getData().getDiscountPrice())));

                                }

                                // When a negotiation discount exists, the original total moves to
                                // the second view struck through and the subtotal shows the
                                // difference. A total of 100000 with a discount of 15000 shows
                                // 100000 crossed out and 85000 as the subtotal.
                                if (rdb.getData().getDiscountNego() != null && !rdb.getData().getDiscountNego().equalsIgnoreCase("") && !rdb.getData().getDiscountNego().equalsIgnoreCase("0")) {
                                    itemtotalValueAfterNego.setVisibility(View.VISIBLE);
                                    // ORing in the strike-through flag keeps whatever paint flags
                                    // the view already had.
                                    itemtotalValueAfterNego.setPaintFlags(itemtotalValueAfterNego.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
                                    itemtotalValueAfterNego.setText("Rp. "+ StringUtils.getFormatedAmount(estimation));
                                    itemTotalValue.setText("Rp " + StringUtils.getFormatedAmount(estimation-Double.parseDouble(rdb.getData().getDiscountNego())));

                                }
                                totalPesanan.setText(String.valueOf(totalItems)+" Barang");

                                // Grand total = nettPrice + serviceCharge + deliveryFee, all from
                                // the reply, so 90000 + 2500 + 10000 shows 102500. The locally
                                // computed feeTransaction is not part of it, and checkoutpay later
                                // passes this exact text on as the grand total.
                                hargaPesananAkhir.setText("Rp "+StringUtils.getFormatedAmount(Double.parseDouble(rdb.getData().getNettPrice())+
                                        Double.parseDouble(rdb.getData().getServiceCharge())+
                                        Double.parseDouble(rdb.getData().getDeliveryFee())));

                                createOrderAdapter.setGroupList(cartModelList);

                                // Runs after every field above is filled, so the chosen status
                                // layout shows populated views.
                                setLayoutBttom(rdb.getData().getStatusOrderID(),rdb.getData().getJumlahRating(),
                                        rdb.getData().getFeedback(),
                                        rdb.getData().getCancelReason(),
                                        rdb.getData().getDistributorNote(), rdb.getData().isDeliveryComplete());

                                // Every listener is attached inside this success branch and
                                // captures rdb, so before a 0000 reply these buttons do nothing.
                                // cancelNow and cancelPayNow open the same reason screen with
                                // identical extras.
                                cancelNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(HistoryRestockDetailActivity.this, InputReasonRatingCancelActivity.class);
                                        intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK, true);
                                        intent.putExtra(InputReasonRatingCancelActivity.ORDER_ID, rdb.getData().getStockOrderId());
                                        intent.putExtra(InputReasonRatingCancelActivity.TITLE, "Beri Alasan Pembatalan");
                                        intent.putExtra(InputReasonRatingCancelActivity.LABEL_HINT, "Tulis alasan Anda (max. 140 karakter)");
                                        intent.putExtra(InputReasonRatingCancelActivity.LABEL_TEXT, "Alasan Pembatalan");
                                        intent.putExtra(InputReasonRatingCancelActivity.FROM, "riwayat");
                                        startActivity(intent);
                                    }
                                });

                                // seeDoDetail and seeDoOnly open the same delivery-order screen.
                                // setLayoutBttom shows one or the other depending on whether
                                // delivery is complete.
                                seeDoDetail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(HistoryRestockDetailActivity.this, DeliveryOrderRestockActivity.class);
                                        intent.putExtra(DeliveryOrderRestockActivity.STOCK_ORDER_ID, rdb.getData().getStockOrderId());
                                        startActivity(intent);
                                    }
                                });

                                seeDoOnly.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(HistoryRestockDetailActivity.this, DeliveryOrderRestockActivity.class);
                                        intent.putExtra(DeliveryOrderRestockActivity.STOCK_ORDER_ID, rdb.getData().getStockOrderId());
                                        startActivity(intent);
                                    }
                                });
                                lihatInvoice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getHtmlForWebView(rdb.getData().getUrlInvoice());
                                    }
                                });

                                cancelPayNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(HistoryRestockDetailActivity.this, InputReasonRatingCancelActivity.class);
                                        intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK, true);
                                        intent.putExtra(InputReasonRatingCancelActivity.ORDER_ID, rdb.getData().getStockOrderId());
                                        intent.putExtra(InputReasonRatingCancelActivity.TITLE, "Beri Alasan Pembatalan");
                                        intent.putExtra(InputReasonRatingCancelActivity.LABEL_HINT, "Tulis alasan Anda (max. 140 karakter)");
                                        intent.putExtra(InputReasonRatingCancelActivity.LABEL_TEXT, "Alasan Pembatalan");
                                        intent.putExtra(InputReasonRatingCancelActivity.FROM, "riwayat");
                                        startActivity(intent);
                                    }
                                });

                                // Reorders the products of this order, using the line list built
                                // from this reply.
                                reOrderNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reOrderNow(cartModelList);
                                    }
                                });

                                // Starts the receipt confirmation flow that ends in
                                // confirmReceipt.
                                acceptedNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cekPermission();
                                    }
                                });

                                // Checkout sends the feeTransaction and nettPriceEstimation values
                                // set by this reply.
                                payNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkoutpay();
                                    }
                                });

                                icBarcode.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoIcbarcode(rdb.getData().getStockOrderId());
                                    }
                                });

                                // The service fee row appears only for the CASHLESS category.
                                // Under status S014 the fee is computed here, for example 200000 ×
                                // 1.5 / 100 = 3000 when the type is "Percent", or the flat fee
                                // otherwise. Under any other status the server's service charge is
                                // used as is. For non-cashless orders feeTransaction keeps its
                                // earlier value, which is 0.0 on a first load.
                                if (metodePaymentCategory.equalsIgnoreCase("CASHLESS")) {
                                    lyFeeLayout.setVisibility(View.VISIBLE);
                                    if (rdb.getData().getStatusOrderID().equalsIgnoreCase("S014")) {
                                        if (methodPaymetFeeType.equalsIgnoreCase("Percent")) {
                                            feeTransaction = (finalEstimation * Double.parseDouble(methodPaymentFee)) / 100;
                                        } else {
                                            feeTransaction = Double.parseDouble(methodPaymentFee);
                                        }

                                        layananFeeValue.setText("Rp " +StringUtils.getFormatedAmount(feeTransaction));
                                    } else {
                                        layananFeeValue.setText("Rp "+StringUtils.getFormatedAmount(Double.parseDouble(feeLayananValue)));
                                        feeTransaction =   Double.parseDouble(feeLayananValue);
                                    }
                                } else {
                                    lyFeeLayout.setVisibility(View.GONE);
                                }

                                // Only the exact string "0" hides the delivery fee row. Any other
                                // text is parsed and shown.
                                if (rdb.getData().getDeliveryFee().equalsIgnoreCase("0")){
                                    lyFeeDeliver.setVisibility(View.GONE);
                                }else{
                                    lyFeeDeliver.setVisibility(View.VISIBLE);
                                    deliveryFeeValue.setText("Rp "+ StringUtils.getFormatedAmount(Double.parseDouble(rdb.getData().getDeliveryFee())));
                                }

                                //voucher
                                if (rdb.getData().getIsUseVoucher().equalsIgnoreCase("1")){
                                    // With the voucher flag "1", the horizontal strip gets every
                                    // voucher, and the loop sorts them by type name: a
                                    // case-insensitive "CASHBACK" goes to the cashback list and
                                    // anything else to the vertical list. Three vouchers of which
                                    // one is cashback give two vertical rows and one cashback row.
                                    lyVoucher2.setVisibility(View.VISIBLE);
                                    recVaHorizontal.setVisibility(View.VISIBLE);

                                    createRestockVoucherHorizontalAdapter.setGroupList(rdb.getData().getDataVoucher());
                                    List<ApplyVoucherBean.Data> listVa = new ArrayList<>();
                                    listVa.clear();
                                    List<ApplyVoucherBean.Data> listCbOnly = new ArrayList<>();
                                    listCbOnly.clear();

                                    for (int g = 0; g<rdb.getData().getDataVoucher().size(); g++){
                                        if (rdb.getData().getDataVoucher().get(g).getVoucherTypeName().equalsIgnoreCase("CASHBACK")){
                                            listCbOnly.add( rdb.getData().getDataVoucher().get(g));
                                        }else{
                                            listVa.add( rdb.getData().getDataVoucher().get(g));
                                        }
                                    }

                                    if (listVa.size() >0){
                                        createRestockVoucherVerticalAdapter.setGroupList(listVa);
                                        recyVaVertical.setVisibility(View.VISIBLE);
                                    }else{
                                        recyVaVertical.setVisibility(View.GONE);
                                    }

                                    // The separator view is tied to the cashback list and is shown
                                    // or hidden with it.
                                    if (listCbOnly.size() >0){
                                        createRestockVoucherVerticalCashbackAdapter.setGroupList(listCbOnly);
                                        recCashBackOnly.setVisibility(View.VISIBLE);
                                        sepHour.setVisibility(View.VISIBLE);
                                    }else{
                                        recCashBackOnly.setVisibility(View.GONE);
                                        sepHour.setVisibility(View.GONE);
                                    }
                                }else{
                                    lyVoucher2.setVisibility(View.GONE);
                                    recVaHorizontal.setVisibility(View.GONE);
                                    recyVaVertical.setVisibility(View.GONE);
                                    recCashBackOnly.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Reached on every onResponse path, including empty results and non-0000
                        // codes, so the content always replaces the shimmer.
                        isShimmer(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure only ends the shimmer. No message is shown, and the
                        // content stays at its layout defaults.
                        isShimmer(false);
                    }
                });

    }

    /**
     * No HTML is fetched here. The URL goes to InvoiceActivity as an extra.
     */
    private void getHtmlForWebView(String url) {
        Intent intent = new Intent(HistoryRestockDetailActivity.this, InvoiceActivity.class);
        intent.putExtra(InvoiceActivity.INVOICE_URL, url);
        startActivity(intent);
    }

    /**
     * Passes the order id from the reply to the QR code screen.
     */
    private void gotoIcbarcode(String params) {
        Intent intent = new Intent(HistoryRestockDetailActivity.this, QRCodeActivity.class);
        intent.putExtra(QRCodeActivity.RESTOCK_ID, params);
        startActivity(intent);
    }

    /**
     * Starts payment for this order. It sends feeTransaction and nettPriceEstimation as
     * String.valueOf of a Double, so 3000 goes out as "3000.0". It is only reachable through
     * payNow, whose listener exists only after a loaded detail has set both values.
     */
    private void checkoutpay() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("apiname", "checkoutpayment");
        parameter.put("version", "1.5.25");
        parameter.put("stockOrderID", mCrypt.encrypt(restockId));
        parameter.put("serviceCharge", mCrypt.encrypt(String.valueOf(feeTransaction)));
        parameter.put("nettPrice", mCrypt.encrypt(String.valueOf(nettPriceEstimation)));
        AndroidNetworking.post("https://mobile.shop-app.example/merchant/api/merchantrestock.php")
                .addBodyParameter(parameter)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ini result apa", response);
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            CheckoutPaymentBean cpb = new Gson().fromJson(result, CheckoutPaymentBean.class);
                            if (cpb.getResponseCode().equals("0000")) {
                                // The flag is raised before leaving the screen, so the onResume
                                // that runs on return checks the payment status.
                                checkPaymentFirst = true;
                                // With no URL, the VA instructions screen opens with the grand
                                // total text copied from the view. With a URL, goToConsole decides
                                // how to open it.
                                if (cpb.getUrl() == null) {
                                    Intent intent = null;
                                    intent = new Intent(HistoryRestockDetailActivity.this, PetunjukPembayaranVaActivity.class);
                                    intent.putExtra(PetunjukPembayaranVaActivity.STOCK_ORDER_ID, restockId);
                                    intent.putExtra(PetunjukPembayaranVaActivity.GRAND_TOTAL, hargaPesananAkhir.getText().toString());
                                    startActivity(intent);
                                } else {
                                    goToConsole(cpb.getUrl());
                                }
                            } else {
                                // A non-0000 code shows the server message. An empty result shows
                                // the generic error text instead.
                                showMessageError(HistoryRestockDetailActivity.this, cpb.getMessage());
                            }
                        } else {
                            showMessageError(HistoryRestockDetailActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showMessageError(HistoryRestockDetailActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }

    /**
     * Shows the placeholder or the content, never both. Shimmer animation starts and stops with
     * its visibility.
     */
    private void isShimmer(boolean shimmer) {
        if (shimmer) {
            shimmerContent.setVisibility(View.VISIBLE);
            shimmerContent.startShimmer();
            mainContent.setVisibility(View.GONE);
        } else {
            shimmerContent.setVisibility(View.GONE);
            shimmerContent.stopShimmer();
            mainContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Payment method ids "3", "11" and "12" open the URL in the in-app WebviewActivity. Any other
     * id hands the URL to the system with ACTION_VIEW only when it contains the deep-link scheme
     * checked below, and otherwise nothing opens.
     */
    private void goToConsole(String url) {
        if (metodePaymentId.equalsIgnoreCase("3") || metodePaymentId.equalsIgnoreCase("11") || metodePaymentId.equalsIgnoreCase("12")) {
            Intent intent = new Intent(HistoryRestockDetailActivity.this, WebviewActivity.class);
            intent.putExtra(WebviewActivity.WEB_URL, url);
            startActivity(intent);
        } else {
            if (url.contains("gojek://")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        }
    }

    /**
     * Copies the products of this order into the local restock cart and opens the restock screen.
     * It first loads the merchant's showcase products so that only order lines matching them are
     * added.
     */
    private void reOrderNow(ArrayList<RestokModel> checkList) {
        //get etalase
        HashMap<String, String> parameter = new HashMap<>();
        // The showcase is requested for the active merchant, with the merchant id taken from
        // userData.
        parameter.put("apiname", "getmyetalaseproductnew");
        parameter.put("version", "1.5.25");
        parameter.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.shop-app.example/merchant/api/product.php")
                .addBodyParameter(parameter)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        // An empty reply shows the generic error. A non-0000 code shows nothing
                        // and does not navigate.
                        if (result.equalsIgnoreCase("")) {
                            showMessageError(HistoryRestockDetailActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            MyEtalaseProductBean mepb = new Gson().fromJson(result, MyEtalaseProductBean.class);
                            if (mepb.getResponseCode().equalsIgnoreCase("0000")) {
                                ArrayList<RestokModel> modelListEtalase = new ArrayList<>();
                                modelListEtalase.clear();
                                for (MyEtalaseProductBean.Data.DataProduct product : mepb.getData().getDataProductList()) {
                                    RestokModel model = new RestokModel();
                                    model.setItemPrice(product.getPrice());
                                    model.setItemName(product.getProductName());
                                    // Showcase models always get amount 1 and type "0". They serve
                                    // only as the comparison set for retainAll below.
                                    model.setItemAmount(1L);
                                    model.setItemId(product.getProductId());
                                    model.setItemType("0");
                                    model.setItemImage(product.getProductImage());
                                    modelListEtalase.add(model);
                                }

                                // The copy keeps checkList unchanged. retainAll then keeps the
                                // order lines that equal a showcase model under
                                // RestokModel.equals.
                                List<RestokModel> differentBtnEtlsn = new ArrayList<>(checkList);
                                differentBtnEtlsn.retainAll(modelListEtalase);   //get product id yang ada d etalase

                                if (differentBtnEtlsn.size() > 0) {
                                    for (RestokModel model : differentBtnEtlsn) {
                                        // A line already in the local cart is left untouched, so
                                        // its stored amount wins. With order lines A, B and C,
                                        // showcase A and C, and C already saved, only A is saved.
                                        RestokModel cekDigetalase = restokData.selectByItemIdAndType(model.getItemId());
                                        if (cekDigetalase == null) {
                                            RestokModel restokModel = new RestokModel();
                                            restokModel.setItemPrice(model.getItemPrice());
                                            restokModel.setItemDefaultPrice(model.getItemPrice()); // the restock screen prices cart lines from these
                                            restokModel.setItemSpesialPrice(model.getItemPrice());
                                            restokModel.setItemName(model.getItemName());
                                            // The saved amount is the promised quantity from the
                                            // order line, not the 1 used for showcase models.
                                            restokModel.setItemAmount(model.getItemAmount());
                                            restokModel.setItemId(model.getItemId());
                                            restokModel.setItemType("0");
                                            restokModel.setItemImage(model.getItemImage());

                                            restokData.save(restokModel);
                                        }
                                    }
                                } else {
                                    // When no order line matches the showcase, each order line's
                                    // item id is deleted from the local cart before the restock
                                    // screen opens.
                                    for (RestokModel restokModel : checkList) {
                                        restokData.deleteFromItemId(restokModel.getItemId());
                                    }
                                }
                                // Clears the saved product search so the restock screen starts
                                // without a filter.
                                sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
                                Intent intent = new Intent(HistoryRestockDetailActivity.this, RestockNewActivity.class);
                                intent.putExtra(RestockNewActivity.FROM, OrderFragment.ORDERFRAGMENT_TAG);
                                intent.putExtra(RestockNewActivity.SUB_FROM, 1);
                                intent.putExtra(RestockNewActivity.SUB_FROM_STATUS, 4);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessageError(HistoryRestockDetailActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }

    /**
     * The toolbar and its listener are rebuilt on each resume. Its back arrow goes through the
     * overridden onBackPressed, and the save and trash callbacks do nothing here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ToolbarHelper toolbarHelper = new ToolbarHelper(mainLayout, this);
        toolbarHelper.setBackWithTitle(true, "Detil Pesanan", false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void simpan() {

            }

            @Override
            public void trash() {

            }
        });

        // True only between a 0000 checkout and a 0000 payment status, so returning from a payment
        // page or the VA instructions triggers a status check.
        if (checkPaymentFirst)
            checkPaymentStatus();
    }

    // shows the bottom actions and sections that match the order status
    private void setLayoutBttom(String statusOrder, String jumlahRating, String feedback, String cancelReason, String distributorNote, boolean isDeliveryComplete) {
        // Each branch sets its own group of views. A status code matching none of the six branches
        // leaves every view as the layout defines it. S009 shows the cancel button and QR icon
        // without the invoice link. S010 shows the invoice link and the lyButtonBaru group holding
        // the pay and cancel-pay buttons.
        if (statusOrder.equalsIgnoreCase("S009")) {
            lihatInvoice.setVisibility(View.GONE);
            lyButton.setVisibility(View.VISIBLE);
            lyButtonBaru.setVisibility(View.GONE);
            lyRating.setVisibility(View.GONE);
            cancelNow.setVisibility(View.VISIBLE);
            rateTokoNow.setVisibility(View.GONE);
            reOrderNow.setVisibility(View.GONE);
            lyUntukDikirim.setVisibility(View.GONE);
            lyDistributorComment.setVisibility(View.GONE);
            icBarcode.setVisibility(View.VISIBLE);
        } else if (statusOrder.equalsIgnoreCase("S010")) {
            lihatInvoice.setVisibility(View.VISIBLE);
            lyButton.setVisibility(View.VISIBLE);
            lyButtonBaru.setVisibility(View.VISIBLE);
            lyRating.setVisibility(View.GONE);
            cancelNow.setVisibility(View.GONE);
            rateTokoNow.setVisibility(View.GONE);
            reOrderNow.setVisibility(View.GONE);
            lyUntukDikirim.setVisibility(View.GONE);
            lyDistributorComment.setVisibility(View.GONE);
            icBarcode.setVisibility(View.VISIBLE);
        } else if (statusOrder.equalsIgnoreCase("S023")) {
            lihatInvoice.setVisibility(View.VISIBLE);
            lyButton.setVisibility(View.VISIBLE);
            lyButtonBaru.setVisibility(View.GONE);
            lyRating.setVisibility(View.GONE);
            cancelNow.setVisibility(View.GONE);
            rateTokoNow.setVisibility(View.GONE);
            reOrderNow.setVisibility(View.GONE);
            lyUntukDikirim.setVisibility(View.VISIBLE);
            if (isDeliveryComplete == true) {
                seeDoOnly.setVisibility(View.GONE);
                acceptedNow.setVisibility(View.VISIBLE);
                seeDoDetail.setVisibility(View.VISIBLE);
            } else {
                seeDoOnly.setVisibility(View.VISIBLE);
                acceptedNow.setVisibility(View.GONE);
                seeDoDetail.setVisibility(View.GONE);
            }
            lyDistributorComment.setVisibility(View.GONE);
            icBarcode.setVisibility(View.GONE);
        } else if (statusOrder.equalsIgnoreCase("S012")) {
            lihatInvoice.setVisibility(View.VISIBLE);
            lyButton.setVisibility(View.VISIBLE);
            lyButtonBaru.setVisibility(View.GONE);
            lyRating.setVisibility(View.GONE);
            cancelNow.setVisibility(View.GONE);
            rateTokoNow.setVisibility(View.GONE);
            reOrderNow.setVisibility(View.GONE);
            lyUntukDikirim.setVisibility(View.VISIBLE);
            if (isDeliveryComplete == true) {
                seeDoOnly.setVisibility(View.GONE);
                acceptedNow.setVisibility(View.VISIBLE);
                seeDoDetail.setVisibility(View.VISIBLE);
            } else {
                seeDoOnly.setVisibility(View.VISIBLE);
                acceptedNow.setVisibility(View.GONE);
                seeDoDetail.setVisibility(View.GONE);
            }
            if (distributorNote == null || distributorNote.equalsIgnoreCase("")) {
                lyDistributorComment.setVisibility(View.GONE);
            } else {
                lyDistributorComment.setVisibility(View.VISIBLE);
                tvCommentDistri.setText(distributorNote);
            }
            icBarcode.setVisibility(View.GONE);
        } else if (statusOrder.equalsIgnoreCase("S018")) { //rating bar
            lihatInvoice.setVisibility(View.VISIBLE);
            lyButton.setVisibility(View.VISIBLE);
            lyButtonBaru.setVisibility(View.GONE);
            lyRating.setVisibility(View.VISIBLE);
            lySimpleRatingBar.setVisibility(View.VISIBLE);
            labelBottom.setText("Beri Nilai Distributor");
            commentRating.setText(feedback);
            if (jumlahRating == null || jumlahRating.equalsIgnoreCase("")) {
                scaleRatingBar.setRating(0);
            } else {
                scaleRatingBar.setRating(Float.parseFloat(jumlahRating));
            }
            cancelNow.setVisibility(View.GONE);
            rateTokoNow.setVisibility(View.GONE);
            reOrderNow.setVisibility(View.GONE);
            lyUntukDikirim.setVisibility(View.VISIBLE);
            seeDoOnly.setVisibility(View.VISIBLE);
            acceptedNow.setVisibility(View.GONE);
            seeDoDetail.setVisibility(View.GONE);
            if (distributorNote == null || distributorNote.equalsIgnoreCase("")) {
                lyDistributorComment.setVisibility(View.GONE);
            } else {
                lyDistributorComment.setVisibility(View.VISIBLE);
                tvCommentDistri.setText(distributorNote);
            }
            icBarcode.setVisibility(View.GONE);
        } else if (statusOrder.equalsIgnoreCase("S011")) {
            lihatInvoice.setVisibility(View.VISIBLE);
            lyButton.setVisibility(View.VISIBLE);
            lyButtonBaru.setVisibility(View.GONE);
            lyRating.setVisibility(View.VISIBLE);
            lySimpleRatingBar.setVisibility(View.GONE);
            labelBottom.setText("Alasan");
            commentRating.setText(cancelReason);
            cancelNow.setVisibility(View.GONE);
            rateTokoNow.setVisibility(View.GONE);
            reOrderNow.setVisibility(View.VISIBLE);
            lyUntukDikirim.setVisibility(View.GONE);
            lyDistributorComment.setVisibility(View.GONE);
            icBarcode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleDeviceLocationNoThanks() {
        super.handleDeviceLocationNoThanks();
        MessageDialog messageDialog = MessageDialog.newInstance("Lokasi perangkat Anda harus diaktifkan. Terima kasih.");
        messageDialog.show(getSupportFragmentManager(),
                MessageDialog.DIALOG_TAG);
        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                messageDialog.dismiss();
                enableLoc(HistoryRestockDetailActivity.this, REQUEST_LOCATION);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    protected void handleLocationPermissionActivityResult(int requestCode, Intent data) {
        super.handleLocationPermissionActivityResult(requestCode, data);
        if (data.getIntExtra(LocationPermissionRequestActivity.PERMISSION_GRANT_STATUS, -1) == 0) {
            permissionGranted();
        } else {
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        }
    }

    @Override
    protected void permissionGranted() {
        super.permissionGranted();

        DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Konfirmasi Penerimaan", "Apakah Anda yakin pesanan sudah diterima?", "confirmation");
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
            @Override
            public void ya() {
                dialogConfirmation.dismiss();
                // The loading state stays on through the location lookup and the status update,
                // and confirmReceipt turns it off.
                isLoading(true);
                getCurrentLocation();
            }

            @Override
            public void close() {
                dialogConfirmation.dismiss();
            }
        });

    }

    @Override
    protected void noGranted() {
        super.noGranted();

        LocationPermissionRequestActivity.startForResult(HistoryRestockDetailActivity.this, LOCATION_PERMISSION_REQUEST);

    }

    @Override
    protected void sendLocation(Location location) {
        super.sendLocation(location);
        getTime(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    @Override
    protected void onTimeFetched(String time) {
        super.onTimeFetched(time);

        // This runs last in the receipt chain. The accept button calls cekPermission, then
        // permissionGranted asks for confirmation, then the current location is fetched, then
        // getTime turns it into a time string that lands here. The request sends status S018.
        confirmReceipt(restockId, time);
    }

    /**
     * Sets the order to S018 with the fetched time. Unlike the detail call, the reply is plain
     * text and not JSON: the first four characters are the code and everything from index 5 is the
     * message. A result like "0006 Already received" gives code "0006" and message "Already
     * received".
     */
    private void confirmReceipt(String stockOrderID, String time) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("apiname", "updaterestockstatus");
        parameter.put("version", "1.5.25");
        parameter.put("stockOrderID", mCrypt.encrypt(stockOrderID));
        parameter.put("statusOrderID", mCrypt.encrypt("S018"));
        parameter.put("currentTime", mCrypt.encrypt(time));
        AndroidNetworking.post("https://mobile.shop-app.example/merchant/api/merchantrestock.php")
                .addBodyParameter(parameter)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            // On 0000 the rating screen opens with IS_RESTOCK_IS_RATING and this
                            // screen finishes, so back from the rating screen does not return to a
                            // stale detail.
                            if (result.substring(0, 4).equals("0000")) {
                                Intent intent = new Intent(HistoryRestockDetailActivity.this, InputReasonRatingCancelActivity.class);
                                intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK, true);
                                intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK_IS_RATING, true);
                                intent.putExtra(InputReasonRatingCancelActivity.ORDER_ID, stockOrderID);
                                intent.putExtra(InputReasonRatingCancelActivity.TITLE, "Beri Nilai Distributor");
                                intent.putExtra(InputReasonRatingCancelActivity.LABEL_HINT, "Tulis alasan Anda (max. 140 karakter)");
                                intent.putExtra(InputReasonRatingCancelActivity.LABEL_TEXT, "Komentar");
                                intent.putExtra(InputReasonRatingCancelActivity.FROM, "riwayat");
                                startActivity(intent);
                                finish();
                            }else if (result.substring(0,4).equals("0006")){
                                MessageDialog messageDialog = MessageDialog.newInstance(result.substring(5));
                                messageDialog.show(getSupportFragmentManager(),
                                        MessageDialog.DIALOG_TAG);
                                messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                                    @Override
                                    public void onOke() {
                                        Intent intent = new Intent(HistoryRestockDetailActivity.this, InputReasonRatingCancelActivity.class);
                                        intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK, true);
                                        intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK_IS_RATING, true);
                                        intent.putExtra(InputReasonRatingCancelActivity.ORDER_ID, stockOrderID);
                                        intent.putExtra(InputReasonRatingCancelActivity.TITLE, "Beri Nilai Distributor");
                                        intent.putExtra(InputReasonRatingCancelActivity.LABEL_HINT, "Tulis alasan Anda (max. 140 karakter)");
                                        intent.putExtra(InputReasonRatingCancelActivity.LABEL_TEXT, "Komentar");
                                        intent.putExtra(InputReasonRatingCancelActivity.FROM, "riwayat");
                                        startActivity(intent);
                                        finish();
                                        messageDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                showMessageError(HistoryRestockDetailActivity.this, result.substring(5));
                            }
                        } else {
                            showMessageError(HistoryRestockDetailActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        // Ends the loading state begun in the confirmation dialog, on every
                        // onResponse path.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showMessageError(HistoryRestockDetailActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (restockStatus == null) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(HistoryRestockDetailActivity.this, DashboardActivity.class);
            intent.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
            intent.putExtra(DashboardActivity.GOPAGE_SUBORDER, 1);
            if (restockStatus.equalsIgnoreCase("Menunggu"))
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 0);
            if (restockStatus.equalsIgnoreCase("Dikonfirmasi"))
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 1);
            if (restockStatus.equalsIgnoreCase("Dalam Proses"))
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 2);
            if (restockStatus.equalsIgnoreCase("dikirim"))
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 3);
            if (restockStatus.equalsIgnoreCase("selesai"))
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 4);
            if (restockStatus.equalsIgnoreCase("batal"))
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 5);

            startActivity(intent);
            finishAffinity();
        }
    }

    /**
     * Asks the server whether the checkout was paid. Only a 0000 prefix clears checkPaymentFirst,
     * so every other outcome repeats the check on the next resume. The reply is plain text, with
     * the message taken from index 5.
     */
    private void checkPaymentStatus() {
        isLoading(true);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("apiname", "getpaymentstatus");
        parameter.put("version", "1.5.25");
        parameter.put("stockOrderID", mCrypt.encrypt(restockId));

        AndroidNetworking.post("https://mobile.shop-app.example/merchant/api/merchantrestock.php")
                .addBodyParameter(parameter)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        // Loading is ended before the reply is examined, so each branch below only
                        // decides which sheet to show.
                        isLoading(false);
                        if (!result.equalsIgnoreCase("")) {
                            if (result.substring(0, 4).equals("0000")) {
                                checkPaymentFirst = false;
                                showDialogBottom("Pembayaran Berhasil", "Pembayaran kamu telah berhasil, silahkan lakukan request pengiriman.", true, restockId);
                            } else if (result.substring(0, 4).equals("0003")) {
                                showDialogBottom("Pembayaran Gagal", result.substring(5), false, restockId);
                            } else {
                                showDialogBottom("Pembayaran Gagal", result.substring(5), false, restockId);
                            }
                        } else {

                            // An empty result or a network failure shows the fixed retry text
                            // rather than a server message.
                            showDialogBottom("Pembayaran Gagal", "Pembayaran kamu masih belum berhasil, silahkan di coba lagi.", false, restockId);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showDialogBottom("Pembayaran Gagal", "Pembayaran kamu masih belum berhasil, silahkan di coba lagi.", false, restockId);

                    }
                });
    }

    /**
     * The same two buttons appear on success and failure. The yes button opens the delivery
     * request screen, passing the id under DeliveryOrderRestockActivity's STOCK_ORDER_ID key. The
     * restockId parameter shadows the field, and every caller passes the field's value.
     */
    private void showDialogBottom(String title, String desc, boolean success, String restockId) {
        DialogBottomSheetInfo dialogBottomSheetInfo = new DialogBottomSheetInfo(this);
        dialogBottomSheetInfo.setTitle(title);
        dialogBottomSheetInfo.setDescription(desc);
        dialogBottomSheetInfo.setSuccess(success);
        dialogBottomSheetInfo.setLabelButtonYes("Buat Request Pengiriman");
        dialogBottomSheetInfo.setLabelButtonNo("Oke");
        dialogBottomSheetInfo.setOnClickListener(new DialogBottomSheetInfo.OnClickListener() {
            @Override
            public void ya() {
                dialogBottomSheetInfo.dismiss();
                Intent intent = new Intent(HistoryRestockDetailActivity.this, RequestDeliveryOrderActivity.class);
                intent.putExtra(DeliveryOrderRestockActivity.STOCK_ORDER_ID, restockId);
                startActivity(intent);

            }

            @Override
            public void close() {
                dialogBottomSheetInfo.dismiss();
            }
        });
        // The sheet is shown under DialogConfirmation's tag.
        dialogBottomSheetInfo.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
    }
}
