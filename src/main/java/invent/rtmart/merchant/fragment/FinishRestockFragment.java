/*
 * Shows the merchant's restock orders for one status, given as an argument under STATUS_ORDER, and
 * offers re-ordering, rating and detail screens from each row. getMyOrder runs on every resume and
 * on swipe-to-refresh; it parses the separator-delimited reply into HistoryRestokModel rows and
 * hands them to FinishRestockAdapter, which calls back into this fragment. A re-order goes through
 * three steps in order: reOrder records the restock id, getOrderDetail reads that restock's items
 * as JSON, and getMyProduct checks them against the current etalase products. getMyProduct then
 * writes the matching items into the local restock store and opens RestockNewActivity. The
 * add-stock button opens the same screen directly, passing an index for the current status.
 */
package invent.rtmart.merchant.fragment;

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
import invent.rtmart.merchant.activities.HistoryRestockDetailActivity;
import invent.rtmart.merchant.activities.InputReasonRatingCancelActivity;
import invent.rtmart.merchant.activities.RestockNewActivity;
import invent.rtmart.merchant.adapter.FinishRestockAdapter;
import invent.rtmart.merchant.bean.MyEtalaseProductBean;
import invent.rtmart.merchant.bean.RestockDetailBean;
import invent.rtmart.merchant.models.HistoryRestokModel;
import invent.rtmart.merchant.models.RestokModel;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinishRestockFragment extends BaseFragment implements FinishRestockAdapter.OnClickListener {
    /**
     * Bundle key that callers use to pass the status label; the same string is later sent to the
     * server and mapped to a status index for the add-stock button.
     */
    public static String STATUS_ORDER = "STATUS_ORDER";
    private RecyclerView historyRecyleView;
    private String statusOrder;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FinishRestockAdapter finishOrderAdapter;
    private LinearLayout lyNoContent;
    private MaterialButton btnTambahStock;
    private ShimmerFrameLayout shimmerMyOrder;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_history_restock;
    }

    @Override
    protected void initView(final View view, Bundle savedInstanceState) {
        // Without this argument, statusOrder stays null.
        if (getArguments() != null && getArguments().containsKey(STATUS_ORDER)) {
            statusOrder = getArguments().getString(STATUS_ORDER);
        }
        lyNoContent = (LinearLayout) view.findViewById(R.id.lyNoContent);
        shimmerMyOrder = (ShimmerFrameLayout) view.findViewById(R.id.shimmerMyOrder);
        historyRecyleView = (RecyclerView) view.findViewById(R.id.recycleviewHistoryOrder);
        finishOrderAdapter = new FinishRestockAdapter(parentActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity());
        historyRecyleView.setLayoutManager(linearLayoutManager);
        historyRecyleView.setHasFixedSize(true);
        historyRecyleView.setAdapter(finishOrderAdapter);
        finishOrderAdapter.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads the same status; the spinner is cleared in both request
                // callbacks.
                getMyOrder(statusOrder);
            }
        });
        btnTambahStock  = (MaterialButton) view.findViewById(R.id.btnTambahStock);
        btnTambahStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored SP_SEARCH_PRODUCT_STOCK value before opening the restock
                // screen, as the re-order path also does.
                sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
                Intent intent = new Intent(parentActivity(), RestockNewActivity.class);
                intent.putExtra(RestockNewActivity.FROM, OrderFragment.ORDERFRAGMENT_TAG);
                intent.putExtra(RestockNewActivity.SUB_FROM, 1);
                // Maps the status label, compared ignoring case, to an index from 0 to 5; for
                // example, Selesai gives 4. A label outside these six leaves SUB_FROM_STATUS out
                // of the intent.
                if(statusOrder.equalsIgnoreCase("Menunggu")) {
                    intent.putExtra(RestockNewActivity.SUB_FROM_STATUS, 0);
                }
                if(statusOrder.equalsIgnoreCase("Dikonfirmasi")) {
                    intent.putExtra(RestockNewActivity.SUB_FROM_STATUS, 1);
                }
                if(statusOrder.equalsIgnoreCase("Dalam Proses")) {
                    intent.putExtra(RestockNewActivity.SUB_FROM_STATUS, 2);
                }
                if(statusOrder.equalsIgnoreCase("dikirim")) {
                    intent.putExtra(RestockNewActivity.SUB_FROM_STATUS, 3);
                }
                if(statusOrder.equalsIgnoreCase("selesai")) {
                    intent.putExtra(RestockNewActivity.SUB_FROM_STATUS, 4);
                }
                if(statusOrder.equalsIgnoreCase("batal")) {
                    intent.putExtra(RestockNewActivity.SUB_FROM_STATUS, 5);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume, not only in initView, refreshes the list when the user comes
        // back from the detail, rating or restock screens this fragment starts.
        getMyOrder(statusOrder);
    }

    /**
     * Shows the shimmer placeholder, hides the empty view and asks the server for the restocks
     * with the given status; the reply either fills the adapter or shows the empty view.
     */
    private void getMyOrder(String status) {
        shimmerMyOrder.startShimmer();
        lyNoContent.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("apiname", "listrestockbystatus");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("statusOrder", mCrypt.encrypt(status));
        AndroidNetworking.post("https://api.shop-backend.example/merchant/api/merchantrestock.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String orders2 = mCrypt.decrypt(response).trim();
                        // An empty decrypted reply is treated as a server problem and shown as a
                        // message; the list is left untouched.
                        if (orders2.equalsIgnoreCase("")) {
                            Log.e("ini order list fin r", "0");
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            // A reply whose first four characters are not 0000 changes nothing on
                            // screen besides stopping the loading indicators below.
                            if (orders2.substring(0, 4).equals("0000")) {
                                // fields are separated by char 8, records by char 9
                                String fieldSeparator = "" + StringUtils.ASCIIToChar(8);
                                String rowSeparator = "" + StringUtils.ASCIIToChar(9);
                                // A reply of just the code, or one with nothing after index 4,
                                // means there are no restocks. For example, 0000 alone has length
                                // 4 and shows lyNoContent.
                                if (orders2.length() < 5 || orders2.substring(5).equalsIgnoreCase("")) {
                                    lyNoContent.setVisibility(View.VISIBLE);
                                    historyRecyleView.setVisibility(View.GONE);
                                } else {
                                    String[] getTaskList = orders2.substring(5).split(rowSeparator);
                                    List<HistoryRestokModel> dataOrderList = new ArrayList<HistoryRestokModel>();
                                    dataOrderList.clear();
                                    for (String s : getTaskList) {
                                        // Fields are read by position, so each record must hold at
                                        // least twelve; index 11 feeds the restock date and index
                                        // 10 the delivery completion.
                                        String[] getTaskData = s.split(fieldSeparator);
                                        HistoryRestokModel historyRestokModel = new HistoryRestokModel();
                                        historyRestokModel.setRestockID(getTaskData[0]);
                                        historyRestokModel.setRestockMerchantId(getTaskData[1]);
                                        historyRestokModel.setRestockStoreName(getTaskData[2]);
                                        historyRestokModel.setRestockDistributorID(getTaskData[3]);
                                        historyRestokModel.setRestockTotalPrice(getTaskData[4]);
                                        historyRestokModel.setRestockNettPrice(getTaskData[5]);
                                        historyRestokModel.setRestockDistributorName(getTaskData[6]);
                                        historyRestokModel.setRestockShipmentDate(getTaskData[7]);
                                        historyRestokModel.setStatusMerchant(getTaskData[8]);
                                        historyRestokModel.setRating(getTaskData[9]);
                                        historyRestokModel.setRestockDate(getTaskData[11]);
                                        historyRestokModel.setRestockDeliveryComplete(getTaskData[10]);
                                        dataOrderList.add(historyRestokModel);
                                    }
                                    lyNoContent.setVisibility(View.GONE);
                                    historyRecyleView.setVisibility(View.VISIBLE);
                                    // The adapter receives a new list each time, built only from
                                    // this reply.
                                    finishOrderAdapter.setGroupList(dataOrderList);
                                }
                            }
                        }
                        // Reached for empty, non-0000 and successful replies alike, so the shimmer
                        // and refresh spinner stop whatever the reply held.
                        shimmerMyOrder.stopShimmer();
                        shimmerMyOrder.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The loading indicators are stopped before deciding whether to report the
                        // error.
                        shimmerMyOrder.stopShimmer();
                        shimmerMyOrder.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        if (anError != null) {
                            // A cancelled request is not reported, nor one that ends after the
                            // fragment has left its activity. A connection error gets its own
                            // message, and anything else gets the generic unavailable text.
                            if (isAdded() && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError") ) {
                                if (anError.getErrorDetail().equals("connectionError")) {
                                    showMessage(parentActivity(), getString(R.string.message_connection_lost));
                                } else {
                                    showMessage(parentActivity(), getString(R.string.message_unavailable));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Opens the restock detail screen for the tapped row, passing its restock id and the
     * merchant-side status.
     */
    @Override
    public void onClickFeatured(HistoryRestokModel historyRestokModel) {
        Intent intent = new Intent(parentActivity(), HistoryRestockDetailActivity.class);
        intent.putExtra(HistoryRestockDetailActivity.RESTOCK_ID, historyRestokModel.getRestockID());
        intent.putExtra(HistoryRestockDetailActivity.RESTOCK_STATUS, historyRestokModel.getStatusMerchant());
        startActivity(intent);
    }

    /**
     * Second step of a re-order. It shows the loading state, fetches the restock's lines and
     * converts each into a RestokModel whose amount is the promised quantity, then hands the list
     * to getMyProduct. Loading is cleared in both callbacks. A failed request, an empty reply or a
     * code other than 0000 ends the re-order without a message.
     */
    private void getOrderDetail(String orderId) {
        isLoading(true);
        Map<String, String> params = new HashMap<>();
        params.put("apiname", "getrestockdetail");
        params.put("stockOrderID", mCrypt.encrypt(orderId));
        params.put("version", "1.5.25");
        AndroidNetworking.post("https://api.shop-backend.example/merchant/api/merchantrestock.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        isLoading(false);
                        String orders2 = mCrypt.decrypt(response).trim();
                        if (!orders2.equalsIgnoreCase("")) {
                            // getrestockdetail answers JSON, read as HistoryRestockDetailActivity reads it
                            RestockDetailBean rdb = new Gson().fromJson(orders2, RestockDetailBean.class);
                            // Only a response code of 0000 continues to getMyProduct.
                            if (rdb.getResponseCode().equals("0000")) {
                                ArrayList<RestokModel> dataOrderList = new ArrayList<>();
                                for (RestockDetailBean.Data.OrderDetailList ol : rdb.getData().getOrderDetailList()) {
                                    RestokModel restokModel = new RestokModel();
                                    restokModel.setItemPrice(ol.getPrice());
                                    restokModel.setItemName(ol.getProductName());
                                    // The promised quantity arrives as text and is parsed to a
                                    // long; for example, 12 becomes 12L.
                                    restokModel.setItemAmount(Long.parseLong(ol.getPromisedQuantity()));
                                    restokModel.setItemId(ol.getProductId());
                                    // Item type 0 matches the value getMyProduct sets on the
                                    // etalase items.
                                    restokModel.setItemType("0");
                                    restokModel.setItemImage(ol.getProductImage());
                                    dataOrderList.add(restokModel);
                                }
                                getMyProduct(dataOrderList);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                    }
                });
    }

    /**
     * Final step of a re-order: loads the merchant's current etalase products and uses them to
     * decide which items of oldOrder go into the local restock store, then opens
     * RestockNewActivity.
     */
    private void getMyProduct(final ArrayList<RestokModel> oldOrder) {
        Map<String, String> params = new HashMap<>();
        params.put("apiname", "getmyetalaseproductnew");
        params.put("version", "1.5.25");
        params.put("merchantID",mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://api.shop-backend.example/merchant/api/product.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String orders2 = mCrypt.decrypt(response).trim();
                        if (orders2.equalsIgnoreCase("")) {
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            Gson gson = new Gson();
                            MyEtalaseProductBean bean = gson.fromJson(orders2, MyEtalaseProductBean.class);
                            if (bean.getResponseCode().equalsIgnoreCase("0000")) {
                                ArrayList<RestokModel> dataOrderList = new ArrayList<>();
                                dataOrderList.clear();
                                for (MyEtalaseProductBean.Data.DataProduct dataProduct : bean.getData().getDataProductList()) {
                                    RestokModel restokModel = new RestokModel();
                                    restokModel.setItemPrice(dataProduct.getPrice());
                                    restokModel.setItemName(dataProduct.getProductName());
                                    // This amount of 1 never reaches the store, because only
                                    // elements of the old order are kept and saved below; the
                                    // etalase items serve only as the set to compare against.
                                    restokModel.setItemAmount(1L);
                                    restokModel.setItemId(dataProduct.getProductId());
                                    restokModel.setItemType("0");
                                    restokModel.setItemImage(dataProduct.getProductImage());
                                    dataOrderList.add(restokModel);
                                }
                                // keep only the old order items that are still in the etalase
                                List<RestokModel> first = new ArrayList<RestokModel>(oldOrder);
                                List<RestokModel> two = new ArrayList<RestokModel>(
                                        dataOrderList);
                                // retainAll keeps each old-order item that equals some etalase
                                // item under RestokModel's equals, so that method decides what
                                // counts as a match. The kept items retain their own price and
                                // promised amount.
                                first.retainAll(two);
                                if (first.size() > 0) {
                                    for (RestokModel restokModel : first) {
                                        // Items already in the store under that item id are left
                                        // as they are, so re-ordering the same restock again does
                                        // not overwrite or duplicate them.
                                        if (null == restokData.selectByItemIdAndType(
                                                restokModel.getItemId())) {
                                            RestokModel restokModel1 = new RestokModel();
                                            restokModel1.setItemPrice(restokModel.getItemPrice());
                                            restokModel1.setItemDefaultPrice(restokModel.getItemPrice()); // the restock screen prices cart lines from these
                                            restokModel1.setItemSpesialPrice(restokModel.getItemPrice());
                                            restokModel1.setItemName(restokModel.getItemName());
                                            restokModel1.setItemAmount(restokModel.getItemAmount());
                                            restokModel1.setItemId(restokModel.getItemId());
                                            restokModel1.setItemType("0");
                                            restokModel1.setItemImage(restokModel.getItemImage());
                                            restokData.save(restokModel1);
                                        }
                                    }
                                } else {
                                    // When none of the old items is still in the etalase, each of
                                    // them is removed from the store by item id instead, and the
                                    // restock screen is still opened.
                                    for (RestokModel restokModel : oldOrder) {
                                        restokData.deleteFromItemId(restokModel.getItemId());
                                    }
                                }
                                // These extras match what the add-stock button sends when the
                                // status is selesai, so the restock screen opens with status index
                                // 4.
                                sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
                                Intent intent = new Intent(parentActivity(), RestockNewActivity.class);
                                intent.putExtra(RestockNewActivity.FROM, OrderFragment.ORDERFRAGMENT_TAG);
                                intent.putExtra(RestockNewActivity.SUB_FROM, 1);
                                intent.putExtra(RestockNewActivity.SUB_FROM_STATUS, 4);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError != null) {
                            // A cancelled request shows nothing; every other failure gets the
                            // generic server-problem text.
                            if (!anError.getErrorDetail().equalsIgnoreCase("requestCancelledError") ) {
                                showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                            }
                        }
                    }
                });
    }

    /**
     * First step of a re-order. A stored SP_RESTOCK_ID_OLD that differs from this restock first
     * empties the whole local restock store, so items of two restocks are not mixed; an empty
     * stored id or the same id keeps the store. For example, a stored R1 and a tap on R2 clears
     * the store and saves R2, while tapping R1 again keeps the store and getMyProduct only adds
     * missing items.
     */
    @Override
    public void reOrder(HistoryRestokModel historyRestokModel) {
        if(!sharedPrefManager.getSpRestockIdOld().equalsIgnoreCase("")) {
            if(!sharedPrefManager.getSpRestockIdOld().equalsIgnoreCase(historyRestokModel.getRestockID())) {
                restokData.deleteAll();
                sharedPrefManager.removeKey("SP_RESTOCK_ID_OLD");
            }
        }
        sharedPrefManager.saveSPString("SP_RESTOCK_ID_OLD", historyRestokModel.getRestockID());
        getOrderDetail(historyRestokModel.getRestockID());
    }

    /**
     * Opens the input screen in restock-rating mode for this restock id, passing its title, hint
     * and label texts as extras.
     */
    @Override
    public void rateToko(HistoryRestokModel finishedOrderModel) {
        Intent intent = new Intent(parentActivity(), InputReasonRatingCancelActivity.class);
        intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK, true);
        intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK_IS_RATING, true);
        intent.putExtra(InputReasonRatingCancelActivity.ORDER_ID, finishedOrderModel.getRestockID());
        intent.putExtra(InputReasonRatingCancelActivity.TITLE, "Beri Nilai Distributor");
        intent.putExtra(InputReasonRatingCancelActivity.LABEL_HINT, "Tulis alasan Anda (max. 140 karakter)");
        intent.putExtra(InputReasonRatingCancelActivity.LABEL_TEXT, "Komentar");
        startActivity(intent);
    }
}
