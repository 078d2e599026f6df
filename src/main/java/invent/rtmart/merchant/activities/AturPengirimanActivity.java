/*
 * Loads the store's delivery methods and seeds the selection with the switchable ones that are
 * already on. The full list then goes to the adapter, which reports every bind and switch change
 * back through set(). listDeliveryMethod is the only state the load, the adapter and the save
 * share; saveDeliveryMethod serialises it exactly as it stands. After a successful save, OK in the
 * result dialog closes the screen.
 */
package invent.rtmart.merchant.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.AturPengirimanAdapter;
import invent.rtmart.merchant.bean.BaseBean;
import invent.rtmart.merchant.bean.DeliveryMethodBean;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.models.AturPengirimanModel;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the store's delivery methods with their on/off state. Fixed methods only show their
 * state; the others have a switch. "Simpan" sends the IDs of the switchable methods that are on,
 * as a JSON list of AturPengirimanModel.
 */
public class AturPengirimanActivity extends BaseActivity implements AturPengirimanAdapter.OnClickListener {

    private RecyclerView rvPengiriman;
    private ProgressBar progressBar;
    private AturPengirimanAdapter aturPengirimanAdapter;
    /**
     * The switchable methods that are on, each ID at most once.
     */
    private List<AturPengirimanModel> listDeliveryMethod = new ArrayList<>();

    @Override
    protected int getLayoutView() {
        return R.layout.activity_atur_pengiriman;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        // Saving is done through btnSimpan, so the toolbar's simpan and trash callbacks below do
        // nothing.
        toolbarHelper.setBackWithTitle(true, "Atur Pengiriman", false, false);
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

        progressBar = findViewById(R.id.progressBar);
        rvPengiriman = findViewById(R.id.rvPengiriman);
        aturPengirimanAdapter = new AturPengirimanAdapter(this);
        // The listener is set before the list is loaded, because binding a row that is on already
        // calls set().
        aturPengirimanAdapter.setOnClickListener(this);
        rvPengiriman.setLayoutManager(new LinearLayoutManager(this));
        rvPengiriman.setAdapter(aturPengirimanAdapter);

        MaterialButton btnSimpan = findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDeliveryMethod();
            }
        });

        // The list is loaded once, on create.
        getDeliveryMethod();
    }

    private void getDeliveryMethod() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        // Every call here follows the same pattern: an apiname selects the call, and the merchant
        // ID is encrypted with mCrypt. The reply is a string that is decrypted before it is
        // parsed.
        params.put("apiname", "getdeliverymethod");
        params.put("version", "1.5.25");
        // This assumes a signed-in user, since getActiveUser() is used without a check.
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.store-portal.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty decrypted reply is handled like a network error: a generic
                        // message is shown and the list is left as it was.
                        String result = mCrypt.decrypt(response).trim();
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            DeliveryMethodBean deliveryMethodBean = new Gson().fromJson(result, DeliveryMethodBean.class);
                            // Any code other than "0000", or a missing data list, shows the
                            // server's message and leaves both the selection and the adapter
                            // untouched.
                            if (deliveryMethodBean.getResponseCode().equals("0000") && deliveryMethodBean.getData() != null) {
                                // The selection starts from the stored state, so rows that are
                                // never scrolled into view (and never bound) keep their state.
                                listDeliveryMethod.clear();
                                for (DeliveryMethodBean.Data data : deliveryMethodBean.getData()) {
                                    // Fixed methods never enter the selection, even when they are
                                    // on, so they are never sent. Example: fixed and on is
                                    // skipped; switchable and on is added; switchable and off is
                                    // left out.
                                    if (!data.getIsFixed().equalsIgnoreCase("1") && data.getIs_On().equalsIgnoreCase("1")) {
                                        set(data, true);
                                    }
                                }
                                // The selection is seeded before the adapter gets the list, so the
                                // set() calls made while binding find those IDs already present
                                // and add nothing.
                                aturPengirimanAdapter.setGroupList(deliveryMethodBean.getData());
                            } else {
                                showSnackbar(deliveryMethodBean.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        }
                        // The spinner is hidden on every response path, including a failed
                        // response code.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Called by the adapter on every bind of a row that is on, and on every switch change, so the
     * same ID may come repeatedly; it is added once and removed when switched off.
     */
    @Override
    public void set(DeliveryMethodBean.Data data, boolean b) {
        // The search is linear, matching IDs while ignoring case; the list holds at most one entry
        // per method.
        AturPengirimanModel found = null;
        for (AturPengirimanModel model : listDeliveryMethod) {
            if (model.getDeliveryMethodID().equalsIgnoreCase(data.getDeliveryMethodID())) {
                found = model;
                break;
            }
        }
        // Example: calling set(A, true) twice leaves one A; set(A, false) then removes it; set(B,
        // false) with no B present changes nothing.
        if (b && found == null) {
            AturPengirimanModel model = new AturPengirimanModel();
            model.setDeliveryMethodID(data.getDeliveryMethodID());
            listDeliveryMethod.add(model);
        } else if (!b && found != null) {
            listDeliveryMethod.remove(found);
        }
    }

    /**
     * Sends the methods that are on; the server turns the other switchable methods off and leaves
     * fixed methods as they are.
     */
    private void saveDeliveryMethod() {
        // Loading is turned on here and turned off again on every response and error path below.
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "updatedeliverymethod");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        // Sent as a JSON array with one AturPengirimanModel per method that is on, each carrying
        // only its delivery method ID. With nothing switched on, an empty array is sent.
        params.put("listDeliveryMethod", mCrypt.encrypt(new Gson().toJson(listDeliveryMethod)));

        AndroidNetworking.post("https://mobile.store-portal.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Loading ends before any dialog or snackbar is shown.
                        isLoading(false);
                        String result = mCrypt.decrypt(response).trim();
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                            if (baseBean.getResponseCode().equals("0000")) {
                                // The listener is attached after show(). The screen closes only
                                // when OK is pressed; cancel leaves it open.
                                MessageDialog messageDialog = MessageDialog.newInstance(baseBean.getMessage());
                                messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
                                messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                                    @Override
                                    public void onOke() {
                                        messageDialog.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                showSnackbar(baseBean.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }
}
