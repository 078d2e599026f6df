/*
 * Lists restock products of one product type in two views, a recommendations list and a paged
 * listing, and forwards cart actions to a host listener together with the pricing data from the
 * latest loaded page. onResume clears both adapters and loads page 1; the load-more footer
 * triggers searchNext for the following pages. getProductList posts the encrypted merchant,
 * distributor, type, page and optional name filter. It splits the returned products by their
 * recommendation flag, appends each group to its adapter, and stores the merchant grade and
 * discount ranges that the cart callbacks pass on. After each decoded reply, while the
 * no-distributor flag is set, doProfile reloads the profile and rewrites the stored user and the
 * flag.
 */
package invent.rtmart.merchant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.RestockEtalaseAdapter;
import invent.rtmart.merchant.adapter.RestockRecommendationEtalaseAdapter;
import invent.rtmart.merchant.bean.ProductRestockBean;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.utils.analitical.FlurryUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubStokMasterFragment extends BaseFragment implements RestockEtalaseAdapter.OnClickListener, RestockRecommendationEtalaseAdapter.OnClickListener {
    private RestockEtalaseAdapter restockEtalaseAdapter;
    private RestockRecommendationEtalaseAdapter restockRecommendationEtalaseAdapter;
    /**
     * Argument key for the product type. The value "0" sends no productTypeID; a missing value
     * leaves productType null, which makes search and searchNext return without requesting.
     */
    public static String PRODUCT_TYPE = "PRODUCT_TYPE";
    private RecyclerView historyRecyleView, recyclerViewRecommendation;
    private TextView productNothave;
    private ShimmerFrameLayout shimmerMyOrder;
    /**
     * Wraps the listing adapter with a load-more footer; enableDisableLoadMore switches that
     * footer after each page.
     */
    private LoadMoreWrapper loadMoreWrapper;
    private String productType;
    private LinearLayoutManager mLayoutManager;
    /**
     * The grade and discount list start as 0 and empty, and each page that returns products
     * replaces them. Cart callbacks made before the first load pass these initial values.
     */
    private int merchantGrade = 0;
    private List<ProductRestockBean.Data.RangeDiscount> rangeDiscountList = new ArrayList<>();
    /**
     * Stays null until the host calls the setter; every use checks for null, so events are dropped
     * while it is unset.
     */
    private SubStokMasterFragmentListener subStokMasterFragmentListener;
    /* Pagination */
    private int currentPageSearch = 1, currentItems, totalItems, scrollOutItems;
    private Boolean isScrolling = false;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_sub_master_stok;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey((PRODUCT_TYPE))) {
            productType = getArguments().getString(PRODUCT_TYPE);
        }
        productNothave = view.findViewById(R.id.recomProductNothing);
        shimmerMyOrder = view.findViewById(R.id.shimmerMyOrder);

        /* recycle view */
        historyRecyleView = view.findViewById(R.id.recycleviewEtalase);
        recyclerViewRecommendation = view.findViewById(R.id.recycleviewEtalaseRecomendatin);
        restockEtalaseAdapter = new RestockEtalaseAdapter(parentActivity());
        restockRecommendationEtalaseAdapter = new RestockRecommendationEtalaseAdapter(parentActivity());

        // Each RecyclerView gets its own LayoutManager instance because one manager cannot serve
        // two lists; the field ends up holding the listing's manager.
        mLayoutManager = new LinearLayoutManager(parentActivity());
        recyclerViewRecommendation.setLayoutManager(mLayoutManager);
        recyclerViewRecommendation.setHasFixedSize(true);
        restockRecommendationEtalaseAdapter.setOnClickListener(this);
        recyclerViewRecommendation.setAdapter(restockRecommendationEtalaseAdapter);

        mLayoutManager = new LinearLayoutManager(parentActivity());
        historyRecyleView.setLayoutManager(mLayoutManager);
        historyRecyleView.setHasFixedSize(true);
        restockEtalaseAdapter.setOnClickListener(this);
        historyRecyleView.setAdapter(restockEtalaseAdapter);
        // When the footer is reached, onLoadMore fires and the next page is requested after a 500
        // ms delay posted on the listing view, which runs on the main thread.
        loadMoreWrapper = LoadMoreWrapper.with(restockEtalaseAdapter)
                .setLoadMoreEnabled(true)
                .setListener(new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                        historyRecyleView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchNext(productType);
                            }
                        }, 500);
                    }
                });
        loadMoreWrapper.into(historyRecyleView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both adapters are cleared before paging restarts at 1; each loaded page then appends
        // its listing and its recommendations.
        restockEtalaseAdapter.cleareData();
        restockRecommendationEtalaseAdapter.cleareData();
        search(productType);
    }

    /**
     * Restarts paging for the given type, ignoring a null type.
     */
    public void search(@Nullable String productType) {
        if (productType == null) return;
        currentPageSearch = 1;
        getProductList(currentPageSearch, productType);
    }

    /**
     * The counter advances before the request, so after page 1 the next call asks for page 2.
     */
    public void searchNext(@Nullable String productType) {
        if (productType == null) return;
        getProductList(++currentPageSearch, productType);
    }

    @Override
    public void onClickPlus(ProductRestockBean.Data.ProductList restockRecommendationList) {
        if (subStokMasterFragmentListener != null) {
            subStokMasterFragmentListener.onClickPlus(restockRecommendationList, merchantGrade, rangeDiscountList);
        }
    }

    @Override
    public void onClickMinus(ProductRestockBean.Data.ProductList restockRecommendationList) {
        if (subStokMasterFragmentListener != null) {
            subStokMasterFragmentListener.onClickMinus(restockRecommendationList, merchantGrade, rangeDiscountList);
        }
    }

    @Override
    public void setCart() {
        if (subStokMasterFragmentListener != null) {
            subStokMasterFragmentListener.setCart(merchantGrade, rangeDiscountList);
        }
    }

    @Override
    public void onChangeCart(ProductRestockBean.Data.ProductList restockRecommendationList, Long quantity) {
        if (subStokMasterFragmentListener != null) {
            subStokMasterFragmentListener.onChangeCart(restockRecommendationList, quantity, merchantGrade, rangeDiscountList);
        }
    }

    /**
     * Turns the listing's load-more footer on or off; getProductList calls it after counting each
     * page's listing items.
     */
    private void enableDisableLoadMore(boolean is_active) {
        loadMoreWrapper.setLoadMoreEnabled(is_active);
    }

    /**
     * Starts the shimmer and posts one page request. On success it appends that page's products to
     * both adapters and refreshes the pricing data; in every outcome it stops the shimmer and
     * tells the host to dismiss its loading indicator.
     */
    private void getProductList(final Integer page, final String productType) {
        shimmerMyOrder.startShimmer();
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getproductlistrestock");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("distributorID", mCrypt.encrypt(userData.getActiveUser().getMerchantDistributorID()));

        // A type of "0" omits productTypeID, so the request carries no type filter.
        if (!productType.equalsIgnoreCase("0")) {
            params.put("productTypeID", mCrypt.encrypt(productType));
        }

        // The page is encrypted like the other values; both callers always pass a number.
        if (page != null) {
            params.put("page", mCrypt.encrypt(String.valueOf(page)));
        }
        // The name filter comes from shared preferences and is added only when it is non-null and
        // non-empty.
        if (sharedPrefManager.getSpNameSearchStok() != null && !sharedPrefManager.getSpNameSearchStok().equalsIgnoreCase(""))
            params.put("productName", mCrypt.encrypt(sharedPrefManager.getSpNameSearchStok()));

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/product.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        final String res = mCrypt.decrypt(response).trim();
                        if (!res.equalsIgnoreCase("")) {
                            // The decrypted text is parsed as JSON into ProductRestockBean.
                            ProductRestockBean productRestockBean = new Gson().fromJson(res, ProductRestockBean.class);
                            if (productRestockBean.getResponseCode().equals("0000")) {
                                // A page with no products changes neither adapter, the load-more
                                // state nor the pricing data.
                                if (productRestockBean.getData() != null && productRestockBean.getData().getProductList() != null && productRestockBean.getData().getProductList().size() > 0) {
                                    List<ProductRestockBean.Data.ProductList> productListRecommendation = new ArrayList<>();
                                    List<ProductRestockBean.Data.ProductList> productListAll = new ArrayList<>();
                                    productListRecommendation.clear();
                                    productListAll.clear();
                                    for (ProductRestockBean.Data.ProductList productList : productRestockBean.getData().getProductList()) {
                                        // Only an isRecommendation of "0", ignoring case, goes to
                                        // the listing; any other value goes to the recommendations
                                        // list.
                                        if (productList.getIsRecommendation().equalsIgnoreCase("0")) {
                                            productListAll.add(productList);
                                        } else {
                                            productListRecommendation.add(productList);
                                        }
                                    }

                                    /* recommendation */
                                    List<ProductRestockBean.Data.ProductList> items = restockRecommendationEtalaseAdapter.getItems();
                                    // The new list is built from the items already in the adapter
                                    // plus this page's items, so pages accumulate until onResume
                                    // clears them.
                                    List<ProductRestockBean.Data.ProductList> newList = new ArrayList<>();
                                    if (items != null) {
                                        newList.addAll(items);
                                    }
                                    newList.addAll(productListRecommendation);
                                    restockRecommendationEtalaseAdapter.setGroupList(newList);
                                    // The placeholder appears only when neither this page nor
                                    // earlier pages gave any recommendation.
                                    if (newList.size() <= 0) {
                                        productNothave.setVisibility(View.VISIBLE);
                                        recyclerViewRecommendation.setVisibility(View.GONE);
                                    } else {
                                        productNothave.setVisibility(View.GONE);
                                        recyclerViewRecommendation.setVisibility(View.VISIBLE);
                                    }

                                    /* listing */
                                    List<ProductRestockBean.Data.ProductList> items1 = restockEtalaseAdapter.getItems();
                                    List<ProductRestockBean.Data.ProductList> newList1 = new ArrayList<>();
                                    if (items1 != null) {
                                        newList1.addAll(items1);
                                    }
                                    newList1.addAll(productListAll);
                                    // Load-more stays on only when this page had at least 10
                                    // listing items; with 9 or fewer the footer is disabled.
                                    // Recommendations do not count toward this.
                                    enableDisableLoadMore(!(productListAll.size() <= 9));
                                    restockEtalaseAdapter.setGroupList(newList1);

                                    // Each page that returns products overwrites the grade and
                                    // discounts, and the host is told at once so the cart is
                                    // repriced.
                                    merchantGrade = productRestockBean.getData().getMerchantGrade();
                                    rangeDiscountList = productRestockBean.getData().getRangeDiscountList();
                                    if (subStokMasterFragmentListener != null) {
                                        subStokMasterFragmentListener.setCart(merchantGrade, rangeDiscountList);
                                    }
                                }
                            }
                        }
                        // This runs for every decoded response, whether or not products arrived.
                        shimmerMyOrder.stopShimmer();
                        shimmerMyOrder.setVisibility(View.GONE);
                        if (subStokMasterFragmentListener != null) {
                            subStokMasterFragmentListener.dismissLoading();
                        }
                        // While the no-distributor flag stays true, every decoded reply triggers a
                        // profile reload.
                        if (sharedPrefManager.getDontHaveDistributor()) {
                            doProfile(userData.getActiveUser().getMerchantID());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Cancelled requests are ignored silently, as are those ending after the
                        // fragment has left its activity. Only connection errors get the
                        // connection-lost message; all other errors get the generic one.
                        if (anError != null && isAdded() && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                            if (anError.getErrorDetail().equals("connectionError")) {
                                showMessage(parentActivity(), getString(R.string.message_connection_lost));
                            } else {
                                showMessage(parentActivity(), getString(R.string.message_unavailable));
                            }
                        }
                        // On errors the shimmer and host loading indicator are cleared as on
                        // success, but the adapters keep their current items.
                        shimmerMyOrder.stopShimmer();
                        shimmerMyOrder.setVisibility(View.GONE);
                        if (subStokMasterFragmentListener != null) {
                            subStokMasterFragmentListener.dismissLoading();
                        }
                    }
                });
    }

    /**
     * Fetches the profile. On code "0000" it deletes every stored user, then saves the returned
     * user as the only active user. It sets SP_DONT_HAV_DISTRIBUTOR to true only when the
     * distributor ID equals the fixed literal and to false otherwise, which stops the reloads from
     * getProductList. Errors are ignored.
     */
    private void doProfile(final String merchantID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", mCrypt.encrypt(merchantID));
        params.put("apiname", "getprofile");
        params.put("version", "1.5.25");
        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String res = mCrypt.decrypt(response).trim();
                        if (!res.equalsIgnoreCase("")) {
                            ProfileBean profileBean = new Gson().fromJson(res, ProfileBean.class);
                            if (profileBean.getResponseCode().equals("0000")) {
                                userData.deleteAll();
                                // The flag is written before the user is saved, so later reads of
                                // the flag match the profile that was just stored.
                                if (profileBean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                                    sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                                } else {
                                    sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", false);
                                }
                                userData.save(profileBean.getUserModel());
                                userData.setActiveUser(profileBean.getUserModel());
                                FlurryUtility.useProfile(profileBean.getUserModel());
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * The host calls this to receive cart events and loading updates; it can be replaced or
     * cleared at any time.
     */
    public void setSubStokMasterFragmentListener(SubStokMasterFragmentListener subStokMasterFragmentListener) {
        this.subStokMasterFragmentListener = subStokMasterFragmentListener;
    }

    /**
     * Implemented by the host screen. Every cart event carries the grade and discount ranges from
     * the latest page, and dismissLoading is called once each product request finishes, whether it
     * succeeded or failed.
     */
    public interface SubStokMasterFragmentListener {
        void onClickPlus(ProductRestockBean.Data.ProductList restockRecommendationList, int merchantGrade, List<ProductRestockBean.Data.RangeDiscount> rangeDiscountList);

        void onClickMinus(ProductRestockBean.Data.ProductList restockRecommendationList, int merchantGrade, List<ProductRestockBean.Data.RangeDiscount> rangeDiscountList);

        void setCart(int merchantGrade, List<ProductRestockBean.Data.RangeDiscount> rangeDiscountList);

        void onChangeCart(ProductRestockBean.Data.ProductList restockRecommendationList, Long quantity, int merchantGrade, List<ProductRestockBean.Data.RangeDiscount> rangeDiscountList);

        void dismissLoading();
    }
}
