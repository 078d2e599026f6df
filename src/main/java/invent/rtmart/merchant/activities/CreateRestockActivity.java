/*
 * Every figure shown on this screen is rebuilt by setTotal from fields that other steps fill in.
 * setCart sets the item count, sub total and promo once; selectPaymentMethod or a virtual-account
 * pick sets paymentModel and so the fee; applyVoucher sets voucherApplied; an agreed nego sets
 * negoDiscount. The DO tables change only through the ListenerParent callbacks, setDo and addDo,
 * and each change is followed by refreshDo, which recounts the units left and rebinds both DO
 * adapters. insertRestock validates everything locally before it posts, and it clears the stored
 * cart and plan only once the server accepts the order.
 */
package invent.rtmart.merchant.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.CreateRestockAdapter;
import invent.rtmart.merchant.adapter.CreateRestockDoParalaxHorizontalAdapter;
import invent.rtmart.merchant.adapter.CreateRestockParentDoAdapter;
import invent.rtmart.merchant.adapter.CreateRestockVoucherVerticalAdapter;
import invent.rtmart.merchant.adapter.CreateRestockVoucherVerticalCashbackAdapter;
import invent.rtmart.merchant.adapter.VaAdapter;
import invent.rtmart.merchant.adapter.VoucherParentAdapter;
import invent.rtmart.merchant.bean.ApplyVoucherBean;
import invent.rtmart.merchant.bean.CheckProductPromoRestockBean;
import invent.rtmart.merchant.bean.DoRequestBean;
import invent.rtmart.merchant.bean.InsertRestockBean;
import invent.rtmart.merchant.bean.NegoBean;
import invent.rtmart.merchant.bean.PaymentMethodBean;
import invent.rtmart.merchant.bean.ProductRequest;
import invent.rtmart.merchant.bean.VoucherBean;
import invent.rtmart.merchant.bean.VoucherDetailBean;
import invent.rtmart.merchant.data.RestokDoData;
import invent.rtmart.merchant.data.RestokDoSendData;
import invent.rtmart.merchant.data.RestokDoSendProdukData;
import invent.rtmart.merchant.dialog.DialogContinueNego;
import invent.rtmart.merchant.dialog.DialogFirstNego;
import invent.rtmart.merchant.dialog.DialogPaymentMethod;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.models.PaymentModel;
import invent.rtmart.merchant.models.RestokDoParentModel;
import invent.rtmart.merchant.models.RestokDoProductModel;
import invent.rtmart.merchant.models.RestokModel;
import invent.rtmart.merchant.models.VoucherModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Restock checkout, opened by RestockNewActivity after checkproductpromo with the promo data under
 * DATA_PROMO_RESTOCK. It lists the cart of restokData priced with that promo data, lets the
 * merchant pick the payment method (and its virtual account), vouchers, a negotiated price and
 * the delivery orders (DO) the order is split into, then sends the order with insertrestock.
 * On success the cart and the DO tables are emptied and the new order's detail opens, where it
 * is paid.
 *
 * The DO plan lives in three tables that RestockNewActivity prepares: restokDoData holds every
 * product with its ordered amount (ITEM_AMMOUNT_MAX) and the amount not yet put in a DO
 * (ITEM_AMMOUNT); restokDoSendData holds the DOs and restokDoSendProdukData their products.
 * A payment method with IsDOFlexible "1" gives one flexible DO (typeDo "0"): the merchant sends
 * now what he wants and requests the rest later. Otherwise the DOs are fixed (typeDo "1"): every
 * unit has to be put in one of them, and more DOs can be added.
 */
public class CreateRestockActivity extends BaseActivity implements CreateRestockParentDoAdapter.ListenerParent {

    /**
     * Key of the intent extra holding the promo data. The extra may be absent, in which case
     * setCart prices every line from the cart itself.
     */
    public static String DATA_PROMO_RESTOCK = "DATA_PROMO_RESTOCK";

    /**
     * Every call on this screen posts to this one endpoint; the apiname parameter tells the calls
     * apart.
     */
    private static final String URL_RESTOCK = "https://api.shop-backend.example/merchant/api/merchantrestock.php";

    private RestokDoData restokDoData;
    private RestokDoSendData restokDoSendData;
    private RestokDoSendProdukData restokDoSendProdukData;
    private CheckProductPromoRestockBean.Data promoData;

    private CreateRestockAdapter createRestockAdapter;
    private VaAdapter vaAdapter;
    private VoucherParentAdapter voucherParentAdapter;
    private CreateRestockVoucherVerticalAdapter createRestockVoucherVerticalAdapter;
    private CreateRestockVoucherVerticalCashbackAdapter createRestockVoucherVerticalCashbackAdapter;
    private CreateRestockParentDoAdapter createRestockParentDoAdapter;
    private CreateRestockDoParalaxHorizontalAdapter createRestockDoParalaxHorizontalAdapter;

    private TextView tvSubTotalLabel, tvSubTotal, tvPromo, tvNego, tvFee, tvGrandTotal, tvPaymentMethod, tvPaymentInfo;
    private LinearLayout lyPromo, lyNego, lyFee, lyVoucher, lyDo, cardPayment;
    private RecyclerView recVa, recVoucher, recVoucherCashback;
    private ImageView ivPaymentMethod;
    private MaterialButton btnNego, btnTambahDo, btnOrder;

