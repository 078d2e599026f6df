/*
 * Shows the details of one promo passed in through the intent. On creation it posts an encrypted
 * getpromodetail request, decrypts the reply and splits it on single-character separators to fill
 * the title, dates, HTML body, banner and action button. For promo types other than "0" the reply
 * also carries a rule list and a claim flag: the rules feed the adapter, and the claim panel
 * appears only when every rule's achieved count reaches its target. Confirming in that panel's
 * dialog calls claimReward. Both requests show the shimmer placeholders before posting and hide
 * them when the reply or error arrives.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.PromoRulesAdapter;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.models.PromoModel;
import invent.rtmart.merchant.models.PromoRulesModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mCrypt and userData are not declared here; they are inherited from BaseActivity, and both
 * requests use them to encrypt parameters and read the merchant id.
 */
public class PromoDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller puts a serializable PromoModel; fetch reads it back.
     */
    public static String PROMO_DATA = "PROMO_DATA";

    private RecyclerView rvRules;
    private PromoRulesAdapter promoRulesAdapter;

    /**
     * klaim starts a reward claim, klaimed replaces it once the reward is claimed, and btnSelesai
     * is the optional action button that opens an activity named by the server.
     */
    private MaterialButton klaim, klaimed, btnSelesai;

    private TextView title, date, dateClaimed;
    private WebView content;
    private ImageView imgBanner;

    private RelativeLayout mainView, lyKlaim;
    private LinearLayout lyshimmerContent, contentMain, lyRules;
    private ShimmerFrameLayout shimmerBanner, shimmerTitle, shimmerDate, shimmerIsi;


    /**
     * Returns the PromoModel stored under PROMO_DATA, or null when the intent has no such extra;
     * the cast throws ClassCastException if the extra holds another type.
     */
    private PromoModel fetch() {
        if (getIntent().getSerializableExtra(PROMO_DATA) != null) {
            return (PromoModel) getIntent().getSerializableExtra(PROMO_DATA);
        }
        return null;
    }

    /**
     * Supplies the layout resource to BaseActivity; every id looked up in onCreate comes from this
     * layout.
     */
    @Override
    protected int getLayoutView() {
        return R.layout.activity_promo_detil;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainView = (RelativeLayout) findViewById(R.id.mainView);
        lyshimmerContent = (LinearLayout) findViewById(R.id.shimmerContent);
        contentMain = (LinearLayout) findViewById(R.id.lyContent);
        lyRules = (LinearLayout) findViewById(R.id.lyRules);
        btnSelesai = (MaterialButton) findViewById(R.id.btnSelesai);

        shimmerBanner = (ShimmerFrameLayout) findViewById(R.id.shimmerBanner);

        shimmerTitle = (ShimmerFrameLayout) findViewById(R.id.shimmerTitle);
        shimmerDate = (ShimmerFrameLayout) findViewById(R.id.shimmerDate);
        shimmerIsi = (ShimmerFrameLayout) findViewById(R.id.shimmerisi);

        lyKlaim = (RelativeLayout) findViewById(R.id.lyKlaim);
        klaim = (MaterialButton) findViewById(R.id.icKlaim);
        klaimed = (MaterialButton) findViewById(R.id.icKlaimed);

        imgBanner = (ImageView) findViewById(R.id.bannerDefault);
        rvRules = (RecyclerView) findViewById(R.id.rvRules);
        title = (TextView) findViewById(R.id.titlePromo);
        date = (TextView) findViewById(R.id.datePromo);
        content = (WebView) findViewById(R.id.contentPromo);

        dateClaimed = (TextView) findViewById(R.id.untilClaim);

        // The adapter starts empty and is filled through setGroupList, but only by the detail
        // reply for non-zero promo types.
        promoRulesAdapter = new PromoRulesAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PromoDetailActivity.this);

        rvRules.setLayoutManager(layoutManager);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        rvRules.setHasFixedSize(true);
        rvRules.setAdapter(promoRulesAdapter);


        // Without the promo extra no request is sent, so the views keep their initial state.
        if (fetch() != null) {
            getpromodetail(fetch().getPromoId(), fetch().getPromoType());
        }

        // JavaScript is enabled on the WebView that shows the server-supplied HTML body; this runs
        // before the asynchronous reply can call loadData.
        content.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Posts the detail request and, on a "0000" reply, fills the screen in one of two layouts:
     * promo type "0" gets one flat record with an end date and no rules, and any other type gets a
     * sectioned reply with rules and a claim panel. Both branches read the same field positions: 1
     * title, 2 HTML body, 3 banner file, 4 date, 7 button flag, 8 activity class name and 9 button
     * label.
     */
    private void getpromodetail(String promoID, String promoType) {
        Log.e("ini [romo type ", promoType);
        // The shimmer is shown before posting and hidden at the end of both onResponse and
        // onError.
        showShimmer(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getpromodetail");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("promoID", mCrypt.encrypt(promoID));
        params.put("promoType", mCrypt.encrypt(promoType));

        AndroidNetworking.post("https://mobile.shop.example/merchant/api/promo.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // response starts with a 4-digit status code, the payload follows from index 5
                        String responses = mCrypt.decrypt(response).trim();
                        // An empty decrypted reply skips all parsing and only hides the shimmer.
                        if (!responses.equalsIgnoreCase("")) {
                            // The first four characters are the status; any status other than
                            // "0000" leaves the views as they were.
                            if (responses.substring(0, 4).equals("0000")) {
                                // The character at index 4 sits between status and payload, so for
                                // "0000#abc" the payload is "abc"; a reply with no payload after
                                // the status is treated as no data.
                                if (responses.length() > 5 && !responses.substring(5).equalsIgnoreCase("")) {
                                    // Three single-character separators built from character
                                    // codes: fieldSeparator splits a record into fields,
                                    // rowSeparator splits the rule list into rows, and separator
                                    // splits the reply into sections.
                                    String fieldSeparator = "" + StringUtils.ASCIIToChar(8);
                                    String rowSeparator = "" + StringUtils.ASCIIToChar(9);
                                    String separator = "" + StringUtils.ASCIIToChar(7);
                                    // Non-"0" types use three sections: datas[0] is the promo
                                    // record, datas[1] the rule rows and datas[2] the claim flag.
                                    if (!promoType.equalsIgnoreCase("0")) {
                                        String[] datas = responses.substring(5).split(separator);
                                        title.setText(datas[0].split(fieldSeparator)[1]);
                                        // For these types the end-date line is hidden, and the
                                        // claim deadline from field 4 goes into dateClaimed
                                        // instead.
                                        date.setVisibility(View.GONE);
                                        dateClaimed.setText("Klaim hadiah paling lambat pada " + TimeUtils.getDateIndo2(datas[0].split(fieldSeparator)[4]));
                                        // The HTML body from field 2 is loaded as UTF-8 text/html
                                        // data.
                                        content.loadData(datas[0].split(fieldSeparator)[2], "text/html; charset=utf-8", "UTF-8");

                                        // Field 7 equal to "0" hides the action button; any other
                                        // value shows it with field 9 as its label and field 8 as
                                        // its target.
                                        if (datas[0].split(fieldSeparator)[7].equalsIgnoreCase("0")) {
                                            btnSelesai.setVisibility(View.GONE);
                                        } else {
                                            btnSelesai.setVisibility(View.VISIBLE);
                                            btnSelesai.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Field 8 is a simple class name appended to this
                                                    // package, so "DashboardActivity" becomes
                                                    // invent.rtmart.merchant.activities.DashboardActivity.
                                                    // finishAffinity then finishes this activity and
                                                    // those below it with the same affinity, so back
                                                    // does not return here.
                                                    Intent intent = new Intent()
                                                            .setClassName(PromoDetailActivity.this, "invent.rtmart.merchant.activities." + datas[0].split(fieldSeparator)[8]);
                                                    startActivity(intent);
                                                    finishAffinity();
                                                }
                                            });
                                            btnSelesai.setText(datas[0].split(fieldSeparator)[9]);
                                        }

                                        // Field 3 is an image path appended to the images base
                                        // URL.
                                        ImageUtils.displayImageFromUrl(PromoDetailActivity.this, imgBanner, "https://mobile.shop.example/images/" + datas[0].split(fieldSeparator)[3], null);

                                        // Each row holds title, unit, achieved count and target
                                        // count in that order; both counts must parse as integers
                                        // or parseInt throws NumberFormatException.
                                        String[] data = datas[1].split(rowSeparator);
                                        List<PromoRulesModel> listRules = new ArrayList<>();
                                        listRules.clear();

                                        for (String s : data) {
                                            String[] carData = s.split(fieldSeparator);
                                            PromoRulesModel rules = new PromoRulesModel();
                                            rules.setTitle(carData[0]);
                                            rules.setSatuan(carData[1]);
                                            rules.setAchive(Integer.parseInt(carData[2]));
                                            rules.setTarget(Integer.parseInt(carData[3]));
                                            rules.setPromoType(promoType);
                                            listRules.add(rules);
                                        }
                                        promoRulesAdapter.setGroupList(listRules);

                                        // isklaim becomes false at the first rule whose achieved
                                        // count is below its target. For example, with rules at 5
                                        // of 5 and 3 of 4 the loop stops at the second rule and no
                                        // claim panel is shown.
                                        for (PromoRulesModel m : listRules) {
                                            if (m.getAchive() < m.getTarget()) {
                                                isklaim = false;
                                                break;
                                            }
                                        }

                                        // With every target met the claim panel shows. datas[2]
                                        // equal to "0" means the reward is not yet claimed and
                                        // shows klaim; any other value shows klaimed.
                                        if (isklaim) {
                                            lyKlaim.setVisibility(View.VISIBLE);
                                            if (datas[2].equalsIgnoreCase("0")) {
                                                klaim.setVisibility(View.VISIBLE);
                                                klaimed.setVisibility(View.GONE);
                                            } else {
                                                klaim.setVisibility(View.GONE);
                                                klaimed.setVisibility(View.VISIBLE);
                                            }
                                            // The claim button asks for confirmation first: only
                                            // ya() sends claimReward, while close() just dismisses
                                            // the dialog.
                                            klaim.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("", "Apakah Anda yakin ingin\n klaim hadiah?", "confirmation");
                                                    dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
                                                    dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
                                                        @Override
                                                        public void ya() {
                                                            dialogConfirmation.dismiss();
                                                            claimReward(promoID);
                                                        }

                                                        @Override
                                                        public void close() {
                                                            dialogConfirmation.dismiss();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                        // The rule views are made visible only in this branch; the
                                        // type "0" branch hides them.
                                        lyRules.setVisibility(View.VISIBLE);
                                        rvRules.setVisibility(View.VISIBLE);
                                    } else {
                                        lyRules.setVisibility(View.GONE);
                                        rvRules.setVisibility(View.GONE);

                                        // Type "0" replies are one flat record, so the payload is
                                        // split on fieldSeparator alone, with the same field
                                        // positions as above.
                                        String[] data = responses.substring(5).split(fieldSeparator);
                                        title.setText(data[1]);
                                        // Here field 4 is shown as the promo end date in date
                                        // rather than as a claim deadline.
                                        date.setText("Berakhir pada " + TimeUtils.getDateIndo2(data[4]));
                                        content.loadData(data[2], "text/html; charset=utf-8", "UTF-8");

                                        ImageUtils.displayImageFromUrl(PromoDetailActivity.this, imgBanner, "https://mobile.shop.example/images/" + data[3], null);

                                        if (data[7].equalsIgnoreCase("0")) {
                                            btnSelesai.setVisibility(View.GONE);
                                        } else {
                                            btnSelesai.setVisibility(View.VISIBLE);
                                            btnSelesai.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent()
                                                            .setClassName(PromoDetailActivity.this, "invent.rtmart.merchant.activities." + data[8]);
                                                    startActivity(intent);
                                                    finishAffinity();
                                                }
                                            });
                                            btnSelesai.setText(data[9]);
                                        }

                                    }

                                    // The content container is made visible only after a "0000"
                                    // reply with a non-blank payload has been parsed.
                                    contentMain.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        showShimmer(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showShimmer(false);
                    }
                });
    }

    /**
     * Starts true and is set false by the detail reply when any rule is unmet; the claim panel
     * check reads it right after the rule loop.
     */
    private boolean isklaim = true;

    /**
     * Posts the claimreward request for this promo. On a "0000" reply with a payload it swaps the
     * claim button for the claimed one and shows a success dialog, passing the payload as the
     * dialog's first argument.
     */
    private void claimReward(String promoID) {
        showShimmer(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "claimreward");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("promoID", mCrypt.encrypt(promoID));
        AndroidNetworking.post("https://mobile.shop.example/merchant/api/promo.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String responses = mCrypt.decrypt(response).trim();
                        if (!responses.equalsIgnoreCase("")) {
                            if (responses.substring(0, 4).equals("0000")) {
                                if (responses.length() > 5 && !responses.substring(5).equalsIgnoreCase("")) {
                                    // The buttons swap only on success; a failed, empty or
                                    // non-"0000" reply leaves klaim visible.
                                    klaimed.setVisibility(View.VISIBLE);
                                    klaim.setVisibility(View.GONE);

                                    DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(responses.substring(5), "Klaim kamu berhasil.", null);
                                    dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
                                    // The success dialog closes itself after 2000 ms. isAdded
                                    // skips dismissal when the dialog is already gone, and
                                    // dismissAllowingStateLoss avoids an exception if the activity
                                    // state was saved in the meantime.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (dialogConfirmation.isAdded()) {
                                                dialogConfirmation.dismissAllowingStateLoss();
                                            }
                                        }
                                    }, 2000);
                                }
                            }
                        }
                        showShimmer(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showShimmer(false);
                    }
                });
    }

    /**
     * Showing makes the container and all four shimmer views visible and starts their animation;
     * hiding does the reverse, so no animation keeps running on a gone view.
     */
    private void showShimmer(boolean show) {
        if (show) {
            lyshimmerContent.setVisibility(View.VISIBLE);

            shimmerBanner.setVisibility(View.VISIBLE);
            shimmerBanner.startShimmer();

            shimmerTitle.setVisibility(View.VISIBLE);
            shimmerTitle.startShimmer();

            shimmerDate.setVisibility(View.VISIBLE);
            shimmerDate.startShimmer();

            shimmerIsi.setVisibility(View.VISIBLE);
            shimmerIsi.startShimmer();
        } else {
            lyshimmerContent.setVisibility(View.GONE);

            shimmerBanner.setVisibility(View.GONE);
            shimmerBanner.stopShimmer();

            shimmerTitle.setVisibility(View.GONE);
            shimmerTitle.stopShimmer();

            shimmerDate.setVisibility(View.GONE);
            shimmerDate.stopShimmer();

            shimmerIsi.setVisibility(View.GONE);
            shimmerIsi.stopShimmer();

        }
    }

    /**
     * The toolbar is rebuilt on every resume with a back action and title; its simpan and trash
     * callbacks do nothing here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ToolbarHelper toolbarHelper = new ToolbarHelper(mainView, this);
        toolbarHelper.setBackWithTitle(true, "Promo Toko ", false, false);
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
    }
}
