/*
 * Serves as the PPOB hub: it shows the merchant's PPOB balance and opens the screens for top-up,
 * top-up history, each product type and transaction history. onCreate only binds views and click
 * handlers; the balance is fetched in onResume, so it is refreshed on first display and again each
 * time the user returns from another screen, for example after a top-up. When started with the
 * IS_AFTER_BUY extra set to true, back navigation goes to the dashboard with the task cleared
 * instead of simply closing this screen.
 */
package invent.rtmart.merchant.activities.ppob;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.ppob.isiulang.PlnPPOBActivity;
import invent.rtmart.merchant.activities.ppob.isiulang.PulsaPaketDataPPOBActivity;
import invent.rtmart.merchant.activities.ppob.riwayat.RiwayatActivity;
import invent.rtmart.merchant.activities.ppob.tagihan.BpjsPPOBActivity;
import invent.rtmart.merchant.activities.ppob.tagihan.PdamPPOBActivity;
import invent.rtmart.merchant.activities.ppob.topup.HistoryListTopupActivity;
import invent.rtmart.merchant.activities.ppob.topup.TopUpSaldoPPobActivity;
import invent.rtmart.merchant.bean.SaldoPPOBBean;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.HashMap;

public class PPOBMainActivity extends BaseActivity {

    private ImageButton ibBack;
    private TextView valueSaldo;
    private TextView historyTopup, topupSaldo;
    private MaterialCardView matCardPulsa, matCardPaketData, matcardPln, matcardBpjs, matcardPdam;

    private UserData userData;

    private MaterialButton btnBayar;

    /**
     * Intent extra key read in onCreate; callers pass a boolean under this key.
     */
    public static String IS_AFTER_BUY = "IS_AFTER_BUY";
    /**
     * Stays false unless the starting intent carries IS_AFTER_BUY set to true; onBackPressed reads
     * it.
     */
    private boolean isAfterBuy = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_main_ppob;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned here because callSaldo, which runs from onResume after onCreate, reads
        // the active user's merchant ID from it.
        userData = new UserData(this);

        valueSaldo = findViewById(R.id.valueSaldo);
        // A TextView needs the selected state for marquee scrolling, so a long balance can scroll
        // if the layout enables it.
        valueSaldo.setSelected(true);

        ibBack = findViewById(R.id.ibBack);
        // Only read when the extra is present; a missing extra leaves isAfterBuy false.
        if (getIntent().hasExtra(IS_AFTER_BUY)) {
            Bundle bundle = getIntent().getExtras();
            isAfterBuy = bundle.getBoolean(IS_AFTER_BUY, false);
        }
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        historyTopup = findViewById(R.id.riwayatTopUpSaldo);
        historyTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PPOBMainActivity.this, HistoryListTopupActivity.class);
                startActivity(intent);
            }
        });

        topupSaldo = findViewById(R.id.topUpSaldo);
        topupSaldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topUpSaldo();
            }
        });

        matCardPulsa = findViewById(R.id.matCardPulsa);
        matCardPulsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goingToPulsaPaket(0);
            }
        });

        matCardPaketData = findViewById(R.id.matCardPaketData);
        matCardPaketData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goingToPulsaPaket(1);
            }
        });

        matcardPln = findViewById(R.id.matcardListrik);
        matcardPln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PPOBMainActivity.this, PlnPPOBActivity.class));
            }
        });

        matcardBpjs = findViewById(R.id.matCardBpjs);
        matcardBpjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PPOBMainActivity.this, BpjsPPOBActivity.class));
            }
        });

        matcardPdam = findViewById(R.id.matCardPdam);
        matcardPdam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PPOBMainActivity.this, PdamPPOBActivity.class));
            }
        });

        btnBayar = findViewById(R.id.btnBayar);
        btnBayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PPOBMainActivity.this, RiwayatActivity.class));
            }
        });
    }

    /**
     * Both cards open the same activity and pass a mode through the GOING_TO extra: 0 from the
     * Pulsa card, 1 from the data-package card.
     */
    private void goingToPulsaPaket(int goingTo) {
        Intent intent = new Intent(PPOBMainActivity.this, PulsaPaketDataPPOBActivity.class);
        intent.putExtra(PulsaPaketDataPPOBActivity.GOING_TO, goingTo);
        startActivity(intent);
    }

    /**
     * Unlike the activation screen, this does not finish, so back from top-up returns here and
     * onResume reloads the balance.
     */
    private void topUpSaldo() {
        Intent intent = new Intent(this, TopUpSaldoPPobActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        callSaldo();
    }

    /**
     * Same request as on the activation screen: encrypted merchant ID, decrypted reply, "0000"
     * shows the formatted balance, any other code or a network error shows a formatted zero, and
     * an empty decrypted reply leaves the previous value in place.
     */
    private void callSaldo() {
        HashMap<String, String> param = new HashMap<>();
        param.put("apiname", "getSaldoPpob");
        param.put("version", "1.5.25");
        param.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.shop.example/merchant/api/ppob.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            SaldoPPOBBean saldoPPOBBean =
                                    new Gson().fromJson(result, SaldoPPOBBean.class);
                            if (saldoPPOBBean.getResponseCode().equals("0000")) {
                                valueSaldo.setText(StringUtils.formatCurrency(saldoPPOBBean.getData().getSaldoPPOB()));
                            } else {
                                valueSaldo.setText(StringUtils.formatCurrency("0"));
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        valueSaldo.setText(StringUtils.formatCurrency("0"));
                    }
                });
    }

    /**
     * In the after-buy case a new DashboardActivity is started and finishAffinity closes this
     * activity and the ones below it in the task, so back does not return into the purchase flow.
     * super.onBackPressed then runs as well, in both cases.
     */
    @Override
    public void onBackPressed() {
        if (isAfterBuy) {
            Intent intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
            finishAffinity();
        }

        super.onBackPressed();
    }
}
