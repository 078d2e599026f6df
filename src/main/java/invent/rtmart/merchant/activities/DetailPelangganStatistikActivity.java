/*
 * Shows one customer's name and address, lets the merchant dial or message that customer, and
 * builds one order-list tab per order status returned by the server. onCreate reads the intent
 * extras and wires up the toolbar, the contact buttons and an empty pager adapter. onResume starts
 * the status request only while the tab layout is still empty. The decrypted response is split
 * into rows, and each row adds a tab and an OrderListKonsumenFragment page that share the customer
 * ID. A second pass puts count badges on the non-finished tabs, then the pager moves to the
 * requested tab; onDestroy cancels the request by its tag.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.fragment.OrderListKonsumenFragment;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DetailPelangganStatistikActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: the first four must carry strings, while TAB_ORDER must
     * carry an int page index.
     */
    public static String NAMA_CUSTOMER = "NAMA_CUSTOMER";
    public static String ALAMAT_CUSTOMER = "ALAMAT_CUSTOMER";
    public static String HP_CUSTOMER = "HP_CUSTOMER";
    public static String CUSTOMER_ID = "CUSTOMER_ID";
    public static String TAB_ORDER = "TAB_ORDER";

    private TextView namaCustomerTv;
    private TextView alamatCustomerTv;

    private RelativeLayout lyTelp;
    private RelativeLayout lyWa;
    private RelativeLayout lyContent;

    private String namaCustomer;
    private String alamatCustomer;
    private String customerID;
    private String noHp;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OnBoardAdapter onBoardAdapter;

    private ShimmerFrameLayout shimmerContent;

    /**
     * Page to select once the tabs are built; it stays 0 when the intent has no TAB_ORDER extra.
     */
    private Integer tab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A string field stays null when its extra is missing, and TextView.setText(null) then
        // shows empty text.
        if (getIntent() != null && getIntent().getExtras() != null){
            if (getIntent().getExtras().getString(NAMA_CUSTOMER) != null){
                namaCustomer = getIntent().getExtras().getString(NAMA_CUSTOMER);
            }
            if (getIntent().getExtras().getString(ALAMAT_CUSTOMER) != null){
                alamatCustomer = getIntent().getExtras().getString(ALAMAT_CUSTOMER);
            }
            if (getIntent().getExtras().getString(HP_CUSTOMER) != null){
                noHp = getIntent().getExtras().getString(HP_CUSTOMER);
            }
            if (getIntent().getExtras().getString(CUSTOMER_ID) != null){
                customerID = getIntent().getExtras().getString(CUSTOMER_ID);
            }
            tab = getIntent().getExtras().getInt(TAB_ORDER, 0);
        }
        ToolbarHelper toolbarHelper = new ToolbarHelper(
                findViewById(R.id.mainLayout),
                DetailPelangganStatistikActivity.this);
        toolbarHelper.setBackWithTitle(true, "Statistik", false, false);
        // Only back is handled here; the other two toolbar callbacks are intentionally empty.
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void trash() {

            }

            @Override
            public void simpan() {

            }
        });

        lyContent = findViewById(R.id.lyContent);

        tabLayout = findViewById(R.id.tabLayoutOrderCustomer);
        viewPager = findViewById(R.id.viewPagerOrderCustomer);

        shimmerContent = findViewById(R.id.shimmerContent);

        namaCustomerTv = findViewById(R.id.nameOrder);
        alamatCustomerTv = findViewById(R.id.tvAddress);
        lyTelp = findViewById(R.id.lyTelp);
        lyWa = findViewById(R.id.lyWa);

        namaCustomerTv.setText(namaCustomer);
        alamatCustomerTv.setText(alamatCustomer);

        lyTelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number prefilled, so no call
                // permission is needed. The number goes through StringUtils.formatHp first, unlike
                // the WhatsApp path.
                intent.setData(Uri.parse("tel:" + StringUtils.formatHp(noHp)));
                startActivity(intent);
            }
        });

        lyWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callWa(noHp, namaCustomer);
            }
        });

        // The adapter starts with no pages; addTabFinishOrder and addTabRunningOrder append them
        // after the status response arrives.
        onBoardAdapter = new OnBoardAdapter(getSupportFragmentManager());
        viewPager.setAdapter(onBoardAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Builds a WhatsApp send link from the raw number and a greeting that names the customer and
     * the merchant's store, with the text URL-encoded as UTF-8. setPackage restricts it to
     * WhatsApp, so if no matching activity resolves, nothing happens and no message is shown. Any
     * exception, for example from reading the active user, is only printed.
     */
    private void callWa(String mobileNumber, String customerName){
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            String text = "Halo "+customerName+", Saya dari "+userData.getActiveUser().getMerchantStorename();

            String toNumber = mobileNumber;
            String url = "https://api.whatsapp.com/send?phone=" + toNumber +
                    "&text=" + URLEncoder.encode(text, "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_detail_pelanggan_statistik;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tab-adding path never clears existing tabs or adapter pages, so the status list is
        // loaded only while no tabs exist yet.
        if (tabLayout.getTabCount() == 0) {
            getStatusOrder();
        }
    }

    /**
     * Hides the content and shows the shimmer while loading. The shimmer is stopped on both the
     * response and error paths, but lyContent becomes visible again only when a successful
     * response carries at least one status row.
     */
    private void getStatusOrder(){
        lyContent.setVisibility(View.GONE);
        shimmerContent.startShimmer();
        shimmerContent.setVisibility(View.VISIBLE);
        Map<String, String> parBody = new HashMap<>();
        parBody.put("apiname", "getstatusmerchantlist");
        parBody.put("version", "1.5.25");
        // The merchant ID is encrypted with mCrypt before sending, and the response is decrypted
        // with the same object.
        parBody.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://api.shop-backend.example/merchant/api/merchantorder.php")
                .addBodyParameter(parBody)
                .setTag("getstatusmerchantlist")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Expected layout: a 4-character result code, one character at index 4,
                        // then rows separated by character 9, each row holding fields separated by
                        // character 8. Field 0 is the status name and field 1 is its order count.
                        String resp = mCrypt.decrypt(response).trim();
                        if (!resp.equalsIgnoreCase("")) {
                            String code = resp.substring(0, 4);
                            if (code.equals("0000")) {
                                String fieldSeparator = "" + StringUtils.ASCIIToChar(8);
                                String rowSeparator = "" + StringUtils.ASCIIToChar(9);
                                // A bare success code with no rows adds no tabs, so the next
                                // onResume sends the request again.
                                if (resp.length() > 5 && !resp.substring(5).equalsIgnoreCase("")) {
                                    lyContent.setVisibility(View.VISIBLE);
                                    String[] getStatus = resp.substring(5).split(rowSeparator);
                                    for (int i = 0; i < getStatus.length; i++) {
                                        String[] status = getStatus[i].split(fieldSeparator);
                                        // Rows whose status is "Selesai" or "Batal" (ignoring
                                        // case) go to addTabFinishOrder, and all others go to
                                        // addTabRunningOrder. Each row adds exactly one tab, so
                                        // tab order matches row order.
                                        if (status[0].equalsIgnoreCase("Selesai") ||
                                                status[0].equalsIgnoreCase("Batal")) {
                                            DetailPelangganStatistikActivity.this.addTabFinishOrder(status[0]);
                                        } else {
                                            DetailPelangganStatistikActivity.this.addTabRunningOrder(status[0]);
                                        }
                                    }
                                    // Runs after every tab exists, so row index i is also tab
                                    // index i. Example: with rows Baru/3, Diproses/0 and Selesai,
                                    // tab 0 gets a badge of 3, tab 1 has its badge removed, and
                                    // tab 2 is skipped.
                                    for (int i = 0; i < getStatus.length; i++) {
                                        String[] status = getStatus[i].split(fieldSeparator);
                                        if (status[0].equalsIgnoreCase("Selesai") ||
                                                status[0].equalsIgnoreCase("Batal")) {

                                        } else {
                                            DetailPelangganStatistikActivity.this.indexingTabFor(i, status[1]);
                                        }
                                    }
                                    // TAB_ORDER is applied only here, once the pages exist.
                                    viewPager.setCurrentItem(tab);
                                }
                            }
                        }
                        shimmerContent.stopShimmer();
                        shimmerContent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        shimmerContent.stopShimmer();
                        shimmerContent.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Adds one tab labelled with the status and one list fragment whose arguments are the status,
     * the customer ID and FROM set to "statistik", then refreshes the adapter.
     */
    private void addTabFinishOrder(String status){
        tabLayout.addTab(tabLayout.newTab().setText(status));
        Bundle bundle = new Bundle();
        bundle.putString(OrderListKonsumenFragment.STATUS_ORDER, status);
        bundle.putString(OrderListKonsumenFragment.CUSTOMER_ID, customerID);
        bundle.putString(OrderListKonsumenFragment.FROM, "statistik");
        OrderListKonsumenFragment orderListFragment = new OrderListKonsumenFragment();
        orderListFragment.setArguments(bundle);
        onBoardAdapter.addFrag(orderListFragment, status);
        addTabPage();
    }

    /**
     * Builds the same tab and fragment arguments as addTabFinishOrder; the split only affects
     * which tabs later receive badges.
     */
    private void addTabRunningOrder(String status){
        tabLayout.addTab(tabLayout.newTab().setText(status));
        Bundle bundle = new Bundle();
        bundle.putString(OrderListKonsumenFragment.STATUS_ORDER, status);
        bundle.putString(OrderListKonsumenFragment.CUSTOMER_ID, customerID);
        bundle.putString(OrderListKonsumenFragment.FROM, "statistik");
        OrderListKonsumenFragment orderListFragment = new OrderListKonsumenFragment();
        orderListFragment.setArguments(bundle);
        onBoardAdapter.addFrag(orderListFragment, status);
        addTabPage();
    }

    private void addTabPage(){
        onBoardAdapter.notifyDataSetChanged();
    }

    /**
     * A totalOrder of "0" removes any badge from the tab at index. Any other value must parse as
     * an int, which becomes the badge number, shown lowered by 15 and tinted icon_menu_tint.
     * Example: "12" shows a badge of 12.
     */
    private void indexingTabFor(int index, String totalOrder) {
        if (!totalOrder.equalsIgnoreCase("0")) {
            //Dynamic create Badge
            BadgeDrawable badge = tabLayout.getTabAt(index).getOrCreateBadge();
            badge.setVisible(true);
            int bedgeNumber = Integer.parseInt(totalOrder);
            badge.setNumber(bedgeNumber);
            badge.setVerticalOffset(15);
            badge.setBackgroundColor(getResources().getColor(R.color.icon_menu_tint));
        } else {
            tabLayout.getTabAt(index).removeBadge();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under this tag, so its callback does not touch views
        // after the activity is gone.
        AndroidNetworking.cancel("getstatusmerchantlist");
    }
}
