/*
 * Looks up the toolbar's views once and routes their clicks to up to three listeners that the
 * screen sets later. The click handlers read the listener fields at click time, so listeners may
 * be set or replaced at any point after construction. The two setter families switch between a
 * back-and-title mode and a store-and-cart mode only by changing visibility. Each of them sets
 * every view it owns, so nothing from the other mode lingers.
 */
package invent.rtmart.merchant.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import invent.rtmart.merchant.R;

/**
 * Drives the toolbar that layouts include from layout/toolbar_helper. A screen either shows a
 * back button with a title (and optionally "Simpan" and a trash button), or the store icon with
 * the store name, a cart with its item count and a share button. The views are looked up inside
 * the given view, so a fragment passes its own root; the activity is the screen that hosts it.
 * Clicks go to whichever listener the screen has set.
 */
public class ToolbarHelper {

    /**
     * The given view must contain all eight ids; if one is missing, findViewById gives null and
     * the constructor fails when it attaches a click handler.
     */
    private final ImageButton back;
    private final ImageView shop;
    private final TextView title;
    private final TextView simpan;
    private final ImageButton trash;
    private final ImageButton share;
    private final View cart;
    private final TextView cartCount;

    /**
     * Each may be null; a click with no matching listener does nothing.
     */
    private OnClickListener onClickListener;
    private OnCartClickListener onCartClickListener;
    private OnBackCartClickListener onBackCartClickListener;

    public ToolbarHelper(View view, Activity activity) {
        back = view.findViewById(R.id.toolbar_back);
        shop = view.findViewById(R.id.toolbar_shop);
        title = view.findViewById(R.id.toolbar_title);
        simpan = view.findViewById(R.id.toolbar_simpan);
        trash = view.findViewById(R.id.toolbar_trash);
        share = view.findViewById(R.id.toolbar_share);
        cart = view.findViewById(R.id.toolbar_cart);
        cartCount = view.findViewById(R.id.toolbar_cart_count);

        // When both listeners are set, both receive back, the general one first.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.back();
                }
                if (onBackCartClickListener != null) {
                    onBackCartClickListener.back();
                }
            }
        });
        // Simpan and trash go only to OnClickListener, never to OnBackCartClickListener.
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.simpan();
                }
            }
        });
        trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.trash();
                }
            }
        });
        // The share button and the cart report the same action, showCart: the screen decides
        // whether that opens the cart or shares the store link.
        View.OnClickListener cartClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCartClickListener != null) {
                    onCartClickListener.showCart();
                }
                if (onBackCartClickListener != null) {
                    onBackCartClickListener.showCart();
                }
            }
        };
        // One handler instance serves both views, so the listener cannot tell which one was
        // tapped.
        cart.setOnClickListener(cartClick);
        share.setOnClickListener(cartClick);
    }

    /**
     * Back button (if showBack), title, and the "Simpan" text and trash button when asked for.
     * The store icon, cart and share button are hidden.
     */
    public void setBackWithTitle(boolean showBack, String titleText, boolean showSimpan, boolean showTrash) {
        // Every toolbar view is set on each call, so switching from the cart mode leaves no cart
        // or share button behind.
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        shop.setVisibility(View.GONE);
        title.setText(titleText);
        simpan.setVisibility(showSimpan ? View.VISIBLE : View.GONE);
        trash.setVisibility(showTrash ? View.VISIBLE : View.GONE);
        // The count text is not touched, but it is hidden together with the cart.
        cart.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
    }

    /**
     * Store icon (if showShop) with the store name, and the cart with its item count (if
     * showCart). No share button.
     */
    public void setShopWithTitleCart(boolean showShop, boolean showCart, String titleText, int count) {
        // Delegates with the share button hidden.
        setShopWithTitleCart(showShop, showCart, titleText, count, false);
    }

    /**
     * Store icon (if showShop) with the store name, the cart with its item count (if showCart),
     * and the share button (if showShare). The back button, "Simpan" and trash are hidden.
     */
    public void setShopWithTitleCart(boolean showShop, boolean showCart, String titleText, int count, boolean showShare) {
        back.setVisibility(View.GONE);
        shop.setVisibility(showShop ? View.VISIBLE : View.GONE);
        title.setText(titleText);
        simpan.setVisibility(View.GONE);
        trash.setVisibility(View.GONE);
        cart.setVisibility(showCart ? View.VISIBLE : View.GONE);
        // Written even when the cart is hidden, so the value is already right if the cart is shown
        // later.
        cartCount.setText(String.valueOf(count));
        share.setVisibility(showShare ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnCartClickListener(OnCartClickListener onCartClickListener) {
        this.onCartClickListener = onCartClickListener;
    }

    public void setOnBackCartClickListener(OnBackCartClickListener onBackCartClickListener) {
        this.onBackCartClickListener = onBackCartClickListener;
    }

    /**
     * Implementers must handle all three actions even when the screen shows only the back button.
     */
    public interface OnClickListener {
        void back();

        void simpan();

        void trash();
    }

    public interface OnCartClickListener {
        void showCart();
    }

    /**
     * Gets back and showCart in addition to whatever the other two listeners receive.
     */
    public interface OnBackCartClickListener {
        void back();

        void showCart();
    }
}
