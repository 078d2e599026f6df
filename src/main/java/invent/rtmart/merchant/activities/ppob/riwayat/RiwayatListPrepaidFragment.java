/*
 * Shows a merchant's prepaid order history for one order status and lets a tapped entry start a
 * new prepaid order. initView reads the status argument and sets up the adapter, pull-to-refresh
 * and the order button. onResume and each refresh call getMyOrder, which posts encrypted
 * parameters, decrypts and parses the reply with Gson, and replaces a shimmer placeholder with the
 * list or an empty-state view. onClickFeatured copies type, nominal, price and destination number
 * into extras for CreateOrderIsiUlangPPOBActivity, and for rows of type pln it also adds the
 * client name and a reference serial.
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
import invent.rtmart.merchant.activities.ppob.isiulang.CreateOrderIsiUlangPPOBActivity;
import invent.rtmart.merchant.adapter.RiwayatPPOBAdapter;
import invent.rtmart.merchant.bean.RiwayatPPOBBean;
import invent.rtmart.merchant.bean.VoucherPPOBBean;
import invent.rtmart.merchant.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its adapter's click listener, so a tapped row reaches onClickFeatured.
 */
public class RiwayatListPrepaidFragment extends BaseFragment  implements RiwayatPPOBAdapter.OnClickListener {
    private LinearLayout noData;
    private MaterialButton btnOrderNow;
    private RecyclerView recyclerOrderCustomer;
    private RiwayatPPOBAdapter listOrderAdapter;
    /**
     * Argument key for the order status to filter by, sent as statusOrderID with each request.
     */
    public static String STATUS_ORDER = "STATUS_ORDER";
    /**
     * Argument key for an origin value, which initView copies into from.
     */
    public static String FROM = "FROM";


    private String statusOrder;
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
        // Without arguments, or without the STATUS_ORDER key, statusOrder stays null and that null
        // is what getMyOrder receives.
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
        // Rows are handed to this adapter only by a successful response in getMyOrder.
        listOrderAdapter = new RiwayatPPOBAdapter(parentActivity());
        listOrderAdapter.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity());
        recyclerOrderCustomer.setLayoutManager(linearLayoutManager);
        recyclerOrderCustomer.setHasFixedSize(true);
        recyclerOrderCustomer.setAdapter(listOrderAdapter);
        // A pull repeats the same query; both callbacks clear the refreshing state afterwards.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyOrder(statusOrder);
            }
        });

        // The empty-state button opens PPOBMainActivity.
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
        // Fetching on every resume keeps the list current after returning from the order screen
        // opened by a tap.
        getMyOrder(statusOrder);
    }

    /**
     * Hides the list and the empty state and shows the shimmer first, so a stale list is not
     * visible while the request runs.
     */
    private void getMyOrder(String statusOrder) {
        noData.setVisibility(View.GONE);
        recyclerOrderCustomer.setVisibility(View.GONE);
        shimmerOrderCustomer.startShimmer();
        shimmerOrderCustomer.setVisibility(View.VISIBLE);
        // apiname getDataStatusPrepaid selects the prepaid query; merchantID and statusOrderID go
        // through the base class's mCrypt.encrypt before they are posted.
        Map<String, String> param = new HashMap<>();
        param.put("apiname", "getDataStatusPrepaid");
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
                        // Decrypting and trimming first means a reply that decrypts to blanks is
                        // handled as an empty body.
                        String respDec = mCrypt.decrypt(response).trim();
                        // An empty body only shows a retry-later message; the views keep their
                        // loading-hidden state.
                        if (respDec.equalsIgnoreCase("")) {
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            RiwayatPPOBBean model = new Gson().fromJson(respDec, RiwayatPPOBBean.class);
                            // Only response code 0000 changes what is shown.
                            if (model.getResponseCode().equals("0000")) {
                                // A null or zero-size list switches to the empty-state view
                                // instead of the list.
                                if (model.getDataList() != null && model.getDataList().size() > 0) {
                                    recyclerOrderCustomer.setVisibility(View.VISIBLE);
                                    listOrderAdapter.setGroupList(model.getDataList());
                                } else {
                                    recyclerOrderCustomer.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Reached from both the empty-body branch and the parsed branch, ending
                        // the shimmer and the pull spinner.
                        shimmerOrderCustomer.stopShimmer();
                        shimmerOrderCustomer.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A cancelled request stays silent; connectionError maps to the
                        // connection-lost string and every other detail to the unavailable string.
                        if (anError != null && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                            if (anError.getErrorDetail().equals("connectionError")) {
                                showMessage(parentActivity(), getString(R.string.message_connection_lost));
                            } else {
                                showMessage(parentActivity(), getString(R.string.message_unavailable));
                            }
                        }
                        // The loading indicators are cleared here too, whether or not a message
                        // was shown.
                        shimmerOrderCustomer.stopShimmer();
                        shimmerOrderCustomer.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Rebuilds a prepaid order from a history row, passing the price entry as JSON plus plain
     * string extras for type and destination number.
     */
    @Override
    public void onClickFeatured(RiwayatPPOBBean.Data data) {



        Intent intent = new Intent(parentActivity(), CreateOrderIsiUlangPPOBActivity.class);
        // The PriceList bean is a nested inner class, so enclosing Data and VoucherPPOBBean
        // instances are created only to construct it.
        VoucherPPOBBean.Data.PriceList model = new VoucherPPOBBean().new Data().new PriceList();
        model.setPulsaType(data.getTypeOrder());
        model.setPulsaNominal(data.getNominalOrder());
        model.setPulsaPrice(data.getTotalPrice());
        intent.putExtra(CreateOrderIsiUlangPPOBActivity.DATA_PULSA, new Gson().toJson(model));
        // The order type goes in twice: inside the JSON price entry and as a separate PPOB_TYPE
        // extra.
        intent.putExtra(CreateOrderIsiUlangPPOBActivity.PPOB_TYPE, data.getTypeOrder());
        intent.putExtra(CreateOrderIsiUlangPPOBActivity.NO_HP, data.getDestinationClientNumber());
        intent.putExtra(CreateOrderIsiUlangPPOBActivity.IS_FROM_RIWAYAT, true);
        // The type check ignores case, so pln, PLN and Pln all add the name extra.
        if (data.getTypeOrder().equalsIgnoreCase("pln")) {
            intent.putExtra(CreateOrderIsiUlangPPOBActivity.NAMA_PLN, data.getDestinationClientName());
            // The reference serial is attached only when it is present and not empty; otherwise
            // RF_SN_PLN is left out of the intent.
            if (data.getRefSN() != null && !data.getRefSN().equalsIgnoreCase("")) {
                intent.putExtra(CreateOrderIsiUlangPPOBActivity.RF_SN_PLN, data.getRefSN());
            }
        }
        startActivity(intent);

    }
}
