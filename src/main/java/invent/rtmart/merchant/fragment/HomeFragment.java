/*
 * Builds a merchant home screen whose cards are filled from many separate HTTP POST calls, each
 * sending a merchantID passed through mCrypt.encrypt and reading a reply passed through
 * mCrypt.decrypt. Some replies are parsed as JSON with Gson; others are a "0000" code, one more
 * character, then a string split on separator characters. Each onResume with a network connection
 * calls doAllApi, which starts these calls at once, and each callback shows or hides its own
 * cards. Sales statistics take a longer path: permission check, one location fix, a time-zone
 * lookup that may replace the shared timeStamp field, then getStatistic. Click handlers read state
 * the callbacks leave behind, such as hasNewOrders, ppobIsActive, cacheData and timeStamp.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.IndicatorView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.CsActivity;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.InputNoRekActivity;
import invent.rtmart.merchant.activities.MembershipUpdateActivity;
import invent.rtmart.merchant.activities.PromoDetailActivity;
import invent.rtmart.merchant.activities.RestockNewActivity;
import invent.rtmart.merchant.activities.StatistikActivity;
import invent.rtmart.merchant.activities.paylater.DaftarTagihanPaylaterActivity;
import invent.rtmart.merchant.activities.ppob.AktivasiPPOBActivity;
import invent.rtmart.merchant.activities.ppob.PPOBMainActivity;
import invent.rtmart.merchant.adapter.BannerAdapter;
import invent.rtmart.merchant.adapter.CompletedItemAdapter;
import invent.rtmart.merchant.bean.BannerPopupBean;
import invent.rtmart.merchant.bean.CheckActivatedPPOBBean;
import invent.rtmart.merchant.bean.CompletelyProfileBean;
import invent.rtmart.merchant.bean.MembershipBean;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.bean.ShareUrlBean;
import invent.rtmart.merchant.bean.TagihanPaylaterBillBean;
import invent.rtmart.merchant.custom.GridSpacingItem;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.DialogInfoNew;
import invent.rtmart.merchant.dialog.DialogPopupBanner;
import invent.rtmart.merchant.models.PromoModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.glide.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener of the profile-completion grid adapter, which calls lengkapi
 * for the tapped item.
 */
public class HomeFragment extends BaseFragment implements CompletedItemAdapter.OnClickListener {

    private TextView btnGotoCustomer;
    private MaterialCardView cardMembership1Already , cardMembership1NotAlready, cardMembership2NotAlready, cardMembership2Already,
                             cardMembership3Already , cardMembership3NotAlready, cardMembership4NotAlready,
                             cardMembership4Already;
    private RelativeLayout lyMembershipCouple;
    private TextView validationText;

    /**
     * Starts as the device's own time when the fragment is created. getTime may replace it with
     * the time-zone service's "formatted" string. Both getStatistic and the "see all" statistics
     * click pass it to TimeUtils.convertToIso and parse the result with a fixed ISO pattern, so
     * any format stored here must survive that step.
     */
    private String timeStamp = TimeUtils.ddMMyyyyhhmm(new DateTime().getMillis());

    private TextView labelNetSales;
    private TextView labelGrosProfit;
    private TextView labelJumlahTransaksi;
    private TextView labelTransaksiSukses;

    private RelativeLayout lyNoticeInfo;
    private TextView labelInfoNotice;
    private TextView buttonCloseProfile;

    private TextView lihatTagihan;

    private RelativeLayout lyTagihanPaylater;
    private RelativeLayout lyKelengkapanProfile;
    private TextView titleKelengkapan;
    private TextView descKelengkapan;
    private TextView valueProfilPersentase;
    private ProgressBar progressBarKelengkapan;
    private RecyclerView recKelengkapanProfile;
    private CompletedItemAdapter completedItemAdapter;
    private LinearLayout lyDisableAll;

    private RelativeLayout contentPromo;
    private ShimmerFrameLayout shimmerPromo;
    private BannerViewPager<PromoModel, BannerAdapter.ImageResourceViewHolder> mViewPager;
    private IndicatorView mIndicatorView;

    private TextView labelBestChoice;
    private MaterialCardView lycontentFirst;
    private ShimmerFrameLayout shimmerContentFirst;
    private ImageView imgBanerDefault;
    /**
     * Set to true by checkNewOrder when the count is not "0". seeNewOrder only navigates while it
     * is true.
     */
    private boolean hasNewOrders = false;
    private ShimmerFrameLayout shimmerPenjualan;
    private MaterialCardView cardUlangi;
    private LinearLayout contentStatitik;
    private TextView netSales, labaBersih, success, amountsuccess, infoRestocl;
    private TextView jumlahPesananBaru;
    /**
     * Set to true only when the PPOB check reports an active state. The lyPpob click uses it to
     * choose between the main PPOB screen and the activation screen.
     */
    private boolean ppobIsActive = false;
    private TextView labelPulsa, labelAktivasiPPob;
    private ImageView icPpobActive, icPPobNotActive;
    private SwipeRefreshLayout lytScroll;
    private RelativeLayout lyPpob;
    private RelativeLayout seeNewOrder;
    private HomeFragmentListener homeFragmentListener;

    public static String HOMEFRAGMENT_TAG = "HOMEFRAGMENT_TAG";
    /**
     * These two constants are read only by createLocationRequest, not by the request
     * permissionGranted builds.
     */
    private static long INTERVAL_LOCATION_REQUEST = 100L;
    private static int NUMBER_OF_LOCATION_REQUEST = 1;
    /**
     * Guards against starting location updates twice. getTime sets it to true before its request,
     * and onResume sets it back to false, so a fresh fix is allowed once per resume.
     */
    private boolean isLocationGet = false;

    /**
     * Membership data from the last successful "0000" reply in getMemberShipProfile(). It stays
     * null until such a reply arrives. The intent-taking overload sends it whenever it cannot use
     * fresh data.
     */
    private MembershipBean.Data cacheData = null;

    /**
     * Root view kept from initView. onResume hands it to ToolbarHelper, and most views are looked
     * up through it.
     */
    private View mView;

    /**
     * Optional at the offline branch of onResume, where it is null-checked. onResume's online path
     * and the opening-hours dialog call it without a check, so it must be set before those run.
     */
    public void setHomeFragmentListener(HomeFragmentListener homeFragmentListener) {
        this.homeFragmentListener = homeFragmentListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only requests tagged "stat", "checkbank" and "user" are cancelled when the view goes
        // away. The other requests here have no such tag and can still call back afterwards.
        AndroidNetworking.forceCancel("stat");
        AndroidNetworking.forceCancel("checkbank");
        AndroidNetworking.forceCancel("user");
        // The callback is null until permissionGranted runs. Removing it here stops a pending fix
        // from calling sendLocation, and through it getTime, after the views are gone.
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Configures the promo carousel once, from initView, before any data arrives. getPromo later
     * fills it with mViewPager.create(list). The BannerAdapter is built with 0 as its second
     * argument, and page clicks go to onPageClicked.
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
                .setIndicatorSliderGap(BannerUtils.dp2px(4))
                .setIndicatorSliderRadius(BannerUtils.dp2px(6))
                .setIndicatorHeight(4)
                .setIndicatorSliderColor(ContextCompat.getColor(parentActivity(), R.color.colorIndicatorInActive), ContextCompat.getColor(parentActivity(), R.color.colorIndicatorActive))
                .setAdapter(new BannerAdapter(parentActivity(), 0))
                .setOnPageClickListener(this::onPageClicked);

        // Drop the default page transformer.
        mViewPager.removeDefaultPageTransformer();
    }

