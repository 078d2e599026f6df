/*
 * Loads the merchant's prepaid PPOB statuses on every resume and turns them into status tabs, each
 * paging to a RiwayatListPrepaidFragment for that status. getStatusOrder shows a shimmer, posts
 * the encrypted "prepaid" request and parses the decrypted reply. On a "0000" code it builds a new
 * adapter through addTab, attaches it to the ViewPager, badges the tabs via indexingTabFor, and
 * reports the total through setNotifParentKonsumen. RiwayatActivity uses that total to badge its
 * "Isi Ulang" tab. The request carries a tag that onDestroyView cancels, and onError ignores that
 * cancellation.
 */
package invent.rtmart.merchant.activities.ppob.riwayat;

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
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.bean.StatusPPOBBean;
import invent.rtmart.merchant.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class PrepaidFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout lyContent;
    /**
     * Rebuilt on each successful reply, so earlier pages are not carried over.
     */
    private OnBoardAdapter onBoardAdapter;
    private ShimmerFrameLayout shimmerContent;
    /**
     * Null until the host registers, in which case the summed count is not reported.
     */
    private OnSettingListener onSettingListener;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_customer_order;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        lyContent = view.findViewById(R.id.lyContent);
        tabLayout = view.findViewById(R.id.tabLayoutOrderCustomer);
        viewPager = view.findViewById(R.id.viewPagerOrderCustomer);
        shimmerContent = view.findViewById(R.id.shimmerContent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching here rather than once at creation refreshes the tabs and counts each time the
        // page comes back into view.
        getStatusOrder();
    }

    private void getStatusOrder() {
        lyContent.setVisibility(View.GONE);
        shimmerContent.startShimmer();
        shimmerContent.setVisibility(View.VISIBLE);

        Map<String, String> values = new HashMap<>();
        values.put("apiname", "getStatusPpob");
        values.put("version", "1.5.25");
        values.put("typeStatus", mCrypt.encrypt("prepaid"));
        values.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://api.shop.example/merchant/api/ppob.php")
                .addBodyParameter(values)
                .setTag("getStatusPpob")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        // Logs the whole decrypted reply before it is parsed.
                        Log.e("ini result", result);
                        // An empty or blank decrypted reply shows the generic "system problem"
                        // message and leaves the tabs unbuilt.
                        if (result.equalsIgnoreCase("")) {
                            Log.e("ini order k fragment", "result nya 0");
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            StatusPPOBBean statusBeanDT = (new Gson()).fromJson(result, StatusPPOBBean.class);
                            // Replies with other codes keep lyContent hidden without a message.
                            if (statusBeanDT.getResponseCode().equals("0000")) {

                                lyContent.setVisibility(View.VISIBLE);
                                // Created before the loop because addTab adds each page to it.
                                onBoardAdapter = new OnBoardAdapter(getChildFragmentManager());

                                for (StatusPPOBBean.Data status : statusBeanDT.getData()) {
                                    addTab(status.getStatusName(), status.getStatusPPOBID());
                                }

                                viewPager.setAdapter(onBoardAdapter);
                                // This call repopulates the tabs from the adapter's page titles,
                                // which is why the badges are applied only afterwards.
                                tabLayout.setupWithViewPager(viewPager);
                                int notif = 0;
                                // Counts must parse as integers. For example, "1" and "4" put
                                // badges 1 and 4 on tabs 0 and 1 and send 5 to the host.
                                for (int i = 0; i < statusBeanDT.getData().size(); i++) {
                                    indexingTabFor(i, statusBeanDT.getData().get(i).getCountData());
                                    notif += Integer.parseInt(statusBeanDT.getData().get(i).getCountData());
                                }

                                if (onSettingListener != null) {
                                    onSettingListener.setNotifParentKonsumen(notif);
                                }

                                if (getArguments() != null) {
                                    // Opens the status tab whose index was passed in; a missing
                                    // key gives index 0.
                                    viewPager.setCurrentItem(getArguments().getInt(RiwayatActivity.GOPAGE_SUBORDER_STATUS));
                                    // Storing a String under this key makes later getInt calls
                                    // return 0, so the requested tab is opened only on the first
                                    // load.
                                    getArguments().putString(RiwayatActivity.GOPAGE_SUBORDER_STATUS, "0");
                                }
                            }
                        }
                        // Runs after both the empty branch and the parsed branch, ending the
                        // loading state.
                        shimmerContent.stopShimmer();
                        shimmerContent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Silent for cancellations, such as the one from onDestroyView; connection
                        // loss and other errors each get their own message.
                        if (anError != null && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                            if (anError.getErrorDetail().equals("connectionError")) {
                                showMessage(parentActivity(), getString(R.string.message_connection_lost));
                            } else {
                                showMessage(parentActivity(), getString(R.string.message_unavailable));
                            }
                        }

                        shimmerContent.stopShimmer();
                        shimmerContent.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * A non-"0" count becomes the badge number with offset 15; "0" removes any earlier badge on
     * that tab. The tab at index must already exist.
     */
    private void indexingTabFor(int index, String data) {
        if (!data.equalsIgnoreCase("0")) {
            final BadgeDrawable badgeDrawable = tabLayout.getTabAt(index).getOrCreateBadge();
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(Integer.parseInt(data));
            badgeDrawable.setVerticalOffset(15);
            badgeDrawable.setBackgroundColor(getResources().getColor(R.color.icon_menu_tint));
        } else {
            tabLayout.getTabAt(index).removeBadge();
        }
    }

    /**
     * The status name serves as both the tab text and the page title; the list fragment gets the
     * status ID and the "riwayat" origin as arguments.
     */
    private void addTab(String name, String status) {
        tabLayout.addTab(tabLayout.newTab().setText(name));
        Bundle bundle = new Bundle();
        bundle.putString(RiwayatListPrepaidFragment.STATUS_ORDER, status);
        bundle.putString(RiwayatListPrepaidFragment.FROM, "riwayat");
        RiwayatListPrepaidFragment orderListFragment = new RiwayatListPrepaidFragment();
        orderListFragment.setArguments(bundle);
        onBoardAdapter.addFrag(orderListFragment, name);
        addTabPage();

    }

    private void addTabPage() {
        onBoardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tag is shared with PostpaidFragment, so this also cancels that fragment's pending
        // request.
        AndroidNetworking.cancel("getStatusPpob");
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.onSettingListener = onSettingListener;
    }

    /**
     * RiwayatActivity implements this to badge its outer tab 0 with the prepaid total.
     */
    public interface OnSettingListener {
        void setNotifParentKonsumen(Integer count);
    }
}
