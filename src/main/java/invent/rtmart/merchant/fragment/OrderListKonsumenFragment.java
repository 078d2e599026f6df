/*
 * Lists a merchant's consumer orders for one order status, and optionally one customer, and lets
 * the merchant share the store link. initView reads the status, customer and origin from the
 * arguments; onResume and pull-to-refresh both call getMyOrder, which encrypts each request field
 * with mCrypt, decrypts the reply, splits it into rows and columns, and fills ListOrderAdapter
 * with OrderModel objects. The share button runs in two asynchronous steps: getUrlShare fetches
 * the image, description and link, then loadImageFirst downloads the image as a bitmap and only
 * then opens the share chooser. Tapping an order opens its detail screen and finishes the host
 * activity.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.OrderDetailKonsumenActivity;
import invent.rtmart.merchant.adapter.ListOrderAdapter;
import invent.rtmart.merchant.bean.ShareUrlBean;
import invent.rtmart.merchant.models.OrderModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.glide.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's click interface so that row taps arrive in onClickFeatured.
 */
public class OrderListKonsumenFragment extends BaseFragment implements ListOrderAdapter.OnClickListener {

    /**
     * Bundle key for the order status, which is sent encrypted as the statusOrder request field.
     */
    public static String STATUS_ORDER = "STATUS_ORDER";
    /**
     * Bundle key for an origin value that is only passed on to the detail activity as its FROM
     * extra.
     */
    public static String FROM = "FROM";

