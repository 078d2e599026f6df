/*
 * Shows push notifications stored locally in PushData for the active merchant, with swipe-left to
 * delete an item and tap to mark it. Both actions then call the host listener's readClickNotif. If
 * there is no network when the view is created, the list is not set up and the listener's
 * initialization is called instead. Each onResume rebuilds the toolbar with the store name and
 * restock count. Its cart icon starts a share flow: fetch the merchant link, download the merchant
 * image with Glide, then open a share chooser.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.RestockNewActivity;
import invent.rtmart.merchant.adapter.NotifikasiAdapter;
import invent.rtmart.merchant.bean.ShareUrlBean;
import invent.rtmart.merchant.data.PushData;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.models.PushModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.SwipeUtil;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.glide.GlideApp;

import java.util.HashMap;
import java.util.Map;

public class NotifikasiFragment extends BaseFragment implements NotifikasiAdapter.OnClickListener {

    /**
     * Public tag string other classes can use to find this fragment.
     */
    public static String NOTIFICATIONFRAGMENT_TAG = "NOTIFICATIONFRAGMENT_TAG";

    private MaterialButton tambahStock;
    private RecyclerView recyclerView;
    private LinearLayout lyNoContent;
    private NotifikasiAdapter notifikasiAdapter;

    /**
     * Kept so onResume can rebuild the toolbar from the inflated layout.
     */
    private View mView;

    private PushData pushData;

    /**
     * Host callbacks, set via setNotificationFragmentListener. The no-network initialization call
     * fires only if it was set before initView ran.
     */
    private NotificationFragmentListener notificationFragmentListener;

    public interface NotificationFragmentListener {
        void initialization();
        void readClickNotif();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mView = view;
        // A new UserData and PushData are made from the host activity each time the view is
        // created.
        userData = new UserData(parentActivity());
        pushData = new PushData(parentActivity());
        if (isNetworkAvailable(parentActivity())) {
            lyNoContent = view.findViewById(R.id.lyNoContent);
            recyclerView = view.findViewById(R.id.recycleviewNotif);
            notifikasiAdapter = new NotifikasiAdapter(parentActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity());
            recyclerView.setLayoutManager(layoutManager);
            // Item changes do not change the RecyclerView's own size, so layout can skip
            // re-measuring it.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(notifikasiAdapter);
            notifikasiAdapter.setOnClickListener(this);
            getData();

            // Swipe left removes the notification
            ItemTouchHelper.SimpleCallback itemTouchHelper = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Returning false means items can never be reordered by dragging, and the drag
                    // directions passed above are 0 anyway.
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    try {

                        // removeItem takes the item out of the adapter and returns it, and its id
                        // is then used to delete the stored record too. Any exception is caught
                        // and logged so a failed swipe does not crash the screen.
                        final int position = viewHolder.getAdapterPosition();
                        final PushModel item = notifikasiAdapter.removeItem(position);
                        pushData.delete(item.getId());
                        if (notificationFragmentListener != null) {
                            notificationFragmentListener.readClickNotif();
                        }

                    } catch (Exception e) {
                        Log.e("MainActivity", e.getMessage());
                    }
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    // Draws the red background, trash icon and white label behind the swiped row
                    // first, then lets the default drawing move the row itself.
                    new SwipeUtil.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                            .addSwipeLeftBackgroundColor(ContextCompat.getColor(parentActivity(), R.color.blood_red))
                            .addSwipeLeftActionIcon(R.drawable.ic_trash_white)
                            .addSwipeLeftLabel(getString(R.string.hapus))
                            .setSwipeLeftLabelColor(Color.WHITE)
                            .create()
                            .decorate();
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };

            // The swipe callback only takes effect once the helper is attached to this
            // RecyclerView.
            ItemTouchHelper itemTouchHelper1 = new ItemTouchHelper(itemTouchHelper);
            itemTouchHelper1.attachToRecyclerView(recyclerView);

        } else {
            if (notificationFragmentListener != null) {
                notificationFragmentListener.initialization();
            }
        }

        // The add-stock button is wired whether or not the network check passed.
        tambahStock = view.findViewById(R.id.tambahStock);

        tambahStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parentActivity(), RestockNewActivity.class));
            }
        });

    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_notifikasi;
    }


    /**
     * The shared link, description and image come from the server on every tap. The reply is
     * decrypted and parsed with Gson, and a response code of "0000" (compared case-insensitively)
     * leads on to the image download.
     */
    private void getUrlShare() {
        isLoading(true);
        Map<String, String> params = new HashMap<>();
        params.put("apiname", "getmerchantlink");
        params.put("version", "1.5.25");
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        AndroidNetworking.post("https://mobile.shop-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        String decrypt = mCrypt.decrypt(response).trim();
                        if (decrypt.equalsIgnoreCase("")) {
                            // An empty decrypted reply and a network error both show the same
                            // failure snackbar.
                            showSnackbar(parentActivity(), "Gagal share link merchant", 0, android.R.color.holo_blue_dark);
                        } else {
                            final ShareUrlBean shareUrlBean = new Gson().fromJson(decrypt, ShareUrlBean.class);
                            final String code = shareUrlBean.getResponseCode();
                            if (code.equalsIgnoreCase("0000")) {
                                final String descTextShare = shareUrlBean.getData().getTextShareDesc();
                                final String imageUrl = shareUrlBean.getData().getMerchantImage();
                                final String urlShare = shareUrlBean.getData().getLink();
                                // The loader is hidden as soon as the link reply is handled, while
                                // the image download continues in the background.
                                loadImageFirst(imageUrl, descTextShare, urlShare);
                            } else {
                                showSnackbar(parentActivity(), shareUrlBean.getMessage(), 0, android.R.color.holo_blue_dark);
                            }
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
     * The image name is appended to the server's image path, and disk caching is off, so the file
     * is fetched again for every share. Once the bitmap is ready, ImageUtils saves it and returns
     * a URI, which is attached as the stream beside the text "description, blank line, link".
     */
    private void loadImageFirst(final String urlImage, final String descTextShare, final String urlShare) {

        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        GlideApp.with(parentActivity())
                .asBitmap()
                .apply(requestOptions)
                .load("https://mobile.shop-api.example/images/" + urlImage)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Intent intentShare = new Intent(Intent.ACTION_SEND);
                        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from this asynchronous
                        // callback.
                        intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentShare.putExtra(Intent.EXTRA_TITLE, "Title test");
                        intentShare.putExtra(Intent.EXTRA_SUBJECT, "Title test");
                        intentShare.putExtra(Intent.EXTRA_TEXT, descTextShare + "\n\n" + urlShare);
                        intentShare.putExtra(Intent.EXTRA_STREAM, ImageUtils.getLocalBitmapUri(resource, parentActivity()));
                        intentShare.setType("text/plain");
                        startActivity(Intent.createChooser(intentShare, "Share lewat"));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is rebuilt on each resume so the store name and restock figure stay current.
        // The figure is 0 when the restock list is empty, and otherwise comes from
        // restokData.selectAmountPerItem.
        ToolbarHelper toolbarHelper = new ToolbarHelper(mView, parentActivity());
        toolbarHelper.setShopWithTitleCart(true, false, userData.getActiveUser().getMerchantStorename(), restokData.selectList().size() <= 0 ? 0
                :  restokData.selectAmountPerItem(), true);
        // On this screen the toolbar's cart icon starts the merchant-link share, not a cart view.
        toolbarHelper.setOnCartClickListener(new ToolbarHelper.OnCartClickListener() {
            @Override
            public void showCart() {
                getUrlShare();
            }
        });
    }


    /**
     * Only hands off to setData, which reads from local storage with no network request.
     */
    private void getData() {
        setData();
    }

    private void setData() {
        // The stored list is queried once to test for emptiness and again to fill the adapter. An
        // empty result shows the no-content layout and hides the list.
        if (pushData.selectListByType(userData.getActiveUser().getMerchantID()).size() <= 0) {
            lyNoContent.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            lyNoContent.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            notifikasiAdapter.setGroupList(pushData.selectListByType(userData.getActiveUser().getMerchantID()));
        }
    }

    public void setNotificationFragmentListener(NotificationFragmentListener notificationFragmentListener) {
        this.notificationFragmentListener = notificationFragmentListener;
    }

    @Override
    public void onClickFeatured(PushModel item) {
        // Tapping an item sets its stored record via updateDelete with "1" without removing it
        // from the adapter, then tells the host.
        pushData.updateDelete(item.getId(), "1");
        if (notificationFragmentListener != null) {
            notificationFragmentListener.readClickNotif();
        }
    }
}
