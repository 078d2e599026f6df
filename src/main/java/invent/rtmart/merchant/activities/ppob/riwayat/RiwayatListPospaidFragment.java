/*
 * Shows a merchant's postpaid order history for one order status and lets a tapped entry start a
 * new postpaid order. initView reads the status from the fragment arguments and sets up the
 * adapter, pull-to-refresh and the order button. onResume and each refresh call getMyOrder, which
 * posts encrypted parameters, decrypts the reply and parses it with Gson, then swaps a shimmer
 * placeholder for either the list or an empty-state view. A tap comes back through the adapter's
 * OnClickListener to onClickFeatured, which rebuilds name, type, amounts and a billing month from
 * the row and sends them as JSON extras to the postpaid order screen.
 */
package invent.rtmart.merchant.activities.ppob.riwayat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import invent.rtmart.merchant.activities.ppob.PPOBMainActivity;
import invent.rtmart.merchant.activities.ppob.tagihan.CreateOrderPostPaidPPOBActivity;
import invent.rtmart.merchant.adapter.RiwayatPPOBAdapter;
import invent.rtmart.merchant.bean.CheckInquiryBPJSBean;
import invent.rtmart.merchant.bean.RiwayatPPOBBean;
import invent.rtmart.merchant.bean.TagihanPPOBBean;
import invent.rtmart.merchant.fragment.BaseFragment;
import invent.rtmart.merchant.models.MonthYearModel;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Registers itself as its adapter's click listener, so taps on rows in this list are handled by
 * onClickFeatured below.
 */
public class RiwayatListPospaidFragment extends BaseFragment implements RiwayatPPOBAdapter.OnClickListener {
    private LinearLayout noData;
    private MaterialButton btnOrderNow;
    private RecyclerView recyclerOrderCustomer;
    private RiwayatPPOBAdapter listOrderAdapter;
    /**
     * Argument key for the order status this list is filtered by; the value is sent to the server
     * as statusOrderID on every load.
     */
    public static String STATUS_ORDER = "STATUS_ORDER";
    /**
     * Argument key for an origin value, which initView copies into from.
     */
    public static String FROM = "FROM";


    private String statusOrder;
    private String customerID;
    private ShimmerFrameLayout shimmerOrderCustomer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String from;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_riwayat_ppob_list;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        // Arguments are optional: with none, or without STATUS_ORDER, statusOrder stays null and
        // is still passed to getMyOrder on every load.
        if (getArguments() != null) {
            if (getArguments().containsKey(STATUS_ORDER))
                statusOrder = getArguments().getString(STATUS_ORDER);
            if (getArguments().containsKey(FROM))
                from = getArguments().getString(FROM);
        }

