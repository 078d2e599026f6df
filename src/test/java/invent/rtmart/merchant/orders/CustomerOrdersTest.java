/*
 * Drives customer orders through their six status tabs, from Baru to Batal, each with a badge
 * count and a list. Each test signs in, opens the orders tab and opens an order from a list by its
 * number. It then acts on the order through the detail screen's buttons and dialogs. Finally it
 * checks which tab the returning screen has selected and how many orders that tab lists. The
 * static helpers are shared: openOrdersTab, list and openOrder find the views, tapYes and
 * nextAfterDialog step through dialogs, and dialogText and text read what is shown. The Config
 * shadows replace the location and map services, so screens that use them can start.
 */
package invent.rtmart.merchant.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DetailPelangganStatistikActivity;
import invent.rtmart.merchant.activities.InputReasonRatingCancelActivity;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.OrderFragment;
import invent.rtmart.merchant.fragment.OrderKonsumenFragment;
import invent.rtmart.merchant.fragment.OrderListKonsumenFragment;
import invent.rtmart.merchant.restock.RestockTest;
import invent.rtmart.merchant.utils.StringUtils;

/** Customer orders: the status tabs with their counts, the lists, and one order's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.ShadowLocationServices.class, PlayServices.ShadowSupportMapFragment.class})
public class CustomerOrdersTest extends AppTest {

    @Test
    public void ordersTabShowsOneTabPerStatusWithCountsAndLists() {
        Activity dashboard = signIn("081234567890", "berkah123");
        TextView newOrders = dashboard.findViewById(R.id.jumlahPesananBaru);
        // The dashboard's new-order count reads 3 once the orders reply is in, before the orders
        // tab is opened.
        AppRunner.waitFor(() -> "3".contentEquals(newOrders.getText()));

        TabLayout statuses = openOrdersTab(dashboard);
        // Tab order matters to every test: 0 is Baru, 1 receives accepted cashless orders, 2 is
        // Dalam Proses, 3 is Dikirim and 5 is Batal.
        assertEquals("Baru", statuses.getTabAt(0).getText().toString());
        assertEquals("Batal", statuses.getTabAt(5).getText().toString());
        assertEquals(3, statuses.getTabAt(0).getBadge().getNumber());
        assertEquals(1, statuses.getTabAt(2).getBadge().getNumber());
        TabLayout parent = dashboard.findViewById(R.id.tabLayoutOrder);
        // The parent orders tab carries the same count as Baru.
        assertEquals(3, parent.getTabAt(0).getBadge().getNumber());

        RecyclerView baru = list(dashboard, "Baru");
        AppRunner.waitFor(() -> baru.getAdapter().getItemCount() == 3);
        // Tab 2 is selected first so that its page has a view when list() looks it up.
        statuses.getTabAt(2).select();
        RecyclerView process = list(dashboard, "Dalam Proses");
        AppRunner.waitFor(() -> process.getAdapter().getItemCount() == 1);
    }

    @Test
    public void acceptingACashOrderMovesItToInProcessWithItsTotal() {
        Activity dashboard = signIn("081234567890", "berkah123");
        openOrdersTab(dashboard);
        Activity detail = openOrder(dashboard, "Baru", "ORD-2403-0002");
        AppRunner.waitFor(() -> "Siti Aminah".contentEquals(text(detail, R.id.nameOrder)));
        assertEquals("Order Total (5 item):", text(detail, R.id.itemTotalLabel));
        // The expected total is formatted with the app's own StringUtils, so the check does not
        // depend on the separator style.
        assertEquals("Rp " + StringUtils.formatCurrency("63500"), text(detail, R.id.itemTotalValue));

        detail.findViewById(R.id.acceptOrder).performClick();
        // No confirmation comes before this reply; once its success dialog has passed, the app
        // starts the order screen again, which the helper returns.
        Activity back = nextAfterDialog(detail);
        TabLayout statuses = back.findViewById(R.id.tabLayoutOrderCustomer);
        // A cash order moves to position 2, which then lists two orders, and the Baru badge drops
        // from 3 to 2.
        AppRunner.waitFor(() -> statuses.getTabCount() == 6 && statuses.getSelectedTabPosition() == 2);
        RecyclerView process = list(back, "Dalam Proses");
        AppRunner.waitFor(() -> process.getAdapter().getItemCount() == 2);
        assertEquals(2, statuses.getTabAt(0).getBadge().getNumber());
    }

    @Test
    public void acceptingACashlessOrderWaitsForTheCustomer() {
        Activity dashboard = signIn("081234567890", "berkah123");
        openOrdersTab(dashboard);
        Activity detail = openOrder(dashboard, "Baru", "ORD-2403-0001");
        AppRunner.waitFor(() -> "Budi Santoso".contentEquals(text(detail, R.id.nameOrder)));

        detail.findViewById(R.id.acceptOrder).performClick();
        Activity back = nextAfterDialog(detail);
        TabLayout statuses = back.findViewById(R.id.tabLayoutOrderCustomer);
        // A cashless order moves to position 1 instead, and that tab's badge reads 1.
        AppRunner.waitFor(() -> statuses.getTabCount() == 6 && statuses.getSelectedTabPosition() == 1);
        assertEquals(1, statuses.getTabAt(1).getBadge().getNumber());
    }

    @Test
    public void aCustomItemWithoutAPriceKeepsTheOrderFromBeingAccepted() {
        Activity dashboard = signIn("081234567890", "berkah123");
        openOrdersTab(dashboard);
        Activity detail = openOrder(dashboard, "Baru", "ORD-2403-0003");
        AppRunner.waitFor(() -> "Budi Santoso".contentEquals(text(detail, R.id.nameOrder)));

        detail.findViewById(R.id.acceptOrder).performClick();
        // Three fixed seconds let the reply and the message dialog show; after them, no screen has
        // been started.
        AppRunner.idle(Duration.ofSeconds(3));
        assertTrue(dialogText(detail, MessageDialog.DIALOG_TAG).contains("tidak memilih harga"));
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }

    @Test
    public void sendingAnOrderInProcessMovesItToSent() {
        Activity dashboard = signIn("081234567890", "berkah123");
        openOrdersTab(dashboard).getTabAt(2).select();
        Activity detail = openOrder(dashboard, "Dalam Proses", "ORD-2403-0004");
        AppRunner.waitFor(() -> "Andi Wijaya".contentEquals(text(detail, R.id.nameOrder)));

        detail.findViewById(R.id.sendNow).performClick();
        tapYes(detail);
        Activity back = nextAfterDialog(detail);
        TabLayout statuses = back.findViewById(R.id.tabLayoutOrderCustomer);
        AppRunner.waitFor(() -> statuses.getTabCount() == 6 && statuses.getSelectedTabPosition() == 3);
        RecyclerView sent = list(back, "Dikirim");
        AppRunner.waitFor(() -> sent.getAdapter().getItemCount() == 1);
    }

    @Test
    public void cancellingWithAReasonMovesItToCancelled() {
        Activity dashboard = signIn("081234567890", "berkah123");
        openOrdersTab(dashboard);
        Activity detail = openOrder(dashboard, "Baru", "ORD-2403-0001");
        AppRunner.waitFor(() -> "Budi Santoso".contentEquals(text(detail, R.id.nameOrder)));

        detail.findViewById(R.id.cancelOrder).performClick();
        tapYes(detail);
        Activity reason = AppRunner.next(detail);
        assertTrue(reason instanceof InputReasonRatingCancelActivity);
        // Send starts disabled and is clicked only after a reason has been typed.
        assertFalse(reason.findViewById(R.id.btnSend).isEnabled());
        ((EditText) reason.findViewById(R.id.inputCatatan)).setText("Stok telur sedang kosong");
        reason.findViewById(R.id.btnSend).performClick();
        tapYes(reason);
        Activity back = nextAfterDialog(reason);
        TabLayout statuses = back.findViewById(R.id.tabLayoutOrderCustomer);
        AppRunner.waitFor(() -> statuses.getTabCount() == 6 && statuses.getSelectedTabPosition() == 5);

        Activity cancelled = openOrder(back, "Batal", "ORD-2403-0001");
        AppRunner.waitFor(() -> "Stok telur sedang kosong".contentEquals(text(cancelled, R.id.reasonCancel)));
        // The cancelled order's detail shows the typed reason and the store as the canceller.
        assertEquals("Dibatalkan oleh (Toko Berkah Jaya)", text(cancelled, R.id.statusValueSelsei));
    }

    @Test
    public void customerStatisticsListThatCustomersOrdersAndFollowThemToTheirNewTab() {
        signIn("081234567890", "berkah123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailPelangganStatistikActivity.class);
        open.putExtra(DetailPelangganStatistikActivity.NAMA_CUSTOMER, "Andi Wijaya");
        open.putExtra(DetailPelangganStatistikActivity.CUSTOMER_ID, "C-0003");
        open.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 2);
        Activity statistics = AppRunner.start(open);
        TabLayout statuses = statistics.findViewById(R.id.tabLayoutOrderCustomer);
        AppRunner.waitFor(() -> statuses.getTabCount() == 6 && statuses.getSelectedTabPosition() == 2);
        RestockTest.resume(statistics); // back from the dialer: the status tabs stay one set
        // A fixed 1.5 s wait gives any tabs added again time to appear before the count is
        // checked.
        long settled = System.currentTimeMillis() + 1500;
        AppRunner.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(6, statuses.getTabCount());

        Activity detail = openOrder(statistics, "Dalam Proses", "ORD-2403-0004");
        AppRunner.waitFor(() -> "Andi Wijaya".contentEquals(text(detail, R.id.nameOrder)));
        detail.findViewById(R.id.sendNow).performClick();
        tapYes(detail);
        Activity back = nextAfterDialog(detail);
        // After sending, the statistics screen it came from is started again, not the dashboard.
        assertTrue(back instanceof DetailPelangganStatistikActivity);
        TabLayout after = back.findViewById(R.id.tabLayoutOrderCustomer);
        AppRunner.waitFor(() -> after.getTabCount() == 6 && after.getSelectedTabPosition() == 3);

        Activity sent = openOrder(back, "Dikirim", "ORD-2403-0004");
        AppRunner.waitFor(() -> "Andi Wijaya".contentEquals(text(sent, R.id.nameOrder)));
        // Going back from the sent order's detail starts the statistics screen again, which must
        // reopen on position 3.
        sent.onBackPressed();
        TabLayout again = AppRunner.next(sent).findViewById(R.id.tabLayoutOrderCustomer);
        AppRunner.waitFor(() -> again.getTabCount() == 6 && again.getSelectedTabPosition() == 3);
    }

    /** Taps the dashboard's orders tab and waits for the status tabs of the consumer page. */
    public static TabLayout openOrdersTab(Activity dashboard) {
        // action_riwayat is the orders tab; the one-second idle lets the order fragments attach
        // before the status tabs are looked up.
        dashboard.findViewById(R.id.action_riwayat).performClick();
        AppRunner.idle(Duration.ofSeconds(1));
        TabLayout statuses = dashboard.findViewById(R.id.tabLayoutOrderCustomer);
        AppRunner.waitFor(() -> statuses.getTabCount() == 6);
        return statuses;
    }

    /** The order list of one status tab. */
    public static RecyclerView list(Activity screen, String status) {
        // On the statistics screen the status pages sit directly in the activity's fragment
        // manager; on the dashboard they are children of the consumer order page.
        FragmentManager pages = screen instanceof DetailPelangganStatistikActivity
                ? ((FragmentActivity) screen).getSupportFragmentManager() : konsumen(screen).getChildFragmentManager();
        for (Fragment f : pages.getFragments()) {
            // A page matches on its STATUS_ORDER argument, which carries the tab label. Pages
            // without a view yet are skipped, so a page not yet created ends in the
            // AssertionError.
            if (f instanceof OrderListKonsumenFragment && status.equals(f.getArguments().getString(OrderListKonsumenFragment.STATUS_ORDER))
                    && f.getView() != null) {
                return f.getView().findViewById(R.id.rvOrderList);
            }
        }
        throw new AssertionError("no list for " + status);
    }

    /** Taps an order in a status list and opens its detail screen. */
    static Activity openOrder(Activity screen, String status, String orderId) {
        RecyclerView rv = list(screen, status);
        AppRunner.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // The list is measured and laid out at 480 by 4000 so that enough rows become children to
        // search; a row beyond that height would not be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView number = rv.getChildAt(i).findViewById(R.id.orderNumber);
            // Rows match on the displayed order number, and the first match is clicked.
            if (orderId.contentEquals(number.getText())) {
                rv.getChildAt(i).performClick();
                return AppRunner.next(screen);
            }
        }
        throw new AssertionError(orderId + " not listed under " + status);
    }

    /** Waits through a reply and its two-second success dialog, then opens the screen started after it. */
    static Activity nextAfterDialog(Activity screen) {
        // Each poll idles 250 ms so the dialog's timer can run; peek leaves the intent in place
        // for AppRunner.next to take.
        AppRunner.waitFor(() -> {
            AppRunner.idle(Duration.ofMillis(250));
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        return AppRunner.next(screen);
    }

    /** Taps "Ya" on the confirmation dialog the screen shows. */
    static void tapYes(Activity screen) {
        // The half-second idle lets the dialog fragment commit before lookup; the cast fails if
        // the screen is not a FragmentActivity.
        AppRunner.idle(Duration.ofMillis(500));
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        dialog.getView().findViewById(R.id.btnYa).performClick();
    }

    static String dialogText(Activity screen, String tag) {
        // Gathers the text of every TextView in the dialog, one per line, so that callers can
        // search it with contains.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        StringBuilder sb = new StringBuilder();
        collect(dialog.getView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Walks the tree depth first, adding each TextView's text followed by a newline, in
        // view-tree order.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    static String text(Activity screen, int id) {
        // This throws a ClassCastException if the id is not a TextView, and a NullPointerException
        // if the view is not on the screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static OrderKonsumenFragment konsumen(Activity screen) {
        // The consumer page is nested: the test finds OrderFragment by its tag, then the
        // OrderKonsumenFragment among that fragment's children.
        Fragment orders = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(OrderFragment.ORDERFRAGMENT_TAG);
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderKonsumenFragment) {
                return (OrderKonsumenFragment) f;
            }
        }
        throw new AssertionError("no consumer order page");
    }
}
