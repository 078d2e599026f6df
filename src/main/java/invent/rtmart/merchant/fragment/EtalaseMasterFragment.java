/*
 * Fetches the merchant's product types from the server and turns them into tabs: a leading Semua
 * tab with type id 0, then one SubMasterEtalaseFragment page per type. The request runs when the
 * view is set up and again whenever the fragment becomes visible while resumed. It is tagged with
 * this fragment so that onDestroyView can cancel it. A shared-preference flag, read once in
 * initView, locks paging and shows a covering layout. Child pages report dismissLoading back here,
 * and it is passed on to whatever listener the host registered through setOnClick.
 */
package invent.rtmart.merchant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.tabs.TabLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.custom.NonSwipeViewPager;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class EtalaseMasterFragment extends BaseFragment implements SubMasterEtalaseFragment.onClick{
    private TabLayout tabLayout;
    private OnBoardAdapter onBoardAdapter;
    private NonSwipeViewPager viewPager;
    private LinearLayout layoutDisableAll;
    private String productName = "";
    /**
     * Host listener set through setOnClick; it stays null until then, and dismissLoading only
     * forwards when it is set.
     */
    private EtalaseMasterFragment.onClick onClick;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_etalase_master;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        userData = new UserData(parentActivity());
        sharedPrefManager = new SharedPrefManager(parentActivity());
        layoutDisableAll = (LinearLayout) view.findViewById(R.id.layoutDisableAll);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (NonSwipeViewPager) view.findViewById(R.id.viewPager);
        // The same stored flag drives both lines: when it is true, swiping between pages is turned
        // off and layoutDisableAll is shown over the content.
        viewPager.setPagingEnabled(!sharedPrefManager.getSpDialogAturEtalase());
        layoutDisableAll.setVisibility(sharedPrefManager.getSpDialogAturEtalase() ? View.VISIBLE : View.GONE);
        getProductType();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check keeps this from running before initView has found the views, since
        // the visibility hint can arrive before the view exists.
        if (isVisibleToUser && isResumed()) {
            getProductType();
        }
    }

    private void getProductType() {
        Map<String, String> params = new HashMap<>();
        params.put("apiname", "getproducttypelist");
        params.put("isEtalase",mCrypt.encrypt("1"));
        params.put("version", "1.5.25");
        // Uses the active user's merchant ID when there is one, and falls back to the ID kept in
        // shared preferences.
        if(null != userData.getActiveUser()){
            params.put("merchantID",mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        }else{
            params.put("merchantID",mCrypt.encrypt(sharedPrefManager.getSpMerchantId()));
        }
        AndroidNetworking.post("https://api.shop-backend.example/merchant/api/product.php")
                .addBodyParameter(params)
                .setTag(this)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String orders2 = mCrypt.decrypt(response).trim();
                        if (!orders2.equalsIgnoreCase("")) {
                            // Only a reply whose first four characters are 0000 builds tabs; any
                            // other reply, or a failed request, leaves the current tabs as they
                            // are.
                            if (orders2.substring(0, 4).equals("0000")) {
                                // fields are separated by char 8, records by char 9
                                String fieldSeparator = "" + StringUtils.ASCIIToChar(8);
                                String rowSeparator = "" + StringUtils.ASCIIToChar(9);
                                // The record list starts after the four-character code and one
                                // more character, at index 5. For example, a body of 3, field
                                // separator, Snack yields a tab titled Snack whose page loads type
                                // 3.
                                if (orders2.length() > 5 && !orders2.substring(5).equalsIgnoreCase("")) {
                                    // Each successful reply gets its own adapter, which addToTab
                                    // fills before it is attached below.
                                    onBoardAdapter = new OnBoardAdapter(getChildFragmentManager());
                                    String[] getTaskList = orders2.substring(5).split(rowSeparator);
                                    addToTab("Semua","0");
                                    for (int i = 0; i < getTaskList.length; i++) {
                                        String[] getTaskData = getTaskList[i].split(fieldSeparator);
                                        // Field 0 of each record is the type id passed to the
                                        // page, and field 1 is its tab title.
                                        addToTab(getTaskData[1],getTaskData[0]);
                                    }
                                    viewPager.setAdapter(onBoardAdapter);
                                    tabLayout.setupWithViewPager(viewPager);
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
     * Adds a tab title and a matching page whose arguments carry the type id under PRODUCT_TYPE.
     * onBoardAdapter must already exist, so this is only called after the adapter is created.
     */
    private void addToTab(String typeName,String typeId){
        tabLayout.addTab(tabLayout.newTab().setText(typeName));
        Bundle bundle = new Bundle();
        bundle.putString(SubMasterEtalaseFragment.PRODUCT_TYPE, typeId);
        SubMasterEtalaseFragment subMasterEtalaseFragment = new SubMasterEtalaseFragment();
        // Registering this fragment lets each page's dismissLoading reach the host listener.
        subMasterEtalaseFragment.setOnClick(this);
        subMasterEtalaseFragment.setArguments(bundle);
        onBoardAdapter.addFrag(subMasterEtalaseFragment, typeName);
        onBoardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This cancels by the same tag set on the request, so no callback reaches views that are
        // already destroyed. The tag is this fragment: a fresh one replacing it keeps its own request.
        AndroidNetworking.cancel(this);
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public void dismissLoading() {
        if(null != this.onClick){
            this.onClick.dismissLoading();
        }
    }

    public interface onClick {
        void dismissLoading();
    }

}
