/*
 * Runs the merchant's main screen: a bottom navigation bar switches among five tabs (home,
 * products, orders, notifications, other), and the toolbar shows the store name and a cart count.
 * onCreate wires the views and buttons and starts the permission check; permissionGranted then
 * calls initialization, which opens the tab named by the GOPAGE extra and loads the badge counts.
 * onResume runs checkVersion every time, which may show an update dialog. currentFragment is
 * shared by switchToTab and the navigation listener, so each tab change commits a fragment
 * transaction only when the shown fragment really changes.
 */
package invent.rtmart.merchant.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.data.PushData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.DialogUpdate;
import invent.rtmart.merchant.fragment.HomeFragment;
import invent.rtmart.merchant.fragment.NotifikasiFragment;
import invent.rtmart.merchant.fragment.OrderFragment;
import invent.rtmart.merchant.fragment.OtherFragment;
import invent.rtmart.merchant.fragment.ProductFragment;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.analitical.FlurryUtility;

import java.util.HashMap;

public class DashboardActivity extends BaseActivity implements
        HomeFragment.HomeFragmentListener,
        ProductFragment.ProductFragmentListener,
        OtherFragment.OtherFragmentListener,
        OrderFragment.OrderFragmentListener,
        NotifikasiFragment.NotificationFragmentListener {
    /**
     * Intent extra key holding a fragment tag; initialization passes its value to switchToTab to
     * choose the first tab.
     */
    public static String GOPAGE = "GOPAGE";
    /**
     * Intent extra key for an int that switchToTab forwards to the order fragment's arguments; it
     * defaults to 0 when absent.
     */
    public static String GOPAGE_SUBORDER = "GOPAGE_SUBORDER";
    public static String GOPAGE_SUBORDER_STATUS = "GOPAGE_SUBORDER_STATUS";
    private FragmentManager fragmentManager;
    private BottomNavigationView bottomNavigationView;
    private PushData pushData;
    /**
     * Fragment now in R.id.mainFragment; replaceFragment compares against it and skips a
     * transaction for the same instance.
     */
    private Fragment currentFragment;
    private RelativeLayout mainLayout, noInternet, contentMain, layoutStep1JamsOps;
    private MaterialButton ulangi, btnLanjutStep1JamsOps;

    private LinearLayout disableAll, disableAllTransparant;
    /**
     * One instance per tab, created with the activity and reused on every switch, so a tab keeps
     * the same fragment object across selections.
     */
    HomeFragment homeFragment = new HomeFragment();
    ProductFragment productFragment = new ProductFragment();
    OtherFragment otherFragment = new OtherFragment();
    OrderFragment orderFragment = new OrderFragment();
    NotifikasiFragment notifikasiFragment = new NotifikasiFragment();
    /**
     * Intent extra key; in onCreate, a false value shows the step-one overlay, while true or no
     * extra hides it.
     */
    public static String IS_SHOW_CASE_JAM_TUTUP = "IS_SHOW_CASE_JAM_TUTUP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushData = new PushData(this);
        // Marks the session as logged in before any view setup.
        sharedPrefManager.saveSPBoolean("SP_IS_LOGIN", true);
        FlurryUtility.homeVisited(userData.getActiveUser().getMerchantID());
        mainLayout = findViewById(R.id.mainLayout);
        noInternet = findViewById(R.id.noInternet);
        contentMain = findViewById(R.id.haveInternet);
        layoutStep1JamsOps = findViewById(R.id.layoutStep1JamsOps);
        btnLanjutStep1JamsOps = findViewById(R.id.btnLanjutStep1JamsOps);

        ToolbarHelper toolbarHelper = new ToolbarHelper(mainLayout, this);
        // The cart count is 0 when the restock list is empty; otherwise the restock data supplies
        // the amount.
        toolbarHelper.setShopWithTitleCart(true, true, userData.getActiveUser().getMerchantStorename(), restokData.selectList().size() <= 0 ? 0 : restokData.selectAmountPerItem());
        toolbarHelper.setOnCartClickListener(new ToolbarHelper.OnCartClickListener() {
            @Override
            public void showCart() {
                // Clears the stored product-stock search before opening the restock screen.
                sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
                Intent i = new Intent(DashboardActivity.this, RestockNewActivity.class);
                startActivity(i);
            }
        });


        disableAll = findViewById(R.id.layoutDisableAllDashBoard);
        disableAllTransparant = findViewById(R.id.layoutDisableAllDashBoardNoTransparetn);
        // Hides the overlay, then restarts this activity on the "other" tab with the show-case
        // flag set to true; finishAffinity closes this instance and the activities below it in the
        // task, so only the new dashboard remains.
        btnLanjutStep1JamsOps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableNoTransparent(false);
                Intent i = new Intent(DashboardActivity.this, DashboardActivity.class);
                i.putExtra(IS_SHOW_CASE_JAM_TUTUP, true);
                i.putExtra(DashboardActivity.GOPAGE, OtherFragment.OTHERFRAGMENT_TAG);
                startActivity(i);
                finishAffinity();
            }
        });
        ulangi = findViewById(R.id.ulangi);
        // Retry button: with a connection it restarts the dashboard from scratch, and without one
        // it keeps the no-internet layout showing.
        ulangi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(DashboardActivity.this)) {
                    startActivity(new Intent(DashboardActivity.this, DashboardActivity.class));
                    finishAffinity();
                } else {
                    noInternet.setVisibility(View.VISIBLE);
                    contentMain.setVisibility(View.GONE);
                }
            }
        });
        // The tabs are built only after the permission flow reaches permissionGranted, so none of
        // the fragment or badge setup happens in onCreate itself.
        cekPermission();

        // Three cases: the extra is true, so the overlay is hidden; the extra is false, so it is
        // shown; there is no extra, so it is hidden.
        if (getIntent().hasExtra(IS_SHOW_CASE_JAM_TUTUP)) {
            boolean showCase = getIntent().getExtras().getBoolean(IS_SHOW_CASE_JAM_TUTUP, false);
            if (showCase)
                disableNoTransparent(false);
            else
                disableNoTransparent(true);
        } else
            disableNoTransparent(false);
    }

    private void checkVersion() {
        // Init HashMap
        HashMap<String, String> mapParam = new HashMap<>();

        // Tambah parameter-nya

        // getversion on Merchant
        mapParam.put("apiname", "getversion");
        // The app version is sent encrypted with mCrypt; the reply is decrypted with the same
        // object.
        mapParam.put("version", mCrypt.encrypt("1.5.25"));

        AndroidNetworking.post("https://api.shop-host.example/merchant/api/global.php")
                .addBodyParameter(mapParam)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String bodyString) {
                        // The reply is expected to start with a four-character status, then one
                        // separator character, then data from index 5. Only status "0000" is
                        // handled. Data "0" means nothing to show. Otherwise the data is split on
                        // "|".
                        String plaintext = mCrypt.decrypt(bodyString).trim();
                        if (!plaintext.equalsIgnoreCase("")) {
                            if (plaintext.substring(0, 4).equals("0000")) {
                                String data = plaintext.substring(5);
                                if (!data.equalsIgnoreCase("0")) {
                                    String[] versiSplit = data.split("\\|");
                                    // A first field of "1" leads to the dismissible dialog from
                                    // showDialogLater; any other value calls updateDialog instead.
                                    if(versiSplit[0].equalsIgnoreCase("1")){
                                        if(!sharedPrefManager.isDialogUpdateLaterShow()){
                                            // TIMER DIMULAI
                                            showDialogLater();
                                        }else {
                                            //CEK SUDAH 5 HARI ?
                                            long timeOneDay = System.currentTimeMillis() - 432000000; //5 HARI YANG LALU
                                            if(sharedPrefManager.getLongUpdateLaterTime() <  timeOneDay ){
                                                // MUNCUL DIALOG
                                                showDialogLater();
                                            }
                                        }
                                    }else {
                                        updateDialog();
                                    }
                                }
                            } else {
                                Log.e("ini error", "oke");
                            }
                        }

                        // The loading indicator is cleared after any response, including an empty
                        // reply or a non-"0000" status, and also in onError.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first start, so returning from the store or from
        // another screen checks the version again.
        checkVersion();
    }

    private void showDialogLater() {
        // The final false is passed to DialogUpdate.newInstance.
        final DialogUpdate dialogUpdate = DialogUpdate.newInstance("Update Aplikasi", "Kami telah melakukan perbaikan aplikasi.\nUpdate aplikasi TokoKu Mitra di PlayStore.",false);
        if (!dialogUpdate.isAdded()) {
            dialogUpdate.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        }

        dialogUpdate.setOnClickListener(new DialogUpdate.OnClickListener() {
            @Override
            public void ya() {
                dialogUpdate.dismiss();
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }

            @Override
            public void close() {
                sharedPrefManager.saveSPBoolean("spDialogUpdate", true);
                sharedPrefManager.saveSPLong("spDialogUpdateTime", System.currentTimeMillis());
                dialogUpdate.dismiss();
            }
        });
    }

    @Override
    protected void handleDeviceLocationNoThanks() {
        super.handleDeviceLocationNoThanks();
        if(isGrantedLocationPermission()) {
            permissionGranted();
        } else {
            noGranted();
        }
    }

    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        initialization();
    }

    @Override
    protected void noGranted() {
        super.noGranted();
        // Opens the permission request screen with LOCATION_PERMISSION_REQUEST; its result comes
        // back through handleLocationPermissionActivityResult.
        LocationPermissionRequestActivity.startForResult(this, LOCATION_PERMISSION_REQUEST);
    }

    @Override
    protected void handleLocationPermissionActivityResult(int resultCode, Intent data) {
        super.handleSelectLocationActivityResult(resultCode, data);
        // PERMISSION_GRANT_STATUS defaults to -1 when missing, which is not PERMISSION_GRANTED, so
        // a missing value leads to cekPermission again.
        if(data.getIntExtra(LocationPermissionRequestActivity.PERMISSION_GRANT_STATUS, -1) == PackageManager.PERMISSION_GRANTED)
            permissionGranted();
        else
            cekPermission();
    }

    @Override
    public void initialization() {
        // Without a connection, only the no-internet layout is shown and no fragment or badge
        // setup runs; the retry button restarts the activity.
        if (isNetworkAvailable(this)) {
            noInternet.setVisibility(View.GONE);
            contentMain.setVisibility(View.VISIBLE);

            fragmentManager = getSupportFragmentManager();
            bottomNavigationView = findViewById(R.id.bottomNavigationView);
            // The navigation listener must be attached before switchToTab, because
            // setSelectedItemId calls that listener when the selected item changes.
            setupBottomNavigationView();
            Intent intent = getIntent();
            if (intent.hasExtra(GOPAGE)) {
                String GOPAGEDATA = intent.getExtras().getString(GOPAGE);
                switchToTab(bottomNavigationView, GOPAGEDATA);
            } else {
                switchToTab(bottomNavigationView, HomeFragment.HOMEFRAGMENT_TAG);
            }

            // The notification badge is read from local push data right away; the order badge
            // fills in later, once both network requests return.
            readClickNotif();
            getStatusOrder();
        } else {
            noInternet.setVisibility(View.VISIBLE);
            contentMain.setVisibility(View.GONE);
        }

    }

    @Override
    public void disableNoTransparent(boolean isDisable) {
        // The same flag drives both the full overlay and the step-one panel, so they always appear
        // and disappear together.
        disableAllTransparant.setVisibility(isDisable ? View.VISIBLE : View.GONE);
        layoutStep1JamsOps.setVisibility(isDisable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void disableAllProductFragment(boolean isDisable) {
        disableAll.setVisibility(isDisable ? View.VISIBLE : View.GONE);
    }

    /**
     * The first of two chained requests: it sums the restock counts, then passes the total to
     * getStatusOrderFromCustomer. If the user is null, the data is empty, or the status is not
     * "0000", the chain stops and the order badge is not changed. Errors are ignored.
     */
    private void getStatusOrder() {
        if (userData.getActiveUser() != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("apiname", "getstatusmerchantlist");
            map.put("version", "1.5.25");
            map.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

            AndroidNetworking.post("https://api.shop-host.example/merchant/api/merchantrestock.php")
                    .addBodyParameter(map)
                    .setTag("getstatusmerchantlist")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String bodyString) {
                            String plaintext = mCrypt.decrypt(bodyString).trim();
                            if (!plaintext.equalsIgnoreCase("")) {
                                int jumlahNotif = 0;
                                if (plaintext.substring(0, 4).equals("0000")) {
                                    // Rows and fields are split on two separators built by
                                    // StringUtils.ASCIIToChar. Each row is expected to have at
                                    // least three fields, with the status at index 1 and a count
                                    // at index 2.
                                    String fieldSeparator = "" + StringUtils.ASCIIToChar(8);
                                    String rowSeparator = "" + StringUtils.ASCIIToChar(9);
                                    if (!plaintext.substring(5).equalsIgnoreCase("")) {
                                        String Stat[] = plaintext.substring(5).split(rowSeparator);

                                        for (int x = 0; x < Stat.length; x++) {
                                            String Data[] = Stat[x].split(fieldSeparator);
                                            // Only "Menunggu" and "Dikonfirmasi" rows count. For
                                            // example, rows Menunggu 3, Dikonfirmasi 2 and Selesai
                                            // 7 give jumlahNotif = 5.
                                            if (Data[1].equalsIgnoreCase("Menunggu") || Data[1].equalsIgnoreCase("Dikonfirmasi")) {
                                                jumlahNotif += Integer.parseInt(Data[2]);
                                            }
                                        }

                                        getStatusOrderFromCustomer(jumlahNotif);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

    /**
     * Second request: it adds the customer-order counts to the restock total and puts the sum on
     * the order badge.
     */
    private void getStatusOrderFromCustomer(final int jumlahNotif) {
        if (userData.getActiveUser() != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("apiname", "getstatusmerchantlist");
            map.put("version", "1.5.25");
            map.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

            AndroidNetworking.post("https://api.shop-host.example/merchant/api/merchantorder.php")
                    .addBodyParameter(map)
                    .setTag("getstatusmerchantlist")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String bodyString) {
                            String plaintext = mCrypt.decrypt(bodyString).trim();
                            if (!plaintext.equalsIgnoreCase("")) {
                                int dataPesanan = 0;
                                if (plaintext.substring(0, 4).equals("0000")) {
                                    String fieldSeparator = "" + StringUtils.ASCIIToChar(8);
                                    String rowSeparator = "" + StringUtils.ASCIIToChar(9);
                                    if (!plaintext.substring(5).equalsIgnoreCase("")) {
                                        String Stat[] = plaintext.substring(5).split(rowSeparator);

                                        for (int x = 0; x < Stat.length; x++) {
                                            String Data[] = Stat[x].split(fieldSeparator);
                                            // Here the status is at index 0 and the count at index
                                            // 1. For example, BARU 4 and Dalam Proses 1 give
                                            // dataPesanan = 5; with a restock total of 5, the
                                            // badge shows 10.
                                            if (Data[0].equalsIgnoreCase("BARU") || Data[0].equalsIgnoreCase("Menunggu Konfirmasi") || Data[0].equalsIgnoreCase("Dalam Proses")) {
                                                dataPesanan += Integer.parseInt(Data[1]);
                                            }
                                        }

                                        readClickNotifRiwatar(jumlahNotif + dataPesanan);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

    /**
     * A positive count shows that number on the order tab's badge; zero or less hides it.
     * Selecting the order tab passes 0, which clears the badge.
     */
    private void readClickNotifRiwatar(int dataPesanan) {
        if (dataPesanan > 0) {
            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.action_riwayat);
            badge.setVisible(true);
            badge.setNumber(dataPesanan);
        } else {
            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.action_riwayat);
            badge.setVisible(false);
        }

    }

    @Override
    public void readClickNotif() {
        // The unread count for the active merchant comes from local push data and is read twice,
        // once for the check and once for the number shown.
        if (pushData.count(userData.getActiveUser().getMerchantID()) > 0) {
            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.action_notif);
            badge.setVisible(true);
            badge.setNumber(pushData.count(userData.getActiveUser().getMerchantID()));
        } else {
            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.action_notif);
            badge.setVisible(false);
        }
    }

    /**
     * Each branch sets the fragment's listener, replaces the fragment and selects its menu item.
     * An unknown tag matches no branch, so nothing changes and no fragment is shown on first
     * start.
     */
    public void switchToTab(BottomNavigationView bottomNavigationView, String tag) {
        if (tag.equalsIgnoreCase(HomeFragment.HOMEFRAGMENT_TAG)) {
            replaceFragment(homeFragment, tag);
            bottomNavigationView.setSelectedItemId(R.id.action_home);
        }
        if (tag.equalsIgnoreCase(ProductFragment.PRODUCTFRAGMENT_TAG)) {
            productFragment.setProductFragmentListener(this);
            replaceFragment(productFragment, tag);
            bottomNavigationView.setSelectedItemId(R.id.action_product);
        }
        if (tag.equalsIgnoreCase(OrderFragment.ORDERFRAGMENT_TAG)) {
            orderFragment.setOrderFragmentListener(this);
            Bundle bundle = new Bundle();
            // Copies the sub-tab and status extras from the intent into the order fragment's
            // arguments. When GOPAGE_SUBORDER is missing, both are set to 0, and the status extra
            // is read only when the sub-tab extra is present.
            if (getIntent().hasExtra(GOPAGE_SUBORDER)) {
                bundle.putInt(GOPAGE_SUBORDER, getIntent().getExtras().getInt(GOPAGE_SUBORDER));
                if (getIntent().hasExtra(GOPAGE_SUBORDER_STATUS))
                    bundle.putInt(GOPAGE_SUBORDER_STATUS, getIntent().getExtras().getInt(GOPAGE_SUBORDER_STATUS));
            } else {
                bundle.putInt(GOPAGE_SUBORDER, 0);
                bundle.putInt(GOPAGE_SUBORDER_STATUS, 0);
            }
            orderFragment.setArguments(bundle);
            replaceFragment(orderFragment, tag);
            bottomNavigationView.setSelectedItemId(R.id.action_riwayat);

        }
        if (tag.equalsIgnoreCase(NotifikasiFragment.NOTIFICATIONFRAGMENT_TAG)) {
            notifikasiFragment.setNotificationFragmentListener(this);
            replaceFragment(notifikasiFragment, tag);
            bottomNavigationView.setSelectedItemId(R.id.action_notif);
        }
        if (tag.equalsIgnoreCase(OtherFragment.OTHERFRAGMENT_TAG)) {
            otherFragment.setOtherFragmentListener(this);
            replaceFragment(otherFragment, tag);
            bottomNavigationView.setSelectedItemId(R.id.action_other);
        }
    }

    private void replaceFragment(Fragment fragment, String tag) {


        // Compares by equals against the last fragment committed here, so selecting the current
        // tab, or the listener firing after switchToTab, does not recommit it.
        if (!fragment.equals(currentFragment)) {
            fragmentManager.beginTransaction()
                    .replace(R.id.mainFragment, fragment, tag)
                    .commit();
            currentFragment = fragment;

        }
    }

    private void setupBottomNavigationView() {
        // A null tint list keeps the icons' own colours instead of applying a tint.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_home:
                        homeFragment.setHomeFragmentListener(DashboardActivity.this);
                        replaceFragment(homeFragment, HomeFragment.HOMEFRAGMENT_TAG);
                        // Every tab selection re-reads the notification count, so the badge
                        // follows changes made while the user was on another tab.
                        readClickNotif();
                        return true;
                    case R.id.action_product:
                        productFragment.setProductFragmentListener(DashboardActivity.this);
                        replaceFragment(productFragment, ProductFragment.PRODUCTFRAGMENT_TAG);
                        readClickNotif();
                        return true;
                    case R.id.action_other:
                        otherFragment.setOtherFragmentListener(DashboardActivity.this);
                        replaceFragment(otherFragment, OtherFragment.OTHERFRAGMENT_TAG);
                        readClickNotif();
                        return true;
                    case R.id.action_riwayat:
                        orderFragment.setOrderFragmentListener(DashboardActivity.this);
                        replaceFragment(orderFragment, OrderFragment.ORDERFRAGMENT_TAG);
                        readClickNotif();
                        readClickNotifRiwatar(0);
                        return true;
                    case R.id.action_notif:
                        notifikasiFragment.setNotificationFragmentListener(DashboardActivity.this);
                        replaceFragment(notifikasiFragment, NotifikasiFragment.NOTIFICATIONFRAGMENT_TAG);
                        readClickNotif();

                        return true;
                    default:
                }

                // Returning false for an unknown item tells the view not to mark it as selected.
                return false;
            }
        });

    }

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms of the first exits; otherwise the first press only
        // shows a toast and arms the flag, which the delayed runnable resets after 2000 ms.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Tekan tombol dua kali untuk keluar", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns true only when there is an active network and it reports being connected; with
        // no active network it returns false.
        return activeNetwork != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected int getLayoutView() {
        // The layout that supplies every view ID looked up in onCreate and initialization.
        return R.layout.activity_dashboard;
    }

}
