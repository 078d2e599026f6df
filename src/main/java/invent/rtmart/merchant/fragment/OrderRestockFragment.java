/*
 * Builds a tabbed pager of restock-order statuses from the server each time the fragment resumes.
 * getStatusOrder fetches one row per status and turns each row's second column into a page: a
 * FinishRestockFragment for "Selesai" or "Batal" and a RunningRestockFragment for any other
 * status. It then attaches the pages to the ViewPager and links the TabLayout to it. Running tabs
 * get a badge with the count from the third column, and the counts for "Menunggu" and
 * "Dikonfirmasi" are summed and reported through OnSettingListener. The request is tagged so that
 * onDestroyView can cancel it.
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

public class OrderRestockFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout lyContent;
    /**
     * Set by the host through setOnSettingListener; while it is null the summed count is not
     * reported.
     */
    private OnSettingListener onSettingListener;
    private OnBoardAdapter onBoardAdapter;
    private ShimmerFrameLayout shimmerContent;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_restck_order;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        lyContent = rootView.findViewById(R.id.lyContent);
        tabLayout = rootView.findViewById(R.id.tabLayoutHistoryRestock);
        viewPager = rootView.findViewById(R.id.viewPager);
        shimmerContent = rootView.findViewById(R.id.shimmerContent);

    }

    @Override
    public void onResume() {
        super.onResume();
        getStatusOrder();

    }

    /**
     * The content stays hidden unless a non-empty "0000" reply arrives. Each successful parse
     * creates a new OnBoardAdapter, so pages from an earlier load are replaced when it is set on
     * the ViewPager.
     */
    private void getStatusOrder() {
        lyContent.setVisibility(View.GONE);
        shimmerContent.startShimmer();
        shimmerContent.setVisibility(View.VISIBLE);
        Map<String, String> mapDailyTransaction = new HashMap<>();
        mapDailyTransaction.put("apiname", "getstatusmerchantlist");
        mapDailyTransaction.put("version", "1.5.25");
        mapDailyTransaction.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.storeapp.example/merchant/api/merchantrestock.php")
                .addBodyParameter(mapDailyTransaction)
                .setTag("getstatusmerchantlist")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        String responseMerchantHistoryOrder = mCrypt.decrypt(response).trim();
                        // An empty decrypted reply shows a generic error and leaves the content
                        // hidden.
                        if (responseMerchantHistoryOrder.equalsIgnoreCase("")) {

                            Log.e("ini order r fragment", "result nya 0");
                            showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {

                            // As in the order list, the first four characters are the code and the
                            // rows start at index 5. A code other than "0000" leaves the content
                            // hidden without a message.
                            if (responseMerchantHistoryOrder.substring(0, 4).equals("0000")) {
                                String COL_SEPARATOR = "" + StringUtils.ASCIIToChar(8);
                                String ROW_SEPARATOR = "" + StringUtils.ASCIIToChar(9);

                                if (responseMerchantHistoryOrder.substring(5).equalsIgnoreCase("")) {
                                    showMessage(parentActivity(), "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                                } else {
                                    lyContent.setVisibility(View.VISIBLE);
                                    onBoardAdapter = new OnBoardAdapter(getChildFragmentManager());

                                    String[] row = responseMerchantHistoryOrder.substring(5).split("\\" + ROW_SEPARATOR);
                                    for (int i = 0; i < row.length; i++) {
                                        String[] col = row[i].split("\\" + COL_SEPARATOR);
                                        // The status comparison ignores case, and every row adds
                                        // exactly one page, so page i corresponds to row i.
                                        if (!col[1].equalsIgnoreCase("Selesai") && !col[1].equalsIgnoreCase("Batal"))
                                            addTabRunningOrder(col[1]);
                                        else
                                            addTabFinishOrder(col[1]);
                                    }

                                    viewPager.setAdapter(onBoardAdapter);
                                    // setupWithViewPager fills the tabs from the adapter. This is
                                    // why indexingTabFor, which looks tabs up by index, runs only
                                    // after this line.
                                    tabLayout.setupWithViewPager(viewPager);

                                    // Example: rows for Menunggu 3, Dikonfirmasi 2 and Dikirim 4
                                    // badge those three tabs with 3, 2 and 4, and cond becomes 3 +
                                    // 2 = 5.
                                    int cond = 0;
                                    // Badge the running tabs and sum up the orders still waiting or confirmed
                                    for (int i = 0; i < row.length; i++) {
                                        String[] col = row[i].split("\\" + COL_SEPARATOR);
                                        if (!col[1].equalsIgnoreCase("Selesai") && !col[1].equalsIgnoreCase("Batal"))
                                            indexingTabFor(i, col[2]);
                                        if (col[1].equalsIgnoreCase("Menunggu") || col[1].equalsIgnoreCase("Dikonfirmasi")) {
                                            // The third column must be a whole number, or parseInt
                                            // throws.
                                            cond = cond + Integer.parseInt(col[2]);
                                        }
                                    }

                                    // The parent is notified of every total, including zero, so a
                                    // previous badge is reset to zero from here.
                                    if (onSettingListener != null)
                                        onSettingListener.setNotifParent(cond);

                                }

                                // Opens the page the dashboard asked for, then replaces the key
                                // with a String. getInt returns 0 for a key holding a non-int
                                // value, so later resumes open the first tab.
                                if (getArguments() != null) {
                                    viewPager.setCurrentItem(getArguments().getInt(DashboardActivity.GOPAGE_SUBORDER_STATUS));
                                    getArguments().putString(DashboardActivity.GOPAGE_SUBORDER_STATUS, "0");
                                }

                            }
                        }
                        shimmerContent.stopShimmer();
                        shimmerContent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A cancelled request, such as one cancelled in onDestroyView, shows no
                        // message; other failures leave the content hidden.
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
     * A count of "0" removes any earlier badge, so a tab whose count dropped to zero loses its old
     * number. Any other value must parse as an int. Tab i must already exist.
     */
    private void indexingTabFor(int i, String qty) {
        if (!qty.equalsIgnoreCase("0")) {

            BadgeDrawable badgeDrawable = tabLayout.getTabAt(i).getOrCreateBadge();
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(Integer.parseInt(qty));
            badgeDrawable.setVerticalOffset(15);
            badgeDrawable.setBackgroundColor(getResources().getColor(R.color.icon_menu_tint));
        } else
            tabLayout.getTabAt(i).removeBadge();
    }


    /**
     * The status title is both the tab text and the page fragment's STATUS_ORDER argument, so the
     * page shows the orders for that status.
     */
    private void addTabFinishOrder(String title) {
        tabLayout.addTab(tabLayout.newTab().setText(title));
        Bundle bundle = new Bundle();
        bundle.putString(FinishRestockFragment.STATUS_ORDER, title);
        final FinishRestockFragment fragment = new FinishRestockFragment();
        fragment.setArguments(bundle);
        onBoardAdapter.addFrag(fragment, title);
        addTabPage();
    }

    /**
     * Same steps as addTabFinishOrder, but the page is a RunningRestockFragment.
     */
    private void addTabRunningOrder(String title) {
        tabLayout.addTab(tabLayout.newTab().setText(title));
        Bundle bundle = new Bundle();
        bundle.putString(RunningRestockFragment.STATUS_ORDER, title);
        final RunningRestockFragment fragment = new RunningRestockFragment();
        fragment.setArguments(bundle);
        onBoardAdapter.addFrag(fragment, title);
        addTabPage();
    }

    /**
     * Called after each added page so the adapter reports its new page count.
     */
    private void addTabPage() {
        onBoardAdapter.notifyDataSetChanged();
    }


    /**
     * Cancelling the tagged request makes it end in onError with requestCancelledError, which is
     * ignored there.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AndroidNetworking.cancel("getstatusmerchantlist");
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.onSettingListener = onSettingListener;
    }

    /**
     * Receives the summed count of waiting and confirmed orders, including zero, after every
     * successful parse that has rows.
     */
    public interface OnSettingListener {
        void setNotifParent(Integer qty);
    }
}
