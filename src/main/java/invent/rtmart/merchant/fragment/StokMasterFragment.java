/*
 * Loads the merchant's product types from a remote API and builds one tab per type, after a first
 * "Semua" tab with type "0". Each tab is a SubStokMasterFragment. Cart events from those pages
 * come back here and are forwarded unchanged to a StokMasterFragmentListener set by the host. The
 * list is requested in initView, and again each time the fragment becomes visible while resumed.
 * The request is tagged so onDestroyView can cancel it. A "0009" status calls the listener's
 * okNoHaveDistr instead of building tabs.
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
import com.google.android.material.tabs.TabLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.bean.ProductRestockBean;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener of every page it creates, so it serves as the single relay between the
 * pages and the host.
 */
public class StokMasterFragment extends BaseFragment implements SubStokMasterFragment.SubStokMasterFragmentListener{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OnBoardAdapter onBoardAdapter;
    private String productName  = "";
    /**
     * May be null, and every forward checks it first, so events are dropped until the host sets
     * it.
     */
    private StokMasterFragmentListener stokMasterFragmentListener;
    private RelativeLayout relativeLayout;

    /**
     * Callbacks relayed to the host, with the same arguments the pages pass in.
     */
    public interface StokMasterFragmentListener{
        void onClickPlus(ProductRestockBean.Data.ProductList productList, int id, List<ProductRestockBean.Data.RangeDiscount> rangeList);
        void onClickMinus(ProductRestockBean.Data.ProductList productList, int id, List<ProductRestockBean.Data.RangeDiscount> rangeList);
        void setCart(int id, List<ProductRestockBean.Data.RangeDiscount> rangeList);
        void okNoHaveDistr();
        void onChangeCart(ProductRestockBean.Data.ProductList productList, Long qty, int id, List<ProductRestockBean.Data.RangeDiscount> rangeList);
        void dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed() is false before onResume, so a hint delivered before the views exist does
        // not start a request. Each later visit refetches and builds a new adapter.
        if (isVisibleToUser && isResumed()) {
            getProductType();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must be created before getProductType, which reads the active user's merchant ID.
        userData = new UserData(parentActivity());
        sharedPrefManager = new SharedPrefManager(parentActivity());

        tabLayout   = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager   = (ViewPager) view.findViewById(R.id.viewPager);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.loading);

        getProductType();
    }

    private void getProductType(){
        // merchantID and isEtalase are encrypted with mCrypt, while apiname and version are sent
        // as plain text.
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put("apiname", "getproducttypelist");
        bodyData.put("isEtalase", mCrypt.encrypt("0"));
        bodyData.put("version", "1.5.25");
        bodyData.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

        AndroidNetworking.post("https://mobile.shop-api.example/merchant/api/product.php")
                .addBodyParameter(bodyData)
                .setTag("getproducttypelist")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ini error apa sih ", response);
                        // The whole response is decrypted and trimmed. An empty result does
                        // nothing.
                        String respon = mCrypt.decrypt(response).trim();
                        if (!respon.equalsIgnoreCase("")) {
                            // status code in the first 4 chars; rows split by ASCII 9, fields by ASCII 8
                            if (respon.substring(0, 4).equals("0000")) {
                                String STR_DEL   = "" + StringUtils.ASCIIToChar(8);
                                String ROW_DEL   = "" + StringUtils.ASCIIToChar(9);
                                // Type rows start after the 4-character status and one more
                                // character. A length of 5 or less leaves the current tabs as they
                                // are.
                                if (respon.length() > 5 && !respon.substring(5).equalsIgnoreCase("")) {
                                    // A new adapter on each successful load makes the new pages
                                    // replace the old ones instead of adding to them.
                                    onBoardAdapter = new OnBoardAdapter(getChildFragmentManager());
                                    String[] productType = respon.substring(5).split(ROW_DEL);
                                    addToTab("Semua", "0");
                                    for (int i = 0; i<productType.length; i++){
                                        // Field 0 is the type id and field 1 is the tab name. For
                                        // example, a row "12", ASCII 8, "Minuman" gives the tab
                                        // "Minuman" with type "12". Every row needs at least two
                                        // fields.
                                        String[] dataProductType = productType[i].split(STR_DEL);
                                        addToTab(dataProductType[1], dataProductType[0]);
                                    }

                                    viewPager.setAdapter(onBoardAdapter);
                                    // The tab layout is rebuilt from the adapter's page titles, so
                                    // the tabs shown match the pages.
                                    tabLayout.setupWithViewPager(viewPager);

                                }
                            } else if (respon.substring(0, 4).equals("0009")) {
                                showDialgNoDistributor();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });

    }

    /**
     * Forwards to the host, and nothing is shown by this fragment itself.
     */
    private void showDialgNoDistributor() {
        if (stokMasterFragmentListener != null) stokMasterFragmentListener.okNoHaveDistr();
    }

    private void addToTab(String title, String productType){
        tabLayout.addTab(tabLayout.newTab().setText(title));
        Bundle bundle = new Bundle();
        bundle.putString(SubMasterEtalaseFragment.PRODUCT_TYPE, productType);
        SubStokMasterFragment fragment = new SubStokMasterFragment();
        // The listener is set before the page is added, so its cart events reach this fragment.
        fragment.setSubStokMasterFragmentListener(this);
        fragment.setArguments(bundle);
        onBoardAdapter.addFrag(fragment, title);
        onBoardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling by the request tag keeps a late response from building tabs after the views
        // are gone.
        AndroidNetworking.cancel("getproducttypelist");
    }

    @Override
    public void onClickPlus(ProductRestockBean.Data.ProductList productList, int id, List<ProductRestockBean.Data.RangeDiscount> rangeList) {
        if (stokMasterFragmentListener != null) stokMasterFragmentListener.onClickPlus(productList, id, rangeList);
    }

    @Override
    public void onClickMinus(ProductRestockBean.Data.ProductList productList, int id, List<ProductRestockBean.Data.RangeDiscount> rangeList) {
        if (stokMasterFragmentListener != null) stokMasterFragmentListener.onClickMinus(productList, id, rangeList);
    }

    @Override
    public void setCart(int id, List<ProductRestockBean.Data.RangeDiscount> rangeList) {
        if (stokMasterFragmentListener != null) stokMasterFragmentListener.setCart(id, rangeList);
    }

    @Override
    public void onChangeCart(ProductRestockBean.Data.ProductList productList, Long qty, int id, List<ProductRestockBean.Data.RangeDiscount> rangeList) {
        if (stokMasterFragmentListener != null) stokMasterFragmentListener.onChangeCart(productList, qty, id, rangeList);
    }

    @Override
    public void dismissLoading() {
        if (stokMasterFragmentListener != null) stokMasterFragmentListener.dismissLoading();
    }


    /**
     * Unless the host calls this, every relayed event is silently dropped.
     */
    public void setStokMasterFragmentListener(StokMasterFragmentListener stokMasterFragmentListener) {
        this.stokMasterFragmentListener = stokMasterFragmentListener;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_stok_master;
    }
}
