/*
 * Shows the merchant's order screen as a two-page pager, with consumer orders first and restock
 * orders second, opened on the page named in the fragment arguments. Both child pages report
 * counts back through their listener interfaces, and those counts become badges on the matching
 * top tab. Each resume rebuilds the toolbar with the store name and a count from restock data. The
 * toolbar's cart button fetches the merchant's share link and image, then opens a share chooser.
 * With no network the pager is never built, and an optional listener is asked to handle
 * initialization instead.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.bean.ShareUrlBean;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.glide.GlideApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementing both child listener interfaces lets each child page push its count into a badge on
 * this fragment's top tabs.
 */
public class OrderFragment extends BaseFragment implements OrderRestockFragment.OnSettingListener, OrderKonsumenFragment.OnSettingListener{
    OnBoardAdapter onBoardAdapter;
    private TabLayout tabOrder;
    private ViewPager viewPagerOrder;
    private View mView;
    static public String ORDERFRAGMENT_TAG = "ORDERFRAGMENT_TAG";
    /**
     * Index of the page to open first, where 0 is the consumer page and 1 is the restock page; it
     * stays 0 when there are no arguments.
     */
    private Integer tab = 0;
    private Integer subTab = 0;
    /**
     * Used only when the network check in initView fails, so it must be set before initView runs
     * or that branch does nothing.
     */
    private OrderFragmentListener orderFragmentListener;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        this.mView = view;
        tabOrder = view.findViewById(R.id.tabLayoutOrder);
        viewPagerOrder = mView.findViewById(R.id.viewPagerOrder);
        onBoardAdapter = new OnBoardAdapter(getChildFragmentManager());

        // getInt returns 0 for a missing key, so arguments without the page keys still open the
        // consumer page.
        if (getArguments() != null) {
            tab = getArguments().getInt(DashboardActivity.GOPAGE_SUBORDER);
            subTab = getArguments().getInt(DashboardActivity.GOPAGE_SUBORDER_STATUS);
        }

        tabOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Page order is relied on elsewhere: consumer pages go in at index 0 and restock at index
        // 1, which is what setNotifParentKonsumen and setNotifParent badge.
        if (isNetworkAvailable(parentActivity())) {
            OrderKonsumenFragment orderKonsumenFragment = new OrderKonsumenFragment();
            // Arguments go only to the page being opened, so its sub-status index reaches just
            // that child; with tab = 1, the restock page gets the bundle and the consumer page
            // gets none.
            if (getArguments() != null && tab == 0) {
                orderKonsumenFragment.setArguments(getArguments());
            }
            orderKonsumenFragment.setOnSettingListener(this);
            onBoardAdapter.addFrag(orderKonsumenFragment, "Konsumen");

            OrderRestockFragment orderRestockFragment = new OrderRestockFragment();
            if (getArguments() != null && tab == 1) {
                orderRestockFragment.setArguments(getArguments());
            }
            orderRestockFragment.setOnSettingListener(this);
            onBoardAdapter.addFrag(orderRestockFragment, "Tambah Stok Barang");

            // The adapter must be attached before setupWithViewPager so the tabs are built from
            // the titles given to addFrag.
            viewPagerOrder.setAdapter(onBoardAdapter);
            tabOrder.setupWithViewPager(viewPagerOrder);

            // The pager already starts on item 0, so it only needs switching for a non-zero tab.
            if (tab != 0) {
                viewPagerOrder.setCurrentItem(tab);
            }
        }
        else {
            if (orderFragmentListener != null) {
                this.orderFragmentListener.initialization();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ToolbarHelper toolbarHelper = new ToolbarHelper(mView, parentActivity());
        // The count is the per-item amount from restock data when its list has entries, and 0 when
        // the list is empty.
        int count = (restokData.selectList().size() > 0) ? restokData.selectAmountPerItem() : 0;
        // The toolbar is rebuilt on every resume, so the store name and count refresh after
        // returning from another screen.
        toolbarHelper.setShopWithTitleCart(true, false, userData.getActiveUser().getMerchantStorename(), count, true);
        toolbarHelper.setOnCartClickListener(new ToolbarHelper.OnCartClickListener() {
            @Override
            public void showCart() {
                // The cart button on this screen starts the share-link flow rather than opening a
                // cart.
                getUrlShare();
            }
        });
    }

    /**
     * Posts the encrypted merchant ID, decrypts the reply with the same mCrypt, and parses it into
     * a ShareUrlBean. The loading indicator stays on until one of the callbacks turns it off.
     */
    private void getUrlShare() {
        isLoading(true);

        Map<String, String> map = new HashMap<>();
        map.put("apiname", "getmerchantlink");
        map.put("version", "1.5.25");
        map.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.shop-backend.example/merchant/api/user.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();

                        // An empty decrypted body counts as a failure and shows the generic
                        // share-failed snackbar.
                        if (!result.equalsIgnoreCase("")) {
                            ShareUrlBean shareUrlBean = new Gson().fromJson(result, ShareUrlBean.class);

                            // Only a response code of "0000" goes on to load the image and share;
                            // any other code shows the server's own message.
                            if (shareUrlBean.getResponseCode().equalsIgnoreCase("0000")) {
                                loadImageFirst(shareUrlBean.getData().getMerchantImage(), shareUrlBean.getData().getTextShareDesc(), shareUrlBean.getData().getLink());
                            }
                            else {
                                showSnackbar(parentActivity(), shareUrlBean.getMessage(), 0, android.R.color.holo_blue_dark);
                            }
                        }
                        else {
                            showSnackbar(parentActivity(), "Gagal share link merchant", 0, android.R.color.holo_blue_dark);
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar(parentActivity(), "Gagal share link merchant", 0, android.R.color.holo_blue_dark);
                        isLoading(false);
                    }
                });
    }

    /**
     * Fetches the merchant image as a bitmap by appending pathName to the image base address, and
     * builds the share intent only once the bitmap arrives. No failure callback is overridden, so
     * a failed image load starts no share.
     */
    private void loadImageFirst(String pathName, String textShare, String link){
        // Disk caching is turned off, so the image is downloaded fresh on each share.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // Download the merchant image first so it can be attached to the share intent
        GlideApp.with(parentActivity()).asBitmap()
                .apply(requestOptions)
                .load("https://mobile.shop-backend.example/images/"+pathName)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendIntent.putExtra(android.content.Intent.EXTRA_TITLE, "Title test");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title test");
                        // The share text is the description and the link, separated by a blank
                        // line.
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, textShare+"\n\n"+link);
                        // ImageUtils turns the downloaded bitmap into a local URI, which is
                        // attached as the stream extra.
                        sendIntent.putExtra(Intent.EXTRA_STREAM, ImageUtils.getLocalBitmapUri(bitmap, parentActivity()));
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share lewat"));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * Called by initView when no network is available, so the host can handle initialization
     * itself.
     */
    public interface OrderFragmentListener {
        void initialization();
    }

    public void setOrderFragmentListener (OrderFragmentListener orderFragmentListener) {
        this.orderFragmentListener = orderFragmentListener;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_order;
    }

    /**
     * Called by the restock child to badge tab 1. A positive count shows that number, and zero or
     * less removes the badge. The tabs exist only after the online branch of initView has run.
     */
    @Override
    public void setNotifParent(Integer notifCount) {
        Log.e("ini jumlah brapa", notifCount+"");
        if (notifCount > 0) {
            BadgeDrawable badge = tabOrder.getTabAt(1).getOrCreateBadge();
            badge.setVisible(true);
            badge.setNumber(notifCount);
            badge.setVerticalOffset(10);
            badge.setBackgroundColor(getResources().getColor(R.color.icon_menu_tint));
        }
        else {
            tabOrder.getTabAt(1).removeBadge();
        }
    }

    /**
     * Consumer-page counterpart of setNotifParent; it works the same way but badges tab 0.
     */
    @Override
    public void setNotifParentKonsumen(Integer notifCount) {
        if (notifCount > 0) {
            BadgeDrawable badge = tabOrder.getTabAt(0).getOrCreateBadge();
            badge.setVisible(true);
            badge.setNumber(notifCount);
            badge.setVerticalOffset(10);
            badge.setBackgroundColor(getResources().getColor(R.color.icon_menu_tint));
        }
        else {
            tabOrder.getTabAt(0).removeBadge();
        }
    }
}
