/*
 * Shows the merchant's restock orders for one status, taken from the fragment arguments, and lets
 * the merchant confirm that an order has arrived. Each resume or pull-to-refresh posts an
 * encrypted listrestockbystatus request, splits the decrypted reply into rows and fields, and
 * hands the resulting models to RunningRestockAdapter. The adapter's click callbacks open the
 * detail, QR and delivery screens. Confirming receipt runs a fixed chain of steps: a location
 * provider check, a permission check, a yes/no dialog, one location fix, a time zone lookup for
 * that position, and then an updaterestockstatus post that leads to the rating screen. The
 * timeStamp and locationCallback fields carry state between these asynchronous steps.
 */
package invent.rtmart.merchant.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DeliveryOrderRestockActivity;
import invent.rtmart.merchant.activities.HistoryRestockDetailActivity;
import invent.rtmart.merchant.activities.InputReasonRatingCancelActivity;
import invent.rtmart.merchant.activities.LocationPermissionRequestActivity;
import invent.rtmart.merchant.activities.QRCodeActivity;
import invent.rtmart.merchant.activities.RestockNewActivity;
import invent.rtmart.merchant.adapter.RunningRestockAdapter;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.models.HistoryRestokModel;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's click listener in initView, so every row action arrives through the
 * four On... callbacks below.
 */
public class RunningRestockFragment extends BaseFragment implements RunningRestockAdapter.OnClickListener {

    /**
     * Argument key for the status text. The value is sent encrypted to the server as statusOrder,
     * and it is also matched against fixed labels to choose SUB_FROM_STATUS for the new-restock
     * screen.
     */
    public static String STATUS_ORDER = "STATUS_ORDER";

    RecyclerView historyRecyleView;
    RunningRestockAdapter runningOrderAdapter;
    ShimmerFrameLayout shimmerMyOrder;
    private LinearLayout lyNoContent;
    /**
     * Stays null when the arguments lack STATUS_ORDER; it is then encrypted and sent as it is.
     */
    private String statusOrder;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MaterialButton btnTambahStock;
    private boolean myIsVisibleToUser = false;
    /**
     * Fallback completion time. It starts as the device time at construction, and getTime resets
     * it to the current device time before each lookup, so a failed lookup never sends an old
     * value.
     */
    private String timeStamp = TimeUtils.ddMMyyyyhhmm(new DateTime().getMillis());
    /**
     * Request code handed to enableLoc when neither location provider is on.
     */
    private static int REQUEST_LOCATION = 199;

