/*
 * Activates the merchant's PPOB service and then routes the user to top-up, while showing a banner
 * area and the current PPOB balance. onCreate binds the views, configures the banner pager, then
 * fires two independent POST requests, one for banner and text content and one for the balance,
 * whose callbacks fill those views. Each request sends form parameters, decrypts the reply with
 * the inherited mCrypt, parses it with Gson and treats response code "0000" as success. The
 * activation card's behaviour depends on activationSuccess: before a successful activation it
 * calls the activation endpoint, and after one it opens the top-up screen instead.
 */
package invent.rtmart.merchant.activities.ppob;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.IndicatorView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.activities.ppob.topup.TopUpSaldoPPobActivity;
import invent.rtmart.merchant.adapter.BannerAdapter;
import invent.rtmart.merchant.bean.BaseBean;
import invent.rtmart.merchant.bean.GetBannerPPOBBean;
import invent.rtmart.merchant.bean.SaldoPPOBBean;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.models.PromoModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AktivasiPPOBActivity extends BaseActivity {

    private ImageButton ibBack;
    private TextView valueSaldo, descAktivasi, titleAktivasi, labelButton;

    private RelativeLayout contentPromo;
    private ShimmerFrameLayout shimmerPromo;
    private ImageView imgBanerDefault;
    private BannerViewPager<PromoModel, BannerAdapter.ImageResourceViewHolder> mViewPager;
    private IndicatorView mIndicatorView;
    private MaterialCardView matCardAktivasi;

    /**
     * Set only when the activation reply carries code "0000". The activation card's click handler
     * reads it, so after success the same card leads to top-up rather than re-activating.
     */
    private boolean activationSuccess = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_aktivasi_ppob;
    }

    /**
     * View lookups must come before initBanner, getInfo and callSaldo, because those methods and
     * their network callbacks write straight into these fields. initBanner must also run before
     * getInfo so the pager already has its adapter and indicator when the banner reply calls
     * mViewPager.create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentPromo = findViewById(R.id.contentPromo);
        shimmerPromo = findViewById(R.id.shimmerPromo);
        mViewPager = findViewById(R.id.banner_view);
        mIndicatorView = findViewById(R.id.indicator_view);
        mViewPager = findViewById(R.id.banner_view);
        titleAktivasi = findViewById(R.id.titleAktivasi);
        descAktivasi = findViewById(R.id.descAktivasi);
        valueSaldo = findViewById(R.id.valueSaldo);
        imgBanerDefault = findViewById(R.id.bannerDefault);
        labelButton = findViewById(R.id.labelButton);

        initBanner();

        getInfo();

        callSaldo();

        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        matCardAktivasi = findViewById(R.id.matCardAktivasi);
        matCardAktivasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activationSuccess)
                    topUpSaldo();
                else
                    activasiPPOB();
            }
        });
    }

    /**
     * finish() removes the activation screen from the back stack, so pressing back on the top-up
     * screen does not return to an already-activated flow. Both the card click after activation
     * and the "Top-Up Saldo" choice in the success dialog come through here.
     */
    private void topUpSaldo() {
        Intent intent = new Intent(this, TopUpSaldoPPobActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The loading indicator is switched on before the request and switched off first in both
     * callbacks, so it is cleared on every outcome. The merchant ID from the active user is
     * encrypted before it goes into the form body. A reply that decrypts to an empty string, a
     * code other than "0000" and a network error all end in the same failure dialog.
     */
    private void activasiPPOB() {
        isLoading(true);

        HashMap<String, String> param = new HashMap<>();
        param.put("apiname", "activatedPpob");
        param.put("version", "1.5.25");
        param.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.shop.example/merchant/api/ppob.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        isLoading(false);

                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            BaseBean base = new Gson().fromJson(result, BaseBean.class);
                            if (base.getResponseCode().equalsIgnoreCase("0000")) {
                                activationSuccess = true;
                                suksesAktivasi();
                            } else {
                                gagalAktivasi();
                            }
                        } else {
                            gagalAktivasi();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);

                        gagalAktivasi();
                    }
                });
    }

    /**
     * Shows the generic failure message; OK only dismisses it, so the user stays on this screen
     * with activationSuccess still false and can tap the card again to retry.
     */
    private void gagalAktivasi() {
        MessageDialog messageDialog = MessageDialog.newInstance("Aktivasi Gagal dilakukan. Coba beberapa saat lagi!");
        messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                messageDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Offers an immediate top-up after activation. Choosing "Nanti Saja" only dismisses the dialog
     * and relabels the card's button to "Top-Up Saldo", matching activationSuccess, which already
     * sends the next card tap to topUpSaldo.
     */
    private void suksesAktivasi() {
        DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Sukses",
                "Layanan PPOB kamu sudah aktif sekarang! Lanjut top-up?", "",
                "Top-Up Saldo", "Nanti Saja");
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
            @Override
            public void ya() {
                dialogConfirmation.dismiss();

                topUpSaldo();
            }

            @Override
            public void close() {
                dialogConfirmation.dismiss();

                labelButton.setText("Top-Up Saldo");
            }
        });
    }

    /**
     * The shimmer placeholder is shown and the slider container hidden until the reply arrives;
     * every reply and error path stops and hides the shimmer at the end. The banner request
     * carries no merchant ID, unlike the activation and balance requests.
     */
    private void getInfo() {
        shimmerPromo.setVisibility(View.VISIBLE);
        shimmerPromo.startShimmer();
        contentPromo.setVisibility(View.GONE);

        HashMap<String, String> param = new HashMap<>();
        param.put("apiname", "getBannerPpob");
        param.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shop.example/merchant/api/ppob.php")
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            GetBannerPPOBBean getBannerPPOBBean =
                                    new Gson().fromJson(result, GetBannerPPOBBean.class);
                            if (getBannerPPOBBean.getResponseCode().equalsIgnoreCase("0000")) {
                                // a single banner is shown as a static image instead of the slider
                                if (getBannerPPOBBean.getData().getBannerList().size() <= 1) {
                                    imgBanerDefault.setVisibility(View.VISIBLE);
                                    contentPromo.setVisibility(View.GONE);

                                    if (!getBannerPPOBBean.getData().getBannerList().isEmpty()) {
                                        ImageUtils.displayImageFromUrl(AktivasiPPOBActivity.this, imgBanerDefault,
                                                "https://mobile.shop.example/images/" +
                                                        getBannerPPOBBean.getData().getBannerList().get(0).getPromoImage(), new RequestListener<Drawable>() {
                                                    // Both listener methods return false, which lets
                                                    // Glide carry on with its normal handling (setting
                                                    // the image or the error placeholder).
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        return false;
                                                    }
                                                });
                                    }
                                } else {
                                    // Two or more banners are copied into PromoModel objects, with
                                    // the image name stored as the model's URL, and handed to the
                                    // pager, which renders them through the BannerAdapter set in
                                    // initBanner.
                                    imgBanerDefault.setVisibility(View.GONE);

                                    List<PromoModel> dataBanner = new ArrayList<>();
                                    dataBanner.clear();
                                    for (GetBannerPPOBBean.Data.Banner b : getBannerPPOBBean.getData().getBannerList()) {
                                        PromoModel model = new PromoModel();
                                        model.setPromoId(b.getPromoId());
                                        model.setPromoTitle(b.getPromoTitle());
                                        model.setPromoDesc(b.getPromoDesc());
                                        model.setUrl(b.getPromoImage());

                                        dataBanner.add(model);
                                    }

                                    mViewPager.create(dataBanner);

                                    contentPromo.setVisibility(View.VISIBLE);
                                }

                                // The activation title and description come from the same reply,
                                // so they are only updated when the banner call returns "0000";
                                // otherwise the layout's own text remains.
                                titleAktivasi.setText(getBannerPPOBBean.getData().getTitleAktivasi());
                                descAktivasi.setText(getBannerPPOBBean.getData().getDescAktivasi());
                            } else {
                                // On a non-"0000" code or an empty decrypted reply the pager and
                                // indicator are hidden, and contentPromo stays hidden from the
                                // start of the call, so no banner area is shown.
                                mIndicatorView.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.GONE);
                            }
                        } else {
                            mIndicatorView.setVisibility(View.GONE);
                            mViewPager.setVisibility(View.GONE);
                        }

                        shimmerPromo.stopShimmer();
                        shimmerPromo.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error the container is made visible again but with the
                        // pager and indicator inside it hidden.
                        shimmerPromo.stopShimmer();
                        shimmerPromo.setVisibility(View.GONE);
                        contentPromo.setVisibility(View.VISIBLE);

                        mIndicatorView.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fills the balance label. A "0000" reply shows the formatted balance; any other code and any
     * network error show a formatted zero. A reply that decrypts to an empty string leaves the
     * label untouched.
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
     * The indicator built into the pager is hidden and the external mIndicatorView is attached in
     * its place, with the inactive and active colours taken from resources. Pages auto-advance
     * every 4000 ms. Slider gap and radius are converted from dp to pixels with BannerUtils.dp2px,
     * so their on-screen size follows screen density.
     */
    private void initBanner() {
        mViewPager.setIndicatorVisibility(View.GONE)
                .setPageMargin(10)
                .setRevealWidth(30)
                .setPageStyle(8)
                .setIndicatorSlideMode(3)
                .setIndicatorView(mIndicatorView)
                .setIndicatorStyle(0)
                .setIndicatorGravity(2)
                .setInterval(4000)
                .setIndicatorSliderGap(BannerUtils.dp2px(4.0F))
                .setIndicatorSliderRadius(BannerUtils.dp2px(6.0F))
                .setIndicatorHeight(4)
                .setIndicatorSliderColor(ContextCompat.getColor(this, R.color.colorIndicatorInActive),
                        ContextCompat.getColor(this, R.color.colorIndicatorActive))
                .setAdapter(new BannerAdapter(AktivasiPPOBActivity.this, 0))
                .setOnPageClickListener(index -> onPageClicked(index));

        // Called after the builder chain so the pager's default page transformer is dropped after
        // setup.
        mViewPager.removeDefaultPageTransformer();
    }

    private void onPageClicked(int index) {

    }
}
