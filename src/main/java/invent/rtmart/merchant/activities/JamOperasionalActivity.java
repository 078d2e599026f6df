/*
 * Shows a merchant's opening hours for each day in a list loaded from the server, and lets the
 * user open an editor for one row. onResume either shows the step-3 tutorial overlay, when the
 * dialog flag in shared preferences is set, or calls getJamOperasional. That method decrypts a
 * delimited string into JamOperasioanlModel rows for the adapter, and swipe-to-refresh repeats the
 * same fetch. A row tap (ubah) or the tutorial's continue button starts AturJamOpsActivity with a
 * model in the CACHED_DATA_TIME extra. The finish button fetches the profile, stores it as the
 * active user and restarts at DashboardActivity, while back behaves differently depending on the
 * login flag.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import invent.rtmart.merchant.adapter.JamOperasionalAdapter;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.models.JamOperasioanlModel;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the adapter's click listener in onCreate, so row taps arrive in ubah.
 */
public class JamOperasionalActivity extends BaseActivity implements JamOperasionalAdapter.OnClickListener {

    RecyclerView recJamOpe;
    private JamOperasionalAdapter jamOperasionalAdapter;
    /**
     * Reused across refreshes: each successful parse clears and refills it, then hands it to the
     * adapter through setGroupList.
     */
    private List<JamOperasioanlModel> jamOperasioanlModelList = new ArrayList<>();
    ShimmerFrameLayout shimmerJamOpp;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Finish button whose enabled state follows the server's header flag when the login flag is
     * not set; when the login flag is set, a successful load hides it entirely.
     */
    private MaterialButton btnSave;
    /**
     * This view and the lySaja, lyGrey and step-3 layouts make up the tutorial overlay, which
     * onResume shows or hides as one group.
     */
    private LinearLayout layoutDisableAllDashBoardNoTransparetn;
    private RelativeLayout layoutStep3JamOps;
    private MaterialButton btnLanjutStep3JamOps;
    private LinearLayout lySaja;
    private LinearLayout lyGrey;
    private RelativeLayout layoutStep3Sub3;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_jam_operational;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lySaja = findViewById(R.id.lySaja);
        lyGrey = findViewById(R.id.lyGrey);
        layoutStep3JamOps = findViewById(R.id.layoutStep3JamOps);
        layoutStep3Sub3 = findViewById(R.id.layoutStep3Sub3);
        btnLanjutStep3JamOps = findViewById(R.id.btnLanjutStep3JamOps);
        layoutDisableAllDashBoardNoTransparetn = findViewById(R.id.layoutDisableAllDashBoardNoTransparetn);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        shimmerJamOpp = findViewById(R.id.shimmerMyJamOperasional);
        recJamOpe = findViewById(R.id.rvJamOperasional);
        btnSave = findViewById(R.id.btnSelesai);