    /**
     * Empty until getpaymentmethodlist succeeds. While it is empty, tapping the payment card
     * fetches the list again instead of opening the dialog.
     */
    private List<PaymentMethodBean.Data.PaymentMethodList> paymentMethodLists = new ArrayList<>();
    // The method group picked in DialogPaymentMethod, and what the order is paid with: the group
    // itself, or the virtual account picked from its ChildList.
    private PaymentMethodBean.Data.PaymentMethodList paymentMethod;
    private PaymentModel paymentModel;
    /**
     * Empty until a method is chosen, so the first selectPaymentMethod always builds a DO plan.
     * "0" means one flexible DO; "1" means fixed DOs.
     */
    private String typeDo = "";

    private List<VoucherBean.Data> voucherList = new ArrayList<>();
    // One voucher per category: category -> voucher code sent to applyvoucher
    private HashMap<String, String> voucherSelected = new HashMap<>();
    /**
     * The vouchers the server last confirmed. setTotal sums these rather than voucherSelected.
     */
    private List<ApplyVoucherBean.Data> voucherApplied = new ArrayList<>();

    private NegoBean.Data negoData;
    /**
     * Empty before the first bid. Afterwards it holds the log ID from the last reply, which ties
     * later bids, and the order, to the same negotiation.
     */
    private String negoLogId = "";
    /**
     * The number of bids used so far, taken from the last reply's BidOrder and handed to the bid
     * dialog.
     */
    private String lifeBid = "0";
    /**
     * Only an agreed negotiation shows its row and sends its log ID with the order.
     */
    private boolean negoAgreed = false;

