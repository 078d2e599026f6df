/*
 * Shows a merchant's master product list for one product type and walks the merchant through a
 * three-step showcase tutorial. getProductList posts one page of the list, logicSetDataEtalase
 * splits the reply into ProductModel rows, and those rows are appended to the adapter. The adapter
 * holds the accumulated list, so every reload from page one must clear it first. onResume picks
 * the tutorial layout or the live list from a shared-preference flag. The three "Lanjut" buttons
 * then move the tutorial from step 3 to step 4, then to step 5, and finally back to the dashboard.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.SetProductActivity;
import invent.rtmart.merchant.adapter.SubMasterEtalaseAdapter;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.models.ProductModel;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the adapter's click listener, so tambah, hapus and edit arrive here for each row.
 * Network results are reported back to an optional host through the nested onClick callback.
 */
public class SubMasterEtalaseFragment extends BaseFragment implements SubMasterEtalaseAdapter.OnClickListener {

    /**
     * Snapshot of the layout manager taken on each scroll event and used to detect when the end of
     * the list is reached.
     */
    private int currentItems;
    private int totalItems;
    private int scrollOutItems;

    /**
     * Read from the PRODUCT_TYPE argument. While it is null, search and searchNext return without
     * making a request.
     */
    private String productType;
    /**
     * Last page requested. search resets it to 1 and searchNext increments it before each request.
     */
    private int currentPageSearch = 1;

    /**
     * Argument key the creator of this fragment uses to pass the product type id.
     */
    public static String PRODUCT_TYPE = "PRODUCT_TYPE";
    private LinearLayoutManager mLayoutManager;
    private RecyclerView historyRecyleView;
    private SubMasterEtalaseAdapter subMasterEtalaseAdapter;
    private RelativeLayout lyNoShowCase;
    private RelativeLayout lyShowCase;
    private RelativeLayout icAddNotVisible;
    private RelativeLayout icEdit2ly;
    private RelativeLayout icEdit5ly;
    private LinearLayout lyStep3Etalase;
    private LinearLayout lyStep4Etalase;
    private LinearLayout lyStep5Etalase;
    /**
     * Set only when a touch-driven scroll starts and cleared as soon as a next page is requested.
     * Programmatic scrolls or repeated onScrolled calls at the bottom therefore cannot fire
     * duplicate page loads.
     */
    private Boolean isScrolling = false;
    private ProgressBar progress;
    private ShimmerFrameLayout shimmerMyOrder;

    private LinearLayout lyStep5Button;
    private LinearLayout lyStep4Button;
    private MaterialButton btnLanjutStep3;
    private MaterialButton btnLanjutStep4;
    private MaterialButton btnLanjutStep5;

    private MaterialButton icAdd;
    private MaterialButton icEdit5;
    private MaterialButton icHapus2Visible;
    /**
     * Optional host callback. Both list request listeners check it for null before use.
     */
    private onClick onClick;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_sub_master_etalase;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without this argument productType stays null and no list request is ever sent.
        if(getArguments() != null && getArguments().containsKey(PRODUCT_TYPE)){
            productType = getArguments().getString(PRODUCT_TYPE);
        }
        lyStep3Etalase = view.findViewById(R.id.lyStep3Etalase);
        lyStep4Etalase = view.findViewById(R.id.lyStep4Etalase);
        lyStep5Etalase = view.findViewById(R.id.lyStep5Etalase);
        lyStep5Button = view.findViewById(R.id.lyStep5Button);
        lyStep4Button = view.findViewById(R.id.lyStep4Button);
        icAddNotVisible = view.findViewById(R.id.icAddNotVisible);
        icEdit2ly = view.findViewById(R.id.icEdit2ly);
        icEdit5ly = view.findViewById(R.id.icEdit5ly);

        icAdd = view.findViewById(R.id.icAdd);
        icEdit5 = view.findViewById(R.id.icEdit5);
        icHapus2Visible = view.findViewById(R.id. icHapus2Visible);

        // Step 3 to step 4 of the tutorial: shows the step-4 panel and the step-5 button row, and
        // swaps the add button for its placeholder. lyShowCase and lyNoShowCase are only looked up
        // further down, which is fine because this listener runs after initView has finished.
        btnLanjutStep3 = view.findViewById(R.id.btnLanjutStep3);
        btnLanjutStep3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyNoShowCase.setVisibility(View.GONE);
                lyShowCase.setVisibility(View.VISIBLE);

                lyStep4Button.setVisibility(View.GONE);
                lyStep5Button.setVisibility(View.VISIBLE);

                lyStep3Etalase.setVisibility(View.GONE);
                lyStep4Etalase.setVisibility(View.VISIBLE);
                lyStep5Etalase.setVisibility(View.GONE);

