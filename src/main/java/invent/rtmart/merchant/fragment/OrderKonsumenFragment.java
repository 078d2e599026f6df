/*
 * Builds the consumer-order status tabs from a server list every time the fragment resumes.
 * getStatusOrder hides the content behind a shimmer, posts the encrypted merchant ID, and decrypts
 * the reply. When the reply starts with "0000", the rest is split into rows of status name and
 * count. Each row becomes a tab backed by an OrderListKonsumenFragment for that status. Open
 * statuses get a count badge, and the "Baru" count is passed up to the parent through
 * OnSettingListener. The request is tagged so onDestroyView can cancel it.
 */
package invent.rtmart.merchant.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderKonsumenFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OnBoardAdapter onBoardAdapter;
    private ShimmerFrameLayout shimmerContent;
    private OnSettingListener onSettingListener;
    private RelativeLayout lyContent;


    /**
     * Only binds views; loading happens in onResume, so every return to this page fetches the list
     * again and rebuilds the tabs.
     */
    @Override
    protected void initView(View mView, Bundle savedInstanceState) {
        lyContent = mView.findViewById(R.id.lyContent);
        tabLayout = mView.findViewById(R.id.tabLayoutOrderCustomer);
        viewPager = mView.findViewById(R.id.viewPagerOrderCustomer);

        shimmerContent = mView.findViewById(R.id.shimmerContent);
    }

    @Override
    public void onResume() {
        super.onResume();
        getStatusOrder();
    }

    private void getStatusOrder() {
        // Content stays hidden until a non-empty list arrives, and it remains hidden after an
        // error or an empty reply.
        lyContent.setVisibility(View.GONE);

        shimmerContent.startShimmer();
        shimmerContent.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<>();
        map.put("apiname", "getstatusmerchantlist");
        map.put("version", "1.5.25");
        map.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        // The tag must match the one cancelled in onDestroyView.
        AndroidNetworking.post("https://mobile.shop-backend.example/merchant/api/merchantorder.php")
                .addBodyParameter(map)
                .setTag("getstatusmerchantlist")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (result.equalsIgnoreCase("")) {
                            Log.e("ini order k fragment", "result nya 0");
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        else if (result.substring(0, 4).equals("0000")) {
                            // Rows are separated by ASCII 9, fields within a row by ASCII 8
                            String separatorField = ""+StringUtils.ASCIIToChar(8);
                            String separatorRow = ""+StringUtils.ASCIIToChar(9);

                            // The rows start after the four-character code plus one more
                            // character, hence index 5. A reply holding only the code leaves data
                            // empty and shows the error message.
                            String data = result.length() > 4 ? result.substring(5) : "";
                            if (data.equalsIgnoreCase("")) {
                                showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                            }
                            else {
                                lyContent.setVisibility(View.VISIBLE);

                                // A fresh adapter is built on each response. setupWithViewPager
                                // then replaces the tabs added directly through addTab with ones
                                // built from this adapter's titles.
                                onBoardAdapter = new OnBoardAdapter(getChildFragmentManager());
                                String[] item = data.split(separatorRow);

                                // First pass: one page per row, in row order. "Selesai" and
                                // "Batal" go to addTabFinishOrder and all other statuses go to
                                // addTabRunningOrder, and both helpers set identical arguments.
                                for (int x = 0; x < item.length; x++) {
                                    String[] itemDetail = item[x].split(separatorField);

                                    if (itemDetail[0].equalsIgnoreCase("Selesai") || itemDetail[0].equalsIgnoreCase("Batal")) {
                                        addTabFinishOrder(itemDetail[0]);
                                    }
                                    else {
                                        addTabRunningOrder(itemDetail[0]);
                                    }
                                }

                                // Badges are set in a second pass because setupWithViewPager
                                // rebuilds the tabs and would drop badges set earlier.
                                viewPager.setAdapter(onBoardAdapter);
                                tabLayout.setupWithViewPager(viewPager);

                                // Row index equals tab index because pages were added in row
                                // order. For rows Baru/3, Diproses/0, Selesai/5, tab 0 gets badge
                                // 3, tab 1 has its badge removed, and tab 2 is left alone. Rows
                                // that aren't final must carry a count field.
                                for (int x = 0; x < item.length; x++) {
                                    String[] itemDetail = item[x].split(separatorField);
                                    if (!itemDetail[0].equalsIgnoreCase("Selesai") && !itemDetail[0].equalsIgnoreCase("Batal")) {
                                        indexingTabFor(x, itemDetail[1]);
                                    }

                                    // The "Baru" count is parsed and sent to the parent, which
                                    // badges its consumer tab.
                                    if (itemDetail[0].equalsIgnoreCase("Baru")) {
                                        if (onSettingListener !=null) {
                                            onSettingListener.setNotifParentKonsumen(Integer.parseInt(itemDetail[1]));
                                        }
                                    }
                                }
                            }

                            // The arguments forwarded by OrderFragment carry the sub-status index,
                            // which selects the matching status tab.
                            if (getArguments() != null) {
                                viewPager.setCurrentItem(getArguments().getInt(DashboardActivity.GOPAGE_SUBORDER_STATUS));
                                getArguments().putString(DashboardActivity.GOPAGE_SUBORDER_STATUS, "0");
                            }
                        }
                        // The shimmer is stopped on every response path, including the empty and
                        // error-message cases.
                        shimmerContent.stopShimmer();
                        shimmerContent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A request cancelled by onDestroyView shows no message. A connection
                        // error shows the connection-lost text, and any other error shows the
                        // unavailable text.
                        if (anError != null) {
                            if (!anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                                if (anError.getErrorDetail().equals("connectionError")) {
                                    showMessage(parentActivity(), getString(R.string.message_connection_lost));
                                } else {
                                    showMessage(parentActivity(), getString(R.string.message_unavailable));
                                }
                            }
                        }
                        shimmerContent.stopShimmer();
                        shimmerContent.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The count is compared as a string, so only an exact "0" removes the badge; "12" shows 12. A
     * non-numeric count makes parseInt throw NumberFormatException.
     */
    private void indexingTabFor(int index, String orderCount) {
        if (!orderCount.equalsIgnoreCase("0")) {
            BadgeDrawable badge = tabLayout.getTabAt(index).getOrCreateBadge();
            badge.setVisible(true);
            badge.setNumber(Integer.parseInt(orderCount));
            badge.setVerticalOffset(15);
            badge.setBackgroundColor(getResources().getColor(R.color.icon_menu_tint));
        }
        else {
            tabLayout.getTabAt(index).removeBadge();
        }
    }

    /**
     * Adds a page for a finished status ("Selesai" or "Batal"), giving it the status name and the
     * "riwayat" source as arguments.
     */
    private void addTabFinishOrder(String onFinishSubTitle) {
        tabLayout.addTab(tabLayout.newTab().setText(onFinishSubTitle));
        Bundle bundle = new Bundle();
        bundle.putString(OrderListKonsumenFragment.STATUS_ORDER, onFinishSubTitle);
        bundle.putString(OrderListKonsumenFragment.FROM, "riwayat");

        OrderListKonsumenFragment orderListKonsumenFragment = new OrderListKonsumenFragment();
        orderListKonsumenFragment.setArguments(bundle);
        onBoardAdapter.addFrag(orderListKonsumenFragment, onFinishSubTitle);

        addTabPage();
    }

    /**
     * Adds a page for an open status, with the same arguments as addTabFinishOrder.
     */
    private void addTabRunningOrder(String routerTitle) {
        tabLayout.addTab(tabLayout.newTab().setText(routerTitle));

        Bundle bundle = new Bundle();
        bundle.putString(OrderListKonsumenFragment.STATUS_ORDER, routerTitle);
        bundle.putString(OrderListKonsumenFragment.FROM, "riwayat");

        OrderListKonsumenFragment orderCustomerFragment = new OrderListKonsumenFragment();
        orderCustomerFragment.setArguments(bundle);
        onBoardAdapter.addFrag(orderCustomerFragment, routerTitle);

        addTabPage();
    }

    /**
     * Tells the pager adapter that a page was added, after each single addition.
     */
    private void addTabPage() {
        onBoardAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_customer_order;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling by tag stops a late response from touching views that no longer exist.
        AndroidNetworking.cancel("getstatusmerchantlist");
    }

    /**
     * Implemented by OrderFragment to receive the "Baru" count for its consumer-tab badge.
     */
    public interface OnSettingListener {
        void setNotifParentKonsumen(Integer notifCount);
    }
    public void setOnSettingListener (OnSettingListener onSettingListener) {
        this.onSettingListener = onSettingListener;
    }
}
