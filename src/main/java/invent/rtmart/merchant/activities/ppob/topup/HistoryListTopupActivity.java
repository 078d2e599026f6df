/*
 * Shows the merchant's balance top-up history as a list fetched from a remote endpoint, reloaded
 * on every resume and on swipe-to-refresh. getList posts an encrypted merchant ID, decrypts the
 * reply, parses it with Gson into HistoryTopupBean and passes its data list to the adapter. While
 * it runs, it switches between the list, an empty-state layout and a shimmer placeholder. A button
 * opens TopUpSaldoPPobActivity, and tapping a history row opens KonfirmasiTopUpActivity with that
 * row's ID. The first load happens in onResume, not onCreate, because onResume always follows
 * onCreate.
 */
package invent.rtmart.merchant.activities.ppob.topup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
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
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.adapter.RiwayatTopupSaldoPPOBAdapter;
import invent.rtmart.merchant.bean.HistoryTopupBean;
import invent.rtmart.merchant.custom.SimpleDividerItemDecoration;
import invent.rtmart.merchant.data.UserData;

import java.util.HashMap;

public class HistoryListTopupActivity extends BaseActivity implements RiwayatTopupSaldoPPOBAdapter.OnClickListener {

    private ShimmerFrameLayout shimmerHistory;
    private RecyclerView recHisotry;
    private LinearLayout noData;
    /**
     * Created once in onCreate; each load that returns rows hands the new list to it through
     * setGroupList.
     */
    private RiwayatTopupSaldoPPOBAdapter riwayatTopupSaldoPPOBAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_riwayat_topup_ppob;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userData and mCrypt come from the superclass; userData is set here because getList reads
        // the active user's merchant ID from it.
        userData = new UserData(this);
        recHisotry = findViewById(R.id.rvOrderList);
        noData = findViewById(R.id.lyNoContent);
        shimmerHistory = findViewById(R.id.shimmerOrderDetail);
        riwayatTopupSaldoPPOBAdapter = new RiwayatTopupSaldoPPOBAdapter(this);
        // Registering this activity sends row taps to onClickFeatured.
        riwayatTopupSaldoPPOBAdapter.setOnClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recHisotry.setLayoutManager(mLayoutManager);
        recHisotry.addItemDecoration(new SimpleDividerItemDecoration(getResources().getDrawable(R.drawable.line_divider)));
        recHisotry.setHasFixedSize(true);
        recHisotry.setAdapter(riwayatTopupSaldoPPOBAdapter);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Swipe refresh reuses getList, and both network callbacks clear the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });

        ImageButton ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MaterialButton btnOrder = findViewById(R.id.btnOrder);
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topUpSaldo();
            }
        });
    }

    private void topUpSaldo() {
        Intent intent = new Intent(this, TopUpSaldoPPobActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because it reloads on every resume, the history is fetched on first start and again
        // after returning from the top-up or confirmation screens.
        getList();
    }

    private void getList() {
        // Both content views are hidden and the shimmer is shown before the request, so at most
        // one of the list or the empty layout becomes visible after the reply.
        noData.setVisibility(View.GONE);
        recHisotry.setVisibility(View.GONE);
        shimmerHistory.startShimmer();
        shimmerHistory.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getHistoryTopupSaldo");
        params.put("version", "1.5.25");
        // The merchant ID is sent encrypted with mCrypt, and the same object decrypts the response
        // body.
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.merchant-app.example/merchant/api/ppob.php").addBodyParameter(params).setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                Log.e("ini result", response);
                // The decrypted text is trimmed before the empty check; an empty result skips
                // parsing, so neither the list nor the empty layout is made visible.
                String result = mCrypt.decrypt(response).trim();
                if (!result.equalsIgnoreCase("")) {
                    HistoryTopupBean historyTopupBean = new Gson().fromJson(result, HistoryTopupBean.class);
                    // Only a responseCode of "0000" counts as success; any other code shows the
                    // empty layout, the same as a failure.
                    if (historyTopupBean.getResponseCode().equals("0000")) {
                        // A null or zero-size data list also falls through to the empty layout.
                        if (historyTopupBean.getDataList() != null && historyTopupBean.getDataList().size() > 0) {
                            recHisotry.setVisibility(View.VISIBLE);
                            riwayatTopupSaldoPPOBAdapter.setGroupList(historyTopupBean.getDataList());
                        } else {
                            recHisotry.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recHisotry.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                }
                // These steps run after every reply that parses, whatever its content, so the
                // shimmer and spinner stop either way.
                shimmerHistory.stopShimmer();
                shimmerHistory.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(ANError anError) {
                // Network or HTTP errors are shown the same way as an empty history.
                recHisotry.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                shimmerHistory.stopShimmer();
                shimmerHistory.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClickFeatured(String id) {
        Intent intent = new Intent(this, KonfirmasiTopUpActivity.class);
        // The tapped row's ID is passed under the key constant defined in TopupPPOBInfoActivity.
        intent.putExtra(TopupPPOBInfoActivity.ID_TOPUP_SALDO_PPOB, id);
        startActivity(intent);
    }
}
