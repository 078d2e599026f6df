/*
 * Lets a merchant either cancel an order or a restock order with a typed reason, or rate a restock
 * order with stars and an optional note; the mode is chosen by intent extras read in onCreate. A
 * cancel runs a location chain before any request: permission check, confirmation dialog, current
 * location, then a time lookup, and only the fetched time triggers the cancel post. Each request
 * sends encrypted form fields and decrypts a reply whose first four characters are a status code
 * and whose text from index 5 on is the message. On success a dialog shows for two seconds before
 * the activity moves on.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.OrderFragment;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.ratingbar.BaseRatingBar;
import invent.rtmart.merchant.utils.ratingbar.ScaleRatingBar;

import java.util.HashMap;

public class InputReasonRatingCancelActivity extends BaseActivity {

    /**
     * Intent extra keys: callers put values under these names, and onCreate or goToBatalScreen
     * read them back. ALAMAT, HP_CUSTOMER, NAMA_CUSTOMER and CUSTOMER_ID are only forwarded to the
     * customer detail screen after a cancel.
     */
    public static String ALAMAT = "ALAMAT";
    public static String HP_CUSTOMER = "HP_CUSTOMER";
    public static String NAMA_CUSTOMER = "NAMA_CUSTOMER";
    public static String CUSTOMER_ID = "CUSTOMER_ID";
    public static String ORDER_ID = "ORDER_ID";
    public static String ORDER_STATUS = "ORDER_STATUS";
    public static String TITLE = "TITLE";
    public static String LABEL_TEXT = "LABEL_TEXT";
    public static String LABEL_HINT = "LABEL_HINT";
    public static String FROM = "FROM";
    public static String IS_RESTOCK_IS_RATING = "IS_RESTOCK_IS_RATING";
    public static String IS_RESTOCK = "IS_RESTOCK";

    private String orderId = "";
    private String orderStatus = "";
    private String title = "";
    private String labelText = "";
    private String labelHint = "";
    /**
     * Stays null when no FROM extra is given. onBackPressed treats null as a plain back, and
     * goToBatalScreen compares it with "riwayat" to pick the next screen.
     */
    private String from;
    /**
     * Rating mode needs both flags true. isRestockisRating is only read from the extras when
     * isRestock is set, so it stays false for ordinary orders.
     */
    private boolean isRestockisRating = false;
    private boolean isRestock = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_input_reason_cancel;
    }

    private TextView label;
    private RelativeLayout mainLayout;
    private TextInputEditText inputCatatan;
    private MaterialButton btnSend;
    private ScaleRatingBar simpleRatingBar;

    /**
     * Without a FROM value, or for a restock, back just closes this screen. For an ordinary order
     * opened with FROM, it reopens the order detail with the same id, status and FROM, then
     * finishes, so the detail is rebuilt rather than resumed.
     */
    @Override
    public void onBackPressed() {
        if (from == null) {
            super.onBackPressed();
            finish();
        }else{
            if (isRestock){
                super.onBackPressed();
                finish();
            }else{
                Intent intent = new Intent(this, OrderDetailKonsumenActivity.class);
                intent.putExtra(OrderDetailKonsumenActivity.ORDER_ID,orderId);
                intent.putExtra(OrderDetailKonsumenActivity.ORDER_STATUS,orderStatus);
                intent.putExtra(OrderDetailKonsumenActivity.FROM, from);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout = findViewById(R.id.mainView);
        btnSend = findViewById(R.id.btnSend);
        inputCatatan = findViewById(R.id.inputCatatan);
        // Re-evaluates the send button after each edit, so clearing the note disables it again.
        inputCatatan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();
            }
        });
        label = findViewById(R.id.label);
        simpleRatingBar = findViewById(R.id.simpleRatingBar); // initiate a rating bar
        // Rating changes, whether by the user or by code, also re-evaluate the button, because in
        // rating mode a star value alone can enable it.
        simpleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean byUser) {
                enableDisableButton();
            }
        });
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString(ORDER_ID);
        }
        // Reads every mode flag and label. A missing string extra leaves null, which setText and
        // setHint show as empty.
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString(TITLE);
            labelText = getIntent().getExtras().getString(LABEL_TEXT);
            labelHint = getIntent().getExtras().getString(LABEL_HINT);
            orderId = getIntent().getExtras().getString(ORDER_ID);
            orderStatus = getIntent().getExtras().getString(ORDER_STATUS);
            isRestock = getIntent().getExtras().getBoolean(IS_RESTOCK);
            if (isRestock){
                isRestockisRating = getIntent().getExtras().getBoolean(IS_RESTOCK_IS_RATING);
            }
            if (getIntent().getExtras().getString(FROM) != null) {
                from = getIntent().getExtras().getString(FROM);
            }
        }
        // Runs after the flags are loaded so the initial enabled state matches the mode. With an
        // empty note the button starts disabled in cancel mode.
        enableDisableButton();
        // The star bar is shown only in rating mode; in cancel mode it stays gone and its value is
        // ignored.
        if (isRestock && isRestockisRating) {
            simpleRatingBar.setVisibility(View.VISIBLE);
        } else {
            simpleRatingBar.setVisibility(View.GONE);
        }
        label.setText(labelText);
        inputCatatan.setHint(labelHint);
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

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In rating mode the press posts the rating straight away with no location step,
                // and the float is sent in string form, so 4 stars becomes "4.0". In cancel mode
                // an empty note shows an error instead of starting the cancel chain.
                if (isRestock && isRestockisRating) {
                    doRating(String.valueOf(simpleRatingBar.getRating()), orderId);
                } else {
                if (inputCatatan.getText().toString().equalsIgnoreCase("")) {
                    showMessageError(InputReasonRatingCancelActivity.this, "Untuk membatalkan pesanan, mohon sertakan alasan pembatalan.");
                } else {
                    doCancel();
                }
            }
        }});
    }

    /**
     * A cancel first goes through the location permission check. The chain continues in
     * permissionGranted, then the confirmation dialog, then getCurrentLocation, sendLocation and
     * getTime, ending in onTimeFetched with the time string.
     */
    private void doCancel() {
        cekPermission();
    }

    @Override
    protected void handleLocationPermissionActivityResult(int resultCode, Intent data) {
        super.handleLocationPermissionActivityResult(resultCode, data);
        // A status of 0 from the permission screen means granted and resumes the cancel chain. Any
        // other value, including the -1 default when the extra is missing, returns RESULT_CANCELED
        // with the same data and closes this screen.
        if (data.getIntExtra(LocationPermissionRequestActivity.PERMISSION_GRANT_STATUS, -1) == 0) {
            permissionGranted();
        } else {
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        // Asks for confirmation before the cancel, and only "ya" continues. It shows the loading
        // state and requests the location; that state is cleared later by the cancel request
        // callbacks. close just dismisses the dialog and leaves the form as it was.
        DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Batalkan Pesanan", "Apakah Anda yakin ingin membatalkan\npesanan ini?","batal");
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
            @Override
            public void ya() {
                dialogConfirmation.dismiss();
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
    protected void handleDeviceLocationNoThanks() {
        super.handleDeviceLocationNoThanks();
        // When the user declines to turn on device location, this dialog says it is required. Its
        // OK button asks again through enableLoc with REQUEST_LOCATION, and its cancel does
        // nothing.
        final MessageDialog messageDialog = MessageDialog.newInstance("Lokasi perangkat Anda harus diaktifkan. Terima kasih.");
        messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                messageDialog.dismiss();
                enableLoc(InputReasonRatingCancelActivity.this, REQUEST_LOCATION);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void noGranted() {
        super.noGranted();
        // Opens the permission request screen for a result. The PERMISSION_GRANT_STATUS it returns
        // is read in handleLocationPermissionActivityResult.
        LocationPermissionRequestActivity.startForResult(this, LOCATION_PERMISSION_REQUEST);
    }

    @Override
    protected void sendLocation(Location curLatLng) {
        super.sendLocation(curLatLng);
        // The location itself is not posted here. Only its latitude and longitude are passed to
        // getTime, whose result arrives in onTimeFetched.
        getTime(new LatLng(curLatLng.getLatitude(), curLatLng.getLongitude()));
    }

    @Override
    protected void onTimeFetched(String currentTime) {
        super.onTimeFetched(currentTime);
        // The fetched time string is sent as the cancel time, and isRestock chooses between the
        // restock and the order endpoint.
        if (isRestock) {
            cancelRestock(orderId, currentTime);
        } else {
            cancelOrder(orderId, currentTime);
        }
    }

    /**
     * Posts a restock rating with the note as feedback, which may be empty when stars were chosen.
     * All values except apiname and version go through mCrypt.encrypt. The reply is decrypted and
     * trimmed. When its first four characters are "0000", substring(5) skips that code and the one
     * character after it, and the rest becomes the success dialog title. Any other code shows that
     * same remainder as an error. Loading is switched off on every outcome.
     */
    private void doRating(String value, final String orderId) {
        isLoading(true);
        HashMap<String, String> param = new HashMap<>();
        param.put("apiname", "ratingrestock");
        param.put("version", "1.5.25");
        param.put("stockOrderID", mCrypt.encrypt(orderId));
        param.put("rating", mCrypt.encrypt(value));
        param.put("feedback", mCrypt.encrypt(inputCatatan.getText().toString()));

        AndroidNetworking.post("https://mobile.shop.example/merchant/api/merchantrestock.php").addBodyParameter(param).setPriority(Priority.MEDIUM).build().
                getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String myResponse = mCrypt.decrypt(response).trim();
                        if (!myResponse.equalsIgnoreCase("")) {
                            if (myResponse.substring(0, 4).equals("0000")) {
                                goToFinishTab(myResponse.substring(5));
                            } else {
                                showMessageError(InputReasonRatingCancelActivity.this, myResponse.substring(5));
                            }
                        } else {
                            showMessageError(InputReasonRatingCancelActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showMessageError(InputReasonRatingCancelActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }

    /**
     * Cancels a restock order by its stockOrderID, sending the fixed status code S011, the fetched
     * time and the typed reason. Replies are handled as in doRating, but success leads to
     * goToBatalScreen. Loading was switched on in the confirmation dialog and is switched off
     * here.
     */
    private void cancelRestock(String orderId, String currentTime) {
        HashMap<String, String> param = new HashMap<>();
        param.put("apiname", "updaterestockstatus");
        param.put("version", "1.5.25");
        param.put("stockOrderID", mCrypt.encrypt(orderId));
        param.put("statusOrderID", mCrypt.encrypt("S011"));
        param.put("currentTime", mCrypt.encrypt(currentTime));
        param.put("cancelReasonNote", mCrypt.encrypt(inputCatatan.getText().toString()));
        // Logs the parameter map as JSON; the values in it are already encrypted.
        Log.e("ini data yang di kirim", new Gson().toJson(param));
        AndroidNetworking.post("https://mobile.shop.example/merchant/api/merchantrestock.php").addBodyParameter(param).setPriority(Priority.MEDIUM).build().
                getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String myResponse = mCrypt.decrypt(response).trim();
                        if (!myResponse.equalsIgnoreCase("")) {
                            if (myResponse.substring(0, 4).equals("0000")) {
                                goToBatalScreen(myResponse.substring(5));
                            } else {
                                showMessageError(InputReasonRatingCancelActivity.this, myResponse.substring(5));
                            }
                        } else {
                            showMessageError(InputReasonRatingCancelActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showMessageError(InputReasonRatingCancelActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }

    /**
     * Order counterpart of cancelRestock: it posts to the order endpoint, keys the id as orderID
     * and sends status code S017, with the same reply handling.
     */
    private void cancelOrder(String orderId, String currentTime) {
        HashMap<String, String> param = new HashMap<>();
        param.put("apiname", "updateorderstatus");
        param.put("version", "1.5.25");
        param.put("orderID", mCrypt.encrypt(orderId));
        param.put("statusOrderID", mCrypt.encrypt("S017"));
        param.put("currentTime", mCrypt.encrypt(currentTime));
        param.put("cancelReasonNote", mCrypt.encrypt(inputCatatan.getText().toString()));
        AndroidNetworking.post("https://mobile.shop.example/merchant/api/merchantorder.php").addBodyParameter(param).setPriority(Priority.MEDIUM).build().
                getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String myResponse = mCrypt.decrypt(response).trim();
                        if (!myResponse.equalsIgnoreCase("")) {
                            if (myResponse.substring(0, 4).equals("0000")) {
                                goToBatalScreen(myResponse.substring(5));
                            } else {
                                showMessageError(InputReasonRatingCancelActivity.this, myResponse.substring(5));
                            }
                        } else {
                            showMessageError(InputReasonRatingCancelActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showMessageError(InputReasonRatingCancelActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }

    //tampilkan dialog 2 detik lalu otomatis ke dashboard atau detail pelanggan
    private void goToBatalScreen(String title) {
        DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(title, "Anda berhasil membatalkan pesanan ini\nTerima kasih.", null);
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        // After 2000 ms the dialog is dismissed with dismissAllowingStateLoss, and only if it is
        // still added, since by then the activity may have saved its state or the dialog may
        // already be gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogConfirmation.isAdded()) {
                    dialogConfirmation.dismissAllowingStateLoss();
                }
                // A "riwayat" caller goes back to the dashboard order tab, using sub-tab 1 for
                // restock or 0 for orders, both on status tab 5, and finishAffinity clears this
                // task's stack. Any other caller goes to the customer detail, which gets the
                // customer extras this screen received and opens order tab 5.
                if (from.equalsIgnoreCase("riwayat")) {
                    Intent intent = new Intent(InputReasonRatingCancelActivity.this, DashboardActivity.class);
                    intent.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
                if (isRestock){
                    intent.putExtra(DashboardActivity.GOPAGE_SUBORDER, 1);
                    intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 5);
                } else {
                    intent.putExtra(DashboardActivity.GOPAGE_SUBORDER, 0);
                    intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 5);
                }
                startActivity(intent);
                    finishAffinity();
                }else {
                    Intent intent = new Intent(InputReasonRatingCancelActivity.this, DetailPelangganStatistikActivity.class);
                    intent.putExtra(DetailPelangganStatistikActivity.NAMA_CUSTOMER, getIntent().getExtras().getString(NAMA_CUSTOMER));
                    intent.putExtra(DetailPelangganStatistikActivity.CUSTOMER_ID, getIntent().getExtras().getString(CUSTOMER_ID));
                    intent.putExtra(DetailPelangganStatistikActivity.ALAMAT_CUSTOMER, getIntent().getExtras().getString(ALAMAT));
                    intent.putExtra(DetailPelangganStatistikActivity.HP_CUSTOMER, getIntent().getExtras().getString(HP_CUSTOMER));
                    intent.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 5);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000L);
    }

    //tampilkan dialog 2 detik lalu otomatis ke dashboard
    private void goToFinishTab(String title) {
        // Shows the same two-second dialog as goToBatalScreen, then always opens the dashboard
        // order tab with sub-tab 1 and status tab 4, clearing the task with finishAffinity.
        DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(title, "Anda berhasil memberikan nilai untuk pesanan ini.\nTerima kasih", null);
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogConfirmation.isAdded()) {
                    dialogConfirmation.dismissAllowingStateLoss();
                }
                Intent intent = new Intent(InputReasonRatingCancelActivity.this, DashboardActivity.class);
                intent.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER, 1);
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 4);
                startActivity(intent);
                finishAffinity();
            }
        }, 2000L);

    }

    /**
     * In rating mode the button is disabled only when the note is empty and the rating is 0 or
     * less, so 3 stars with no note, or a note with no stars, enables it. In cancel mode a
     * non-empty note is the only requirement, and whitespace counts as text.
     */
    private void enableDisableButton(){
        if (isRestock && isRestockisRating) {
            if (inputCatatan.getText().toString().equalsIgnoreCase("") && simpleRatingBar.getRating() <= 0) {
                btnSend.setEnabled(false);
            } else {
                btnSend.setEnabled(true);
            }
        }else{
            if (inputCatatan.getText().toString().equalsIgnoreCase("")) {
                btnSend.setEnabled(false);
            } else {
                btnSend.setEnabled(true);
            }
        }
    }
}
