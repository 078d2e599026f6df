/*
 * Lets a merchant search products, build a restock cart and pass it through a server promo check
 * before opening CreateRestockActivity. A StokMasterFragment inside a one-page ViewPager reports
 * taps back through the listener methods onClickPlus, onClickMinus, onChangeCart and setCart,
 * which keep cart rows in restokData and reprice them. Prices depend on discount ranges keyed by
 * cart total: usingGrade and usingGradeLevel find the range that holds the current total, logic
 * prices one item, and setCart reprices the whole cart and fills the bottom bar. Search text is
 * debounced and saved under a shared-preference key, and then setEtalase rebuilds the list.
 * checkPromoFirst copies the cart into restokDoData and clears the two send stores before moving
 * on.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.bean.CheckProductPromoRestockBean;
import invent.rtmart.merchant.bean.ProductRestockBean;
import invent.rtmart.merchant.data.RestokDoData;
import invent.rtmart.merchant.data.RestokDoSendData;
import invent.rtmart.merchant.data.RestokDoSendProdukData;
import invent.rtmart.merchant.dialog.DialogErrorDistributor;
import invent.rtmart.merchant.fragment.StokMasterFragment;
import invent.rtmart.merchant.models.RestokModel;
import invent.rtmart.merchant.utils.KeyboardUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RestockNewActivity extends BaseActivity implements StokMasterFragment.StokMasterFragmentListener{

    /**
     * Intent extra keys read by quit: FROM carries the dashboard page as a string, while SUB_FROM
     * and SUB_FROM_STATUS are ints that are forwarded only when SUB_FROM is present.
     */
    public static String FROM = "FROM";
    public static String SUB_FROM = "SUB_FROM";
    public static String SUB_FROM_STATUS = "SUB_FROM_STATUS";
    /**
     * Pending debounce timer, replaced on each qualifying edit and cancelled on every keystroke,
     * so that only the last pause in typing runs a search.
     */
    private Timer timer;
    private EditText inputName;
    private ProgressBar progressBarHorizontal;
    private TextView tvCountItemBottom,tvTotalFinal,tvTotalAwal;
    private ImageButton ibBack;
    private ImageButton btnClear;
    /**
     * Set once a debounced search has run, so that emptying the field resets the list once and not
     * on every later empty edit.
     */
    private boolean isSearch = false;
    private CardView cardViewCartBottom;
    private ViewPager viewPagerEtalase;
    private OnBoardAdapter onBoardAdapter;
    /**
     * Restock stores that checkPromoFirst fills or empties before opening CreateRestockActivity.
     */
    private RestokDoSendData restokDoSendData;
    private RestokDoData restokDoData;
    private RestokDoSendProdukData restokDoSendProdukData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restokDoSendData = new RestokDoSendData(this);
        restokDoData = new RestokDoData(this);
        restokDoSendProdukData = new RestokDoSendProdukData(this);
        inputName = (EditText) findViewById(R.id.inputNama);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        cardViewCartBottom = (CardView) findViewById(R.id.lyBottomCart);
        tvCountItemBottom = (TextView) findViewById(R.id.countItems);
        tvTotalFinal = (TextView) findViewById(R.id.tvTotalFinal);
        tvTotalAwal = (TextView) findViewById(R.id.tvTotalAwal);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnClear = (ImageButton) findViewById(R.id.icClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputName.setText("");
            }
        });
        // Tapping the cart bar starts the promo check; the cart is not opened directly.
        cardViewCartBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    checkPromoFirst();
            }

        });
        progressBarHorizontal = (ProgressBar) findViewById(R.id.pb);
        inputName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling here stops a timer scheduled for an earlier text, e.g. going from
                // "abc" to "ab" drops the pending search for "abc".
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
               // An emptied field restores the full list only if a search had been shown; the
               // saved term is removed before setEtalase rebuilds the list.
               if (inputName.length() == 0) {
                    if (isSearch) {
                        sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
                        KeyboardUtils.hide(inputName);
                        progressBarHorizontal.setVisibility(View.VISIBLE);
                        isSearch = false;
                        setEtalase();
                    }
                } else {
                    // Fewer than three characters schedules nothing, e.g. "ab" leaves the list as
                    // it is; at "abc" a search runs 800 ms after the last keystroke.
                    if (inputName.length()>= 3) {
                       btnClear.setVisibility(View.VISIBLE);
                        // Debounce: search only after typing pauses
                        timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                typing();
                            }
                        }, 800);
                    }
                }
                // Runs after every edit, including the cleared case, so the clear button shows
                // exactly when there is text.
                btnClearInitialiation();
            }

        });

        setEtalase();
    }
    /**
     * Sends every cart row's product id and quantity, encrypted along with the merchant ID, and on
     * success snapshots the cart before opening CreateRestockActivity with the returned promo
     * data.
     */
    private void checkPromoFirst() {
        // The loading state stays on until a callback ends it; both onResponse and onError call
        // isLoading(false).
        isLoading(true);
        List<CheckProductPromoRestockBean> lscpp = new ArrayList<>();
        lscpp.clear();
        // Only the item id and the quantity go into each request bean, and the quantity is sent as
        // a string.
        for (RestokModel mdl :restokData.selectList()){
            CheckProductPromoRestockBean cpp = new CheckProductPromoRestockBean();
            cpp.setProductId(mdl.getItemId());
            cpp.setQty(String.valueOf(mdl.getItemAmount()));
            lscpp.add(cpp);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "checkproductpromo");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        // listOrder is the Gson JSON array of the beans, encrypted as a whole.
        params.put("listOrder", mCrypt.encrypt(new Gson().toJson(lscpp)));
        Log.e("ini data",params.toString());
        AndroidNetworking.post("https://api.shop-backend.example/merchant/api/merchantrestock.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The body is decrypted and trimmed first; an empty result is handled like
                        // a network failure, with the same message.
                        String p = mCrypt.decrypt(response).trim();
                        if (p.equalsIgnoreCase("")){
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi",-1,R.color.colorBadgeHeader);
                        }else{
                            CheckProductPromoRestockBean.Result r = new Gson().fromJson(p, CheckProductPromoRestockBean.Result.class);
                            Log.e("ini r",new Gson().toJson(r));
                            // "0000" is the only response code treated as success here; any other
                            // code shows the server's message instead.
                            if (r.getResponseCode().equalsIgnoreCase("0000")) {
                                // The old snapshot is cleared so that rows from an earlier check
                                // don't pile up.
                                if (restokDoData.count() > 0){
                                    restokDoData.deleteAll();
                                }
                                if (restokData.count() > 0){
                                    for (RestokModel mdlrd :restokData.selectList()){
                                       // The copy carries the id, name, image and quantity; the
                                       // max amount is the quantity at this moment, and the price
                                       // and tiering are not copied.
                                       RestokModel mdl = new RestokModel();
                                        mdl.setItemId(mdlrd.getItemId());
                                        mdl.setItemName(mdlrd.getItemName());
                                        mdl.setItemImage(mdlrd.getItemImage());
                                        mdl.setItemAmount(mdlrd.getItemAmount());
                                        mdl.setItemMaxAmount(String.valueOf(mdlrd.getItemAmount()));
                                        restokDoData.save(mdl);
                                    }
                                }
                                // Both send stores are emptied on every successful check, before
                                // the next screen opens.
                                restokDoSendData.deleteAll();
                                restokDoSendProdukData.deleteAll();
                                Intent intent = new Intent(RestockNewActivity.this, CreateRestockActivity.class);
                                intent.putExtra(CreateRestockActivity.DATA_PROMO_RESTOCK,r.getData());
                                startActivity(intent);
                            }else{
                                showSnackbar(r.getMessage(),-1,R.color.colorBadgeHeader);
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);

                        isLoading(false);
                    }
                });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_stock_product;
    }

    /**
     * Builds a new adapter and fragment on every call and sets them on the pager; this is how
     * searching, clearing and going back refresh the list.
     */
    private void setEtalase(){
        viewPagerEtalase = (ViewPager) findViewById(R.id.viewPagerEtalase);
        onBoardAdapter = new OnBoardAdapter(getSupportFragmentManager());
        StokMasterFragment stokMasterFragment = new StokMasterFragment();
        // The fragment reports cart changes to this activity through the listener methods below.
        stokMasterFragment.setStokMasterFragmentListener(this);
        onBoardAdapter.addFrag(stokMasterFragment);
        viewPagerEtalase.setAdapter(onBoardAdapter);
        onBoardAdapter.notifyDataSetChanged();
    }
    /**
     * Shows the clear button only while the field has text.
     */
    private void btnClearInitialiation() {
        if (inputName.length() > 0) {
            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnClear.setVisibility(View.GONE);
        }
    }

    /**
     * The call comes from the Timer's background thread, so the UI work is posted to the main
     * thread; the current text is saved under the search key before the list is rebuilt.
     */
    private void typing() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressBarHorizontal.setVisibility(View.VISIBLE);
                isSearch = true;
                sharedPrefManager.saveSPString("SP_SEARCH_PRODUCT_STOCK", inputName.getText().toString());
                setEtalase();
            }
        });
    }

    /**
     * Back clears a typed term first and exits only when the field is already empty.
     */
    @Override
    public void onBackPressed() {
        if (inputName.getText().toString().equalsIgnoreCase("")){
            quit();
        }else{
            // setText fires afterTextChanged, which already resets when isSearch is true; the
            // lines after it also reset terms that never triggered a search, e.g. "ab".
            inputName.setText("");
            sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
            KeyboardUtils.hide(inputName);
            progressBarHorizontal.setVisibility(View.VISIBLE);
            isSearch = false;
            setEtalase();
        }
    }
    /**
     * Returns to DashboardActivity, forwarding the page from the launch extras, and calls
     * finishAffinity so the task's activities close and back can't return here.
     */
    private void quit(){
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra(SUB_FROM)) {
                Log.e("ini apa", "1");
                Intent i = new Intent(this, DashboardActivity.class);
                i.putExtra(DashboardActivity.GOPAGE, getIntent().getExtras().getString(FROM));
                // Bundle.getInt gives 0 for a missing key, so a launch without SUB_FROM_STATUS
                // forwards 0.
                i.putExtra(DashboardActivity.GOPAGE_SUBORDER, getIntent().getExtras().getInt(SUB_FROM));
                i.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, getIntent().getExtras().getInt(SUB_FROM_STATUS));
                startActivity(i);
            } else {
                Log.e("ini apa", "2");
                Intent i = new Intent(this, DashboardActivity.class);
                i.putExtra(DashboardActivity.GOPAGE, getIntent().getExtras().getString(FROM));
                startActivity(i);
            }
            finishAffinity();
        } else {
            // Launched without extras, the dashboard opens with no page hint.
            startActivity(new Intent(this, DashboardActivity.class));
            finishAffinity();
        }
    }
    /**
     * Adds one unit. A product not yet in the cart is inserted with quantity 1 and its tierings
     * stored as JSON for setCart; an existing row gets quantity plus one and a price from logic,
     * computed from the cart total before this unit is added.
     */
    @Override
    public void onClickPlus(ProductRestockBean.Data.ProductList productList,int gradeLevel,List<ProductRestockBean.Data.RangeDiscount> rangeDiscounts) {
        RestokModel mdl = restokData.selectByItemIdAndType(productList.getProductId());
        if (mdl == null){
            RestokModel mdl2 = new RestokModel();
            // A new item's price is the special price if it is not "0", else the default price,
            // which may itself be "0". Tier pricing is applied later by setCart.
            if (productList.getSpecialPrice().equalsIgnoreCase("0")){
                mdl2.setItemPrice(productList.getDefaultPrice());
            }else{
                mdl2.setItemPrice(productList.getSpecialPrice());
            }
            mdl2.setItemDefaultPrice(productList.getDefaultPrice());
            mdl2.setItemSpesialPrice(productList.getSpecialPrice());
            mdl2.setItemName(productList.getProductName());
            mdl2.setItemAmount(1L);
            mdl2.setItemId(productList.getProductId());
            mdl2.setItemType("0");
            mdl2.setItemImage(productList.getProductImage());
            mdl2.setTiering(new Gson().toJson(productList.getTierings()));
            restokData.save(mdl2);
        }else{
            String brapaNilai = logic(productList,gradeLevel,usingGradeLevel(rangeDiscounts),usingGrade(rangeDiscounts));
            Log.e("ini logic brapa nilai :",brapaNilai);
            mdl.setItemPrice(logic(productList,gradeLevel,usingGradeLevel(rangeDiscounts),usingGrade(rangeDiscounts)));
            mdl.setItemAmount(mdl.getItemAmount() + 1);
            restokData.save(mdl);
        }
    }
    // Grade of the first discount range that contains the current cart total
    private String usingGrade(List<ProductRestockBean.Data.RangeDiscount> rangeDiscounts){
        String gradeR = "";
        if (restokData.selectList().size() > 0) {
            long TOTALCART = 0;
            long HARGADALAMKERANJANG = 0;

            for (RestokModel mdl :restokData.selectList()) {
                // Totals use each row's stored item price, so tier prices already applied count
                // here, unlike setCart, which totals special or default prices. A non-numeric
                // price throws NumberFormatException.
                HARGADALAMKERANJANG = mdl.getItemAmount() * Long.parseLong(mdl.getItemPrice());
                TOTALCART = TOTALCART + HARGADALAMKERANJANG;
            }
            for (ProductRestockBean.Data.RangeDiscount rngd :rangeDiscounts) {
                // The lower bound is exclusive and the upper inclusive: for a range 100000–500000,
                // a total of exactly 100000 does not match it and 500000 does. With no match, or
                // an empty cart, the result is an empty string.
                if (TOTALCART > Long.parseLong(rngd.getMinimumOrder()) && TOTALCART <= Long.parseLong(rngd.getMaximumOrder())){
                    gradeR = rngd.getGrade();
                    return gradeR;
                }
            }
        }
        return gradeR;
    }
    // Grade level of the first discount range that contains the current cart total
    private int usingGradeLevel(List<ProductRestockBean.Data.RangeDiscount> rangeDiscounts){
        // Returns 0 for an empty cart or when no range matches, so logic then falls back to the
        // default price whenever gradeLevel is 0 or more.
        int gradeR = 0;
        if (restokData.selectList().size() > 0) {
            long TOTALCART = 0;
            long HARGADALAMKERANJANG = 0;

            for (RestokModel mdl :restokData.selectList()) {
                HARGADALAMKERANJANG = mdl.getItemAmount() * Long.parseLong(mdl.getItemPrice());
                TOTALCART = TOTALCART + HARGADALAMKERANJANG;
            }
            for (ProductRestockBean.Data.RangeDiscount rngd :rangeDiscounts) {
                if (TOTALCART > Long.parseLong(rngd.getMinimumOrder()) && TOTALCART <= Long.parseLong(rngd.getMaximumOrder())){
                    gradeR = rngd.getGradeLevel();
                    return gradeR;
                }
            }
        }
        return gradeR;
    }
    /**
     * Removes one unit. The price is recomputed before the decrement, from a total that still
     * includes this unit; a row that reaches 0 is saved and then deleted by id. A product not in
     * the cart is ignored.
     */
    @Override
    public void onClickMinus(ProductRestockBean.Data.ProductList productList,int gradeLevel, List<ProductRestockBean.Data.RangeDiscount> rangeDiscounts) {
        RestokModel mdl = restokData.selectByItemIdAndType(productList.getProductId());
        if (mdl != null){
            mdl.setItemPrice(logic(productList,gradeLevel,usingGradeLevel(rangeDiscounts),usingGrade(rangeDiscounts)));
            mdl.setItemAmount(mdl.getItemAmount() - 1);
            restokData.save(mdl);
            if (mdl.getItemAmount() == 0) {
                restokData.delete(mdl.getId());
            }
        }
    }

    /**
     * Reprices the whole cart after a change. It totals the cart at base prices and finds the
     * range holding that total; if that range's level is above gradeLevel, rows take tier prices
     * and the base total is shown struck through, otherwise rows go back to base prices and one
     * total is shown.
     */
    @Override
    public void setCart(int gradeLevel,List<ProductRestockBean.Data.RangeDiscount> rangeDiscounts) {
        if (restokData.selectList().size() > 0) {
            cardViewCartBottom.setVisibility(View.VISIBLE);
            long TOTALPRODUCTCART = 0;
            long HARGADALAMKERANJANG = 0;
            for (RestokModel mdl :restokData.selectList()){
                TOTALPRODUCTCART = TOTALPRODUCTCART + mdl.getItemAmount();
                Long.parseLong(mdl.getItemPrice());
            }
            int gradeSekarang = gradeLevel;
            String oghGSekarang = "";
            for (ProductRestockBean.Data.RangeDiscount rngd :rangeDiscounts) {
                if (rngd.getGradeLevel() == gradeSekarang){
                    oghGSekarang = rngd.getGrade();
                }
            }
            // Cart total at the undiscounted (special or default) prices
            Long HARGADALAMCART = 0L;
            for (RestokModel mdl :restokData.selectList()) {
                String hargaSekarang = "0";
                hargaSekarang = (!mdl.getItemSpesialPrice().equalsIgnoreCase("0")) ? mdl.getItemSpesialPrice() : mdl.getItemDefaultPrice();
                HARGADALAMKERANJANG = mdl.getItemAmount() * Long.parseLong(hargaSekarang);
                HARGADALAMCART += HARGADALAMKERANJANG;
            }
            String gradeR = "";
            int glCart = 0;
            for (ProductRestockBean.Data.RangeDiscount rngd :rangeDiscounts) {
                if (HARGADALAMCART > Long.parseLong(rngd.getMinimumOrder()) && HARGADALAMCART <= Long.parseLong(rngd.getMaximumOrder())){
                    gradeR = rngd.getGrade();
                    glCart = rngd.getGradeLevel();
                    break;
                }
            }
            // Cart reaches a higher grade than the current one: apply tier prices
            if (glCart > gradeLevel) {
                for (RestokModel mdl : restokData.selectList()) {
                    String hargaSekarang = mdl.getItemDefaultPrice();
                    // The row is reloaded by item id, and this reloaded copy is the one that gets
                    // changed and saved.
                    RestokModel mdlU = restokData.selectByItemIdAndType(mdl.getItemId());
                    if (mdlU.getItemSpesialPrice().equalsIgnoreCase("0")) {
                        // Tiers come from the JSON stored when the item was first added. If no
                        // tier has grade gradeR, hargaSekarang stays the default price.
                        List<ProductRestockBean.Data.ProductList.Tiering> ts = new Gson().fromJson(mdl.getTiering(), new TypeToken<ArrayList<ProductRestockBean.Data.ProductList.Tiering>>() {
                        }.getType());
                        for (ProductRestockBean.Data.ProductList.Tiering td : ts) {
                            if (td.getGrade().equalsIgnoreCase(gradeR)) {
                                hargaSekarang = td.getPrice();
                                break;
                            }
                        }
                    } else {
                        // An item with a special price keeps it whatever grade the cart reaches.
                        hargaSekarang = mdlU.getItemSpesialPrice();
                    }
                    mdlU.setItemPrice(hargaSekarang);
                    restokData.save(mdlU);
                }
                // Example: 12 units at a default price of 50000 with no special price give a base
                // total of 600000; in a range 500000–1000000 at level 2, grade "B", with
                // gradeLevel 1, the tier B price of 45000 gives a final 540000 under a struck
                // 600000.
                Long hargaAkhir = 0L;
                for (RestokModel mdl : restokData.selectList()) {
                    hargaAkhir = hargaAkhir + (mdl.getItemAmount() * Long.parseLong(mdl.getItemPrice()));
                }
                tvTotalAwal.setText("Rp " + StringUtils.getFormatedAmount(HARGADALAMCART));
                // The strike-through flag is OR'ed in; the other branch hides this view without
                // clearing the flag.
                tvTotalAwal.setPaintFlags(tvTotalAwal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvTotalAwal.setVisibility(View.VISIBLE);
                tvTotalFinal.setVisibility(View.VISIBLE);
                tvTotalFinal.setText("Rp " + StringUtils.getFormatedAmount(hargaAkhir));
            }else{
                // Rows return to their special or default price, undoing any tier prices set
                // earlier.
                for (RestokModel mdl : restokData.selectList()) {
                    RestokModel mdlU = restokData.selectByItemIdAndType(mdl.getItemId());
                    mdlU.setItemPrice((!mdlU.getItemSpesialPrice().equalsIgnoreCase("0")) ? mdlU.getItemSpesialPrice() : mdlU.getItemDefaultPrice());
                    restokData.save(mdlU);
                }
                Long hargaSekarang = 0L;
                for (RestokModel mdl : restokData.selectList()) {
                    hargaSekarang = hargaSekarang + (mdl.getItemAmount() * Long.parseLong(mdl.getItemPrice()));
                }
                tvTotalAwal.setVisibility(View.GONE);
                tvTotalFinal.setVisibility(View.VISIBLE);
                tvTotalFinal.setText("Rp " + StringUtils.getFormatedAmount(hargaSekarang));
            }
            // The count is the sum of quantities, not of distinct products: 3 of one item and 2 of
            // another shows 5.
            tvCountItemBottom.setText(StringUtils.getFormatedAmount(TOTALPRODUCTCART) + " Barang");
        }else{
            // An empty cart hides the bar and skips all pricing.
            cardViewCartBottom.setVisibility(View.GONE);
        }
    }
    /**
     * Sets a quantity typed directly. A positive amount inserts the product or updates its row;
     * zero or less removes an existing row, and a product not in the cart is then ignored.
     */
    @Override
    public void onChangeCart(ProductRestockBean.Data.ProductList productList,Long normalAmount,int gradeLevel, List<ProductRestockBean.Data.RangeDiscount> rangeDiscounts) {
        RestokModel mdl = restokData.selectByItemIdAndType(productList.getProductId());
        if (normalAmount > 0) {
            if (mdl == null) {
                RestokModel mdl2 = new RestokModel();
                // Same starting price rule as in onClickPlus.
                if (productList.getSpecialPrice().equalsIgnoreCase("0")){
                    mdl2.setItemPrice(productList.getDefaultPrice());
                }else{
                    mdl2.setItemPrice(productList.getSpecialPrice());
                }
                mdl2.setItemDefaultPrice(productList.getDefaultPrice());
                mdl2.setItemSpesialPrice(productList.getSpecialPrice());
                mdl2.setItemName(productList.getProductName());
                mdl2.setItemAmount(normalAmount);
                mdl2.setItemId(productList.getProductId());
                mdl2.setItemType("0");
                mdl2.setItemImage(productList.getProductImage());
                mdl2.setTiering(new Gson().toJson(productList.getTierings()));
                restokData.save(mdl2);
            } else {
                // The price comes from the cart total before the new quantity is applied.
                mdl.setItemPrice(logic(productList,gradeLevel,usingGradeLevel(rangeDiscounts),usingGrade(rangeDiscounts)));
                mdl.setItemAmount(normalAmount);
                restokData.save(mdl);
            }
        } else {
            if (mdl != null) {
                mdl.setItemAmount(0L);
                mdl.setItemPrice(logic(productList,gradeLevel,usingGradeLevel(rangeDiscounts),usingGrade(rangeDiscounts)));
                restokData.save(mdl);
                if (mdl.getItemAmount() == 0) {
                    restokData.delete(mdl.getId());
                }
            }
        }
    }
    // Special price wins; otherwise the tier price when the cart grade is above the current one, else the default price
    private String logic(ProductRestockBean.Data.ProductList pl,int gradeLevel,int usingGradeLevel,String usingGrade) {
        String price = pl.getDefaultPrice();
        // A special price that is not "0" always wins. When the cart level is not above
        // gradeLevel, the default price is used, even if it is "0". Otherwise the first tier
        // whose grade matches is used, or the default price if none matches.
        if (pl.getSpecialPrice().equalsIgnoreCase("0")){
            if (usingGradeLevel <= gradeLevel) {
                price = pl.getDefaultPrice();
            } else {
                // Tiers are read from the live product here, while setCart reads the JSON stored
                // when the row was created. Example: no special price, gradeLevel 1, cart level 2,
                // grade "B", tiers A 48000 and B 45000, gives 45000.
                for (ProductRestockBean.Data.ProductList.Tiering tr : pl.getTierings()){
                    if (usingGrade.equalsIgnoreCase(tr.getGrade())){
                        price = tr.getPrice();
                        break;
                    }
                }
            }
        }else{
            price = pl.getSpecialPrice();
        }
        return price;
    }

    /**
     * Hides the progress bar that typing, clearing and back show before the list is rebuilt.
     */
    @Override
    public void dismissLoading() {
        progressBarHorizontal.setVisibility(View.GONE);
    }
    /**
     * Shows the distributor error dialog; its ok action leaves through quit, like back on an empty
     * field.
     */
    @Override
    public void okNoHaveDistr() {
        DialogErrorDistributor dialogErrorDistributor = DialogErrorDistributor.newInstance();
        dialogErrorDistributor.show(getSupportFragmentManager(), DialogErrorDistributor.DIALOG_CONFIRMATION_TAG);
        dialogErrorDistributor.setOnClickListener(new DialogErrorDistributor.OnClickListener() {
            @Override
            public void ok() {
                quit();
            }
        });
    }
}