    /**
     * First step of the receipt chain. It checks providers before permission, so the permission
     * path is only reached when a provider is on or the device has no GPS hardware.
     */
    protected void cekPermission(final String restockId) {
        mLocationManager = (LocationManager) parentActivity().getSystemService(Context.LOCATION_SERVICE);


        // A missing GPS device only shows a toast and does not return. Because the next branch
        // also requires a GPS device, such a device always falls through to the permission check.
        if (!hasGPSDevice(parentActivity())) {
            Toast.makeText(parentActivity(), "Gps not Supported", Toast.LENGTH_LONG).show();
        }

        boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean enabled2 = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Example: on a device with GPS and both GPS and network providers off, enableLoc runs and
        // the chain stops here. restockId is not used on this path.
        if (!enabled && !enabled2 && hasGPSDevice(parentActivity())) {
            enableLoc(parentActivity(), REQUEST_LOCATION);
        } else {

            if (isGrantedLocationPermission(parentActivity())) {
                permissionBoleh(restockId);
            } else {
                permissionTidakBoleh(restockId);
            }
        }

    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_history_restock;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Both of these must exist before any row click can reach cekPermission or
        // getCurrentLocation, which use them.
        sharedPrefManager = new SharedPrefManager(parentActivity());
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(parentActivity());

        if (getArguments() != null) {
            if (getArguments().containsKey(STATUS_ORDER)) {
                statusOrder = getArguments().getString(STATUS_ORDER);
            }
        }

        lyNoContent = view.findViewById(R.id.lyNoContent);
        shimmerMyOrder = view.findViewById(R.id.shimmerMyOrder);

        historyRecyleView = view.findViewById(R.id.recycleviewHistoryOrder);

        runningOrderAdapter = new RunningRestockAdapter(parentActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity());
        historyRecyleView.setLayoutManager(layoutManager);
        historyRecyleView.setHasFixedSize(true);
        historyRecyleView.setAdapter(runningOrderAdapter);
        // Without this listener, row taps and the QR, delivery and receive actions would do
        // nothing.
        runningOrderAdapter.setOnClickListener(this);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the same status that the fragment was created with.
                getMyOrder(statusOrder);
            }
        });

        btnTambahStock = view.findViewById(R.id.btnTambahStock);
        btnTambahStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
                Intent i = new Intent(parentActivity(), RestockNewActivity.class);
                i.putExtra(RestockNewActivity.FROM, OrderFragment.ORDERFRAGMENT_TAG);
                i.putExtra(RestockNewActivity.SUB_FROM, 1);

                // Each label is compared without regard to case and maps to a fixed index from 0
                // to 5. For example, "DIKIRIM" sets 3. A status matching no label leaves
                // SUB_FROM_STATUS out of the intent.
                if (statusOrder.equalsIgnoreCase("Menunggu")) {
                    i.putExtra(RestockNewActivity.SUB_FROM_STATUS, 0);
                }
                if (statusOrder.equalsIgnoreCase("Dikonfirmasi")) {
                    i.putExtra(RestockNewActivity.SUB_FROM_STATUS, 1);
                }
                if (statusOrder.equalsIgnoreCase("Dalam Proses")) {
                    i.putExtra(RestockNewActivity.SUB_FROM_STATUS, 2);
                }
                if (statusOrder.equalsIgnoreCase("dikirim")) {
                    i.putExtra(RestockNewActivity.SUB_FROM_STATUS, 3);
                }
                if (statusOrder.equalsIgnoreCase("selesai")) {
                    i.putExtra(RestockNewActivity.SUB_FROM_STATUS, 4);
                }
                if (statusOrder.equalsIgnoreCase("batal")) {
                    i.putExtra(RestockNewActivity.SUB_FROM_STATUS, 5);
                }
                startActivity(i);


            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, so coming back from the detail, QR or rating screens
        // shows the current server state.
        getMyOrder(statusOrder);
    }

    /**
     * Loads one status page. The parameter shadows the field, but callers pass the field. Loading
     * indicators are turned on here and turned off in both callbacks.
     */
    private void getMyOrder(String statusOrder) {

        lyNoContent.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);

        shimmerMyOrder.startShimmer();

        Map<String, String> params = new HashMap<>();
        params.put("apiname", "listrestockbystatus");
        params.put("version", "1.5.25");

        // Only apiname and version travel in plain text. Merchant ID and status are encrypted with
        // the shared mCrypt.
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("statusOrder", mCrypt.encrypt(statusOrder));

        AndroidNetworking.post("https://mobile.shop-backend.example/merchant/api/merchantrestock.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        // The reply is decrypted and trimmed before parsing. An empty result is
                        // treated as a server fault, and the list is left as it was.
                        String result = mCrypt.decrypt(response).trim();

                        if (result.equalsIgnoreCase("")) {
                            Log.e("ini order list run r", "0");
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            // The first four characters are the reply code. Only "0000" is parsed.
                            // Any other code leaves the adapter unchanged, and only the indicators
                            // are cleared below.
                            String replyCode = result.substring(0, 4);
                            if (replyCode.equals("0000")) {
                                String fieldSeparator = "" + StringUtils.ASCIIToChar(8);
                                String rowSeparator = "" + StringUtils.ASCIIToChar(9);
                                // The payload starts at index 5, after the four-character code and
                                // one more character. Example: a reply of exactly five characters
                                // starting with "0000" gives an empty payload. The no-content
                                // layout is then shown and the list hidden, but the adapter keeps
                                // its old rows.
                                if (result.substring(5).equalsIgnoreCase("")) {
                                    lyNoContent.setVisibility(View.VISIBLE);
                                    historyRecyleView.setVisibility(View.GONE);
                                } else {
                                    // Rows are split on the character built from code 9, and each
                                    // row's fields on the one built from code 8.
                                    String[] res = result.substring(5).split(rowSeparator);
                                    List<HistoryRestokModel> historyRestokModels = new ArrayList<>();
                                    historyRestokModels.clear();

                                    for (String r : res) {
                                        // Fields are read by position from 0 to 11, so every row
                                        // needs at least twelve. Field 10 is the delivery-complete
                                        // value and field 11 the restock date, which is the
                                        // reverse of the order in which the setters are called.
                                        String[] res2 = r.split(fieldSeparator);

                                        HistoryRestokModel historyRestokModel = new HistoryRestokModel();

                                        historyRestokModel.setRestockID(res2[0]);
                                        historyRestokModel.setRestockMerchantId(res2[1]);
                                        historyRestokModel.setRestockStoreName(res2[2]);
                                        historyRestokModel.setRestockDistributorID(res2[3]);
                                        historyRestokModel.setRestockTotalPrice(res2[4]);
                                        historyRestokModel.setRestockNettPrice(res2[5]);
                                        historyRestokModel.setRestockDistributorName(res2[6]);
                                        historyRestokModel.setRestockShipmentDate(res2[7]);
                                        historyRestokModel.setStatusMerchant(res2[8]);
                                        historyRestokModel.setRating(res2[9]);
                                        historyRestokModel.setRestockDate(res2[11]);
                                        historyRestokModel.setRestockDeliveryComplete(res2[10]);
                                        historyRestokModels.add(historyRestokModel);

                                    }
                                    historyRecyleView.setVisibility(View.VISIBLE);
                                    // The adapter's list is replaced as a whole with the freshly
                                    // parsed rows on each successful load.
                                    runningOrderAdapter.setGroupList(historyRestokModels);
                                }

                            }

                        }
                        // This runs after every response, whatever its reply code, so the shimmer
                        // and spinner never stay on once the server has answered.
                        shimmerMyOrder.stopShimmer();
                        shimmerMyOrder.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A null error skips the message, but the indicators below are still
                        // cleared.
                        if (anError != null) {
                            // A cancelled request is silent, as is one ending after the fragment has
                            // left its activity. Other errors show a message, and the shimmer and
                            // refresh indicator are always cleared.
                            if (isAdded() && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                                if (anError.getErrorDetail().equals("connectionError")) {
                                    showMessage(parentActivity(), getString(R.string.message_connection_lost));
                                } else {
                                    showMessage(parentActivity(), getString(R.string.message_unavailable));
                                }
                            }

                        }
                        shimmerMyOrder.stopShimmer();
                        shimmerMyOrder.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClickFeatured(HistoryRestokModel historyRestokModel) {
        Intent i = new Intent(parentActivity(), HistoryRestockDetailActivity.class);
        i.putExtra(HistoryRestockDetailActivity.RESTOCK_ID, historyRestokModel.getRestockID());
        i.putExtra(HistoryRestockDetailActivity.RESTOCK_STATUS, historyRestokModel.getStatusMerchant());
        startActivity(i);
    }

    @Override
    public void onClickQR(String orderId, String status) {
        Intent i = new Intent(parentActivity(), QRCodeActivity.class);
        i.putExtra(QRCodeActivity.RESTOCK_ID, orderId);
        i.putExtra(QRCodeActivity.RESTOCK_STATUS, status);
        startActivity(i);
    }

    @Override
    public void onSeeDetailPengiriman(String orderId, String restockStatus) {
        Intent i = new Intent(parentActivity(), DeliveryOrderRestockActivity.class);
        i.putExtra(DeliveryOrderRestockActivity.STOCK_ORDER_ID, orderId);
        i.putExtra(QRCodeActivity.RESTOCK_STATUS, restockStatus);
        startActivity(i);
    }

    @Override
    public void onFinishPengiriman(String restockId) {
        cekPermission(restockId);
    }

    /**
     * Asks for confirmation once permission is present. "ya" dismisses the dialog, turns loading
     * on and requests a fix. "close" only dismisses, so nothing is sent. Loading is turned off
     * later in confirmReceipt's callbacks.
     */
    private void permissionBoleh(String restockId) {
        DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Konfirmasi Penerimaan", "Apakah Anda yakin pesanan sudah diterima?", "confirmation");
        dialogConfirmation.show(getChildFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
            @Override
            public void ya() {
                dialogConfirmation.dismiss();
                isLoading(true);
                getCurrentLocation(restockId);
            }

            @Override
            public void close() {
                dialogConfirmation.dismiss();
            }
        });
    }

    /**
     * Opens the permission screen with LOCATION_PERMISSION_REQUEST as its request code. restockId
     * is not forwarded.
     */
    private void permissionTidakBoleh(String restockId) {
        LocationPermissionRequestActivity.startForResult(this, LOCATION_PERMISSION_REQUEST);
    }

    /**
     * Created in cekPermission on each call, since the provider state is read fresh every time.
     */
    private LocationManager mLocationManager;
    protected static int LOCATION_PERMISSION_REQUEST = 1255;
    protected FusedLocationProviderClient mFusedLocationClient;
    /**
     * Holds the one pending single-fix callback, so getCurrentLocation and onDestroy can remove
     * it.
     */
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;

    @SuppressWarnings("MissingPermission")
    void getCurrentLocation(String restockID) {
        if (ActivityCompat.checkSelfPermission(parentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(parentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Values are in milliseconds: 10 s as the normal interval and 5 s at fastest. Only the
        // first delivered result is used before updates are removed.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        // Takes the first fix and stops further updates. A confirmation still waiting for its fix
        // stops waiting, so only the latest one is sent.
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                // Uses the first location in the delivered batch, then unregisters, so one fix
                // produces exactly one time lookup and one status post.
                sendLocation(locationResult.getLocations().get(0), restockID);
                mFusedLocationClient.removeLocationUpdates(locationCallback);

            }
        };

        // A null looper is passed, so the callback is delivered on the calling thread's looper.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A confirmation still waiting for its location fix ends with the screen.
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    private void sendLocation(Location location, String restockID) {
        // Only latitude and longitude are kept; accuracy and time from the fix are dropped.
        LatLng yourLocation = new LatLng(location.getLatitude(), location.getLongitude());
        getTime(yourLocation, restockID);
    }

    /**
     * Looks up local time by position. The request asks for JSON, with by=position and the fix's
     * coordinates as lat and lng.
     */
    protected void getTime(final LatLng location, final String restockID) {
        String key = "YOUR_TIMEZONEDB_API_KEY";
        // This looks up the local time at the device position. Every outcome, including a JSON
        // error or a network error, still goes on to send the completion, using the device
        // clock's time at this call as the fallback when needed.
        timeStamp = TimeUtils.ddMMyyyyhhmm(new DateTime().getMillis());
        AndroidNetworking.get("https://api.timezonedb.com/v2.1/get-time-zone?")
                .addQueryParameter("key", key)
                .addQueryParameter("format", "json")
                .addQueryParameter("by", "position")
                .addQueryParameter("lat", String.valueOf(location.latitude))
                .addQueryParameter("lng", String.valueOf(location.longitude))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any status other than "OK" keeps the device-time fallback set at the
                            // start of this method.
                            if (response.getString("status").equalsIgnoreCase("OK")) {
                                // The time zone service's "formatted" local time at the device
                                // position becomes the completion time sent to the server.
                                timeStamp = response.getString("formatted");
                                onTimeFetched(timeStamp, restockID);
                            } else {
                                onTimeFetched(timeStamp, restockID);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onTimeFetched(timeStamp, restockID);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        onTimeFetched(timeStamp, restockID);
                    }
                });
    }

    /**
     * Swaps the argument order: it receives the time first and the order ID second, and passes
     * them to confirmReceipt as order ID, then time.
     */
    private void onTimeFetched(String timeStamp, String orderId) {
        confirmReceipt(orderId, timeStamp);
    }

    /**
     * This marks the restock with status S018 (received) at the given time. On
     * success it opens the distributor rating screen. Reply "0006" shows the server message first
     * and opens the rating screen only when the user taps OK.
     */
    void confirmReceipt(final String orderId, final String date) {
        Map<String, String> params = new HashMap<>();
        params.put("apiname", "updaterestockstatus");
        params.put("version", "1.5.25");

        // The order ID, status code and time are encrypted with mCrypt. apiname and version stay
        // plain, as in getMyOrder.
        params.put("stockOrderID", mCrypt.encrypt(orderId));
        params.put("statusOrderID", mCrypt.encrypt("S018"));
        params.put("currentTime", mCrypt.encrypt(date));

        AndroidNetworking.post("https://mobile.shop-backend.example/merchant/api/merchantrestock.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            String replyCode = result.substring(0, 4);
                            // "0000" opens the rating screen straight away with the restock and
                            // rating flags set and the order ID attached.
                            if (replyCode.equals("0000")) {
                                Intent intent = new Intent(parentActivity(), InputReasonRatingCancelActivity.class);
                                intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK, true);
                                intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK_IS_RATING, true);
                                intent.putExtra(InputReasonRatingCancelActivity.ORDER_ID, orderId);
                                intent.putExtra(InputReasonRatingCancelActivity.TITLE, "Beri Nilai Distributor");
                                intent.putExtra(InputReasonRatingCancelActivity.LABEL_HINT, "Tulis alasan Anda (max. 140 karakter)");
                                intent.putExtra(InputReasonRatingCancelActivity.LABEL_TEXT, "Komentar");
                                intent.putExtra(InputReasonRatingCancelActivity.FROM, "riwayat");
                                startActivity(intent);
                            } else if (replyCode.equals("0006")) {
                                // The server's text after the code and one separator character
                                // becomes the dialog message.
                                MessageDialog messageDialog = MessageDialog.newInstance(result.substring(5));
                                messageDialog.show(getChildFragmentManager(), MessageDialog.DIALOG_TAG);
                                messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                                    @Override
                                    public void onOke() {
                                        // This builds the same rating intent as the "0000" branch.
                                        // It is started only when the user taps OK, after which
                                        // the dialog is dismissed.
                                        Intent intent = new Intent(parentActivity(), InputReasonRatingCancelActivity.class);
                                        intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK, true);
                                        intent.putExtra(InputReasonRatingCancelActivity.IS_RESTOCK_IS_RATING, true);
                                        intent.putExtra(InputReasonRatingCancelActivity.ORDER_ID, orderId);
                                        intent.putExtra(InputReasonRatingCancelActivity.TITLE, "Beri Nilai Distributor");
                                        intent.putExtra(InputReasonRatingCancelActivity.LABEL_HINT, "Tulis alasan Anda (max. 140 karakter)");
                                        intent.putExtra(InputReasonRatingCancelActivity.LABEL_TEXT, "Komentar");
                                        intent.putExtra(InputReasonRatingCancelActivity.FROM, "riwayat");
                                        startActivity(intent);
                                        messageDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                // Any other reply code shows the server's text after the code as a
                                // message, and no screen is opened.
                                showMessage(parentActivity(), result.substring(5));
                            }

                        } else {
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        // Loading ends after every response branch. For "0006" this happens before
                        // the user answers the dialog.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures clear loading and show the generic message. The status
                        // is not retried.
                        isLoading(false);
                        showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }
}