    /**
     * Looks up the PromoModel at the tapped index in the list getPromo handed to the pager. Promos
     * whose type is "-1" (case-insensitive) open nothing; all others open PromoDetailActivity with
     * the whole model as an extra.
     */
    private void onPageClicked(int position) {
        PromoModel promoModel = mViewPager.getData().get(position);
        if (!promoModel.getPromoType().equalsIgnoreCase("-1")) {
            Intent intent = new Intent(parentActivity(), PromoDetailActivity.class);
            intent.putExtra(PromoDetailActivity.PROMO_DATA, promoModel);
            startActivity(intent);
        }
    }

    @Override
    public void lengkapi(CompletelyProfileBean.Data.CompletedItems completedItems) {
        // The activity class is named by the server. getClassActivity is appended to the
        // "invent.rtmart.merchant.activities." package prefix, so a name that matches no class in
        // that package fails when startActivity runs. The FROM extra tells the target it was
        // opened from this fragment.
        Intent i = new Intent().setClassName(parentActivity(), "invent.rtmart.merchant.activities." + completedItems.getClassActivity());
        i.putExtra(InputNoRekActivity.FROM, HomeFragment.class.getSimpleName());
        startActivity(i);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mView = view;

        // Binds every view and click handler once per view creation. No request starts here: the
        // data loads come from onResume through doAllApi.
        btnGotoCustomer = view.findViewById(R.id.btnGotoCustomer);
        btnGotoCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(parentActivity(), CsActivity.class));
            }
        });

        lyMembershipCouple = view.findViewById(R.id.lyMembershipCouple);

        cardMembership1Already = view.findViewById(R.id.card1Already);
        cardMembership2Already = view.findViewById(R.id.card2Already);
        cardMembership3Already = view.findViewById(R.id.card3Already);
        validationText = view.findViewById(R.id.validationText);

        cardMembership1NotAlready = view.findViewById(R.id.card1NotAlready);
        cardMembership2NotAlready = view.findViewById(R.id.card2NotAlready);
        cardMembership3NotAlready = view.findViewById(R.id.card3NotAlready);
        cardMembership4NotAlready = view.findViewById(R.id.card4NotAlready);

        cardMembership4Already = view.findViewById(R.id.card4Already);

        lyNoticeInfo = view.findViewById(R.id.rlNotice);
        labelInfoNotice = view.findViewById(R.id.labelInfoNotice);
        buttonCloseProfile = view.findViewById(R.id.buttonCloseProfile);

        lyTagihanPaylater = view.findViewById(R.id.lyTagihanPaylater);

        lyKelengkapanProfile = view.findViewById(R.id.lyKelengkapanProfile);
        titleKelengkapan = view.findViewById(R.id.titleKelengkapan);
        descKelengkapan = view.findViewById(R.id.descKelengkapan);
        valueProfilPersentase = view.findViewById(R.id.valueProfilPersentase);
        progressBarKelengkapan = view.findViewById(R.id.profileProgress);
        recKelengkapanProfile = view.findViewById(R.id.recKelengkapanProfile);

        // The completion grid has two columns, spaced by GridSpacingItem with
        // R.dimen.item_margin2. Its items arrive later through setGroupList in
        // getcompletedprofile.
        completedItemAdapter = new CompletedItemAdapter(parentActivity());
        completedItemAdapter.setOnClickListener(this);
        recKelengkapanProfile.setLayoutManager(new GridLayoutManager(parentActivity(), 2));
        GridSpacingItem itemDecorationMargin = new GridSpacingItem(parentActivity(), R.dimen.item_margin2);
        recKelengkapanProfile.addItemDecoration(itemDecorationMargin);
        recKelengkapanProfile.setHasFixedSize(true);
        recKelengkapanProfile.setAdapter(completedItemAdapter);

        lyDisableAll = view.findViewById(R.id.layoutDisableAll);

        // userData has to exist before any request method runs, since each one reads
        // getActiveUser().getMerchantID() to build its body.
        userData = new UserData(parentActivity());

        // The fused location client is created here so that permissionGranted and onDestroyView
        // can add and remove callbacks on the same instance.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(parentActivity());


        contentPromo = (RelativeLayout) mView.findViewById(R.id.contentPromo);
        shimmerPromo = (ShimmerFrameLayout) mView.findViewById(R.id.shimmerPromo);
        mViewPager = (BannerViewPager<PromoModel, BannerAdapter.ImageResourceViewHolder>) mView.findViewById(R.id.banner_view);
        mIndicatorView = mView.findViewById(R.id.indicator_view);

        // initBanner reads mIndicatorView, so it must run after both banner views are bound.
        initBanner();

        labelBestChoice = mView.findViewById(R.id.labelBestChoice);
        lycontentFirst = mView.findViewById(R.id.cardNewOrder);
        shimmerContentFirst = mView.findViewById(R.id.shimmerContentFirst);
        imgBanerDefault = mView.findViewById(R.id.bannerDefault);
        shimmerPenjualan = mView.findViewById(R.id.shimmerPenjualan);
        cardUlangi = mView.findViewById(R.id.cardUlangi);
        contentStatitik = mView.findViewById(R.id.contentStatistik);
        netSales = mView.findViewById(R.id.netSales);
        labaBersih = mView.findViewById(R.id.labaBersih);
        success = mView.findViewById(R.id.success);
        amountsuccess = mView.findViewById(R.id.ammountSuccess);
        infoRestocl = mView.findViewById(R.id.infoRestocl);
        // A TextView only runs a marquee while it is selected, so these setSelected(true) calls
        // let labels scroll if their layout asks for marquee ellipsizing.
        infoRestocl.setSelected(true);
        labelNetSales = mView.findViewById(R.id.labelNetSales);
        labelNetSales.setSelected(true);
        labelGrosProfit = mView.findViewById(R.id.labelGrosProfit);
        labelGrosProfit.setSelected(true);
        labelJumlahTransaksi = mView.findViewById(R.id.labelJumlahTransaksi);
        labelJumlahTransaksi.setSelected(true);
        labelTransaksiSukses = mView.findViewById(R.id.labelTransaksiSukses);
        labelTransaksiSukses.setSelected(true);
        jumlahPesananBaru = mView.findViewById(R.id.jumlahPesananBaru);
        icPpobActive = mView.findViewById(R.id.icPpobActive);
        icPPobNotActive = mView.findViewById(R.id.icPpobNotActive);
        labelPulsa = mView.findViewById(R.id.labelPulsa);
        labelAktivasiPPob = mView.findViewById(R.id.labelAktivasiPPOb);
        lyPpob = mView.findViewById(R.id.lyPPob);
        lyPpob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ppobIsActive is only true after a PPOB check reply marked active. Before any
                // reply, or after errors, a tap opens the activation screen.
                if (ppobIsActive) {
                    startActivity(new Intent(parentActivity(), PPOBMainActivity.class));

                } else {
                    startActivity(new Intent(parentActivity(), AktivasiPPOBActivity.class));

                }
            }
        });

        seeNewOrder = mView.findViewById(R.id.seeNewOrder);
        seeNewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dashboard on the order page. finishAffinity then closes this activity
                // and the ones under it in the task, so Back does not return here.
                if (hasNewOrders) {
                    Intent intent = new Intent(parentActivity(), DashboardActivity.class);
                    intent.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
                    startActivity(intent);
                    parentActivity().finishAffinity();
                }
            }
        });

        mView.findViewById(R.id.seeAllStatitik).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a seven-day range that ends on the day in timeStamp. For example, if
                // timeStamp falls on day 15, minusDays(6) gives day 9, and StatistikActivity
                // receives days 9 through 15 inclusive.
                String transVisibleStart = TimeUtils.convertToIso(timeStamp);
                // rentang 7 hari terakhir, termasuk hari ini.
                DateTime transDateStart = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
                        .withLocale(Locale.ROOT)
                        .withChronology(ISOChronology.getInstanceUTC())
                        .parseDateTime(transVisibleStart)
                        .minusDays(6);

                Intent stat = new Intent(parentActivity(), StatistikActivity.class);
                stat.putExtra(StatistikActivity.FROM_DATE, TimeUtils.ddMMyyyyIso(transDateStart.getMillis()));
                stat.putExtra(StatistikActivity.TO_DATE, TimeUtils.convertToyyyyMMdd(timeStamp));
                startActivity(stat);
            }
        });
        mView.findViewById(R.id.icRestock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears a saved restock search before opening the restock screen. The parent
                // activity is then finished, so the user cannot return to it with Back.
                sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
                Intent main = new Intent(parentActivity(), RestockNewActivity.class);
                main.putExtra(RestockNewActivity.FROM, HOMEFRAGMENT_TAG);
                startActivity(main);
                parentActivity().finish();
            }
        });
        lytScroll = mView.findViewById(R.id.swipe_refresh_layout);
        // A pull-to-refresh reruns the same batch as onResume. Only getPromo's callbacks call
        // setRefreshing(false), so the spinner stops when the promo reply or error arrives,
        // whatever the other calls are doing.
        lytScroll.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doAllApi();
            }
        });
        buttonCloseProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the SP_ALREADY_COMPLETED flag and hides the card right away. doAllApi
                // skips getcompletedprofile when sharedPrefManager.getAlreadyCompleted() is true.
                sharedPrefManager.saveSPBoolean("SP_ALREADY_COMPLETED", true);
                lyKelengkapanProfile.setVisibility(View.GONE);
            }
        });

        lihatTagihan = view.findViewById(R.id.lihatTagihan);
        lihatTagihan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                daftarTagihan();
            }
        });
    }

    private void daftarTagihan() {
        startActivity(new Intent(parentActivity(), DaftarTagihanPaylaterActivity.class));
    }

    /**
     * The paylater bills card is visible only when the reply is non-empty, its code is "0000" and
     * getDataList() has at least one entry. An empty reply, any other code, an empty list or a
     * network error all hide it.
     */
    private void getDaftarTagihan() {
        Map<String, String> body = new HashMap<>();
        body.put("apiname", "getbilldeliveryorder");
        body.put("version", "1.5.25");
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/merchantrestock.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (decrypted.equalsIgnoreCase("")) {
                            lyTagihanPaylater.setVisibility(View.GONE);
                        } else {
                            TagihanPaylaterBillBean tagihanPaylaterBillBean = new Gson().fromJson(decrypted, TagihanPaylaterBillBean.class);
                            if (tagihanPaylaterBillBean.getResponseCode().equals("0000")) {
                                if (tagihanPaylaterBillBean.getDataList().size() > 0) {
                                    lyTagihanPaylater.setVisibility(View.VISIBLE);
                                } else {
                                    lyTagihanPaylater.setVisibility(View.GONE);
                                }
                            } else {
                                lyTagihanPaylater.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        lyTagihanPaylater.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Location work goes through BaseFragment.cekPermission. Its outcome reaches this class
     * through the permissionGranted, noGranted or noLocationDevice overrides below.
     */
    private void getCurrentLocation() {
        cekPermission(parentActivity());
    }

    /**
     * Filled in by permissionGranted. onDestroyView reads the callback to stop updates.
     */
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Sets isLocationGet before sending, so a permissionGranted run during this request does not
     * start new updates. Each outcome of the request calls getStatistic exactly once.
     */
    private void getTime(LatLng myLocation) {
        isLocationGet = true;
        AndroidNetworking.get("https://api.timezonedb.com/v2.1/get-time-zone?")
                .addQueryParameter("key", "YOUR_TIMEZONEDB_API_KEY")
                .addQueryParameter("format", "json")
                .addQueryParameter("by", "position")
                .addQueryParameter("lat", String.valueOf(myLocation.latitude))
                .addQueryParameter("lng", String.valueOf(myLocation.longitude))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");

                            // Only a status of "OK" (case-insensitive) replaces the shared
                            // timeStamp with the service's "formatted" value. Any other status
                            // keeps the current value.
                            if (status.equalsIgnoreCase("OK")) {
                                timeStamp = response.getString("formatted");
                                getStatistic(timeStamp);
                            } else {
                                getStatistic(timeStamp);
                            }
                        } catch (JSONException e) {
                            // A reply without "status", or without "formatted" when the status is
                            // OK, lands here and still loads statistics with the unchanged
                            // timeStamp.
                            e.printStackTrace();
                            getStatistic(timeStamp);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or parse failure of the time lookup, statistics still load
                        // using whatever timeStamp already holds.
                        getStatistic(timeStamp);
                    }
                });
    }

    /**
     * Called when no location can be had. Statistics fall back to the existing timeStamp instead
     * of waiting for a fix.
     */
    @Override
    protected void noLocationDevice() {
        super.noLocationDevice();
        getStatistic(timeStamp);
    }

    /**
     * Called when location permission is refused. The screen still shows statistics, computed from
     * the existing timeStamp.
     */
    @Override
    protected void noGranted() {
        super.noGranted();
        getStatistic(timeStamp);
    }

    /**
     * Starts a single location fix that ends in getTime and then getStatistic. Each call builds a
     * new callback and drops any earlier one, so at most one callback of this fragment is
     * registered at a time.
     */
    @Override
    protected void permissionGranted() {
        super.permissionGranted();

        // Create the location request to start receiving updates
        if (ActivityCompat.checkSelfPermission(parentActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(parentActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
          // If neither fine nor coarse permission is held, this returns without requesting a fix
          // and without calling getStatistic, so the statistics card is not refreshed on this run.
          return;
        }

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000); // 10 seconds, in milliseconds
        locationRequest.setFastestInterval(5000); // 5 seconds, in milliseconds

        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // Handles only the first location of the first non-null result, then unregisters itself.
        // The 10-second interval therefore never produces a second fix through this callback.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                sendLocation(locationResult.getLocations().get(0));

                // Removing the callback here keeps later fixes from calling getTime again. getTime
                // and getStatistic would otherwise run once per interval.
                mFusedLocationClient.removeLocationUpdates(this);
            }
        };

        // Once getTime has run, isLocationGet stays true until the next onResume. Until then,
        // calls only remove the fresh callback and request nothing.
        if (!isLocationGet) {
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } else {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
   }

    /**
     * Builds a one-shot high-accuracy request from INTERVAL_LOCATION_REQUEST and
     * NUMBER_OF_LOCATION_REQUEST. permissionGranted does not call it.
     */
    private LocationRequest createLocationRequest() {
        return new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(INTERVAL_LOCATION_REQUEST)
                .setNumUpdates(NUMBER_OF_LOCATION_REQUEST);
    }

    /**
     * Only the coordinates are passed on. The time lookup needs nothing else from the Location.
     */
    private void sendLocation(Location location) {
        getTime(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Starts every home-screen request at once. None waits for another, except checkNewOrder,
     * which runs after checkPPOBisActive, and statistics, which follow the location path. The
     * replies can arrive in any order.
     */
    private void doAllApi() {
        // The blocked notice is hidden first. It reappears only if getProfile's reply marks the
        // account blocked, so an earlier notice does not linger after a refresh.
        lyNoticeInfo.setVisibility(View.GONE);
        getProfile();
        // The popup banner is requested only while getSpPopupBanner() is false. getPopupBanner
        // saves the SP_HIT_BANNER_POUPU flag whether its call succeeds or fails.
        if (!sharedPrefManager.getSpPopupBanner()) {
            getPopupBanner();
        }
        getCurrentLocation();
        getPromo();
        checkPPOBisActive();
        reloadMerchantToken();
        getDaftarTagihan();
        getMemberShipProfile();
        // Once the completion card has been closed and the flag saved, no completion request is
        // made and the card stays hidden.
        if (sharedPrefManager.getAlreadyCompleted()) {
            lyKelengkapanProfile.setVisibility(View.GONE);
        } else {
            getcompletedprofile();
        }
    }

    /**
     * Shows a popup banner dialog from the server. The dialog appears only on a "0000" code with
     * non-null data while the fragment is still added, because a late reply could otherwise reach
     * a detached fragment.
     */
    private void getPopupBanner() {
        Map<String, String> body = new HashMap<>();
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        body.put("apiname", "getbannerpopup");
        body.put("version", "1.5.25");
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/user.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        Log.e("ini res", decrypted);

                        if (!decrypted.equalsIgnoreCase("")) {
                            BannerPopupBean data = new Gson().fromJson(decrypted, BannerPopupBean.class);
                            if (data.getResponseCode().equals("0000") && data.getData() != null && isAdded()) {
                                DialogPopupBanner dialogPopupBanner = new DialogPopupBanner(parentActivity());
                                dialogPopupBanner.setActivity(data.getData().getClassActivity());
                                dialogPopupBanner.setImageUrl(data.getData().getImage());
                                dialogPopupBanner.setOnClickListener(new DialogPopupBanner.OnClickListener() {
                                    @Override
                                    public void gotoActivity(String activity) {
                                        // The target activity is again taken from the server's
                                        // class name under the activities package. A promo target
                                        // gets a PromoModel carrying only type and id. A
                                        // membership target is handed to
                                        // getMemberShipProfile(intent), which starts it after a
                                        // fresh lookup; the return keeps it from being started
                                        // twice.
                                        Intent intent = new Intent().setClassName(parentActivity(), "invent.rtmart.merchant.activities." + activity);
                                        if (activity.equalsIgnoreCase(PromoDetailActivity.class.getSimpleName())) {
                                            PromoModel promoModel = new PromoModel();
                                            promoModel.setPromoType(data.getData().getPromoType());
                                            promoModel.setPromoId(data.getData().getPromoID());
                                            intent.putExtra(PromoDetailActivity.PROMO_DATA, promoModel);
                                        } else if (activity.equalsIgnoreCase(MembershipUpdateActivity.class.getSimpleName())) {
                                            getMemberShipProfile(intent);
                                            return;
                                        }
                                        startActivity(intent);
                                    }
                                });
                                dialogPopupBanner.show(parentActivity().getSupportFragmentManager(), "d");
                            }
                        }
                        // The flag is saved on success, on an empty reply and on a failed call
                        // alike. An error or a "no banner" reply counts the same as a shown
                        // banner.
                        sharedPrefManager.saveSPBoolean("SP_HIT_BANNER_POUPU", true);
                    }

                    @Override
                    public void onError(ANError anError) {
                        sharedPrefManager.saveSPBoolean("SP_HIT_BANNER_POUPU", true);
                    }
                });
    }

    /**
     * Only a "0000" reply whose user has isBlocked equal to "1" shows the notice with the server's
     * message. Errors are ignored, which leaves the notice hidden as doAllApi set it.
     */
    private void getProfile() {
        Map<String,String> body = new HashMap<>();
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        body.put("apiname", "getprofile");
        body.put("version", "1.5.25");
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/user.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypt = mCrypt.decrypt(response).trim();
                        Log.e("ini res", decrypt);

                        if (!decrypt.equalsIgnoreCase("")) {
                            ProfileBean dataProfile  = new Gson().fromJson(decrypt, ProfileBean.class);
                            if (dataProfile.getResponseCode().equals("0000")) {
                                if (dataProfile.getUserModel().getIsBlocked().equalsIgnoreCase("1")) {
                                    lyNoticeInfo.setVisibility(View.VISIBLE);
                                    labelInfoNotice.setText(dataProfile.getUserModel().getBlockedMessage());

                                }
                             }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    /**
     * Opens MembershipUpdateActivity behind a loading indicator. The intent carries fresh data
     * only when the reply is "0000" and membership is active ("1"). Every other result sends
     * cacheData instead, which may still be null. The request is tagged "user", so onDestroyView
     * can cancel it, and then the intent is never started.
     */
    private void getMemberShipProfile(Intent intent) {
        isLoading(true);
        Map<String, String> body = new HashMap<>();
        body.put("apiname", "checkmembershipcouplepreneur");
        body.put("version", "1.5.25");
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/user.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .setTag("user")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        isLoading(false);
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (!decrypted.equalsIgnoreCase("")) {
                            MembershipBean membershipBean = new Gson().fromJson(decrypted, MembershipBean.class);
                            if (membershipBean.getResponseCode().equalsIgnoreCase("0000")) {
                                // When the membership is not active, the fresh data is set aside
                                // and cacheData goes out instead.
                                if (membershipBean.getData().getIsMembershipActive().equalsIgnoreCase("1")) {
                                    intent.putExtra(MembershipUpdateActivity.CACHED_DATA_MEMBERSHIP, membershipBean.getData());
                                } else {
                                    intent.putExtra(MembershipUpdateActivity.CACHED_DATA_MEMBERSHIP, cacheData);
                                }
                                startActivity(intent);
                            } else {
                                intent.putExtra(MembershipUpdateActivity.CACHED_DATA_MEMBERSHIP, cacheData);
                                startActivity(intent);
                            }
                        } else {
                            intent.putExtra(MembershipUpdateActivity.CACHED_DATA_MEMBERSHIP, cacheData);
                            startActivity(intent);
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        intent.putExtra(MembershipUpdateActivity.CACHED_DATA_MEMBERSHIP, cacheData);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Fills the membership card and refreshes cacheData on every "0000" reply, even when
     * membership turns out to be inactive. The card is shown only when isMembershipActive is "1".
     * An empty reply, another code or an error hides it.
     */
    private void getMemberShipProfile() {
        Map<String, String> body = new HashMap<>();
        body.put("apiname", "checkmembershipcouplepreneur");
        body.put("version", "1.5.25");
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/user.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .setTag("user")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (decrypted.equalsIgnoreCase("")) {
                            lyMembershipCouple.setVisibility(View.GONE);
                        } else {
                            MembershipBean membershipBean = new Gson().fromJson(decrypted, MembershipBean.class);
                            if (membershipBean.getResponseCode().equalsIgnoreCase("0000")) {
                                cacheData = membershipBean.getData();
                                if (membershipBean.getData().getIsMembershipActive().equalsIgnoreCase("1")) {
                                    lyMembershipCouple.setVisibility(View.VISIBLE);
                                    // statusMembership n in "0" to "4" turns the first n of the
                                    // four cards to their "Already" view and leaves the rest
                                    // "NotAlready". For example, "2" shows cards 1 and 2 as
                                    // Already and cards 3 and 4 as NotAlready. Any other value
                                    // leaves the cards as they were.
                                    if (membershipBean.getData().getStatusMembership().equalsIgnoreCase("0")) {
                                        cardMembership1Already.setVisibility(View.GONE);
                                        cardMembership1NotAlready.setVisibility(View.VISIBLE);
                                        cardMembership2Already.setVisibility(View.GONE);
                                        cardMembership2NotAlready.setVisibility(View.VISIBLE);
                                        cardMembership3Already.setVisibility(View.GONE);
                                        cardMembership3NotAlready.setVisibility(View.VISIBLE);
                                        cardMembership4Already.setVisibility(View.GONE);
                                        cardMembership4NotAlready.setVisibility(View.VISIBLE);
                                    }
                                    if (membershipBean.getData().getStatusMembership().equalsIgnoreCase("1")) {
                                        cardMembership1Already.setVisibility(View.VISIBLE);
                                        cardMembership1NotAlready.setVisibility(View.GONE);
                                        cardMembership2Already.setVisibility(View.GONE);
                                        cardMembership2NotAlready.setVisibility(View.VISIBLE);
                                        cardMembership3Already.setVisibility(View.GONE);
                                        cardMembership3NotAlready.setVisibility(View.VISIBLE);
                                        cardMembership4Already.setVisibility(View.GONE);
                                        cardMembership4NotAlready.setVisibility(View.VISIBLE);
                                    }
                                    if (membershipBean.getData().getStatusMembership().equalsIgnoreCase("2")) {
                                        cardMembership1Already.setVisibility(View.VISIBLE);
                                        cardMembership1NotAlready.setVisibility(View.GONE);
                                        cardMembership2Already.setVisibility(View.VISIBLE);
                                        cardMembership2NotAlready.setVisibility(View.GONE);
                                        cardMembership3Already.setVisibility(View.GONE);
                                        cardMembership3NotAlready.setVisibility(View.VISIBLE);
                                        cardMembership4Already.setVisibility(View.GONE);
                                        cardMembership4NotAlready.setVisibility(View.VISIBLE);
                                    }
                                    if (membershipBean.getData().getStatusMembership().equalsIgnoreCase("3")) {
                                        cardMembership1Already.setVisibility(View.VISIBLE);
                                        cardMembership1NotAlready.setVisibility(View.GONE);
                                        cardMembership2Already.setVisibility(View.VISIBLE);
                                        cardMembership2NotAlready.setVisibility(View.GONE);
                                        cardMembership3Already.setVisibility(View.VISIBLE);
                                        cardMembership3NotAlready.setVisibility(View.GONE);
                                        cardMembership4Already.setVisibility(View.GONE);
                                        cardMembership4NotAlready.setVisibility(View.VISIBLE);
                                    }
                                    if (membershipBean.getData().getStatusMembership().equalsIgnoreCase("4")) {
                                        cardMembership1Already.setVisibility(View.VISIBLE);
                                        cardMembership1NotAlready.setVisibility(View.GONE);
                                        cardMembership2Already.setVisibility(View.VISIBLE);
                                        cardMembership2NotAlready.setVisibility(View.GONE);
                                        cardMembership3Already.setVisibility(View.VISIBLE);
                                        cardMembership3NotAlready.setVisibility(View.GONE);
                                        cardMembership4Already.setVisibility(View.VISIBLE);
                                        cardMembership4NotAlready.setVisibility(View.GONE);
                                        // The validation line is only handled at status "4". "0"
                                        // hides it, and "1", "2" and "3" show the server's text in
                                        // colors val1, val2 and val3. Any other value leaves it as
                                        // it was, and so does any status below "4".
                                        if (membershipBean.getData().getValidationStatus().equalsIgnoreCase("0")) {
                                            validationText.setVisibility(View.GONE);
                                        } else if(membershipBean.getData().getValidationStatus().equalsIgnoreCase("1")){
                                            validationText.setVisibility(View.VISIBLE);
                                            validationText.setText(membershipBean.getData().getValidationText());
                                            validationText.setTextColor(getResources().getColor(R.color.val1));
                                        }
                                        if (membershipBean.getData().getValidationStatus().equalsIgnoreCase("2")) {
                                            validationText.setVisibility(View.VISIBLE);
                                            validationText.setText(membershipBean.getData().getValidationText());
                                            validationText.setTextColor(getResources().getColor(R.color.val2));
                                        }
                                        if (membershipBean.getData().getValidationStatus().equalsIgnoreCase("3")) {
                                            validationText.setVisibility(View.VISIBLE);
                                            validationText.setText(membershipBean.getData().getValidationText());
                                            validationText.setTextColor(getResources().getColor(R.color.val3));
                                        }
                                    }
                                    // The listener captures this reply's bean, so a tap always
                                    // opens the update screen with the data from the latest
                                    // successful refresh.
                                    lyMembershipCouple.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(parentActivity(), MembershipUpdateActivity.class);
                                            intent.putExtra(MembershipUpdateActivity.CACHED_DATA_MEMBERSHIP, membershipBean.getData());
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    lyMembershipCouple.setVisibility(View.GONE);
                                }

                            } else {
                                lyMembershipCouple.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        lyMembershipCouple.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Fills the profile-completion card from a "0000" reply: title, progress bar, percentage text
     * and item grid. An empty reply, any other code or an error hides the card.
     */
    private void getcompletedprofile() {
        Map<String,String> body = new HashMap<>();
        body.put("apiname", "getcompletedprofile");
        body.put("version", "1.5.25");
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/user.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .setTag("user")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (decrypted.equalsIgnoreCase("")) {
                            lyKelengkapanProfile.setVisibility(View.GONE);
                        } else {
                            CompletelyProfileBean dataCompletely  = new Gson().fromJson(decrypted, CompletelyProfileBean.class);
                            Log.e("ini kepanggil gk" , decrypted);
                            if (dataCompletely.getResponseCode().equalsIgnoreCase("0000")) {
                                lyKelengkapanProfile.setVisibility(View.VISIBLE);
                                titleKelengkapan.setText(dataCompletely.getData().getCompletedTitle());
                                progressBarKelengkapan.setProgress(dataCompletely.getData().getCompletedPercentage());
                                valueProfilPersentase.setText(" " + String.valueOf(dataCompletely.getData().getCompletedPercentage()) + "%");

                                // 0 and 1 to 99 are treated alike: description shown, close button
                                // hidden. Any other value, 100 and above or below zero, shows the
                                // close button and hides the description. For example, 100 lets
                                // the user close the card, which then saves SP_ALREADY_COMPLETED.
                                if (dataCompletely.getData().getCompletedPercentage() == 0 ) {
                                    descKelengkapan.setVisibility(View.VISIBLE);
                                    descKelengkapan.setText(dataCompletely.getData().getCompletedDescription());
                                    buttonCloseProfile.setVisibility(View.GONE);
                                } else {
                                    if (dataCompletely.getData().getCompletedPercentage() > 0 && dataCompletely.getData().getCompletedPercentage() < 100 ) {
                                        descKelengkapan.setVisibility(View.VISIBLE);
                                        descKelengkapan.setText(dataCompletely.getData().getCompletedDescription());
                                        buttonCloseProfile.setVisibility(View.GONE);
                                    } else {
                                        buttonCloseProfile.setVisibility(View.VISIBLE);
                                        descKelengkapan.setVisibility(View.GONE);
                                    }
                                }
                                // The item list is replaced on every "0000" reply, and each item's
                                // server-supplied class name is what lengkapi later opens.
                                completedItemAdapter.setGroupList(dataCompletely.getData().getCompletedItemsList());
                            } else {
                                lyKelengkapanProfile.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        lyKelengkapanProfile.setVisibility(View.GONE);
                    }
                });}



    /**
     * The parameter shadows the field of the same name. getTime passes either the service time or
     * the field's current value. The range sent to the server runs from day 1 of timeStamp's month
     * to timeStamp's own day.
     */
    private void getStatistic(String timeStamp) {
        // No request is made while there is no active user, so the shimmer is not started in that
        // case.
        if (userData.getActiveUser() != null) {
            String transVisibleStart = TimeUtils.convertToIso(timeStamp);
            // ubah ke tanggal 01 dari bulan aktif.

            DateTime transDateStart = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
                    .withLocale(Locale.ROOT)
                    .withChronology(ISOChronology.getInstanceUTC())
                    .parseDateTime(transVisibleStart)
                    .withDayOfMonth(1);

            // The heading names the month of timeStamp, not of the device clock, so a time-zone
            // reply can change which month is shown.
            labelBestChoice.setText("Laporan Transaksi bulan " + TimeUtils.getMonthOnlyIndo(timeStamp));

            // While loading, the shimmer replaces both the statistics block and the retry card.
            // Every reply path below hides the shimmer and shows exactly one of the two.
            shimmerPenjualan.setVisibility(View.VISIBLE);
            shimmerPenjualan.startShimmer();
            contentStatitik.setVisibility(View.GONE);
            cardUlangi.setVisibility(View.GONE);

            Map<String, String> body = new HashMap<>();
            body.put("apiname", "getstatistikpenjualan");
            body.put("version", "1.5.25");
            body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
            // For example, if timeStamp falls on day 20, withDayOfMonth(1) gives day 1 of the same
            // month. fromDate is that day written by ddMMyyyyIso, and toDate is day 20 written by
            // convertToyyyyMMdd.
            body.put("fromDate", mCrypt.encrypt(TimeUtils.ddMMyyyyIso(transDateStart.getMillis())));
            body.put("toDate", mCrypt.encrypt(TimeUtils.convertToyyyyMMdd(timeStamp)));
            AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/statistik.php")
                    .addBodyParameter(body)
                    .setPriority(Priority.MEDIUM)
                    .setTag("stat")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            String decrypted = mCrypt.decrypt(response).trim();
                            if (decrypted.equalsIgnoreCase("")) {
                                contentStatitik.setVisibility(View.GONE);
                                cardUlangi.setVisibility(View.VISIBLE);
                            } else {
                                // A successful reply begins with "0000" and one more character, so
                                // substring(5) is the payload. An empty payload or any other code
                                // shows the retry card.
                                if (decrypted.substring(0,4).equals("0000")) {
                                    if (decrypted.substring(5).equalsIgnoreCase("")) {
                                        contentStatitik.setVisibility(View.GONE);
                                        cardUlangi.setVisibility(View.VISIBLE);
                                    } else {
                                        // Payload fields are split on the character from
                                        // StringUtils.ASCIIToChar(8), and field 0 is not
                                        // displayed.
                                        String fieldSeparator = StringUtils.ASCIIToChar(8)+"";
                                        String data = decrypted.substring(5);

                                        String[] fields = data.split(fieldSeparator);
                                        contentStatitik.setVisibility(View.VISIBLE);
                                        cardUlangi.setVisibility(View.GONE);
                                        // Fields 1 and 2 are shown as currency in netSales and
                                        // labaBersih. Field 4 goes to success and field 3 to
                                        // amountsuccess, so the order differs from the text views'
                                        // order.
                                        netSales.setText(StringUtils.formatCurrency(fields[1]));
                                        labaBersih.setText(StringUtils.formatCurrency(fields[2]));
                                        success.setText(fields[4]);
                                        amountsuccess.setText(fields[3]);

                                    }
                                } else {
                                    contentStatitik.setVisibility(View.GONE);
                                    cardUlangi.setVisibility(View.VISIBLE);
                                }
                            }
                            shimmerPenjualan.setVisibility(View.GONE);
                            shimmerPenjualan.stopShimmer();

                        }

                        @Override
                        public void onError(ANError anError) {
                            shimmerPenjualan.setVisibility(View.GONE);
                            shimmerPenjualan.stopShimmer();
                            contentStatitik.setVisibility(View.GONE);
                            cardUlangi.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Loads promos into either the carousel or a single static image, using the same
     * "0000"-plus-one-character format. Records are split on ASCIIToChar(9) and fields on
     * ASCIIToChar(8). The shimmer stops on every path, and this is the only request that ends the
     * pull-to-refresh spinner.
     */
    private void getPromo() {
        shimmerPromo.setVisibility(View.VISIBLE);
        shimmerPromo.startShimmer();
        contentPromo.setVisibility(View.GONE);
        Map<String, String> body = new HashMap<>();
        body.put("apiname", "promolist");
        body.put("version", "1.5.25");
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/promo.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (!decrypted.equalsIgnoreCase("")) {
                            if (decrypted.substring(0, 4).equals("0000")) {
                                if (!decrypted.substring(5).equalsIgnoreCase("")) {
                                    String fieldSeparator = StringUtils.ASCIIToChar(8) + "";
                                    String rowSeparator = StringUtils.ASCIIToChar(9) + "";
                                    String data = decrypted.substring(5);
                                    String[] records = data.split(rowSeparator);
                                    // Zero or one record does not use the carousel. The first
                                    // record's image path (field 3) is shown in the static default
                                    // banner instead. split always returns at least one element,
                                    // so records[0] exists here.
                                    if (records.length <= 1) {
                                        imgBanerDefault.setVisibility(View.VISIBLE);
                                        contentPromo.setVisibility(View.GONE);
                                        String[] listDetail = records[0].split(fieldSeparator);
                                        ImageUtils.displayImageFromUrl(parentActivity(), imgBanerDefault, "https://mobile.merchant-hub.example/images/" + listDetail[3], new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                return false;
                                            }
                                        });

                                    } else {
                                        imgBanerDefault.setVisibility(View.GONE);
                                        // Each record needs at least five fields: id, title,
                                        // description, image path and type, in that order. The
                                        // type is later compared with "-1" in onPageClicked.
                                        List<PromoModel> list = new ArrayList<>();
                                        list.clear();
                                        for (String record : records) {
                                            String[] listDetail = record.split(fieldSeparator);
                                            PromoModel promoModel = new PromoModel();
                                            promoModel.setPromoId(listDetail[0]);
                                            promoModel.setPromoTitle(listDetail[1]);
                                            promoModel.setPromoDesc(listDetail[2]);
                                            promoModel.setUrl(listDetail[3]);
                                            promoModel.setPromoType(listDetail[4]);
                                            list.add(promoModel);
                                        }
                                        // create replaces whatever the carousel held with this
                                        // list. The pager, the indicator and the promo container
                                        // are then all shown.
                                        mViewPager.create(list);
                                        mViewPager.setVisibility(View.VISIBLE);
                                        mIndicatorView.setVisibility(View.VISIBLE);
                                        contentPromo.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mIndicatorView.setVisibility(View.GONE);
                                    mViewPager.setVisibility(View.GONE);

                                }
                            } else {
                                mIndicatorView.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.GONE);
                            }
                        } else {
                            mIndicatorView.setVisibility(View.GONE);
                            mViewPager.setVisibility(View.GONE);
                        }
                        // Reached after every reply branch, including empty and non-"0000" ones,
                        // so the shimmer and refresh spinner never stay on after a response.
                        shimmerPromo.stopShimmer();
                        shimmerPromo.setVisibility(View.GONE);
                        lytScroll.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        shimmerPromo.stopShimmer();
                        shimmerPromo.setVisibility(View.GONE);
                        // On a network error the promo container is made visible while the pager
                        // and indicator inside it are hidden.
                        contentPromo.setVisibility(View.VISIBLE);
                        lytScroll.setRefreshing(false);
                        mIndicatorView.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Updates the PPOB tile and then always calls checkNewOrder, on success, on an empty reply and
     * on error. The new-order card's shimmer, started here, is cleared only when checkNewOrder
     * finishes.
     */
    private void checkPPOBisActive() {
        shimmerContentFirst.setVisibility(View.VISIBLE);
        lycontentFirst.setVisibility(View.GONE);
        Map<String, String> body = new HashMap<>();
        body.put("apiname", "checkActivatedPpob");
        body.put("version", "1.5.25");
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/ppob.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (!decrypted.equalsIgnoreCase("")) {
                            CheckActivatedPPOBBean checkActivatedPPOBBean = new Gson().fromJson(decrypted, CheckActivatedPPOBBean.class);
                            if (checkActivatedPPOBBean.getResponseCode().equals("0000")) {
                                // isActive "0", any response code other than "0000", and a network
                                // error all show the inactive tile. Any other isActive value shows
                                // the active tile and sets ppobIsActive.
                                if (checkActivatedPPOBBean.getData().getIsActive().equalsIgnoreCase("0")) {
                                    labelPulsa.setTextColor(parentActivity().getResources().getColor(R.color.text_placeholder));
                                    labelAktivasiPPob.setVisibility(View.VISIBLE);
                                    icPPobNotActive.setVisibility(View.VISIBLE);
                                    icPpobActive.setVisibility(View.GONE);
                                } else {
                                    labelPulsa.setTextColor(parentActivity().getResources().getColor(R.color.colorDarkGrey));
                                    labelAktivasiPPob.setVisibility(View.GONE);
                                    icPPobNotActive.setVisibility(View.GONE);
                                    icPpobActive.setVisibility(View.VISIBLE);
                                    ppobIsActive = true;
                                }
                            } else {
                                labelPulsa.setTextColor(parentActivity().getResources().getColor(R.color.text_placeholder));
                                labelAktivasiPPob.setVisibility(View.VISIBLE);
                                icPPobNotActive.setVisibility(View.VISIBLE);
                                icPpobActive.setVisibility(View.GONE);
                            }
                        }
                        // An empty reply skips every tile update, leaving the tile as it was, but
                        // still moves on to the new-order count.
                        checkNewOrder();
                    }

                    @Override
                    public void onError(ANError anError) {
                        labelPulsa.setTextColor(parentActivity().getResources().getColor(R.color.text_placeholder));
                        labelAktivasiPPob.setVisibility(View.VISIBLE);
                        icPPobNotActive.setVisibility(View.VISIBLE);
                        icPpobActive.setVisibility(View.GONE);
                        checkNewOrder();
                    }
                });
    }

    /**
     * Writes the pending-order count into jumlahPesananBaru and reveals the new-order card. The
     * card appears even on an empty reply or an error, holding whatever count it last showed.
     */
    private void checkNewOrder() {
        Map<String, String> body = new HashMap<>();
        body.put("apiname", "gettotalpesananbaru");
        body.put("version", "1.5.25");
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/merchantorder.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (!decrypted.equalsIgnoreCase("")) {
                            if (decrypted.substring(0, 4).equals("0000")) {
                                if (!decrypted.substring(5).equalsIgnoreCase("")) {
                                    // The payload after the "0000" code and one more character is
                                    // shown as-is. For example, "3" displays 3 and sets
                                    // hasNewOrders, while "0" displays 0 and leaves the flag
                                    // alone.
                                    jumlahPesananBaru.setText(decrypted.substring(5));
                                    if (!decrypted.substring(5).equalsIgnoreCase("0")) {
                                        // hasNewOrders is never reset to false, so a later zero
                                        // count still leaves the card clickable.
                                        hasNewOrders = true;
                                    }
                                }
                            }
                        }
                        lycontentFirst.setVisibility(View.VISIBLE);
                        shimmerContentFirst.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        lycontentFirst.setVisibility(View.VISIBLE);
                        shimmerContentFirst.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sends the stored merchant token with the merchant id. Both the reply and any error are
     * ignored, so nothing on screen depends on this call.
     */
    private void reloadMerchantToken() {
        Map<String, String> body = new HashMap<>();
        body.put("apiname", "reloadmerchanttoken");
        body.put("version", "1.5.25");
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        // The token is read from shared preferences at call time, so it sends whatever value was
        // last stored there.
        body.put("merchantfirebasetoken", mCrypt.encrypt(sharedPrefManager.getSpMerchantToken()));
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/push.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    /**
     * Every resume rebuilds the toolbar and, when online, reruns all requests and picks at most
     * one setup dialog. Offline, it only notifies the listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resetting this lets permissionGranted request a new fix after each return to the screen.
        isLocationGet = false;
        ToolbarHelper toolbarHelper = new ToolbarHelper(mView, parentActivity());
        // The cart badge shows 0 when the restock selection is empty and
        // restokData.selectAmountPerItem() otherwise. The cart button itself starts the store-link
        // share flow, not a cart screen.
        toolbarHelper.setShopWithTitleCart(true, false, userData.getActiveUser().getMerchantStorename(), restokData.selectList().size() <= 0 ? 0 : restokData.selectAmountPerItem(), true);
        toolbarHelper.setOnCartClickListener(new ToolbarHelper.OnCartClickListener() {
            @Override
            public void showCart() {
                getUrlShare();
            }
        });

        if (isNetworkAvailable(parentActivity())) {
            doAllApi();
            // The storefront setup dialog takes priority over the opening-hours dialog. Only when
            // neither flag is set is the disabling overlay hidden and the listener told false.
            if (sharedPrefManager.getSpDialogAturEtalase()) {
                showDialogMustEtalse();
            } else if (sharedPrefManager.getSpDialogJamOps()) {
                showDialogJamsOps();
            } else {
                lyDisableAll.setVisibility(View.GONE);
                homeFragmentListener.disableNoTransparent(false);
            }
        } else {
            // Only this branch null-checks the listener.
            if (homeFragmentListener != null) {
                homeFragmentListener.initialization();
            }
        }
    }

    /**
     * Asks the merchant to set up the storefront. Confirming opens the dashboard on the product
     * page, and finishAffinity closes this activity and those below it in the task.
     */
    private void showDialogMustEtalse() {
        DialogInfoNew d = new DialogInfoNew(parentActivity());
        d.setDesc(getString(R.string.setup_etalase));
        d.setTitle(getString(R.string.title_setup_etalse));
        d.setDrawable(getResources().getDrawable(R.drawable.ic_setup_etalase));
        d.setBtnLabel("Mulai Atur Etalase");
        d.setOnClickListener(new DialogInfoNew.OnClickListener() {
            @Override
            public void ok() {
                Intent intent = new Intent(parentActivity(), DashboardActivity.class);
                intent.putExtra(DashboardActivity.GOPAGE, ProductFragment.PRODUCTFRAGMENT_TAG);
                startActivity(intent);
                parentActivity().finishAffinity();
            }
        });

        // The dialog is created a few lines above and not yet shown, so this dismissal guard
        // applies only if getDialog already returns a showing dialog.
        if (d.getDialog() != null && d.getDialog().isShowing() && !d.isRemoving()) {
            d.getDialog().dismiss();
        }

        d.show(getChildFragmentManager(), "show must dialog etalse");
    }

    /**
     * Shows the opening-hours notice. Confirming dismisses it, shows the full-screen lyDisableAll
     * overlay and tells the listener true, so the overlay stays until a later resume sees neither
     * setup flag.
     */
    private void showDialogJamsOps() {
        DialogInfoNew d = new DialogInfoNew(parentActivity());
        d.setDesc(getString(R.string.setup_jam_ops));
        d.setTitle("");
        d.setDrawable(getResources().getDrawable(R.drawable.ic_toko_buka));
        d.setBtnLabel("Lanjutkan");
        d.setOnClickListener(new DialogInfoNew.OnClickListener() {
            @Override
            public void ok() {
                // Dismissed explicitly before showing the overlay, so the overlay is not drawn
                // under a still-open dialog.
                d.dismiss();
                lyDisableAll.setVisibility(View.VISIBLE);
                homeFragmentListener.disableNoTransparent(true);
            }
        });

        if (d.getDialog() != null && d.getDialog().isShowing() && !d.isRemoving()) {
            d.getDialog().dismiss();
        }

        d.show(getChildFragmentManager(), "show must dialog etalse");
    }

    /**
     * Fetches the merchant's share link behind a loading indicator. A "0000" reply goes on to
     * image loading and sharing. Any other code shows the server's message, and an empty reply or
     * an error shows a fixed failure message.
     */
    private void getUrlShare() {
        isLoading(true);
        Map<String, String> body = new HashMap<>();
        body.put("apiname", "getmerchantlink");
        body.put("version", "1.5.25");
        body.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.merchant-hub.example/merchant/api/user.php")
                .addBodyParameter(body)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String decrypted = mCrypt.decrypt(response).trim();
                        if (!decrypted.equalsIgnoreCase("")) {
                            ShareUrlBean shareUrlBean = new Gson().fromJson(decrypted, ShareUrlBean.class);
                            if (shareUrlBean.getResponseCode().equalsIgnoreCase("0000")) {
                                // isLoading(false) below runs as soon as this call returns, before
                                // the image has loaded. The share sheet therefore opens after the
                                // indicator is already gone.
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
     * Downloads the merchant image as a bitmap with no disk cache and no animation, then shares it
     * together with text. Only onResourceReady starts the share, so the share sheet opens only
     * after a successful load.
     */
    private void loadImageFirst(String merchantImage, String textShareDesc, String link) {
        RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE);

        GlideApp
                .with(parentActivity())
                .asBitmap()
                .apply(options)
                .load("https://mobile.merchant-hub.example/images/" + merchantImage)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // FLAG_ACTIVITY_NEW_TASK is set on the share intent itself. The chooser
                        // wraps it and is started from this fragment.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        shareIntent.putExtra(Intent.EXTRA_TITLE, "Title test");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title test");
                        // The text is the description, a blank line, then the link. The image goes
                        // in EXTRA_STREAM as the URI ImageUtils.getLocalBitmapUri returns, while
                        // the type is text/plain.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, textShareDesc + "\n\n" + link);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, ImageUtils.getLocalBitmapUri(resource, parentActivity()));
                        shareIntent.setType("text/plain");

                        startActivity(Intent.createChooser(shareIntent, "Share lewat"));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Callbacks to the host. initialization is called when onResume finds no network.
     * disableNoTransparent receives true when the opening-hours overlay is shown and false when no
     * setup dialog applies.
     */
    public interface HomeFragmentListener {
        void initialization();
        void disableNoTransparent(boolean enabled);
    }
}
