/*
 * Shows one customer order to the merchant and lets them cancel it, accept or confirm its items,
 * or mark it as sent. onCreate reads the order id, status and origin from the intent, binds views
 * and buttons, then calls getOrderDetail, whose decrypted JSON response fills the header, address,
 * map, payment icons, item list and bottom bar. For a "Baru" order the items are also saved into
 * the OrderFromCustomerData store, which acceptOrder checks and executeOrder reads back into
 * encrypted lists. The accept, confirm and send buttons set three shared flags and enter the
 * BaseActivity permission and location chain, whose overrides here end in onTimeFetched, which
 * posts konfirmasiorder or updateorderstatus. After success a dialog stays for 2000 ms, then the
 * screen leaves for DashboardActivity when the origin is "riwayat", or for
 * DetailPelangganStatistikActivity otherwise.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OrderFromCustomerOtherAdapter;
import invent.rtmart.merchant.adapter.TimelineOrderAdapter;
import invent.rtmart.merchant.bean.OrderDetailBean;
import invent.rtmart.merchant.data.OrderFromCustomerData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.OrderFragment;
import invent.rtmart.merchant.models.OrderFromCustomerModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.analitical.FlurryUtility;
import invent.rtmart.merchant.utils.ratingbar.ScaleRatingBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that onCreate can pass this activity to getMapAsync. The pin
 * itself is placed by the separate callback in initializationMap.
 */
