/*
 * Loads the merchant's postpaid PPOB statuses each time the fragment resumes and shows one tab per
 * status. Each tab's page is a RiwayatListPospaidFragment filtered by that status. getStatusOrder
 * hides the content behind a shimmer and posts an encrypted request. On a "0000" reply it rebuilds
 * the adapter through addTab, attaches it to the ViewPager and then badges each tab with its
 * count. The summed count goes to the OnSettingListener, which RiwayatActivity uses to badge its
 * "Tagihan" tab. The request is tagged so onDestroyView can cancel it, and onError stays silent
 * for that cancellation.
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

public class PostpaidFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout lyContent;
    /**
     * A fresh adapter replaces this one on every successful reply, so pages from an earlier load
     * are not kept.
     */
    private OnBoardAdapter onBoardAdapter;
    private ShimmerFrameLayout shimmerContent;
    /**
     * Stays null unless the host calls setOnSettingListener; without it the total is dropped.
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

        // Runs on every resume, so returning to the screen fetches the statuses again and rebuilds
        // the tabs and badges.
        getStatusOrder();
    }

    private void getStatusOrder() {
        lyContent.setVisibility(View.GONE);
        shimmerContent.startShimmer();
        shimmerContent.setVisibility(View.VISIBLE);

        final Map<String, String> values = new HashMap<>();
        values.put("apiname", "getStatusPpob");
        values.put("version", "1.5.25");
        values.put("typeStatus", mCrypt.encrypt("postpaid"));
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
                        // A reply that decrypts to nothing or only whitespace gets the generic
                        // "system problem" message and builds no tabs.
                        if (result.equalsIgnoreCase("")) {
                            Log.e("ini order k fragment", "result nya 0");
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            StatusPPOBBean statusBeanDT = (new Gson()).fromJson(result, StatusPPOBBean.class);
                            // Any other response code leaves lyContent hidden and shows no
                            // message; only the shimmer is stopped below.
                            if (statusBeanDT.getResponseCode().equals("0000")) {

                                lyContent.setVisibility(View.VISIBLE);
                                // The adapter must exist before the loop, because addTab adds each
                                // status page to it.
                                onBoardAdapter = new OnBoardAdapter(getChildFragmentManager());

                                for (StatusPPOBBean.Data status : statusBeanDT.getData()) {
                                    addTab(status.getStatusName(), status.getStatusPPOBID());
                                }

                                viewPager.setAdapter(onBoardAdapter);
                                // setupWithViewPager rebuilds the tab list from the adapter's page
                                // titles, so the badges must be applied after this call to stay on
                                // the visible tabs.
                                tabLayout.setupWithViewPager(viewPager);
                                int notif = 0;
                                // Each count must be a decimal integer string. For example, counts
                                // "2", "0" and "5" badge tab 0 with 2 and tab 2 with 5, leave tab
                                // 1 bare, and give notif 7.
                                for (int i=0; i<statusBeanDT.getData().size(); i++) {
                                    indexingTabFor(i, statusBeanDT.getData().get(i).getCountData());
                                    notif += Integer.parseInt(statusBeanDT.getData().get(i).getCountData());
                                }

                                if (onSettingListener != null){
                                    onSettingListener.setNotifParent(notif);
                                }

                                if (getArguments() != null){
                                    // The value is read as the index of the status tab to open; a
                                    // missing key yields 0, the first tab.
                                    viewPager.setCurrentItem(getArguments().getInt(RiwayatActivity.GOPAGE_SUBORDER_STATUS));
                                    // Overwriting the key with a String means later getInt calls
                                    // meet a type mismatch and return 0. The jump therefore
                                    // happens once, and later resumes open the first tab.
                                    getArguments().putString(RiwayatActivity.GOPAGE_SUBORDER_STATUS, "0");
                                }
                            }
                        }
                        // Reached after both the empty branch and the parsed branch, so the
                        // shimmer stops once a reply has been handled.
                        shimmerContent.stopShimmer();
                        shimmerContent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A cancelled request, such as one cancelled by onDestroyView, shows
                        // nothing; a connection error and other failures get different messages.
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
     * A count other than "0" shows that number on the tab at index, with offset 15. "0" removes
     * any earlier badge, so a status that has been cleared loses its old number. The index must
     * already exist in tabLayout.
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
     * Pairs the status name, used as both the tab text and the page title, with a list fragment
     * whose arguments carry the status ID and the "riwayat" origin.
     */
    private void addTab(String name, String status) {
        tabLayout.addTab(tabLayout.newTab().setText(name));
        Bundle bundle = new Bundle();
        bundle.putString(RiwayatListPospaidFragment.STATUS_ORDER, status);
        bundle.putString(RiwayatListPospaidFragment.FROM, "riwayat");
        RiwayatListPospaidFragment orderListFragment = new RiwayatListPospaidFragment();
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
        // Cancels every pending request with this tag; PrepaidFragment uses the same tag, so its
        // request is cancelled too.
        AndroidNetworking.cancel("getStatusPpob");
    }

    public void setOnSettingListener(OnSettingListener onSettingListener){
        this.onSettingListener = onSettingListener;
    }

    /**
     * RiwayatActivity implements this and receives the summed postpaid count after each successful
     * load.
     */
    public interface OnSettingListener{
        void setNotifParent(Integer count);
    }
}