    private Long totalItems = 0L;
    /**
     * Money is held as Double; setCart parses the price strings as long before adding them here.
     */
    private Double subTotal = 0.0, promo = 0.0, voucherDiscount = 0.0, negoDiscount = 0.0, fee = 0.0;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_restock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDo empties the two send tables before anything is added, so only restokDoData's
        // contents carry over from the previous screen.
        restokDoData = new RestokDoData(this);
        restokDoSendData = new RestokDoSendData(this);
        restokDoSendProdukData = new RestokDoSendProdukData(this);
        // Null when the extra is missing.
        promoData = (CheckProductPromoRestockBean.Data) getIntent().getSerializableExtra(DATA_PROMO_RESTOCK);

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Checkout", false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void simpan() {

            }

            @Override
            public void trash() {

            }
        });

        tvSubTotalLabel = findViewById(R.id.tvSubTotalLabel);
        tvSubTotal = findViewById(R.id.tvSubTotal);
        lyPromo = findViewById(R.id.lyPromo);
        tvPromo = findViewById(R.id.tvPromo);
        lyNego = findViewById(R.id.lyNego);
        tvNego = findViewById(R.id.tvNego);
        lyFee = findViewById(R.id.lyFee);
        tvFee = findViewById(R.id.tvFee);
        tvGrandTotal = findViewById(R.id.tvGrandTotal);
        lyVoucher = findViewById(R.id.lyVoucher);
        lyDo = findViewById(R.id.lyDo);
        cardPayment = findViewById(R.id.cardPayment);
        ivPaymentMethod = findViewById(R.id.ivPaymentMethod);
        tvPaymentMethod = findViewById(R.id.tvPaymentMethod);
        tvPaymentInfo = findViewById(R.id.tvPaymentInfo);
        btnNego = findViewById(R.id.btnNego);
        btnTambahDo = findViewById(R.id.btnTambahDo);
        btnOrder = findViewById(R.id.btnOrder);

        RecyclerView recCart = findViewById(R.id.recCart);
        createRestockAdapter = new CreateRestockAdapter(this);
        recCart.setLayoutManager(new LinearLayoutManager(this));
        recCart.setAdapter(createRestockAdapter);

        recVa = findViewById(R.id.recVa);
        vaAdapter = new VaAdapter(this);
        recVa.setLayoutManager(new LinearLayoutManager(this));
        recVa.setAdapter(vaAdapter);
        // Picking a virtual account replaces paymentModel with that account's own category, fee
        // type and fee, then recomputes the totals.
        vaAdapter.setOnClickListener(new VaAdapter.OnClickListener() {
            @Override
            public void onClickBest(PaymentMethodBean.Data.PaymentMethodList.ChildList data) {
                paymentModel = new PaymentModel(data.getPaymentMethodId(), data.getPaymentMethodName(), data.getPaymentMethodCategory(),
                        data.getPaymentMethodIcon(), data.getServiceFeeType(), data.getServiceFee());
                setTotal();
            }
        });

        RecyclerView recVoucherList = findViewById(R.id.recVoucherList);
        voucherParentAdapter = new VoucherParentAdapter(this);
        recVoucherList.setLayoutManager(new LinearLayoutManager(this));
        recVoucherList.setAdapter(voucherParentAdapter);
        voucherParentAdapter.setOnClickListener(new VoucherParentAdapter.OnClickListener() {
            @Override
            public void onClickBest(VoucherBean.Data.VoucherList data, String voucherCategoryName) {
                // VoucherAdapter reports an applied voucher again each time its row is bound, so
                // a voucher already chosen for its category is not sent again.
                String previous = voucherSelected.get(voucherCategoryName);
                // Comparing against the stored code also makes a repeated report of the same
                // voucher do nothing. previous is null when the category had no voucher yet.
                if (data.getVoucherCode().equalsIgnoreCase(previous)) {
                    return;
                }
                voucherSelected.put(voucherCategoryName, data.getVoucherCode());
                // previous is passed on so that a failed apply can restore the category to what it
                // was.
                applyVoucher(voucherCategoryName, previous);
            }

            @Override
            public void seeDetail(String voucherCategoryName, String id, String isUsable) {
                // Only the voucher id is used; the category and the usable flag are ignored here.
                getVoucherDetail(id);
            }
        });

        recVoucher = findViewById(R.id.recVoucher);
        createRestockVoucherVerticalAdapter = new CreateRestockVoucherVerticalAdapter(this);
        recVoucher.setLayoutManager(new LinearLayoutManager(this));
        recVoucher.setAdapter(createRestockVoucherVerticalAdapter);

        recVoucherCashback = findViewById(R.id.recVoucherCashback);
        createRestockVoucherVerticalCashbackAdapter = new CreateRestockVoucherVerticalCashbackAdapter(this);
        recVoucherCashback.setLayoutManager(new LinearLayoutManager(this));
        recVoucherCashback.setAdapter(createRestockVoucherVerticalCashbackAdapter);

        RecyclerView recDoProduct = findViewById(R.id.recDoProduct);
        createRestockDoParalaxHorizontalAdapter = new CreateRestockDoParalaxHorizontalAdapter(this);
        recDoProduct.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recDoProduct.setAdapter(createRestockDoParalaxHorizontalAdapter);

        RecyclerView recDo = findViewById(R.id.recDo);
        createRestockParentDoAdapter = new CreateRestockParentDoAdapter(this);
        recDo.setLayoutManager(new LinearLayoutManager(this));
        recDo.setAdapter(createRestockParentDoAdapter);
        // This activity receives every amount, date and delete event raised by the DO cards.
        createRestockParentDoAdapter.setListenerParent(this);

        cardPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the list has loaded, a tap retries the load instead of opening the
                // dialog. If that load succeeds, the default method may be picked automatically.
                if (paymentMethodLists.size() > 0) {
                    String methodeId = paymentMethod != null ? paymentMethod.getPaymentMethodId() : "";
                    DialogPaymentMethod dialogPaymentMethod = DialogPaymentMethod.show(CreateRestockActivity.this, paymentMethodLists, methodeId);
                    dialogPaymentMethod.setOnClickListener(new DialogPaymentMethod.OnClickListener() {
                        @Override
                        public void selected(PaymentMethodBean.Data.PaymentMethodList item) {
                            selectPaymentMethod(item);
                        }
                    });
                } else {
                    getPaymentMethod();
                }
            }
        });
        btnNego.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first bid: there is no previous bid and no counter-offer yet.
                showFirstNego("0", "0");
            }
        });
        btnTambahDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An added DO starts at 0 for every product; the merchant moves units into it from
                // the others.
                addDo(false);
            }
        });
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertRestock();
            }
        });

        // setCart runs first so the sub total exists before any fee is taken from it. The two
        // loads below are asynchronous, and their replies can arrive in either order.
        setCart();
        getPaymentMethod();
        getVoucher();
    }

    /**
     * Lists the cart. A line's price and nett (unit price after promo) come from the promo data
     * when it has the product, else from the cart's own price with no promo.
     */
    private void setCart() {
        // The prices set on these models are used only for display and totals. listOrder reads the
        // cart again and sends only IDs and quantities.
        List<RestokModel> cart = restokData.selectList();
        totalItems = 0L;
        subTotal = 0.0;
        promo = 0.0;
        for (RestokModel mdl : cart) {
            String price = mdl.getItemPrice();
            String nett = mdl.getItemPrice();
            if (promoData != null && promoData.getProductList() != null) {
                for (CheckProductPromoRestockBean.Data.ProductList pl : promoData.getProductList()) {
                    // Products are matched by ID, ignoring case; the first match wins.
                    if (pl.getProductId().equalsIgnoreCase(mdl.getItemId())) {
                        price = pl.getPrice();
                        nett = pl.getNett();
                        break;
                    }
                }
            }
            mdl.setItemPrice(price);
            mdl.setItemPriceDiscount(nett);
            totalItems += mdl.getItemAmount();
            // Prices must be whole-number strings for Long.parseLong. Example: price 10000, nett
            // 9000 and amount 3 add 30000 to the sub total and 3000 to the promo.
            subTotal += Long.parseLong(price) * mdl.getItemAmount();
            promo += (Long.parseLong(price) - Long.parseLong(nett)) * mdl.getItemAmount();
        }
        createRestockAdapter.setGroupList(cart);
        setTotal();
    }

    /**
     * Grand total = sub total - promo - vouchers (cashback vouchers take nothing off) - agreed
     * nego discount + service fee. Like the order detail, the fee is only charged for a CASHLESS
     * method: a "Percent" fee is a share of the sub total, any other type a flat amount.
     */
    private void setTotal() {
        // Each sum is rebuilt from zero, so calling setTotal again with the same state gives the
        // same figures.
        voucherDiscount = 0.0;
        for (ApplyVoucherBean.Data v : voucherApplied) {
            if (!"CASHBACK".equalsIgnoreCase(v.getVoucherTypeName())) {
                // Example: a 5000 voucher of another type plus a 2000 CASHBACK voucher give a
                // voucherDiscount of 5000.
                voucherDiscount += Double.parseDouble(v.getNominalPromo());
            }
        }
        fee = 0.0;
        // There is no fee while no payment model is set, for example when a method with virtual
        // accounts is chosen but no account has been picked yet.
        if (paymentModel != null && "CASHLESS".equalsIgnoreCase(paymentModel.getPaymentCategory())) {
            if ("Percent".equalsIgnoreCase(paymentModel.getPaymentFeeType())) {
                // Example: a sub total of 100000 with a "Percent" fee of 2 gives a fee of 2000.
                // The percentage applies to the sub total before promo, vouchers and nego.
                fee = (subTotal * Double.parseDouble(paymentModel.getPaymentFee())) / 100;
            } else {
                // Example: any other fee type with a fee of 4500 adds exactly 4500.
                fee = Double.parseDouble(paymentModel.getPaymentFee());
            }
        }
        tvSubTotalLabel.setText("Sub Total (" + String.valueOf(totalItems) + " item):");
        tvSubTotal.setText("Rp " + StringUtils.getFormatedAmount(subTotal));
        lyPromo.setVisibility(promo > 0 ? View.VISIBLE : View.GONE);
        tvPromo.setText("- Rp " + StringUtils.getFormatedAmount(promo));
        // The nego row appears only after agreement; negoDiscount is also 0 until then.
        lyNego.setVisibility(negoAgreed && negoDiscount > 0 ? View.VISIBLE : View.GONE);
        tvNego.setText("- Rp " + StringUtils.getFormatedAmount(negoDiscount));
        lyFee.setVisibility(fee > 0 ? View.VISIBLE : View.GONE);
        tvFee.setText("Rp " + StringUtils.getFormatedAmount(fee));
        // Example: sub total 100000, promo 10000, vouchers 5000, nego 3000 and fee 2000 give a
        // grand total of 84000.
        Double grandTotal = subTotal - promo - voucherDiscount - negoDiscount + fee;
        tvGrandTotal.setText("Rp " + StringUtils.getFormatedAmount(grandTotal));
    }

    /**
     * The order lines as the backend takes them: product id and quantity of every cart line.
     */
    private String listOrder() {
        // The cart is read on every call, so the lines always match the stored cart rather than
        // the priced copy shown in the list.
        List<ProductRequest> productRequests = new ArrayList<>();
        for (RestokModel mdl : restokData.selectList()) {
            ProductRequest pr = new ProductRequest();
            pr.setProductId(mdl.getItemId());
            pr.setQty(String.valueOf(mdl.getItemAmount()));
            productRequests.add(pr);
        }
        // Example: a cart of two lines gives a JSON array of two ProductRequest objects, each
        // holding a product id and its quantity as a string.
        return new Gson().toJson(productRequests);
    }

    private void getPaymentMethod() {
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getpaymentmethodlist");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post(URL_RESTOCK)
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            PaymentMethodBean pmb = new Gson().fromJson(result, PaymentMethodBean.class);
                            // A failed code or a missing list leaves paymentMethodLists as it was
                            // and shows the server's message.
                            if (pmb.getResponseCode().equals("0000") && pmb.getData().getPaymentMethodListList() != null) {
                                paymentMethodLists = pmb.getData().getPaymentMethodListList();
                                // The method flagged IsDefault is chosen until the merchant picks
                                // another one.
                                if (paymentMethod == null) {
                                    for (PaymentMethodBean.Data.PaymentMethodList pml : paymentMethodLists) {
                                        if ("1".equalsIgnoreCase(pml.getIsDefault())) {
                                            // If no method is flagged, nothing is chosen until the
                                            // merchant picks one. paymentModel then stays null,
                                            // and insertRestock refuses to send.
                                            selectPaymentMethod(pml);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                showSnackbar(pmb.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        } else {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                    }
                });
    }

    /**
     * A method with IsValidateIDCard "1" needs the store's ID card (KTP) first. A method with a
     * ChildList is paid with one of its virtual accounts, picked from the list below it. Changing
     * between a flexible and a fixed DO method plans the DOs again.
     */
    private void selectPaymentMethod(PaymentMethodBean.Data.PaymentMethodList item) {
        // This check runs before anything changes, so a refused method leaves the previous method,
        // fee and DO plan in place.
        if ("1".equalsIgnoreCase(item.getIsValidateIDCard()) && "0".equalsIgnoreCase(userData.getActiveUser().getIsKtpId())) {
            MessageDialog messageDialog = MessageDialog.newInstance("Metode pembayaran ini membutuhkan data KTP. Lengkapi data KTP kamu terlebih dahulu.");
            messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
            messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                @Override
                public void onOke() {
                    Intent intent = new Intent(CreateRestockActivity.this, KtpUpdateActivity.class);
                    intent.putExtra(KtpUpdateActivity.ALREADY, false);
                    // This only opens the ID card screen. The method is not selected, so the
                    // merchant has to pick it again after coming back.
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }
        paymentMethod = item;
        tvPaymentMethod.setText(item.getPaymentMethodName());
        // The icon value is appended to a fixed image path to form the URL that is loaded.
        ImageUtils.displayImageFromUrl(this, ivPaymentMethod, "https://api.shop-backend.example/images/" + item.getPaymentMethodIcon(), null);
        if (item.getTextInfo() != null && !item.getTextInfo().equalsIgnoreCase("")) {
            tvPaymentInfo.setVisibility(View.VISIBLE);
            tvPaymentInfo.setText(item.getTextInfo());
        } else {
            tvPaymentInfo.setVisibility(View.GONE);
        }
        if (item.getChildLists() != null && item.getChildLists().size() > 0) {
            // Clearing paymentModel removes the fee and blocks ordering until a virtual account is
            // picked in recVa.
            paymentModel = null;
            vaAdapter.setGroupList(item.getChildLists());
            // Clears any account picked under a previously chosen group.
            vaAdapter.resetSelected();
            recVa.setVisibility(View.VISIBLE);
        } else {
            paymentModel = new PaymentModel(item.getPaymentMethodId(), item.getPaymentMethodName(), item.getPaymentMethodCategory(),
                    item.getPaymentMethodIcon(), item.getServiceFeeType(), item.getServiceFee());
            recVa.setVisibility(View.GONE);
        }
        // IsDOFlexible "1" gives typeDo "0" (flexible); any other value gives "1" (fixed). Picking
        // another method of the same kind keeps the current DOs. Switching kind discards the dates
        // and amounts already set.
        String newTypeDo = "1".equalsIgnoreCase(item.getIsDOFlexible()) ? "0" : "1";
        if (!newTypeDo.equalsIgnoreCase(typeDo)) {
            setDo(newTypeDo);
        }
        // The totals are recomputed even when the DO plan is unchanged, because the fee may
        // differ.
        setTotal();
    }

    /**
     * Starts the DO plan over with one DO holding every ordered unit; the merchant then picks its
     * date and moves units around.
     */
    private void setDo(String type) {
        // typeDo must be set before addDo, which copies it into the new DO.
        typeDo = type;
        // Both send tables are cleared together, so no product row is left pointing to a DO that
        // no longer exists.
        restokDoSendData.deleteAll();
        restokDoSendProdukData.deleteAll();
        lyDo.setVisibility(View.VISIBLE);
        // Only fixed DOs can be split, so the add button shows only for type "1".
        btnTambahDo.setVisibility(typeDo.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        addDo(true);
    }

    /**
     * Adds a DO with every product: the first one carries the whole order, later ones start
     * empty.
     */
    private void addDo(boolean full) {
        // Every new DO starts with no date. insertRestock will not send the order until each valid
        // DO has one.
        RestokDoParentModel parent = new RestokDoParentModel();
        parent.setDate("");
        parent.setTypeDo(typeDo);
        // maxDo starts at 0; refreshDo sets it for a flexible DO.
        parent.setMaxDo(0);
        parent.setValid(1);
        // The DO is saved before its products, which use parent.getId() as their parent.
        restokDoSendData.save(parent);
        for (RestokModel mdl : restokDoData.selectList()) {
            RestokDoProductModel product = new RestokDoProductModel();
            product.setParentId(parent.getId());
            product.setItemId(mdl.getItemId());
            product.setItemName(mdl.getItemName());
            product.setItemImage(mdl.getItemImage());
            // Example: an ordered amount of 12 puts all 12 units in the first DO and 0 in any DO
            // added later.
            product.setItemAmmountDo(full ? mdl.getItemMaxAmount() : "0");
            // refreshDo, called at the end, replaces this with the product's real left-over
            // amount.
            product.setItemMaxAmmountDo("0");
            // Each row keeps the full ordered amount alongside the amount it holds.
            product.setItemMaxNotChange(mdl.getItemMaxAmount());
            restokDoSendProdukData.save(product);
        }
        refreshDo();
    }

    /**
     * Works out, for every product, how many units are not in a DO yet: kept in restokDoData (the
     * strip above the DOs) and as the maximum that can still be added to any DO. A flexible DO's
     * count shows the units left over for later requests.
     */
    private void refreshDo() {
        List<RestokDoProductModel> products = restokDoSendProdukData.selectList();
        long totalLeft = 0;
        for (RestokModel mdl : restokDoData.selectList()) {
            long used = 0;
            for (RestokDoProductModel product : products) {
                if (product.getItemId().equalsIgnoreCase(mdl.getItemId())) {
                    used += Long.parseLong(product.getItemAmmountDo());
                }
            }
            // Example: 12 ordered, with 8 in the first DO and 3 in the second, gives a left-over
            // of 1. The strip shows 1, and each DO row of that product can grow by 1.
            long left = Long.parseLong(mdl.getItemMaxAmount()) - used;
            restokDoData.updateDataAmmountleft(mdl.getItemId(), left);
            // The same left-over is written to every DO row of the product. onChangeCart adds it
            // to the row's own amount to get that row's maximum.
            restokDoSendProdukData.updateDataAmmountMaxleft(mdl.getItemId(), left);
            // totalLeft adds up the products' left-overs; for example, left-overs of 1 and 4 give
            // 5.
            totalLeft += left;
        }
        for (RestokDoParentModel parent : restokDoSendData.selectList()) {
            if (parent.getTypeDo().equalsIgnoreCase("0")) {
                // The total is written to every flexible DO; in flexible mode setDo creates only
                // one.
                restokDoSendData.updateMaxDo(parent.getId(), (int) totalLeft);
            }
        }
        // Both adapters are rebound from the tables, so every number shown comes from the stored
        // rows.
        createRestockDoParalaxHorizontalAdapter.setGroupList(restokDoData.selectList());
        createRestockParentDoAdapter.setGroupList(restokDoSendData.selectList());
    }

    @Override
    public void onClickMinus(RestokDoProductModel restokDoProductModel, Long id) {
        // The second argument is the product's new amount in its DO.
        restokDoSendProdukData.updateDataAmmountleft(restokDoProductModel.getId(), id);
        refreshDo();
    }

    @Override
    public void onClickPlus(RestokDoProductModel restokDoProductModel, Long id) {
        // Works like minus: the adapter passes the amount that has already been increased.
        restokDoSendProdukData.updateDataAmmountleft(restokDoProductModel.getId(), id);
        refreshDo();
    }

    /**
     * Typing an amount: it is kept between 0 and what the DO holds plus what is not in any DO.
     */
    @Override
    public void onChangeCart(Long parenId, String typeDo, RestokDoProductModel restokDoProductModel) {
        final long now = Long.parseLong(restokDoProductModel.getItemAmmountDo());
        // Example: a row holding 5, with 3 units of that product in no DO, allows up to 8.
        final long max = now + Long.parseLong(restokDoProductModel.getItemMaxAmmountDo());
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(now));
        new AlertDialog.Builder(this)
                .setTitle(restokDoProductModel.getItemName())
                .setMessage("Maksimal " + String.valueOf(max))
                .setView(input)
                .setNegativeButton("Batal", null)
                .setPositiveButton("Simpan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field counts as 0.
                        long amount = input.getText().toString().equalsIgnoreCase("") ? 0 : Long.parseLong(input.getText().toString());
                        // Anything above the maximum is cut down to it; for example, typing 20
                        // with a maximum of 8 stores 8.
                        restokDoSendProdukData.updateDataAmmountleft(restokDoProductModel.getId(), Math.min(amount, max));
                        refreshDo();
                    }
                })
                .show();
    }

    @Override
    public void hapusDO(RestokDoParentModel dataParent, int pos) {
        // The products are deleted first so none remain without a parent. Their units return to
        // the left-over count in refreshDo.
        restokDoSendProdukData.deleteAllFromParentId(dataParent.getId());
        restokDoSendData.deleteFromId(dataParent.getId());
        refreshDo();
    }

    @Override
    public void inputTanggalTerima(Long idDo, String date) {
        // The date is stored exactly as the card passes it, and insertRestock sends it unchanged
        // as the DO date.
        restokDoSendData.updateDate(idDo, date);
        refreshDo();
    }

    @Override
    public void dateAlreadyTaken() {
        // Only a message is shown; the plan stays unchanged and the other DO keeps its date.
        showSnackbar("Tanggal tersebut sudah dipakai pengiriman lain", -1, R.color.colorBadgeHeader);
    }

    @Override
    public void changeMaxDoFlexible(Long idDo, boolean plus) {
        // The flexible DO's count is worked out again by refreshDo, which the plus or minus that
        // follows this call runs.
    }

    private void getVoucher() {
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getvoucherlist");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        // The available vouchers depend on the order, so the current cart lines are sent with the
        // request.
        params.put("listOrder", mCrypt.encrypt(listOrder()));
        AndroidNetworking.post(URL_RESTOCK)
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            VoucherBean vb = new Gson().fromJson(result, VoucherBean.class);
                            // Without vouchers the section stays hidden.
                            if (vb.getResponseCode().equals("0000") && vb.getData() != null && vb.getData().size() > 0) {
                                voucherList = vb.getData();
                                // The applied vouchers go along with the list; on the first load
                                // that list is empty.
                                voucherParentAdapter.setGroupList(voucherList, voucherModels());
                                lyVoucher.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    private List<VoucherModel> voucherModels() {
        List<VoucherModel> models = new ArrayList<>();
        // Each applied voucher's code is wrapped in a VoucherModel, the form the voucher adapter
        // takes for the applied list.
        for (ApplyVoucherBean.Data v : voucherApplied) {
            VoucherModel vm = new VoucherModel();
            vm.setVoucherName(v.getVoucherCode());
            models.add(vm);
        }
        return models;
    }

    /**
     * Sends every chosen voucher with the cart. On success the reply is the list of vouchers
     * applied; otherwise the category goes back to its previous voucher and the message shows.
     */
    private void applyVoucher(final String voucherCategoryName, final String previous) {
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "applyvoucher");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("listOrder", mCrypt.encrypt(listOrder()));
        // Every category's choice is sent each time, not only the new one, so the reply replaces
        // the whole applied list. The codes come from a HashMap and so are in no fixed order.
        params.put("listVoucher", mCrypt.encrypt(new Gson().toJson(new ArrayList<>(voucherSelected.values()))));
        AndroidNetworking.post(URL_RESTOCK)
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            ApplyVoucherBean avb = new Gson().fromJson(result, ApplyVoucherBean.class);
                            if (avb.getResponseCode().equals("0000")) {
                                // A success with no data empties the applied list instead of
                                // keeping the old one.
                                voucherApplied = avb.getData() != null ? avb.getData() : new ArrayList<ApplyVoucherBean.Data>();
                                setVoucherApplied();
                            } else {
                                revertVoucher(voucherCategoryName, previous);
                                showMessageError(CreateRestockActivity.this, avb.getMessage());
                            }
                        } else {
                            revertVoucher(voucherCategoryName, previous);
                            showMessageError(CreateRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        // Loading ends on every reply path, after the reply has been handled.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        revertVoucher(voucherCategoryName, previous);
                        showMessageError(CreateRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        isLoading(false);
                    }
                });
    }

    private void revertVoucher(String voucherCategoryName, String previous) {
        // A null previous means the category had no voucher before, so the failed choice is
        // removed rather than replaced.
        if (previous == null) {
            voucherSelected.remove(voucherCategoryName);
        } else {
            voucherSelected.put(voucherCategoryName, previous);
        }
        // Rebinding returns the rows to the selection as it now stands.
        voucherParentAdapter.setGroupList(voucherList, voucherModels());
    }

    /**
     * Cashback vouchers are listed with their message, the others with the amount they take off.
     */
    private void setVoucherApplied() {
        List<ApplyVoucherBean.Data> listVoucher = new ArrayList<>();
        List<ApplyVoucherBean.Data> listCashback = new ArrayList<>();
        for (ApplyVoucherBean.Data v : voucherApplied) {
            if ("CASHBACK".equalsIgnoreCase(v.getVoucherTypeName())) {
                listCashback.add(v);
            } else {
                listVoucher.add(v);
            }
        }
        // An empty list hides its section, so a category whose last voucher failed leaves no stale
        // rows behind.
        createRestockVoucherVerticalAdapter.setGroupList(listVoucher);
        recVoucher.setVisibility(listVoucher.size() > 0 ? View.VISIBLE : View.GONE);
        createRestockVoucherVerticalCashbackAdapter.setGroupList(listCashback);
        recVoucherCashback.setVisibility(listCashback.size() > 0 ? View.VISIBLE : View.GONE);
        // voucherDiscount is rebuilt from voucherApplied, so the grand total follows the server's
        // answer.
        setTotal();
    }

    private void getVoucherDetail(String voucherCode) {
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getvoucherdetail");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("voucherCode", mCrypt.encrypt(voucherCode));
        AndroidNetworking.post(URL_RESTOCK)
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            VoucherDetailBean vdb = new Gson().fromJson(result, VoucherDetailBean.class);
                            if (vdb.getResponseCode().equals("0000")) {
                                // The dialog shows the code, description, details and end date,
                                // separated by blank lines.
                                MessageDialog messageDialog = MessageDialog.newInstance(vdb.getData().getVoucherCode() + "\n\n"
                                        + vdb.getData().getDescription() + "\n\n"
                                        + vdb.getData().getDetails() + "\n\n"
                                        + "Berlaku sampai " + vdb.getData().getEndDate());
                                messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
                            } else {
                                showMessageError(CreateRestockActivity.this, vdb.getMessage());
                            }
                        } else {
                            showMessageError(CreateRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessageError(CreateRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        isLoading(false);
                    }
                });
    }

    /**
     * Opens the bid dialog on the price after promo. penawaranTerakhir is the merchant's last bid
     * ("0" on the first one) and penawaranRtmart the counter-offer it got.
     */
    private void showFirstNego(String penawaranTerakhir, String penawaranRtmart) {
        final DialogFirstNego dialogFirstNego = new DialogFirstNego(this);
        dialogFirstNego.setPenawaranTerakhir(penawaranTerakhir);
        dialogFirstNego.setPenawaranRtmart(penawaranRtmart);
        // The item count and price are taken from the current totals each time the dialog opens.
        dialogFirstNego.setCountOrder(String.valueOf(totalItems));
        // The bid is made on the price after promo but before vouchers and fee, rounded to a whole
        // amount; for example, 100000 less 10000 promo gives 90000.
        dialogFirstNego.setTotalHarga(String.valueOf(Math.round(subTotal - promo)));
        dialogFirstNego.setLifeBid(lifeBid);
        dialogFirstNego.setOnClickListener(new DialogFirstNego.OnClickListener() {
            @Override
            public void negoHarga(String nego, String harga) {
                dialogFirstNego.dismiss();
                // nego is sent as the bid number (bidOrder) and harga as the bid value (bidValue).
                sendNego(nego, harga);
            }
        });
        dialogFirstNego.show(getSupportFragmentManager(), DialogFirstNego.class.getSimpleName());
    }

    private void sendNego(String bidOrder, String bidValue) {
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "nego");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("listOrder", mCrypt.encrypt(listOrder()));
        // Empty on the first bid; afterwards the log ID from the previous reply links this bid to
        // the same negotiation.
        params.put("negoLogId", mCrypt.encrypt(negoLogId));
        params.put("bidOrder", mCrypt.encrypt(bidOrder));
        params.put("bidValue", mCrypt.encrypt(bidValue));
        AndroidNetworking.post(URL_RESTOCK)
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (!result.equalsIgnoreCase("")) {
                            NegoBean nb = new Gson().fromJson(result, NegoBean.class);
                            if (nb.getResponseCode().equals("0000")) {
                                negoData = nb.getData();
                                negoLogId = negoData.getNegoLogId();
                                // The reply's BidOrder is the number of bids used, for example "2"
                                // after the second bid.
                                lifeBid = negoData.getBidOrder();
                                // Three bids are all there is.
                                if (lifeBid.equalsIgnoreCase("3")) {
                                    btnNego.setVisibility(View.GONE);
                                }
                                // The reply dialog still opens after the last allowed bid; only
                                // the button to start a new bid is hidden.
                                showContinueNego();
                            } else {
                                showMessageError(CreateRestockActivity.this, nb.getMessage());
                            }
                        } else {
                            showMessageError(CreateRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessageError(CreateRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        isLoading(false);
                    }
                });
    }

    /**
     * Shows the reply to a bid: bidding again reopens the bid dialog with this bid and the
     * counter-offer; agreeing takes the reply's discount off the order.
     */
    private void showContinueNego() {
        final DialogContinueNego dialogContinueNego = new DialogContinueNego(this);
        // Every value shown comes from the last nego reply stored in negoData.
        dialogContinueNego.setHargaDasar(negoData.getNetPrice());
        dialogContinueNego.setPenawaran(negoData.getBidValue());
        dialogContinueNego.setOfferRtmart(negoData.getOfferValue());
        dialogContinueNego.setLifeBid(negoData.getBidOrder());
        dialogContinueNego.setNegoLogId(negoData.getNegoLogId());
        dialogContinueNego.setIsMatch(negoData.getIsMatch());
        dialogContinueNego.setText(negoData.getTextInfo());
        dialogContinueNego.setCountOrder(String.valueOf(totalItems));
        dialogContinueNego.setOnClickListener(new DialogContinueNego.OnClickListener() {
            @Override
            public void btnNegoAgain(String harga, String offerRtmart) {
                dialogContinueNego.dismiss();
                // The merchant's bid and the counter-offer become the next dialog's previous bid
                // and counter-offer.
                showFirstNego(harga, offerRtmart);
            }

            @Override
            public void btnAggreed(String negoLogIdAggreed, String offerRtmart) {
                dialogContinueNego.dismiss();
                // The ID passed by the dialog replaces the stored one; it is the ID sent with the
                // order.
                negoLogId = negoLogIdAggreed;
                negoAgreed = true;
                // The reply's DiscountValue comes off the grand total in full.
                negoDiscount = Double.parseDouble(negoData.getDiscountValue());
                // Once agreement is reached, no further bids are offered.
                btnNego.setVisibility(View.GONE);
                setTotal();
            }
        });
        dialogContinueNego.show(getSupportFragmentManager(), DialogContinueNego.class.getSimpleName());
    }

    /**
     * Checks the payment method and the DOs, then sends the order. Every DO needs a date and at
     * least one unit; with fixed DOs every unit has to be in one.
     */
    private void insertRestock() {
        // This also stops the order when a method with virtual accounts is chosen but no account
        // has been picked.
        if (paymentModel == null) {
            showSnackbar("Pilih metode pembayaran terlebih dahulu", -1, R.color.colorBadgeHeader);
            return;
        }
        List<DoRequestBean> doRequestBeans = new ArrayList<>();
        // Only valid DOs are sent. The first DO that fails a check stops the whole order with a
        // message.
        for (RestokDoParentModel parent : restokDoSendData.selectListValid()) {
            if (parent.getDate() == null || parent.getDate().equalsIgnoreCase("")) {
                showSnackbar("Pilih tanggal terima untuk setiap pengiriman", -1, R.color.colorBadgeHeader);
                return;
            }
            DoRequestBean doRequestBean = new DoRequestBean();
            List<DoRequestBean.ListProduct> listProducts = new ArrayList<>();
            for (RestokDoProductModel product : restokDoSendProdukData.selectList(parent.getId())) {
                int qty = Integer.parseInt(product.getItemAmmountDo());
                // Rows at 0 are left out; for example, a DO holding 3 of product A and 0 of
                // product B sends only A.
                if (qty > 0) {
                    // ListProduct is an inner class, so each instance is created through its
                    // DoRequestBean.
                    DoRequestBean.ListProduct lp = doRequestBean.new ListProduct();
                    lp.setProductID(product.getItemId());
                    lp.setQty(qty);
                    listProducts.add(lp);
                }
            }
            if (listProducts.size() == 0) {
                showSnackbar("Setiap pengiriman harus berisi barang", -1, R.color.colorBadgeHeader);
                return;
            }
            doRequestBean.setDODate(parent.getDate());
            doRequestBean.setListProductList(listProducts);
            doRequestBeans.add(doRequestBean);
        }
        // Fixed DOs must hold every unit, so any left-over in restokDoData stops the order. A
        // flexible DO may leave units to be requested later.
        if (typeDo.equalsIgnoreCase("1") && restokDoData.selectAmountPerItem() > 0) {
            showSnackbar("Masih ada barang yang belum masuk pengiriman", -1, R.color.colorBadgeHeader);
            return;
        }

        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "insertrestock");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("listOrder", mCrypt.encrypt(listOrder()));
        // A JSON array with one entry per DO, holding its date and its non-zero products.
        params.put("listDO", mCrypt.encrypt(new Gson().toJson(doRequestBeans)));
        params.put("paymentMethodID", mCrypt.encrypt(paymentModel.getPaymentId()));
        // The codes chosen on screen are sent, not the list the server confirmed.
        params.put("listVoucher", mCrypt.encrypt(new Gson().toJson(new ArrayList<>(voucherSelected.values()))));
        // Without agreement an empty log ID is sent, so an unfinished negotiation does not apply
        // to the order.
        params.put("negoLogId", mCrypt.encrypt(negoAgreed ? negoLogId : ""));
        AndroidNetworking.post(URL_RESTOCK)
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        isLoading(false);
                        if (!result.equalsIgnoreCase("")) {
                            InsertRestockBean irb = new Gson().fromJson(result, InsertRestockBean.class);
                            if (irb.getResponseCode().equals("0000")) {
                                // The order is placed: the cart and the DO plan are emptied and
                                // the order's detail, where it is paid, takes over.
                                restokData.deleteAll();
                                restokDoData.deleteAll();
                                restokDoSendData.deleteAll();
                                restokDoSendProdukData.deleteAll();
                                Intent intent = new Intent(CreateRestockActivity.this, HistoryRestockDetailActivity.class);
                                // The new order's ID and status name open its detail screen.
                                // finish() removes checkout from the back stack.
                                intent.putExtra(HistoryRestockDetailActivity.RESTOCK_ID, irb.getData().getStockOrderId());
                                intent.putExtra(HistoryRestockDetailActivity.RESTOCK_STATUS, irb.getData().getStatusOrderName());
                                startActivity(intent);
                                finish();
                            } else {
                                showMessageError(CreateRestockActivity.this, irb.getMessage());
                            }
                        } else {
                            showMessageError(CreateRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                        showMessageError(CreateRestockActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                    }
                });
    }
}