public class OrderDetailKonsumenActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Intent extra keys read in onCreate. The ORDER_STATUS value is later matched
     * case-insensitively against "Baru", "Menunggu Konfirmasi", "Dalam Proses", "Dikirim",
     * "Selesai" and "Batal" in onBackPressed. The FROM value is compared with "riwayat".
     */
    public static String ORDER_ID = "ORDER_ID";
    public static String ORDER_STATUS = "ORDER_STATUS";
    public static String FROM = "FROM";
    private RelativeLayout lySubTotal;
    private MaterialCardView lyCardTotal;
    private RelativeLayout rlKurirLog;
    private RelativeLayout rlFeeDelivery;
    private ImageView metodeDeliveryLogo;
    private TextView metodeDeliveryName;
    private RecyclerView recyclerViewLogKurir;
    private TextView tvDateCreated;
    private SupportMapFragment supportMapFragment;
    private GoogleMap mMap;
    private TextView tvAddress;
    private TextView tvAddressNote;
    private TextView buttonGotoLocation;
    private RecyclerView recyclerView;
    private TextView nameOrder, orderNumber, itemTotalLabel, itemTotalValue, statusMessage, reasonCancel;
    private ShimmerFrameLayout shimmerContent;
    private RelativeLayout mainContent, lyMessageBatal;
    private LinearLayout lyRating;
    private MaterialCardView catatanLayout, patokanLayout;
    private TextView noteOrder;
    /**
     * Starts empty and is replaced only when the intent has extras. It keys every request and
     * every query on the local item store.
     */
    private String orderId = "";
    /**
     * Local store of order items, filled in initializatioinAdapterByStatus with type "0" for
     * regular and "1" for custom items and a check value of "1". acceptOrder, executeOrder and
     * orderSuccess read it or clear it.
     */
    private OrderFromCustomerData orderFromCustomerData;
    private OrderFromCustomerOtherAdapter orderFromCustomerOtherAdapter;
    private LinearLayout lyButtonBaru;
    private MaterialButton cancelOrder, acceptOrder, confirmationOrder, sendNow;
    /**
     * Each button handler sets one of these three flags to true and the other two to false.
     * onTimeFetched reads them to choose which request to send. When all three are false, it picks
     * the status from the payment category.
     */
    private boolean isSend = false;
    private boolean isAccept = false;
    private boolean isConfirmation = false;
    private String orderStatus;
    private TextView statusValueSelsei;
    private TextView statusLabel;
    private ImageView metodePaymentName, metodePaymentNameVa;
    /**
     * Reset to 0 in getOrderDetail, then raised by the quantity of every listed item in
     * initializatioinAdapterByStatus.
     */
    private long totalItems;
    private long totalItemsStart;
    private TimelineOrderAdapter timelineOrderAdapter;
    private RelativeLayout mainLayout;
    private RelativeLayout lyWa, lyTelp;
    private RelativeLayout lyStatus;
    /**
     * Set from the detail response when getIsUseVoucher equals "1". While true, the accept button
     * skips the item checks in acceptOrder.
     */
    private boolean isUsedVocher = false;
    /**
     * Parsed with Long.parseLong from the voucher's nominal promo, and only when a voucher is in
     * use, so a value that is not numeric throws during response handling.
     */
    private long nilaiVoucher;
    private RelativeLayout lySimpleRatingBar;
    private TextView labelBottom;
    private ScaleRatingBar scaleRatingBar;
    private TextView commentRating;
    private RelativeLayout lyButton;
    /**
     * Both values are filled from the detail response. They are passed on as extras when leaving
     * for DetailPelangganStatistikActivity or InputReasonRatingCancelActivity, and the phone
     * number also feeds the dial and WhatsApp buttons.
     */
    private String noHpCustomer;
    private String customerIdOrder;
    /**
     * Origin of the screen. Back, orderSuccess and gotoListBerjalan all test it case-insensitively
     * against "riwayat" to choose where to go next.
     */
    private String from;
    private TextView statusPayout;
    private TextView statusPayoutMessage;
    private TextView jumlahTotalBarang;
    private TextView cancelHarga;
    private TextView changeHarga;
    /**
     * acceptOrder clears this when a custom item has no price, then sets it back to true after
     * showing the error, so the next tap checks the items again from scratch.
     */
    private boolean continueConfirmation = true;
    /**
     * Payment category from the response. onTimeFetched and orderSuccess compare it
     * case-insensitively with "CASHLESS", and executeOrder sends it encrypted.
     */
    private String methodPaymentCategory;
    private String metodePaymentId;
    private String diskonPotongan;
    private LinearLayout lyMethodVa;
    private View sep_67, sep_68;
    private TextView totalValueFinish;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up first. Every view lookup below expects the layout to exist
        // already.
        super.onCreate(savedInstanceState);

        // The store is built before the item lookups and before the clearing call further down.
        orderFromCustomerData = new OrderFromCustomerData(this);
        // With no extras, orderId stays empty and orderStatus and from stay null. A null
        // orderStatus makes onBackPressed fall back to plain back navigation.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString(ORDER_ID);
            orderStatus = getIntent().getExtras().getString(ORDER_STATUS);
            from = getIntent().getExtras().getString(FROM);
        }

        lySubTotal = findViewById(R.id.lySubTotal);
        lyCardTotal = findViewById(R.id.lyCardTotal);
        rlKurirLog = findViewById(R.id.lyCourierLog);
        rlFeeDelivery = findViewById(R.id.lyMetodePengiriman);
        metodeDeliveryLogo = findViewById(R.id.iconDelivery);
        metodeDeliveryName = findViewById(R.id.titleDelivery);
        recyclerViewLogKurir = findViewById(R.id.recOrderLog);
        // Emptying the item store before the detail loads means the selectByOrderIdAndProductId
        // check in initializatioinAdapterByStatus starts from nothing. It also means acceptOrder
        // only sees rows saved for this visit.
        orderFromCustomerData.deleteAll();
        lyStatus = findViewById(R.id.lyStatus);
        sendNow = findViewById(R.id.sendNow);
        statusLabel = findViewById(R.id.statusLabel);
        metodePaymentName = findViewById(R.id.metodePaymentName);
        statusValueSelsei = findViewById(R.id.statusValueSelsei);
        lyWa = findViewById(R.id.lyWa);
        lyTelp = findViewById(R.id.lyTelp);
        mainLayout = findViewById(R.id.mainLayout);
        statusPayout = findViewById(R.id.statusPayout);
        statusPayoutMessage = findViewById(R.id.statusPayoutMessage);
        totalValueFinish = findViewById(R.id.totalValueFinish);
        jumlahTotalBarang = findViewById(R.id.jumlahTotalBarang);
        cancelHarga = findViewById(R.id.cancelHarga);
        lyMethodVa = findViewById(R.id.lyva);
        metodePaymentNameVa = findViewById(R.id.metodePaymentVa);
        lySimpleRatingBar = findViewById(R.id.lySimpleRatingBar);
        scaleRatingBar = findViewById(R.id.simpleRatingBar);
        commentRating = findViewById(R.id.commentRating);
        labelBottom = findViewById(R.id.labelBottom);
        lyRating = findViewById(R.id.lyRating);
        nameOrder = findViewById(R.id.nameOrder);
        orderNumber = findViewById(R.id.orderNumber);
        noteOrder = findViewById(R.id.noteOrder);
        tvAddress = findViewById(R.id.tvAddress);
        tvAddressNote = findViewById(R.id.tvAddressNote);
        catatanLayout = findViewById(R.id.catatanLayout);
        patokanLayout = findViewById(R.id.patokanLayout);
        tvDateCreated = findViewById(R.id.tvDateCreated);
        shimmerContent = findViewById(R.id.shimmerContent);
        mainContent = findViewById(R.id.mainContent);
        recyclerView = findViewById(R.id.recylerViewOrderSummary);
        itemTotalLabel = findViewById(R.id.itemTotalLabel);
        itemTotalValue = findViewById(R.id.itemTotalValue);
        lyButtonBaru = findViewById(R.id.lyButtonBaru);
        lyButton = findViewById(R.id.lyButton);
        cancelOrder = findViewById(R.id.cancelOrder);
        acceptOrder = findViewById(R.id.acceptOrder);
        confirmationOrder = findViewById(R.id.confirmationOrder);
        statusMessage = findViewById(R.id.statusMessage);
        reasonCancel = findViewById(R.id.reasonCancel);
        lyMessageBatal = findViewById(R.id.lyMessageBatal);
        buttonGotoLocation = findViewById(R.id.buttonGotoLocation);
        changeHarga = findViewById(R.id.ubahHarga);
        sep_67 = findViewById(R.id.sep_67);
        sep_68 = findViewById(R.id.sep_68);

        // Accept takes the voucher shortcut described below. Any other case runs the same item
        // checks that the confirm button uses.
        acceptOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAccept = true;
                isSend = false;
                isConfirmation = false;
                // With a voucher in use, the item checks in acceptOrder are skipped and the flow
                // goes straight to the location permission. The three flags are reset together so
                // onTimeFetched sees only the action that was tapped last.
                if (isUsedVocher) {
                    cekPermission();
                } else {
                    acceptOrder();
                }
            }
        });

        // Confirm always runs the acceptOrder checks, whether or not a voucher is used.
        // isConfirmation later makes executeOrder send isConfirm as "1".
        confirmationOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAccept = false;
                isSend = false;
                isConfirmation = true;
                acceptOrder();
            }
        });


        // getMapAsync fills mMap later, in onMapReady. initializationMap asks for the map again,
        // so it works whether or not the map is ready before the detail response arrives.
        if (supportMapFragment == null) {
            supportMapFragment = (SupportMapFragment) getSupportFragmentManager() //Initialization of the embedded SupportMapFragment
                    .findFragmentById(R.id.mapView2);
            supportMapFragment.getMapAsync(this);
        }

        // Sending asks for confirmation first. Only "ya" continues into cekPermission. "close"
        // just dismisses the dialog: the flags stay set but nothing is sent.
        sendNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSend = true;
                isAccept = false;
                isConfirmation = false;
                String title = "Kirim Pesanan";
                String message = "Apakah Anda yakin barang yang ingin\n" +
                        " dikirim sudah lengkap?";
                final DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(title, message, "");
                dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
                dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
                    @Override
                    public void ya() {
                        dialogConfirmation.dismiss();
                        cekPermission();
                    }

                    @Override
                    public void close() {
                        dialogConfirmation.dismiss();
                    }
                });


            }
        });

        // Editing prices hides the action bar and swaps this button for cancelHarga. cancelHarga
        // reverses both changes. Only visibility changes here: no data is touched.
        changeHarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyButton.setVisibility(View.GONE);
                changeHarga.setVisibility(View.GONE);
                cancelHarga.setVisibility(View.VISIBLE);
            }
        });
        cancelHarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyButton.setVisibility(View.VISIBLE);
                cancelHarga.setVisibility(View.GONE);
                changeHarga.setVisibility(View.VISIBLE);
            }
        });


        // The courier timeline adapter is attached once here. initializatioinAdapterByStatus later
        // fills it when the response carries courier log entries.
        timelineOrderAdapter = new TimelineOrderAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewLogKurir.setLayoutManager(linearLayoutManager);
        recyclerViewLogKurir.setHasFixedSize(true);
        recyclerViewLogKurir.setAdapter(timelineOrderAdapter);
        // Loading starts last, after every view and listener exists, because the response callback
        // writes straight into these views.
        getOrderDetail(orderId);
    }

    /**
     * Gate before accept or confirm. Every row returned by selectListByType("1", orderId, "1"),
     * the same query executeOrder sends as listCustomOrder, must have a non-empty price.
     * countCheck must also report at least one row for this order. Only then does cekPermission
     * start the location chain. For example, two custom rows priced "5000" and "" stop at the
     * error about an item without a price.
     */
    private void acceptOrder() {

        // The loop stops at the first row whose price is null or empty. One such row is enough to
        // block the whole request.
        for (OrderFromCustomerModel orderFromCustomerModel : orderFromCustomerData.selectListByType("1", orderId, "1")) {
            if (orderFromCustomerModel.getItemPrice() == null || orderFromCustomerModel.getItemPrice().equalsIgnoreCase("")) {
                continueConfirmation = false;
                break;
            }
        }

        if (continueConfirmation) {
            // A count of zero or below means nothing is selected. The user sees an error and no
            // request is made.
            if (orderFromCustomerData.countCheck(orderId) <= 0) {
                showMessageError(OrderDetailKonsumenActivity.this, "Tidak ada produk yang dipilih. pilih satu produk atau lebih yang ingin dikonfirmasi");
            } else {
                cekPermission();
            }
        } else {
            showMessageError(OrderDetailKonsumenActivity.this, "Terdapat item product yang tidak memilih harga. Silahkan atur terlebih dahulu");
            continueConfirmation = true;
        }

    }


    /**
     * Back goes straight to the previous screen when no status extra was given. Otherwise it opens
     * an order list on the tab that matches the status extra: Baru 0, Menunggu Konfirmasi 1, Dalam
     * Proses 2, Dikirim 3, Selesai 4, Batal 5. For example, "dikirim" matches case-insensitively
     * and gives tab 3. A status outside these six adds no tab extra. The status used here is the
     * one from the intent, not the one loaded from the server.
     */
    @Override
    public void onBackPressed() {
        if (orderStatus == null) {
            super.onBackPressed();
        } else {
            // The "riwayat" origin returns to the order section of DashboardActivity and calls
            // finishAffinity, which closes every activity below this one in the task. Any other
            // origin reopens the customer statistics screen and finishes only this one.
            if (from.equalsIgnoreCase("riwayat")) {
                Intent x = new Intent(OrderDetailKonsumenActivity.this, DashboardActivity.class);
                x.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
                x.putExtra(DashboardActivity.GOPAGE_SUBORDER, 0);
                if (orderStatus.equalsIgnoreCase("Baru")) {
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 0);
                }
                if (orderStatus.equalsIgnoreCase("Menunggu Konfirmasi")) {
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 1);
                }
                if (orderStatus.equalsIgnoreCase("Dalam Proses")) {
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 2);
                }
                if (orderStatus.equalsIgnoreCase("Dikirim")) {
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 3);
                }
                if (orderStatus.equalsIgnoreCase("Selesai")) {
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 4);
                }
                if (orderStatus.equalsIgnoreCase("Batal")) {
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 5);
                }

                startActivity(x);
                finishAffinity();
            } else {
                Intent x = new Intent(OrderDetailKonsumenActivity.this, DetailPelangganStatistikActivity.class);
                // Name, address, id and phone come from what getOrderDetail has already shown or
                // stored. A back press before the response arrives sends whatever those views and
                // fields hold at that moment.
                x.putExtra(DetailPelangganStatistikActivity.NAMA_CUSTOMER, nameOrder.getText().toString());
                x.putExtra(DetailPelangganStatistikActivity.CUSTOMER_ID, customerIdOrder);
                x.putExtra(DetailPelangganStatistikActivity.ALAMAT_CUSTOMER, tvAddress.getText().toString());
                x.putExtra(DetailPelangganStatistikActivity.HP_CUSTOMER, noHpCustomer);
                if (orderStatus.equalsIgnoreCase("Baru")) {
                    x.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 0);
                }
                if (orderStatus.equalsIgnoreCase("Menunggu Konfirmasi")) {
                    x.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 1);
                }
                if (orderStatus.equalsIgnoreCase("Dalam Proses")) {
                    x.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 2);
                }
                if (orderStatus.equalsIgnoreCase("Dikirim")) {
                    x.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 3);
                }
                if (orderStatus.equalsIgnoreCase("Selesai")) {
                    x.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 4);
                }
                if (orderStatus.equalsIgnoreCase("Batal")) {
                    x.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 5);
                }
                startActivity(x);
                finish();
            }

        }

    }

    /**
     * Loads one order. It resets the item totals, shows the shimmer and posts an encrypted
     * getorderdetaillist request. The decrypted JSON then drives every section of the screen. Any
     * response or error ends with the shimmer hidden, but views are filled only when responseCode
     * is "0000".
     */
    private void getOrderDetail(final String orderId) {
        totalItems = 0;
        totalItemsStart = 0;
        isShimmer(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getorderdetaillist");
        params.put("version", "1.5.25");
        // The order id is sent encrypted by mCrypt, like every other parameter value except
        // apiname and version.
        params.put("orderID", mCrypt.encrypt(orderId));
        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/merchantorder.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The body is decrypted and then trimmed. An empty result skips all
                        // filling and only hides the shimmer.
                        response = mCrypt.decrypt(response).trim();


                        if (!response.equalsIgnoreCase("")) {
                            OrderDetailBean orderDetailBean = new Gson().fromJson(response, OrderDetailBean.class);
                            // Any code other than "0000" leaves the content views as the layout
                            // defines them. No message is shown.
                            if (orderDetailBean.getResponseCode().equals("0000")) {
                                initalitaionToolbar(TimeUtils.convertDateOrderInto(orderDetailBean.getData().getProcessTime()));
                                // The number shown is the id from the intent, not a field of the
                                // response.
                                orderNumber.setText(orderId);
                                nameOrder.setText(orderDetailBean.getData().getFullname());

                                // The note card appears only for a non-null, non-empty comment.
                                // Otherwise it is hidden.
                                if (orderDetailBean.getData().getComment() != null && !orderDetailBean.getData().getComment().equalsIgnoreCase("")) {
                                    catatanLayout.setVisibility(View.VISIBLE);
                                    noteOrder.setText(orderDetailBean.getData().getComment());

                                } else {
                                    catatanLayout.setVisibility(View.GONE);
                                }

                                // update for payout status

                                if (orderDetailBean.getData().getPayoutStatusId() != null && !orderDetailBean.getData().getPayoutStatusId().equalsIgnoreCase("")) {
                                    statusPayout.setVisibility(View.VISIBLE);
                                    statusPayoutMessage.setVisibility(View.VISIBLE);
                                    statusPayout.setText(orderDetailBean.getData().getPayoutStatus());
                                    statusPayoutMessage.setText(orderDetailBean.getData().getPayoutStatusMessage());

                                    // Only the id "S022" turns the payout status green. Every
                                    // other id turns it blue. The message color is dark grey in
                                    // both cases.
                                    if (orderDetailBean.getData().getPayoutStatusId().equalsIgnoreCase("S022")) {
                                        statusPayout.setTextColor(getResources().getColor(R.color.colorGreen));
                                        statusPayoutMessage.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                                    } else {
                                        statusPayout.setTextColor(getResources().getColor(R.color.colorBlue));
                                        statusPayoutMessage.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                                    }

                                }

                                // update for address
                                String orderAddress[];
                                // The address field holds the address and a landmark separated by
                                // "#". "A#B" shows "A" and shows the landmark card with "B".
                                // Java's split drops trailing empty parts, so "A#" yields one part
                                // and the landmark card stays hidden. Any part after the second is
                                // ignored.
                                if (orderDetailBean.getData().getOrderAddress().split("#").length <= 1) {
                                    patokanLayout.setVisibility(View.GONE);
                                    orderAddress = orderDetailBean.getData().getOrderAddress().split("#");
                                    tvAddress.setText(orderAddress[0]);
                                } else {
                                    patokanLayout.setVisibility(View.VISIBLE);
                                    orderAddress = orderDetailBean.getData().getOrderAddress().split("#");
                                    tvAddress.setText(orderAddress[0]);
                                    tvAddressNote.setText(orderAddress[1]);
                                }

                                // The header shows the creation date, formatted by TimeUtils,
                                // inside "Pesanan (…)".
                                tvDateCreated.setText("Pesanan (" + TimeUtils.dateCreatedOrder(orderDetailBean.getData().getCreatedDate()) + ")");
                                // Builds the item list and its totals. Its status check decides
                                // whether the items are also saved into the local store.
                                initializatioinAdapterByStatus(orderDetailBean.getData().getStatusOrder(), orderDetailBean.getData().getOrderDetailListList(), orderDetailBean.getData().getOrderDetailListCustomList(), orderDetailBean.getData());
                                // The bottom bar follows the server's status text, whereas
                                // onBackPressed follows the status passed in the intent.
                                setLayoutBttom(orderDetailBean.getData().getStatusOrderID(), orderDetailBean.getData().getStatusOrder(), orderDetailBean.getData().getActionBy(), orderDetailBean.getData().getCancelReasonNote(), orderDetailBean.getData().getRating(), orderDetailBean.getData().getFeedback(), orderDetailBean.getData().getProcessTime(), orderDetailBean.getData().getDeliveryMethodID());
                                // The voucher flag is refreshed on every load. nilaiVoucher is
                                // parsed only when the flag is true, so otherwise it keeps its
                                // previous value.
                                isUsedVocher = orderDetailBean.getData().getIsUseVoucher().equalsIgnoreCase("1");
                                if (isUsedVocher) {
                                    nilaiVoucher = Long.parseLong(orderDetailBean.getData().getDataVoucher().getNominalPromo());
                                }


                                // A payment method parent id that is present and is not "-"
                                // selects the VA layout. The icon then loads into
                                // metodePaymentNameVa. Otherwise the plain icon view shows it. In
                                // both cases the icon URL is the images base path plus the icon
                                // file name.
                                if (orderDetailBean.getData().getPaymentMethodParentID() != null && !orderDetailBean.getData().getPaymentMethodParentID().equalsIgnoreCase("") && !orderDetailBean.getData().getPaymentMethodParentID().equalsIgnoreCase("-")) {
                                    metodePaymentName.setVisibility(View.GONE);
                                    lyMethodVa.setVisibility(View.VISIBLE);
                                    ImageUtils.displayImageFromUrl(OrderDetailKonsumenActivity.this, metodePaymentNameVa, "https://mobile.shopapp.example/images/" + orderDetailBean.getData().getPaymentMethodIcon(), null);
                                } else {
                                    metodePaymentName.setVisibility(View.VISIBLE);
                                    lyMethodVa.setVisibility(View.GONE);
                                    ImageUtils.displayImageFromUrl(OrderDetailKonsumenActivity.this, metodePaymentName, "https://mobile.shopapp.example/images/" + orderDetailBean.getData().getPaymentMethodIcon(), null);
                                }
                                // Kept for later steps: onTimeFetched and orderSuccess branch on
                                // the category, and executeOrder sends it.
                                methodPaymentCategory = orderDetailBean.getData().getPaymentMethodCategory();
                                metodePaymentId = orderDetailBean.getData().getPaymentMethodID();

                                // The coordinates arrive as strings and are parsed inside
                                // initializationMap.
                                initializationMap(orderDetailBean.getData().getOrderLatitude(), orderDetailBean.getData().getOrderLongitude());

                                noHpCustomer = orderDetailBean.getData().getPhoneNumber();
                                // The dial and WhatsApp handlers are set only after a successful
                                // load. Until then, tapping those rows does nothing.
                                lyTelp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + StringUtils.formatHp(noHpCustomer)));
                                        startActivity(intent);
                                    }
                                });
                                lyWa.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The name is read from the bean captured by this closure.
                                        // The phone number is read from the field at the time of
                                        // the tap.
                                        callWa(noHpCustomer, orderDetailBean.getData().getFullname());
                                    }
                                });
                                customerIdOrder = orderDetailBean.getData().getCustomerID();

                                // Cancelling is also wired only after the detail loads. Confirming
                                // logs a "Cancel" event to Flurry and then hands over to
                                // InputReasonRatingCancelActivity for the reason. The cancel
                                // request itself is not sent from this screen.
                                cancelOrder.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String title = "";
                                        String message = "Apakah Anda yakin ingin\n" +
                                                " membatalkan pesanan?";
                                        // The third argument is "batal" here, where the send
                                        // dialog passes "".
                                        final DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(title, message, "batal");
                                        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
                                        dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
                                            @Override
                                            public void ya() {
                                                FlurryUtility.responseOrder(orderId, "Cancel");
                                                dialogConfirmation.dismiss();
                                                // The reason screen receives the order, the status
                                                // from the intent, the origin and the customer
                                                // details, so it can navigate back the same way.
                                                // IS_RESTOCK is false. This activity then finishes,
                                                // so back will not return to it.
                                                Intent x = new Intent(OrderDetailKonsumenActivity.this, InputReasonRatingCancelActivity.class);
                                                x.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK, false);
                                                x.putExtra(InputReasonRatingCancelActivity.ORDER_ID, orderId);
                                                x.putExtra(InputReasonRatingCancelActivity.ORDER_STATUS, orderStatus);
                                                x.putExtra(InputReasonRatingCancelActivity.TITLE, "Beri Alasan Pembatalan");
                                                x.putExtra(InputReasonRatingCancelActivity.LABEL_HINT, "Tulis alasan Anda (max. 140 karakter)");
                                                x.putExtra(InputReasonRatingCancelActivity.LABEL_TEXT, "Alasan Pembatalan");
                                                x.putExtra(InputReasonRatingCancelActivity.FROM, from);
                                                x.putExtra(InputReasonRatingCancelActivity.CUSTOMER_ID, customerIdOrder);
                                                x.putExtra(InputReasonRatingCancelActivity.NAMA_CUSTOMER, nameOrder.getText().toString());
                                                x.putExtra(InputReasonRatingCancelActivity.ALAMAT, tvAddress.getText().toString());
                                                x.putExtra(InputReasonRatingCancelActivity.HP_CUSTOMER, noHpCustomer);
                                                startActivity(x);
                                                finish();
                                            }

                                            @Override
                                            public void close() {
                                                dialogConfirmation.dismiss();
                                            }
                                        });
                                    }
                                });

                            }

                        }

                        // Reached after every response, including an empty body or a code other
                        // than "0000", so the shimmer never stays on.
                        isShimmer(false);

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure only hides the shimmer. No message is shown, and the
                        // content views keep their layout defaults.
                        isShimmer(false);
                    }
                });

    }

    /**
     * Places the customer pin and wires the directions button. Double.parseDouble throws on text
     * that is not numeric and on null, so a missing coordinate fails here, during response
     * handling.
     */
    private void initializationMap(final String lat, final String lot) {
        Log.e("ini data lat dan long", lat + "||||" + lot);
        final LatLng location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lot));
        // Asks for the map again with its own callback, so the pin is drawn whether the map became
        // ready before or after the response. clear() removes any earlier marker, leaving one pin
        // per load. The minimum zoom of 15 keeps the view close to the pin.
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(location).title("Lokasi Anda"));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                mMap.setMinZoomPreference(15f);
            }
        });


        buttonGotoLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Directions URL from the merchant's stored coordinates (saddr) to the order's
                // coordinates (daddr). For example, merchant -6.2,106.8 and order -6.3,106.9 give
                // saddr=-6.2,106.8&daddr=-6.3,106.9.
                String lokasi = "https://maps.google.com/maps?f=d&hl=en&saddr=" + userData.getActiveUser().getMerchantLatitude() + "," + userData.getActiveUser().getMerchantLongitude() + "&daddr=" + lat + "," + lot;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(lokasi));
                // The chooser lets the user pick any app that can open the URL, instead of fixing
                // one maps app.
                startActivity(Intent.createChooser(intent, "Select an application"));
            }
        });
    }

    /**
     * Opens a WhatsApp chat with a greeting made from the customer name and the active store's
     * name. The text is URL-encoded as UTF-8. setPackage limits the intent to the com.whatsapp
     * package. When no activity resolves, nothing happens and no message is shown. Any exception
     * from building the URL is caught and printed.
     */
    private void callWa(String mobile_number, String name) {
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            String url = "https://api.whatsapp.com/send?phone=" + mobile_number + "&text=" + URLEncoder.encode("Halo " + name + ", Saya dari " + userData.getActiveUser().getMerchantStorename(), "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new ToolbarHelper is created for each call, with the order's process time as the title.
     * Its back action calls onBackPressed, so the toolbar arrow and the system back button
     * navigate the same way. simpan and trash are empty.
     */
    private void initalitaionToolbar(String title) {
        ToolbarHelper toolbarHelper = new ToolbarHelper(mainLayout, this);
        toolbarHelper.setBackWithTitle(true, title, false, false);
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
    }


    /**
     * Sets up the bottom area from the status text, compared case-insensitively. For example,
     * "Dalam Proses" shows the action bar and shows sendNow unless the delivery method id is "2".
     * A status outside the six handled ones leaves every view as it was. Only the Selesai and
     * Batal branches write text into the status and rating rows.
     */
    private void setLayoutBttom(String idStatus, String status, String actionBy, String cancelReasonNote, String rating, String feedback, String processTime, String deliveryMethodID) {
        // A new order shows the accept and cancel row. Price editing and the send button are
        // hidden.
        if (status.equalsIgnoreCase("Baru")) {

            changeHarga.setVisibility(View.GONE);
            sendNow.setVisibility(View.GONE);
            lyButton.setVisibility(View.VISIBLE);
            lyRating.setVisibility(View.GONE);
            lyButtonBaru.setVisibility(View.VISIBLE);
            lyStatus.setVisibility(View.GONE);
            lyMessageBatal.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase("Menunggu Konfirmasi")) {
            lyButton.setVisibility(View.GONE);
            lyRating.setVisibility(View.GONE);
            lyButtonBaru.setVisibility(View.GONE);
            lyStatus.setVisibility(View.GONE);
            lyMessageBatal.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase("Dalam Proses")) {
            lyButton.setVisibility(View.VISIBLE);
            if (deliveryMethodID != null && deliveryMethodID.equalsIgnoreCase("2")) {
                sendNow.setVisibility(View.GONE);
            } else {
                sendNow.setVisibility(View.VISIBLE);
            }
            lyRating.setVisibility(View.GONE);
            lyButtonBaru.setVisibility(View.GONE);
            lyStatus.setVisibility(View.GONE);
            lyMessageBatal.setVisibility(View.GONE);


        } else if (status.equalsIgnoreCase("Dikirim")) {
            lyButton.setVisibility(View.GONE);
            lyRating.setVisibility(View.GONE);
            lyButtonBaru.setVisibility(View.GONE);
            lyStatus.setVisibility(View.GONE);
            lyMessageBatal.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase("Selesai")) {
            sendNow.setVisibility(View.GONE);
            lyButton.setVisibility(View.GONE);
            lyRating.setVisibility(View.VISIBLE);
            lyButtonBaru.setVisibility(View.GONE);
            lySimpleRatingBar.setVisibility(View.VISIBLE);
            labelBottom.setText("Nilai Pelayanan");
            commentRating.setText(feedback);
            // The rating string is parsed as a float. A null or empty rating shows as 0 stars.
            if (rating != null && !rating.equalsIgnoreCase("")) {
                scaleRatingBar.setRating(Float.parseFloat(rating));
            } else {
                scaleRatingBar.setRating(0);
            }

            lyMessageBatal.setVisibility(View.GONE);
            lyStatus.setVisibility(View.VISIBLE);
            statusLabel.setText("Status");
            // The status line joins the status text and the formatted process time, separated by a
            // space.
            statusValueSelsei.setText(status + " " + TimeUtils.dateCreatedOrder(processTime));
        } else if (status.equalsIgnoreCase("Batal")) {
            sendNow.setVisibility(View.GONE);
            lyButton.setVisibility(View.GONE);
            lyRating.setVisibility(View.GONE);
            lyButtonBaru.setVisibility(View.GONE);
            lyStatus.setVisibility(View.VISIBLE);
            statusLabel.setText("Status");
            // The value from actionBy appears both in the status line and in the cancel message
            // title.
            statusValueSelsei.setText("Dibatalkan oleh (" + actionBy + ")");
            lyMessageBatal.setVisibility(View.VISIBLE);
            statusMessage.setText("Pesan Batal" + " (" + actionBy + ")");
            reasonCancel.setText(cancelReasonNote);
        }
    }

    /**
     * Swaps the shimmer placeholder for the content and back. The animation runs only while the
     * placeholder is visible.
     */
    private void isShimmer(boolean show) {
        if (show) {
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
     * Permission is granted, so the loading indicator is shown and a location fix is requested.
     * The chain continues in sendLocation and then onTimeFetched.
     */
    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        // The loading overlay started here is turned off by the response and error handlers of
        // executeOrder and sendOrder.
        isLoading(true);
        getCurrentLocation();
    }

    /**
     * Device location is off and the user declined to enable it. The dialog explains that it is
     * needed. OK dismisses the dialog and asks again through enableLoc. Cancel leaves the flow
     * stopped with no request sent.
     */
    @Override
    protected void handleDeviceLocationNoThanks() {
        super.handleDeviceLocationNoThanks();
        final MessageDialog messageDialog = MessageDialog.newInstance("Lokasi perangkat Anda harus diaktifkan untuk melanjutkan pesanan ini.");
        messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                messageDialog.dismiss();
                enableLoc(OrderDetailKonsumenActivity.this, REQUEST_LOCATION);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * When permission is denied, the dedicated permission screen is opened for a result under
     * LOCATION_PERMISSION_REQUEST.
     */
    @Override
    protected void noGranted() {
        super.noGranted();
        LocationPermissionRequestActivity.startForResult(this, LOCATION_PERMISSION_REQUEST);
    }

    /**
     * The location is used only to fetch the current time through getTime. That time then comes
     * back in onTimeFetched.
     */
    @Override
    protected void sendLocation(Location location) {
        super.sendLocation(location);
        getTime(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Runs once the base class has a current time, after permission, device location and getTime
     * have all succeeded. The flags set by the button handlers choose the request. isSend sends
     * "S015". Accept and confirmation send the saved items through executeOrder, with isConfirm
     * set only for confirmation. Otherwise the payment category chooses: "CASHLESS" sends "S014"
     * and any other value sends "S019".
     */
    @Override
    protected void onTimeFetched(String currentTime) {
        super.onTimeFetched(currentTime);
        if (isSend) {
            sendOrder(currentTime, "S015");
        } else if (isAccept || isConfirmation) {
            executeOrder(currentTime, isConfirmation);
        } else {
            if (methodPaymentCategory.equalsIgnoreCase("CASHLESS")) {
                sendOrder(currentTime, "S014");
            } else {
                sendOrder(currentTime, "S019");
            }
        }


    }

    /**
     * Sends the konfirmasiorder request. Four store queries become optional encrypted lists:
     * listOrder, listCustomOrder, listRemoveOrder and listRemoveCustomOrder, each added only when
     * its query returns rows. The first two use "1" as the last query argument and the remove
     * lists use "0". Item fields are joined with StringUtils.ASCIIToChar(8) and items end with
     * StringUtils.ASCIIToChar(9).
     */
    private void executeOrder(final String currentTime, final boolean isConfirm) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "konfirmasiorder");
        params.put("customerID", mCrypt.encrypt(customerIdOrder));
        params.put("isConfirm", mCrypt.encrypt(isConfirm ? "1" : "0"));
        params.put("version", "1.5.25");
        params.put("paymentMethodCategory", mCrypt.encrypt(methodPaymentCategory));

        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("currentTime", mCrypt.encrypt(currentTime));
        params.put("orderID", mCrypt.encrypt(orderId));
        // Each block runs its query twice, once to test the size and once to loop. A block with no
        // rows adds no parameter at all.
        if (orderFromCustomerData.selectListByType("0", orderId, "1").size() > 0) {
            StringBuilder listOrder = new StringBuilder();
            for (OrderFromCustomerModel orderFromCustomerModel : orderFromCustomerData.selectListByType("0", orderId, "1")) {
                // One entry is id, name, amount and price. If the stored price equals the changed
                // price, ignoring case, the stored price is sent. Otherwise the changed price is
                // sent. Example: id P1, name Gula, amount 2, price "10000", changed price "9000"
                // gives P1, sep8, Gula, sep8, 2, sep8, 9000, sep9.
                listOrder.append(orderFromCustomerModel.getItemId())
                        .append(StringUtils.ASCIIToChar(8))
                        .append(orderFromCustomerModel.getItemName())
                        .append(StringUtils.ASCIIToChar(8))
                        .append(orderFromCustomerModel.getItemAmount())
                        .append(StringUtils.ASCIIToChar(8))
                        .append(orderFromCustomerModel.getItemPrice().equalsIgnoreCase(orderFromCustomerModel.getItemPriceChange()) ? orderFromCustomerModel.getItemPrice() : orderFromCustomerModel.getItemPriceChange())
                        .append(StringUtils.ASCIIToChar(9));
            }
            // The last character is cut off, which is where the loop left the separator after the
            // final item.
            params.put("listOrder", mCrypt.encrypt(listOrder.toString().substring(0, listOrder.toString().length() - 1)));

        }

        if (orderFromCustomerData.selectListByType("1", orderId, "1").size() > 0) {
            StringBuilder listOrder = new StringBuilder();
            for (OrderFromCustomerModel orderFromCustomerModel : orderFromCustomerData.selectListByType("1", orderId, "1")) {
                listOrder.append(orderFromCustomerModel.getItemId())
                        .append(StringUtils.ASCIIToChar(8))
                        .append(orderFromCustomerModel.getItemName())
                        .append(StringUtils.ASCIIToChar(8))
                        .append(orderFromCustomerModel.getItemAmount())
                        .append(StringUtils.ASCIIToChar(8))
                        .append(orderFromCustomerModel.getItemPrice().equalsIgnoreCase(orderFromCustomerModel.getItemPriceChange()) ? orderFromCustomerModel.getItemPrice() : orderFromCustomerModel.getItemPriceChange())
                        .append(StringUtils.ASCIIToChar(9));
            }
            params.put("listCustomOrder", mCrypt.encrypt(listOrder.toString().substring(0, listOrder.toString().length() - 1)));

        }

        if (orderFromCustomerData.selectListByType("0", orderId, "0").size() > 0) {
            StringBuilder listRemoveOrder = new StringBuilder();
            for (OrderFromCustomerModel orderFromCustomerModel : orderFromCustomerData.selectListByType("0", orderId, "0")) {
                // Remove entries carry only the item id, each followed by the item separator,
                // which is cut from the end as above.
                listRemoveOrder.append(orderFromCustomerModel.getItemId())
                        .append(StringUtils.ASCIIToChar(9));
            }
            params.put("listRemoveOrder", mCrypt.encrypt(listRemoveOrder.toString().substring(0, listRemoveOrder.toString().length() - 1)));

        }

        if (orderFromCustomerData.selectListByType("1", orderId, "0").size() > 0) {
            StringBuilder listRemoveCustomOrder = new StringBuilder();
            for (OrderFromCustomerModel orderFromCustomerModel : orderFromCustomerData.selectListByType("1", orderId, "0")) {
                listRemoveCustomOrder.append(orderFromCustomerModel.getItemId())
                        .append(StringUtils.ASCIIToChar(9));
            }
            params.put("listRemoveCustomOrder", mCrypt.encrypt(listRemoveCustomOrder.toString().substring(0, listRemoveCustomOrder.toString().length() - 1)));

        }

        Log.e("ini adalah zzz : ", params.toString());
        // The "Konfirmasi" event is logged before the request is sent, whatever its outcome.
        FlurryUtility.responseOrder(orderId, "Konfirmasi");
        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/merchantorder.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        response = mCrypt.decrypt(response).trim();
                        if (response.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            // The decrypted reply starts with a four-character code. The text from
                            // index 5 is the message. "0000" passes that message to orderSuccess.
                            // Any other code shows it in a snackbar.
                            if (response.substring(0, 4).equals("0000")) {
                                orderSuccess(response.substring(5));
                            } else {
                                showSnackbar(response.substring(5), -1, R.color.colorBadgeHeader);
                            }
                        }
                        // The loading overlay from permissionGranted is cleared on every response,
                        // whether it succeeded or not.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });

    }

    /**
     * Shows the server message with "Pesanan diterima." and then acts after 2000 ms. It dismisses
     * the dialog only if it is still attached, using dismissAllowingStateLoss so a paused activity
     * does not fail. It then clears the item store and leaves. The target tab is 1 for a
     * "CASHLESS" category and 2 for any other. sendOrder also routes every status except "S015"
     * here.
     */
    private void orderSuccess(String message) {
        final DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(message, "Pesanan diterima.", null);
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogConfirmation.isAdded()) {
                    dialogConfirmation.dismissAllowingStateLoss();
                }
                orderFromCustomerData.deleteAll();

                if (from.equalsIgnoreCase("riwayat")) {
                    Intent x = new Intent(OrderDetailKonsumenActivity.this, DashboardActivity.class);
                    x.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER, 0);
                    // Dashboard route: the same tab rule applies as for the statistics screen
                    // below, and finishAffinity closes the task's activities below this one.
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, !methodPaymentCategory.equalsIgnoreCase("CASHLESS") ? 2 : 1);

                    startActivity(x);
                    finishAffinity();
                } else {
                    Intent x = new Intent(OrderDetailKonsumenActivity.this, DetailPelangganStatistikActivity.class);
                    x.putExtra(DetailPelangganStatistikActivity.NAMA_CUSTOMER, nameOrder.getText().toString());
                    x.putExtra(DetailPelangganStatistikActivity.CUSTOMER_ID, customerIdOrder);
                    x.putExtra(DetailPelangganStatistikActivity.ALAMAT_CUSTOMER, tvAddress.getText().toString());
                    x.putExtra(DetailPelangganStatistikActivity.HP_CUSTOMER, noHpCustomer);
                    x.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, !methodPaymentCategory.equalsIgnoreCase("CASHLESS") ? 2 : 1);
                    startActivity(x);
                    finish();

                }
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        // Only calls super. The screen does not reload when it returns to the foreground.
        super.onResume();
    }

    /**
     * Fills the item list and its totals. For "baru", compared case-insensitively, it also saves
     * rows to the local store. A regular product already stored for this order is neither saved
     * again nor added to the list, while custom items are always saved and listed. Any other
     * status builds the list without touching the store, so acceptOrder and executeOrder find no
     * rows for it.
     */
    private void initializatioinAdapterByStatus(String status, List<OrderDetailBean.Data.OrderDetailList> listOrder, List<OrderDetailBean.Data.OrderDetailList> listCustomOrder, OrderDetailBean.Data data) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OrderDetailKonsumenActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        if (status.equalsIgnoreCase("baru")) {
            orderFromCustomerOtherAdapter = new OrderFromCustomerOtherAdapter(OrderDetailKonsumenActivity.this);
            recyclerView.setAdapter(orderFromCustomerOtherAdapter);
            List<OrderFromCustomerModel> list = new ArrayList<>();
            list.clear();

            if (listOrder != null && listOrder.size() > 0) {
                for (OrderDetailBean.Data.OrderDetailList dataList : listOrder) {
                    if (orderFromCustomerData.selectByOrderIdAndProductId(orderId, dataList.getProductID()) == null) {
                        OrderFromCustomerModel orderFromCustomerModel = new OrderFromCustomerModel();
                        orderFromCustomerModel.setOrderId(orderId);
                        orderFromCustomerModel.setItemId(dataList.getProductID());
                        orderFromCustomerModel.setItemImage(dataList.getProductImage());
                        // Integer.parseInt on the quantity string throws when it is not numeric.
                        // The parsed amount feeds totalItems.
                        orderFromCustomerModel.setItemAmount(Integer.parseInt(dataList.getQuantity()));
                        orderFromCustomerModel.setItemName(dataList.getDescription());
                        orderFromCustomerModel.setItemPrice(dataList.getPrice());
                        orderFromCustomerModel.setItemDiscount(dataList.getDiscount());
                        orderFromCustomerModel.setItemPriceChange(dataList.getNett());
                        // Regular items get type "0" and custom items get type "1". Every row
                        // starts with check "1", which the store queries in acceptOrder and
                        // executeOrder filter on.
                        orderFromCustomerModel.setItemType("0");
                        orderFromCustomerModel.setItemCheck("1");
                        orderFromCustomerData.save(orderFromCustomerModel);
                        list.add(orderFromCustomerModel);
                    }
                }
            }

            if (listCustomOrder != null && listCustomOrder.size() > 0) {
                for (OrderDetailBean.Data.OrderDetailList dataList : listCustomOrder) {
                    OrderFromCustomerModel orderFromCustomerModel = new OrderFromCustomerModel();
                    orderFromCustomerModel.setOrderId(orderId);
                    orderFromCustomerModel.setItemId(dataList.getProductID());
                    orderFromCustomerModel.setItemImage(dataList.getProductImage());
                    orderFromCustomerModel.setItemAmount(Integer.parseInt(dataList.getQuantity()));
                    orderFromCustomerModel.setItemName(dataList.getDescription());
                    orderFromCustomerModel.setItemPrice(dataList.getPrice());
                    orderFromCustomerModel.setItemDiscount(dataList.getDiscount());
                    orderFromCustomerModel.setItemPriceChange(dataList.getNett());
                    orderFromCustomerModel.setItemType("1");
                    orderFromCustomerModel.setItemCheck("1");
                    list.add(orderFromCustomerModel);
                    orderFromCustomerData.save(orderFromCustomerModel);
                }
            }
            orderFromCustomerOtherAdapter.setGroupList(list);
            // The sum adds to the value reset in getOrderDetail. Quantities 2 and 3 give "Order
            // Total (5 item):" and "5 Barang".
            for (OrderFromCustomerModel orderFromCustomerModel : list) {
                totalItems = totalItems + orderFromCustomerModel.getItemAmount();
            }
            itemTotalLabel.setText("Order Total (" + totalItems + " item):");
            // Both totals show the server's total price, not a sum computed from the items.
            itemTotalValue.setText("Rp " + StringUtils.formatCurrency(data.getTotalPrice()));
            totalValueFinish.setText("Rp " + StringUtils.formatCurrency(data.getTotalPrice()));
            jumlahTotalBarang.setText(totalItems + " Barang");

            // The delivery section's visibility depends on the payment method id being non-null.
            // The courier timeline appears only when the log list is non-empty.
            if (data.getPaymentMethodID() != null) {
                rlFeeDelivery.setVisibility(View.VISIBLE);
                metodeDeliveryName.setText(data.getDeliveryName());
                ImageUtils.displayImageFromUrl(this, metodeDeliveryLogo, data.getDeliveryMethodImage(), null);
                if (data.getCourierLogLists().size() > 0) {
                    rlKurirLog.setVisibility(View.VISIBLE);
                    timelineOrderAdapter.setGroupList(data.getCourierLogLists());
                } else {
                    rlKurirLog.setVisibility(View.GONE);
                }
            } else {
                rlFeeDelivery.setVisibility(View.GONE);
                rlKurirLog.setVisibility(View.GONE);
            }


            // A new order shows the subtotal block instead of the total card. The other branch
            // does the reverse.
            lyCardTotal.setVisibility(View.GONE);
            lySubTotal.setVisibility(View.VISIBLE);


        } else {
            // Orders in any other status are shown read-only from the response. The lists are
            // built the same way, but nothing is saved.
            orderFromCustomerOtherAdapter = new OrderFromCustomerOtherAdapter(OrderDetailKonsumenActivity.this);
            recyclerView.setAdapter(orderFromCustomerOtherAdapter);
            List<OrderFromCustomerModel> list = new ArrayList<>();
            list.clear();

            if (listOrder != null && listOrder.size() > 0) {
                for (OrderDetailBean.Data.OrderDetailList dataList : listOrder) {
                    OrderFromCustomerModel orderFromCustomerModel = new OrderFromCustomerModel();
                    orderFromCustomerModel.setOrderId(orderId);
                    orderFromCustomerModel.setItemId(dataList.getProductID());
                    orderFromCustomerModel.setItemImage(dataList.getProductImage());
                    orderFromCustomerModel.setItemAmount(Integer.parseInt(dataList.getQuantity()));
                    orderFromCustomerModel.setItemName(dataList.getDescription());
                    orderFromCustomerModel.setItemPrice(dataList.getPrice());
                    orderFromCustomerModel.setItemDiscount(dataList.getDiscount());
                    orderFromCustomerModel.setItemPriceChange(dataList.getNett());
                    orderFromCustomerModel.setItemType("0");
                    orderFromCustomerModel.setItemCheck("1");
                    list.add(orderFromCustomerModel);
                }
            }

            if (listCustomOrder != null && listCustomOrder.size() > 0) {
                for (OrderDetailBean.Data.OrderDetailList dataList : listCustomOrder) {
                    OrderFromCustomerModel orderFromCustomerModel = new OrderFromCustomerModel();
                    orderFromCustomerModel.setOrderId(orderId);
                    orderFromCustomerModel.setItemId(dataList.getProductID());
                    orderFromCustomerModel.setItemImage(dataList.getProductImage());
                    orderFromCustomerModel.setItemAmount(Integer.parseInt(dataList.getQuantity()));
                    orderFromCustomerModel.setItemName(dataList.getDescription());
                    orderFromCustomerModel.setItemPrice(dataList.getPrice());
                    orderFromCustomerModel.setItemDiscount(dataList.getDiscount());
                    orderFromCustomerModel.setItemPriceChange(dataList.getNett());
                    orderFromCustomerModel.setItemType("1");
                    orderFromCustomerModel.setItemCheck("1");
                    list.add(orderFromCustomerModel);
                }
            }
            orderFromCustomerOtherAdapter.setGroupList(list);

            for (OrderFromCustomerModel orderFromCustomerModel : list) {
                totalItems = totalItems + orderFromCustomerModel.getItemAmount();
            }

            itemTotalLabel.setText("Order Total (" + totalItems + " item):");
            itemTotalValue.setText("Rp " + StringUtils.formatCurrency(data.getTotalPrice()));
            totalValueFinish.setText("Rp " + StringUtils.formatCurrency(data.getTotalPrice()));
            jumlahTotalBarang.setText(totalItems + " Barang");

            if (data.getPaymentMethodID() != null) {
                rlFeeDelivery.setVisibility(View.VISIBLE);
                metodeDeliveryName.setText(data.getDeliveryName());
                ImageUtils.displayImageFromUrl(this, metodeDeliveryLogo, data.getDeliveryMethodImage(), null);
                if (data.getCourierLogLists().size() > 0) {
                    rlKurirLog.setVisibility(View.VISIBLE);
                    timelineOrderAdapter.setGroupList(data.getCourierLogLists());
                } else {
                    rlKurirLog.setVisibility(View.GONE);
                }
            } else {
                rlFeeDelivery.setVisibility(View.GONE);
                rlKurirLog.setVisibility(View.GONE);
            }


            lyCardTotal.setVisibility(View.VISIBLE);
            lySubTotal.setVisibility(View.GONE);

        }
    }

    /**
     * updateorderstatus (
     * JUMLAH PARAM : 5
     * apiname
     * version
     * orderID
     * statusOrderID
     * currentTime
     * ) ;
     */

    private void sendOrder(String currentTime, final String statusOrderId) {
        // Posts updateorderstatus with the given status and the fetched time. The reply uses the
        // same code-then-message format as executeOrder, but failures appear through
        // showMessageError rather than a snackbar. An empty reply and a network error show the
        // same generic error text.
        HashMap<String, String> param = new HashMap<>();
        param.put("apiname", "updateorderstatus");
        param.put("version", "1.5.25");
        param.put("orderID", mCrypt.encrypt(orderId));
        param.put("statusOrderID", mCrypt.encrypt(statusOrderId));
        param.put("currentTime", mCrypt.encrypt(currentTime));

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/merchantorder.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        response = mCrypt.decrypt(response).trim();
                        if (!response.equalsIgnoreCase("")) {
                            if (response.substring(0, 4).equals("0000")) {
                                // "S015" is the status sent by onTimeFetched when the send button
                                // started the flow, so its success goes to gotoListBerjalan. Every
                                // other status goes to orderSuccess.
                                if (statusOrderId.equalsIgnoreCase("S015")) {
                                    gotoListBerjalan(response.substring(5));
                                } else {
                                    orderSuccess(response.substring(5));
                                }
                            } else {
                                showMessageError(OrderDetailKonsumenActivity.this, response.substring(5));
                            }
                        } else {
                            showMessageError(OrderDetailKonsumenActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }

                        // Clears the overlay from permissionGranted after every reply, success or
                        // failure.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showMessageError(OrderDetailKonsumenActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }

    /**
     * Shows the server message with a shipping confirmation. After 2000 ms it opens tab 3 on
     * DashboardActivity or on the statistics screen, depending on the origin. Unlike orderSuccess,
     * it neither dismisses the dialog nor clears the item store.
     */
    private void gotoListBerjalan(String s) {
        DialogConfirmation.newInstance(s, "Konfirmasi pengiriman barang berhasil. ", null).show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (from.equalsIgnoreCase("riwayat")) {
                    Intent x = new Intent(OrderDetailKonsumenActivity.this, DashboardActivity.class);
                    x.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER, 0);
                    x.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 3);
                    startActivity(x);
                    finishAffinity();

                } else {
                    Intent x = new Intent(OrderDetailKonsumenActivity.this, DetailPelangganStatistikActivity.class);
                    x.putExtra(DetailPelangganStatistikActivity.NAMA_CUSTOMER, nameOrder.getText().toString());
                    x.putExtra(DetailPelangganStatistikActivity.CUSTOMER_ID, customerIdOrder);
                    x.putExtra(DetailPelangganStatistikActivity.ALAMAT_CUSTOMER, tvAddress.getText().toString());
                    x.putExtra(DetailPelangganStatistikActivity.HP_CUSTOMER, noHpCustomer);
                    x.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 3);
                    startActivity(x);
                    finish();
                }
            }
        }, 2000);


    }

    /**
     * mMap is set here, and again by the callback that initializationMap asks for, so the pin does
     * not depend on this one.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_order_detail_customer;
    }
}