        noData = (LinearLayout) v.findViewById(R.id.lyNoContent);
        btnOrderNow = (MaterialButton) v.findViewById(R.id.btnOrder);
        shimmerOrderCustomer = (ShimmerFrameLayout) v.findViewById(R.id.shimmerOrderDetail);
        recyclerOrderCustomer = (RecyclerView) v.findViewById(R.id.rvOrderList);
        // The adapter starts empty; it only receives rows when a successful response in getMyOrder
        // calls setGroupList.
        listOrderAdapter = new RiwayatPPOBAdapter(parentActivity());
        listOrderAdapter.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity());
        recyclerOrderCustomer.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that content changes do not change its own size, so it need not
        // re-measure itself on each adapter update.
        recyclerOrderCustomer.setHasFixedSize(true);
        recyclerOrderCustomer.setAdapter(listOrderAdapter);
        // Pull-to-refresh repeats the same status query; the spinner is turned off again in both
        // response callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyOrder(statusOrder);
            }
        });

        btnOrderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(parentActivity(), PPOBMainActivity.class));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in initView means the list is fetched again each time the
        // fragment returns to the foreground, for example after coming back from the order screen
        // that onClickFeatured opens.
        getMyOrder(statusOrder);
    }

    /**
     * Hides both the list and the empty state and starts the shimmer before sending, so only the
     * placeholder shows while loading; each callback later stops the shimmer and the refresh
     * spinner.
     */
    private void getMyOrder(String statusOrder) {
        noData.setVisibility(View.GONE);
        recyclerOrderCustomer.setVisibility(View.GONE);
        shimmerOrderCustomer.startShimmer();
        shimmerOrderCustomer.setVisibility(View.VISIBLE);
        // merchantID and statusOrderID are encrypted with the base class's mCrypt before sending,
        // while apiname picks the postpaid status query and version is a fixed string.
        Map<String, String> param = new HashMap<>();
        param.put("apiname", "getDataStatusPostpaid");
        param.put("version", "1.5.25");
        param.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        param.put("statusOrderID", mCrypt.encrypt(statusOrder));
        AndroidNetworking.post("https://mobile.shop-api.example/merchant/api/ppob.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ini result", response);
                        // The reply is decrypted and trimmed before any check, so a body that
                        // decrypts to whitespace only is treated as empty.
                        String respDec = mCrypt.decrypt(response).trim();
                        // An empty decrypted body shows a generic retry-later message and leaves
                        // the list untouched.
                        if (respDec.equalsIgnoreCase("")) {
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            RiwayatPPOBBean model = new Gson().fromJson(respDec, RiwayatPPOBBean.class);
                            // The views are only updated when the response code is exactly 0000.
                            if (model.getResponseCode().equals("0000")) {
                                // A null list and a zero-size list both lead to the empty-state
                                // view, which carries the button to place an order.
                                if (model.getDataList() != null && model.getDataList().size() > 0) {
                                    recyclerOrderCustomer.setVisibility(View.VISIBLE);
                                    listOrderAdapter.setGroupList(model.getDataList());
                                } else {
                                    recyclerOrderCustomer.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Runs after both the empty-body branch and the parsed branch, so the
                        // placeholder and the spinner end on either path.
                        shimmerOrderCustomer.stopShimmer();
                        shimmerOrderCustomer.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A cancelled request shows no message; connectionError gets the
                        // connection-lost text and any other error detail gets the generic
                        // unavailable text.
                        if (anError != null && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                            if (anError.getErrorDetail().equals("connectionError")) {
                                showMessage(parentActivity(), getString(R.string.message_connection_lost));
                            } else {
                                showMessage(parentActivity(), getString(R.string.message_unavailable));
                            }
                        }
                        // As in onResponse, the loading indicators are cleared whether or not a
                        // message was shown.
                        shimmerOrderCustomer.stopShimmer();
                        shimmerOrderCustomer.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Turns a tapped history row into three JSON extras for CreateOrderPostPaidPPOBActivity: name
     * and type, the amounts with a derived admin fee, and a billing month.
     */
    @Override
    public void onClickFeatured(RiwayatPPOBBean.Data data) {

        // These beans are inner classes, so each is created through a fresh instance of its
        // enclosing class using Java's qualified new syntax.
        TagihanPPOBBean.Data.PriceList.Pasca model = new TagihanPPOBBean().new Data().new PriceList().new Pasca();
        model.setName(data.getDestinationClientName());
        model.setType(data.getTypeOrder());
        CheckInquiryBPJSBean.Data modelBPJS = new CheckInquiryBPJSBean().new Data();
        // getNominalOrder and getTotalPrice must hold plain integer strings; Integer.parseInt
        // throws NumberFormatException on anything else.
        modelBPJS.setNominal(Integer.parseInt(data.getNominalOrder()));
        modelBPJS.setPrice(Integer.parseInt(data.getTotalPrice()));
        modelBPJS.setHp(data.getDestinationClientNumber());
        // The admin fee is derived as total minus nominal: a total of 52500 with a nominal of
        // 50000 gives 2500.
        modelBPJS.setAdmin(Integer.parseInt(data.getTotalPrice()) - Integer.parseInt(data.getNominalOrder()));
        // The Joda formatter uses the root locale and the UTC ISO chronology, so the month and
        // year read from the parsed date are in UTC.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").withLocale(Locale.ROOT).withChronology(ISOChronology.getInstanceUTC());
        String jsonInputString = TimeUtils.ddMMyyyyhhmmIso(new DateTime().getMillis());
        // The current time is formatted through TimeUtils, parsed back and shifted by periodOrder
        // minus one months: periodOrder 1 keeps the current month, while periodOrder 3 in November
        // gives January of the next year.
        DateTime dateTime = formatter.parseDateTime(jsonInputString).plusMonths(Integer.parseInt(data.getPeriodOrder()) - 1);
        MonthYearModel monthYearModel = new MonthYearModel();
        // The raw period number is stored together with the month name and year taken from the
        // shifted date.
        monthYearModel.setMonthInteger(Integer.parseInt(data.getPeriodOrder()));
        monthYearModel.setMonth(TimeUtils.theMonth(dateTime.getMonthOfYear()));
        monthYearModel.setYear(String.valueOf(dateTime.getYear()));

        Intent intent = new Intent(parentActivity(), CreateOrderPostPaidPPOBActivity.class);
        intent.putExtra(CreateOrderPostPaidPPOBActivity.DATA_INQURY, new Gson().toJson(modelBPJS));
        intent.putExtra(CreateOrderPostPaidPPOBActivity.DATA_POSTPAID, new Gson().toJson(model));
        intent.putExtra(CreateOrderPostPaidPPOBActivity.DATA_MONTH, new Gson().toJson(monthYearModel));
        // Tells the target screen that this order was started from the history list.
        intent.putExtra(CreateOrderPostPaidPPOBActivity.IS_FROM_RIWAYAT, true);
        startActivity(intent);

    }
}
