/*
 * Shows customer-service contact details fetched from a server. Each onResume and each
 * pull-to-refresh calls getDataCs, which shows a shimmer placeholder and posts a request naming
 * the API. It decrypts the string reply with the inherited mCrypt, parses it into a CSBean with
 * Gson, and on success fills five TextViews and reveals the main layout. The WhatsApp and hotline
 * values then become tappable, opening WhatsApp with a prefilled message or the phone dialer.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.CSBean;
import invent.rtmart.merchant.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CsActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The shimmer and lyMain are shown alternately: the placeholder while a request is pending,
     * the content once data has arrived.
     */
    private ShimmerFrameLayout shimmerFrameLayout;
    private LinearLayout lyMain;

    private TextView tvCsOpWeekdays;
    private TextView tvCsOpWeekendSat;
    private TextView tvCsOpWeekendSun;
    private TextView tvCsOpWa;
    private TextView tvCsOpHot;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_cs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        shimmerFrameLayout = findViewById(R.id.lyShimmer);
        lyMain = findViewById(R.id.lyMain);

        tvCsOpWeekdays = findViewById(R.id.jamOpWeekdays);
        tvCsOpWeekendSat = findViewById(R.id.jamOpWeekendsat);
        tvCsOpWeekendSun = findViewById(R.id.jamOpWeekendsun);
        tvCsOpWa = findViewById(R.id.valueWaCs);
        tvCsOpHot = findViewById(R.id.valueHotlineCs);

        // A pull-down reloads through the same path as onResume, and each reply or error clears
        // the spinner again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataCs();
            }
        });

        ImageButton ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here instead of in onCreate refetches every time the screen returns to the
        // foreground.
        getDataCs();
    }

    private void getDataCs(){

        // Only the "0000" branch below undoes this swap, so an empty or non-success reply leaves
        // the placeholder showing and the content hidden.
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        lyMain.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("apiname", "getdatacs");

        AndroidNetworking.post("https://app.merchant-portal.example/merchant/api/global.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        // Trimming makes a reply that decrypts to only whitespace count as empty
                        // and take the error branch.
                        String plainText = mCrypt.decrypt(response).trim();

                        if(plainText.equalsIgnoreCase("")){
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", Color.WHITE, R.color.colorBadgeHeader);

                        }else{
                            Gson gson = new Gson();
                            final CSBean csBean = gson.fromJson(plainText, CSBean.class);
                            // "0000" is the success code, compared case-insensitively; any other
                            // code shows the server's own message instead.
                            if (csBean.getResponseCode().equalsIgnoreCase("0000")) {
                                shimmerFrameLayout.setVisibility(View.GONE);
                                lyMain.setVisibility(View.VISIBLE);

                                tvCsOpHot.setText(csBean.getData().getCsOpHot());
                                tvCsOpWa.setText(csBean.getData().getCsOpWa());
                                tvCsOpWeekdays.setText(csBean.getData().getCsOpWeekday());
                                tvCsOpWeekendSat.setText(csBean.getData().getCsOpWeekendSat());
                                tvCsOpWeekendSun.setText(csBean.getData().getCsOpWeekendSun());

                                // Both listeners are re-registered on every successful load,
                                // replacing the earlier ones so taps use the latest csBean's
                                // numbers.
                                tvCsOpWa.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        gotoWa(csBean.getData().getCsOpWa());
                                    }
                                });

                                tvCsOpHot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        gotoCall(csBean.getData().getCsOpHot());
                                    }
                                });

                            }else{
                                showSnackbar(csBean.getMessage(), Color.WHITE, R.color.colorBadgeHeader);
                            }

                        }

                        // Runs after both the success and failure branches, so the refresh spinner
                        // stops whatever the reply held.
                        swipeRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or HTTP failure the views are left as they were and only a
                        // generic error snackbar appears.
                        swipeRefreshLayout.setRefreshing(false);
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", Color.WHITE, R.color.colorBadgeHeader);
                    }
                });
    }

    private void gotoWa(String nohp){
        Intent waIntent = new Intent(Intent.ACTION_VIEW);
        String text = "Halo Admin, Saya mengalami masalah dalam aplikasi RTmart ini. Bisa bantu saya.";
        String url = null;
        try {
            // The number goes into the URL unchanged, while the message text is URL-encoded as
            // UTF-8.
            url = "https://api.whatsapp.com/send?phone="+ nohp +"&text=" + URLEncoder.encode(text, "UTF-8");
            // Restricting the intent to the WhatsApp package means startActivity throws if that
            // app is missing; the catch only logs it.
            waIntent.setPackage("com.whatsapp");
            waIntent.setData(Uri.parse(url));
            startActivity(waIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoCall(String nohp){
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + StringUtils.formatHp(nohp)));
            startActivity(callIntent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