                icAdd.setVisibility(View.GONE);
                icAddNotVisible.setVisibility(View.VISIBLE);

                icEdit5.setVisibility(View.GONE);
                icEdit5ly.setVisibility(View.GONE);
                icEdit2ly.setVisibility(View.VISIBLE);
                icHapus2Visible.setVisibility(View.VISIBLE);
            }
        });

        // Step 4 to step 5: shows the step-5 panel with the edit icon and hides the delete icon
        // and the step-2 edit layout.
        btnLanjutStep4 = view.findViewById(R.id.btnLanjutStep4);
        btnLanjutStep4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyNoShowCase.setVisibility(View.GONE);
                lyShowCase.setVisibility(View.VISIBLE);

                lyStep4Button.setVisibility(View.VISIBLE);
                lyStep5Button.setVisibility(View.GONE);

                lyStep3Etalase.setVisibility(View.GONE);
                lyStep4Etalase.setVisibility(View.GONE);
                lyStep5Etalase.setVisibility(View.VISIBLE);

                icAdd.setVisibility(View.GONE);
                icAddNotVisible.setVisibility(View.VISIBLE);

                icEdit5.setVisibility(View.VISIBLE);
                icEdit5ly.setVisibility(View.VISIBLE);
                icEdit2ly.setVisibility(View.GONE);
                icHapus2Visible.setVisibility(View.GONE);
            }
        });

        // Final step: stores false under the tutorial key, then opens DashboardActivity.
        // finishAffinity closes this activity and the ones below it, so back does not return into
        // the tutorial.
        btnLanjutStep5 = view.findViewById(R.id.btnLanjutStep5);
        btnLanjutStep5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPrefManager.saveSPBoolean("SP_SHOW_DIALOG_ATUR_ETALASE",false);
                startActivity(new Intent(parentActivity(), DashboardActivity.class));
                parentActivity().finishAffinity();

            }
        });

        lyShowCase = view.findViewById(R.id.lyShowCase);
        lyNoShowCase = view.findViewById(R.id.lyNoShowCase);


        progress = view.findViewById(R.id.progressBar);
        shimmerMyOrder = view.findViewById(R.id.shimmerMyOrder);
        historyRecyleView = view.findViewById(R.id.recycleviewEtalase);
        // The second constructor argument is false here; its meaning is defined inside
        // SubMasterEtalaseAdapter.
        subMasterEtalaseAdapter = new SubMasterEtalaseAdapter(parentActivity(),false);
        mLayoutManager = new LinearLayoutManager(parentActivity());
        historyRecyleView.setLayoutManager(mLayoutManager);
        historyRecyleView.setHasFixedSize(true);

        subMasterEtalaseAdapter.setOnClickListener(this);
        historyRecyleView.setAdapter(subMasterEtalaseAdapter);


        // Infinite scroll: a user drag arms isScrolling, and onScrolled requests the next page
        // when the last item is on screen.
        historyRecyleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 10 items loaded, 5 children on screen and the first visible at
                // position 5, 5 + 5 == 10, so page currentPageSearch + 1 is requested.
                currentItems = mLayoutManager.getChildCount();
                totalItems = mLayoutManager.getItemCount();
                scrollOutItems = mLayoutManager.findFirstVisibleItemPosition();

                // Load the next page once the user has scrolled to the end of the list
                if(isScrolling && (currentItems + scrollOutItems) == totalItems){
                    isScrolling = false;
                    searchNext(productType);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the tutorial flag is set, only the step-3 tutorial panel is shown and no list
        // request is made.
        if(sharedPrefManager.getSpDialogAturEtalase()){
            lyNoShowCase.setVisibility(View.GONE);
            lyShowCase.setVisibility(View.VISIBLE);

            lyStep4Button.setVisibility(View.VISIBLE);
            lyStep5Button.setVisibility(View.VISIBLE);

            lyStep3Etalase.setVisibility(View.VISIBLE);
            lyStep4Etalase.setVisibility(View.GONE);
            lyStep5Etalase.setVisibility(View.GONE);

            icAdd.setVisibility(View.VISIBLE);
            icAddNotVisible.setVisibility(View.GONE);

            icEdit5.setVisibility(View.GONE);
            icEdit5ly.setVisibility(View.GONE);
            icEdit2ly.setVisibility(View.GONE);
            icHapus2Visible.setVisibility(View.GONE);
        }else{
            lyNoShowCase.setVisibility(View.VISIBLE);
            lyShowCase.setVisibility(View.GONE);
            // Clearing before search matters because logicSetDataEtalase appends to the adapter's
            // items; without it, each resume would duplicate the first page.
            subMasterEtalaseAdapter.cleareData();
            search(productType);
        }
    }

    /**
     * Restarts paging at page 1. Callers clear the adapter beforehand, because the results are
     * appended.
     */
    public void search(String productType){
        if (productType == null) return;
        currentPageSearch = 1;
        getProductList(1, productType);
    }
    /**
     * Requests the page after the last one. If that request fails, currentPageSearch still stays
     * advanced, so the next scroll asks for the following page.
     */
    public void searchNext(String productType){
        if (productType == null) return;
        currentPageSearch++;
        getProductList(currentPageSearch, productType);
    }

    /**
     * Builds the POST body for the list request. The merchant id comes from the active user or,
     * when there is none, from shared preferences. The type, page and name values are passed
     * through mCrypt.encrypt, while apiname and version go as plain text.
     */
    private void getProductList(Integer page,final String productTypeId) {
        progress.setVisibility(View.VISIBLE);
        shimmerMyOrder.startShimmer();
        HashMap<String, String> map = new HashMap<>();
        map.put("apiname", "getproductlistmaster");
        map.put("version", "1.5.25");
        if (userData.getActiveUser() != null) {
            map.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        } else {
            map.put("merchantID", mCrypt.encrypt(sharedPrefManager.getSpMerchantId()));
        }
        // A type id of "0" leaves productTypeID out of the request entirely; any other value
        // filters by that type.
        if(!productTypeId.equalsIgnoreCase("0")){
            map.put("productTypeID", mCrypt.encrypt(productTypeId));
        }
        if (page != null) {
            map.put("page", mCrypt.encrypt(String.valueOf(page)));
        }
        // A saved, non-empty name search narrows the list. The same saved text therefore affects
        // every page of every product type.
        if (sharedPrefManager.getSpNameSearch() != null && !sharedPrefManager.getSpNameSearch().equalsIgnoreCase("")) {
            map.put("productName", mCrypt.encrypt(sharedPrefManager.getSpNameSearch()));
        }
        AndroidNetworking.post("https://mobile.shop.example/merchant/api/product.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Only a reply whose first four characters are 0000 is parsed; anything
                        // else just ends the loading state below.
                        String responseAapi = mCrypt.decrypt(response).trim();
                        if (!responseAapi.equalsIgnoreCase("") && responseAapi.substring(0, 4).equals("0000")) {
                            // substring(5) drops the four-character code and the one character
                            // after it, leaving the record data. For "0000" followed by one
                            // separator and nothing more, nothing is added.
                            if (!responseAapi.substring(5).equalsIgnoreCase("")) {
                                logicSetDataEtalase(responseAapi.substring(5));
                            }
                        }

                        // Runs whether or not rows were parsed, so the shimmer, the progress bar
                        // and the host's loading indicator end on every response.
                        shimmerMyOrder.stopShimmer();
                        shimmerMyOrder.setVisibility(View.GONE);
                        if (onClick != null) {
                            onClick.dismissLoading();
                        }
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        shimmerMyOrder.stopShimmer();
                        shimmerMyOrder.setVisibility(View.GONE);
                        if (onClick != null) {
                            onClick.dismissLoading();
                        }
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Registers the host that is told to dismiss its loading indicator after each list request,
     * whether it succeeds or fails.
     */
    public void setOnClick(onClick onClick){
        this.onClick = onClick;
    }

    /**
     * Opens SetProductActivity with the tapped product as the CACHED_ETALASE extra; edit below
     * does the same thing.
     */
    @Override
    public void tambah(ProductModel data) {
        Intent intent = new Intent(parentActivity(), SetProductActivity.class);
        intent.putExtra(SetProductActivity.CACHED_ETALASE, data);
        startActivity(intent);
    }

    @Override
    public void hapus(ProductModel data) {
        // Asks for confirmation first; the delete request is sent only from the ya callback.
        final DialogConfirmation dialogConfirmation = DialogConfirmation
                .newInstance("", "Apakah Anda yakin ingin\nmenghapus barang ini?", "batal");
        dialogConfirmation.show(parentActivity().getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {

            @Override
            public void ya() {
                // data is the method parameter captured by the listener, so the id sent is the one
                // from the row that was tapped.
                deleteProduct(data.getProductId());
                dialogConfirmation.dismiss();
            }

            @Override
            public void close() {
                dialogConfirmation.dismiss();
            }
        });
    }

    /**
     * Posts a delete for one product and wraps the call in isLoading(true/false). The merchant id
     * is chosen the same way as in getProductList.
     */
    private void deleteProduct(String productId) {
        isLoading(true);
        HashMap<String, String> map = new HashMap<>();
        if (userData.getActiveUser() != null) {
            map.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        } else {
            map.put("merchantID", mCrypt.encrypt(sharedPrefManager.getSpMerchantId()));
        }
        map.put("productID", mCrypt.encrypt(productId));
        map.put("apiname", "deletemyproduct");
        map.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shop.example/merchant/api/product.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String response) {
                        String dialog;
                        // An empty reply shows a generic message. A 0000 reply reloads the list,
                        // and any other reply shows the text after the five-character prefix.
                        String responseAapi = mCrypt.decrypt(response).trim();
                        if (responseAapi.equalsIgnoreCase("")) {
                            dialog = "Sistem sedang bermasalah, silakan coba beberapa saat lagi";
                            showMessage(parentActivity(),dialog);
                        } else if (responseAapi.substring(0, 4).equals("0000")) {
                            // After a successful delete the list is rebuilt from page 1, so the
                            // removed product disappears and paging restarts.
                            subMasterEtalaseAdapter.cleareData();
                            search(productType);
                        } else {
                            dialog = responseAapi.substring(5);
                            showMessage(parentActivity(),dialog);
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        String dialog;
                        // Cancelled requests end loading silently, as do those ending after the
                        // fragment has left its activity. A connection error and any other error
                        // each get their own message.
                        if (anError != null && isAdded() && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
                            // Only the detail "connectionError" gets the connection-lost text;
                            // every other non-cancelled error gets the unavailable text.
                            if (anError.getErrorDetail().equals("connectionError")) {
                                dialog = getString(R.string.message_connection_lost);
                            } else {
                                dialog = getString(R.string.message_unavailable);
                            }
                            showMessage(parentActivity(),dialog);
                        }
                        isLoading(false);
                    }
                });
    }

    /**
     * Uses the same route as tambah: SetProductActivity receives the product as CACHED_ETALASE.
     */
    @Override
    public void edit(ProductModel data) {
        Intent intent = new Intent(parentActivity(), SetProductActivity.class);
        intent.putExtra(SetProductActivity.CACHED_ETALASE, data);
        startActivity(intent);
    }

    /**
     * Turns the reply text into ProductModel rows. Each record's fields are read by fixed position
     * from 0 to 15, and only records whose field 14 equals "0" are kept.
     */
    private void logicSetDataEtalase(String responseAapi) {
        // Records are separated by ASCII 9, fields within a record by ASCII 8
        String ascii = "" + StringUtils.ASCIIToChar(8);
        String[] str = responseAapi.split("" + StringUtils.ASCIIToChar(9));

        List<ProductModel> dataTemp = new ArrayList<>();
        dataTemp.clear();
        for (String b : str) {
            String[] productList = b.split(ascii);
            // Records whose field 14 is anything other than "0" are skipped and never reach the
            // adapter.
            if (productList[14].equalsIgnoreCase("0")) {
                ProductModel productModel = new ProductModel();
                productModel.setProductId(productList[0]);
                // The origin is hard-coded to "0" for every row built here rather than read from
                // the reply.
                productModel.setProductOrigin("0");
                productModel.setProductName(productList[1]);
                productModel.setProductDesc(productList[2]);
                productModel.setProductType(productList[3]);
                productModel.setProductCategoryName(productList[4]);
                productModel.setProductUomName(productList[5]);
                productModel.setProductUomDesc(productList[6]);
                productModel.setBrandName(productList[7]);
                productModel.setProductPrice(productList[8]);
                // Field 9 is stored twice: parsed as an int for the amount and kept as text for
                // the quantity.
                productModel.setProductAmmount(Integer.parseInt(productList[9]));
                productModel.setProductQuantity(productList[9]);
                productModel.setProductPriceModal(productList[10]);
                productModel.setProductStatusEtalase(productList[11]);
                productModel.setProductIsShown(productList[12]);
                productModel.setProductCanRestock(productList[13]);
                productModel.setProductImage(productList[15]);
                dataTemp.add(productModel);
            }
        }

        // Appends the new page to what the adapter already holds, in order. If getItems returns
        // null, the result holds only this page.
        List<ProductModel> dataListAdapter = subMasterEtalaseAdapter.getItems();
        List<ProductModel> result = new ArrayList<>();
        if (dataListAdapter != null) {
            result.addAll(dataListAdapter);
        }
        result.addAll(dataTemp);
        // The whole combined list is handed back to the adapter in one call rather than only the
        // new rows.
        subMasterEtalaseAdapter.setGroupList(result);
    }

    /**
     * Implemented by the host screen so it can hide its own loading indicator when a list request
     * completes.
     */
    public interface onClick{
        void dismissLoading();
    }
}