        // Pull-to-refresh reuses the same fetch, and both response handlers reset the refreshing
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(this::getJamOperasional);
        jamOperasionalAdapter = new JamOperasionalAdapter(this);
        jamOperasionalAdapter.setOnClickListener(this);
        RecyclerView.LayoutManager layoutManager
                = new LinearLayoutManager(JamOperasionalActivity.this);
        recJamOpe.setLayoutManager(layoutManager);
        recJamOpe.setHasFixedSize(true);
        recJamOpe.setAdapter(jamOperasionalAdapter);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving does not send the hours; it refreshes the profile for the merchant ID
                // stored in preferences and, on success, goes to the dashboard.
                doProfile(sharedPrefManager.getSpMerchantId());
            }
        });

        btnLanjutStep3JamOps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves SP_SHOW_JAM_TUTUP as true, then opens the editor with a fresh model whose
                // day, 24-hour, closing time, general-setting and status fields are empty strings;
                // opening time is left unset.
                sharedPrefManager.saveSPBoolean("SP_SHOW_JAM_TUTUP",true);
                JamOperasioanlModel jamOperasioanlModel = new JamOperasioanlModel();
                jamOperasioanlModel.setHari("");
                jamOperasioanlModel.setIs24Jam("");
                jamOperasioanlModel.setJamTutup("");
                jamOperasioanlModel.setIsSettingGeneral("");
                jamOperasioanlModel.setStatusToko("");
                jamOperasioanlModel.setStatusToko("");
                Intent intentTutup = new Intent(JamOperasionalActivity.this, AturJamOpsActivity.class);
                intentTutup.putExtra(AturJamOpsActivity.CACHED_DATA_TIME, jamOperasioanlModel);
                startActivity(intentTutup);
            }
        });

    }

    /**
     * Posts the encrypted merchant ID with the getprofile api name, then decrypts the reply and
     * parses it as JSON into ProfileBean; the loading state set here is cleared on every path of
     * both callbacks.
     */
    private void doProfile(String merchantID) {
        isLoading(true);

        HashMap<String, String> params = new HashMap();
        params.put("merchantID", mCrypt.encrypt(merchantID));
        params.put("apiname", "getprofile");
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://api.merchant-app.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        String decrypt = mCrypt.decrypt(response).trim();
                        // An empty decrypted body is treated as a system error and shows the
                        // generic snackbar instead of being parsed.
                        if (decrypt.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            Gson gson = new Gson();
                            ProfileBean profileBean = gson.fromJson(decrypt, ProfileBean.class);
                            // Only the "0000" code replaces the stored user: existing users are
                            // deleted before the fetched user is saved and made active, then end()
                            // navigates away.
                            if (profileBean.getResponseCode().equals("0000")) {

                                    userData.deleteAll();
                                    // When the distributor ID equals this fixed value,
                                    // SP_DONT_HAV_DISTRIBUTOR is set to true; otherwise that flag
                                    // keeps its earlier value.
                                    if(profileBean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")){
                                        sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR",true);
                                    }
                                    userData.save(profileBean.getUserModel());
                                    userData.setActiveUser(profileBean.getUserModel());
                                    end();

                            } else {
                                // Any other code shows the server's message and leaves the stored
                                // user unchanged.
                                showSnackbar(profileBean.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        }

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
     * Clears restock data when any exists and removes the spMerchantID preference key. It then
     * starts DashboardActivity with flags that clear the task, and finishAffinity also closes the
     * activities below this one.
     */
    private void end() {
        isLoading(false);
        if (restokData.count() > 0) {
            restokData.deleteAll();
        }

        sharedPrefManager.removeKey("spMerchantID");

        Intent intent = new Intent(JamOperasionalActivity.this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();

    }

    /**
     * Shows the shimmer and hides the list until a reply arrives; every path of both callbacks
     * later hides the shimmer and stops the refresh spinner.
     */
    private void getJamOperasional() {
        shimmerJamOpp.setVisibility(View.VISIBLE);
        shimmerJamOpp.startShimmer();
        recJamOpe.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap();
        params.put("apiname", "listjamoperasional");
        params.put("version", "1.5.25");

        // The active user's merchant ID is preferred; the ID saved in preferences is used only
        // when no active user exists.
        if (userData.getActiveUser() != null) {
            params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        } else {
            params.put("merchantID", mCrypt.encrypt(sharedPrefManager.getSpMerchantId()));

        }

        AndroidNetworking.post("https://api.merchant-app.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        String decrypt = mCrypt.decrypt(response).trim();
                        // An empty decrypted reply hides the list, but the adapter keeps whatever
                        // rows it held before.
                        if (decrypt.equalsIgnoreCase("")) {
                            recJamOpe.setVisibility(View.GONE);

                        } else {

                            // Response: 4-character status code, one separator char, then the payload
                            if (decrypt.substring(0, 4).equals("0000")) {

                                // A success code with nothing after the separator means there are
                                // no rows, so the list is hidden.
                                if (decrypt.substring(5).equalsIgnoreCase("")) {
                                    recJamOpe.setVisibility(View.GONE);

                                } else {
                                    // Three one-character delimiters are built from character
                                    // codes: group splits the header from the rows, rows splits
                                    // one day from the next, and field splits the columns within a
                                    // day.
                                    String group = "" + StringUtils.ASCIIToChar(7);
                                    String field = "" + StringUtils.ASCIIToChar(8);
                                    String rows = "" + StringUtils.ASCIIToChar(9);

                                    // header[0] holds the general-setting flag and header[1] holds
                                    // the row block. Example: the payload "F", the group
                                    // separator, then two day records joined by the row separator
                                    // gives header[0] = "F". If the login flag is not set, the
                                    // button is disabled, and either way two models are built,
                                    // each tagged with isSettingGeneral "F".
                                    String[] header = decrypt.substring(5).split(group);
                                    // Without the login flag, the button's enabled state follows
                                    // header[0]; with it, the finish button is hidden.
                                    if (!sharedPrefManager.getIsLogin()) {
                                        enableButton(header[0]);
                                    } else {
                                        btnSave.setVisibility(View.GONE);
                                    }

                                    String[] _data = (header[1]).split(rows);

                                    String[] rowData;

                                    jamOperasioanlModelList.clear();
                                    for (String _datas : _data) {

                                        // Columns are positional (day, opening time, closing time,
                                        // store status, 24-hour flag), so each row must have at
                                        // least five fields.
                                        rowData = _datas.split(field);

                                        JamOperasioanlModel jamOperasioanlModel = new JamOperasioanlModel();
                                        jamOperasioanlModel.setHari(rowData[0]);
                                        jamOperasioanlModel.setJamBuka(rowData[1]);
                                        jamOperasioanlModel.setJamTutup(rowData[2]);
                                        jamOperasioanlModel.setStatusToko(rowData[3]);
                                        jamOperasioanlModel.setIs24Jam(rowData[4]);
                                        // Every row copies the same header flag, since ubah passes
                                        // only the tapped model to the editor.
                                        jamOperasioanlModel.setIsSettingGeneral(header[0]);

                                        jamOperasioanlModelList.add(jamOperasioanlModel);

                                    }

                                    // The adapter receives the same list instance on every load;
                                    // the list is refilled rather than replaced.
                                    jamOperasionalAdapter.setGroupList(jamOperasioanlModelList);

                                    recJamOpe.setVisibility(View.VISIBLE);

                                }

                            } else {
                                // Any status other than "0000" hides the list without showing a
                                // message.
                                recJamOpe.setVisibility(View.GONE);

                            }
                        }

                        shimmerJamOpp.setVisibility(View.GONE);
                        shimmerJamOpp.stopShimmer();
                        swipeRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network failure the shimmer and list are both hidden and the
                        // refresh ends, with no message shown.
                        shimmerJamOpp.setVisibility(View.GONE);
                        shimmerJamOpp.stopShimmer();
                        recJamOpe.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The toolbar is rebuilt on every resume; only back does anything, because simpan and
        // trash have empty bodies.
        final ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Atur Jam Operasional", false, false);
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

        // With the dialog flag set, the step-3 overlays are shown, the list container is hidden
        // and nothing is fetched. Otherwise the overlays are hidden and the hours are reloaded, so
        // coming back from the editor refreshes the list.
        if(sharedPrefManager.getSpDialogJamOps()){

            lySaja.setVisibility(View.VISIBLE);
            lyGrey.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            layoutStep3JamOps.setVisibility(View.VISIBLE);
            layoutStep3Sub3.setVisibility(View.VISIBLE);
            layoutDisableAllDashBoardNoTransparetn.setVisibility(View.VISIBLE);
        }else{


            lySaja.setVisibility(View.GONE);
            lyGrey.setVisibility(View.GONE);
            layoutStep3JamOps.setVisibility(View.GONE);
            layoutStep3Sub3.setVisibility(View.GONE);
            layoutDisableAllDashBoardNoTransparetn.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            getJamOperasional();

        }




    }

    @Override
    public void onBackPressed() {
        // Without the login flag, back deletes stored users, saves SP_IS_LOGIN as false and opens
        // LoginActivity, while finishAffinity closes this activity and those beneath it in the
        // task; with the flag, the activity just finishes.
        if (!sharedPrefManager.getIsLogin()) {

            userData.deleteAll();
            sharedPrefManager.saveSPBoolean("SP_IS_LOGIN", false);

            Intent toLogin = new Intent(JamOperasionalActivity.this, LoginActivity.class);
            startActivity(toLogin);
            finishAffinity();

        } else {
            finish();
        }
    }

    @Override
    public void ubah(JamOperasioanlModel jamOperasioanlModel) {
        Intent intent = new Intent(JamOperasionalActivity.this, AturJamOpsActivity.class);
        intent.putExtra(AturJamOpsActivity.CACHED_DATA_TIME, jamOperasioanlModel);
        startActivity(intent);

    }
    private void enableButton(String response){
        // Any value other than "F", compared case-insensitively, enables the button, including an
        // empty string.
        if(response.equalsIgnoreCase("F")){
            btnSave.setEnabled(false);
        }else{
            btnSave.setEnabled(true);
        }

    }
}