    private ListOrderAdapter listOrderAdapter;
    private RecyclerView recyclerOrderCustomer;
    private ShimmerFrameLayout shimmerOrderCustomer;
    private LinearLayout lyNoContent;
    /**
     * Each stays null when its key is absent from the arguments; a null customerID means no
     * customerID field is sent.
     */
    private String statusOrder, from, customerID;
    public static String CUSTOMER_ID = "CUSTOMER_ID";
    private SwipeRefreshLayout swipeRefreshLayout;
    private MaterialButton backToDashBoard, bagikanLinkToko;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_order_list;
    }

    /**
     * getMyOrder uses the RecyclerView, shimmer, empty view and refresh layout assigned here, so
     * it needs these fields set before it runs.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        if (getArguments() != null){
            if (getArguments().containsKey(STATUS_ORDER))
                statusOrder = getArguments().getString(STATUS_ORDER);
            if (getArguments().containsKey(CUSTOMER_ID))
                customerID = getArguments().getString(CUSTOMER_ID);
            if (getArguments().containsKey(FROM))
                from = getArguments().getString(FROM);
        }

        shimmerOrderCustomer = rootView.findViewById(R.id.shimmerOrderDetail);
        recyclerOrderCustomer = rootView.findViewById(R.id.rvOrderList);
        listOrderAdapter = new ListOrderAdapter(parentActivity());
        listOrderAdapter.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity());
        recyclerOrderCustomer.setLayoutManager(layoutManager);
        // The RecyclerView's own size does not change with the number of orders, so item changes
        // don't trigger a relayout of the list itself.
        recyclerOrderCustomer.setHasFixedSize(true);
        recyclerOrderCustomer.setAdapter(listOrderAdapter);

        lyNoContent = rootView.findViewById(R.id.lyNoContent);

        // Pull-to-refresh repeats the same query with the same status and customer; the spinner is
        // cleared when the request succeeds or fails.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyOrder(statusOrder, customerID);
            }
        });


        backToDashBoard = rootView.findViewById(R.id.backToBeranda);
        bagikanLinkToko = rootView.findViewById(R.id.btnShareLinkToko);

        backToDashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard and then finishes this activity and the activities below it
                // with the same affinity, so Back does not return to the order list.
                startActivity(new Intent(parentActivity(), DashboardActivity.class));
                parentActivity().finishAffinity();
            }
        });
        bagikanLinkToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUrlShare();
            }
        });
    }

    /**
     * isLoading(false) runs right after loadImageFirst is called, so the loading state ends before
     * the asynchronous image download and the chooser finish.
     */
    private void getUrlShare() {
        isLoading(true);

        Map<String, String> mapRequest = new HashMap<>();
        mapRequest.put("apiname", "getmerchantlink");
        mapRequest.put("version", "1.5.25");
        mapRequest.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.storeapp.example/merchant/api/user.php")
                .addBodyParameter(mapRequest)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The body is decrypted and trimmed before use, and an empty result counts
                        // as a failure.
                        String responseMerchant = mCrypt.decrypt(response).trim();
                        if (!responseMerchant.equalsIgnoreCase("")) {
                            Gson gson = new Gson();
                            ShareUrlBean shareUrlBean = gson.fromJson(responseMerchant, ShareUrlBean.class);
                            // Only the response code "0000" leads to sharing; for any other code
                            // the server's own message is shown.
                            if (shareUrlBean.getResponseCode().equalsIgnoreCase("0000")) {
                                loadImageFirst(shareUrlBean.getData().getMerchantImage(), shareUrlBean.getData().getTextShareDesc(), shareUrlBean.getData().getLink());
                            } else {
                                showSnackbar(parentActivity(), shareUrlBean.getMessage(), 0, android.R.color.holo_blue_dark);
                            }

                        } else {
                            showSnackbar(parentActivity(), "Gagal share link merchant", 0, android.R.color.holo_blue_dark);
                        }

                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {

                        showSnackbar(parentActivity(), "Gagal share link merchant", 0, android.R.color.holo_blue_dark);
                        isLoading(false);

                    }
                });
    }

    /**
     * The image path from the server is appended to the image base address. DiskCacheStrategy.NONE
     * makes each share fetch the image again rather than read it from the disk cache. The chooser
     * is opened only from onResourceReady, so if the image never loads, nothing is shared.
     */
    private void loadImageFirst(String linkImage, final String textBody, final String thisLink) {

        RequestOptions myOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        GlideApp
                .with(parentActivity())
                .asBitmap()
                .apply(myOptions)
                .load("https://mobile.storeapp.example/images/" + linkImage)

                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // The chooser is started from the fragment, and this flag puts the target
                        // app in its own task.
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendIntent.putExtra(Intent.EXTRA_TITLE, "Title test");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title test");
                        // Message text is the description, a blank line, then the link.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, textBody + "\n\n" + thisLink);
                        // ImageUtils.getLocalBitmapUri turns the downloaded bitmap into a Uri that
                        // is attached as the stream extra.
                        sendIntent.putExtra(Intent.EXTRA_STREAM, ImageUtils.getLocalBitmapUri(resource, parentActivity()));
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share lewat"));
                    }

                    // The bitmap is used only inside onResourceReady, so nothing is kept that
                    // needs releasing here.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * The list is fetched again on every resume, so it reflects changes made while the fragment
     * was off screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        getMyOrder(statusOrder, customerID);
    }

    /**
     * Shows the shimmer and hides the list and empty view until a response arrives. The shimmer is
     * stopped in both onResponse and onError.
     */
    private void getMyOrder(String status, String customerID) {
        // These calls hide the previous list and any empty view while the request is in flight.
        recyclerOrderCustomer.setVisibility(View.GONE);
        shimmerOrderCustomer.startShimmer();
        shimmerOrderCustomer.setVisibility(View.VISIBLE);
        lyNoContent.setVisibility(View.GONE);
        Map<String, String> mapRequest = new HashMap<>();
        mapRequest.put("apiname", "listorderbystatus");
        mapRequest.put("version", "1.5.25");
        // The customerID field is left out of the request when no customer ID argument was given.
        if (customerID != null)
            mapRequest.put("customerID", mCrypt.encrypt(customerID));
        mapRequest.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        mapRequest.put("statusOrder", mCrypt.encrypt(status));

        AndroidNetworking.post("https://mobile.storeapp.example/merchant/api/merchantorder.php")
                .addBodyParameter(mapRequest)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ini result", response);
                        String responseMerchant = mCrypt.decrypt(response).trim();
                        // An empty decrypted reply shows the empty view in place of the list.
                        if (responseMerchant.equalsIgnoreCase("")) {
                            lyNoContent.setVisibility(View.VISIBLE);
                            recyclerOrderCustomer.setVisibility(View.GONE);
                        } else {
                            // The first four characters are the response code and the payload
                            // starts at index 5. For any code other than "0000", only the shimmer
                            // and spinner are cleared below, so neither the list nor the empty
                            // view is shown.
                            if (responseMerchant.substring(0, 4).equals("0000")) {
                                // Column and row separators are single characters built by
                                // StringUtils.ASCIIToChar. Prefixing a backslash makes split treat
                                // each one as a literal in the regex.
                                String COL_SEPARATOR = "" + StringUtils.ASCIIToChar(8);
                                String ROW_SEPARATOR = "" + StringUtils.ASCIIToChar(9);

                                // A length of 5 or less means only the code and the character
                                // after it arrived. For example, a five-character reply starting
                                // with "0000" has no rows, so the empty view is shown.
                                if (responseMerchant.length() <= 5) {
                                    lyNoContent.setVisibility(View.VISIBLE);
                                    recyclerOrderCustomer.setVisibility(View.GONE);
                                } else {
                                    // Each row becomes one OrderModel, in the order the server
                                    // sent them.
                                    String[] row = responseMerchant.substring(5).split("\\" + ROW_SEPARATOR);
                                    final List<OrderModel> data = new ArrayList<>();
                                    data.clear();
                                    OrderModel orderModel;
                                    for (int i = 0; i < row.length; i++) {
                                        // Each row must carry at least 16 columns, read by fixed
                                        // position 0 to 15. Column 10 is the status text later
                                        // passed to the detail screen.
                                        String[] col = row[i].split("\\" + COL_SEPARATOR);
                                        orderModel = new OrderModel();
                                        orderModel.setOrderId(col[0]);
                                        orderModel.setCustomerId(col[1]);
                                        orderModel.setCustomerName(col[2]);
                                        orderModel.setMerchantId(col[3]);
                                        orderModel.setOrderAmount(col[4]);
                                        orderModel.setOrderAmountFinal(col[5]);
                                        orderModel.setMetodePaymentId(col[6]);
                                        orderModel.setMetodePaymentName(col[7]);
                                        orderModel.setMetodePaymentCategory(col[8]);
                                        orderModel.setOrderDate(col[9]);
                                        orderModel.setOrderStatus(col[10]);
                                        orderModel.setOrderStatusId(col[11]);
                                        orderModel.setStoreName(col[12]);
                                        orderModel.setRatingOrder(col[13]);
                                        orderModel.setStatusPayout(col[14]);
                                        orderModel.setStatusPayoutId(col[15]);
                                        data.add(orderModel);
                                    }
                                    // The adapter's list is replaced with the parsed orders rather
                                    // than appended to.
                                    listOrderAdapter.setGroupList(data);
                                    recyclerOrderCustomer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // These lines run on every successful response path, whatever the code or
                        // row count.
                        shimmerOrderCustomer.stopShimmer();
                        shimmerOrderCustomer.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        shimmerOrderCustomer.stopShimmer();
                        shimmerOrderCustomer.setVisibility(View.GONE);
                        // On failure the list is shown again with whatever the adapter held from
                        // the previous successful load.
                        recyclerOrderCustomer.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        // Cancelled requests stay silent, as do those ending after the fragment has
                        // left its activity; connection errors and all other failures each get
                        // their own message.
                        if (anError != null && isAdded() && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                            if (anError.getErrorDetail().equals("connectionError")) {
                                showMessage(parentActivity(), getString(R.string.message_connection_lost));
                            } else {
                                showMessage(parentActivity(), getString(R.string.message_unavailable));
                            }
                        }
                    }
                });
    }

    /**
     * Sends the order id, its status text and the origin value to the detail screen, then finishes
     * the host activity, so returning from the detail screen does not land back on this list.
     */
    @Override
    public void onClickFeatured(OrderModel orderModel) {
        Intent intent = new Intent(parentActivity(), OrderDetailKonsumenActivity.class);
        intent.putExtra(OrderDetailKonsumenActivity.ORDER_ID, orderModel.getOrderId());
        intent.putExtra(OrderDetailKonsumenActivity.ORDER_STATUS, orderModel.getOrderStatus());
        intent.putExtra(OrderDetailKonsumenActivity.FROM, from);
        startActivity(intent);
        parentActivity().finish();
    }
}
