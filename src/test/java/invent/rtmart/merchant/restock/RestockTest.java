/*
 * Runs the restock flow end to end under Robolectric against the backend held by AppTest. It signs
 * in, opens the distributor's catalogue, adds products from its tab lists and checks out, then
 * follows the placed order to its detail, invoice, payment, status tabs and cancellation. The
 * static helpers find views by walking fragment managers and RecyclerViews, scrolling or idling
 * the main looper so rows are laid out before they are read. Each test signs in afresh and builds
 * its own cart. The prices asserted follow from the backend's catalogue, as the worked totals
 * below trace.
 */
package invent.rtmart.merchant.restock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Collections;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.CreateRestockActivity;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.HistoryRestockDetailActivity;
import invent.rtmart.merchant.activities.InvoiceActivity;
import invent.rtmart.merchant.activities.PetunjukPembayaranVaActivity;
import invent.rtmart.merchant.activities.RestockNewActivity;
import invent.rtmart.merchant.activities.WebviewActivity;
import invent.rtmart.merchant.data.RestokData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.DialogContinueNego;
import invent.rtmart.merchant.dialog.DialogErrorDistributor;
import invent.rtmart.merchant.dialog.DialogFirstNego;
import invent.rtmart.merchant.dialog.DialogPaymentMethod;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.FinishRestockFragment;
import invent.rtmart.merchant.fragment.RunningRestockFragment;
import invent.rtmart.merchant.fragment.StokMasterFragment;
import invent.rtmart.merchant.fragment.SubStokMasterFragment;

/** Restock: browse the distributor's catalogue, fill the cart, check out. */
@RunWith(RobolectricTestRunner.class)
public class RestockTest extends AppTest {

    /** Signs in and opens the restock screen from home. */
    private Activity openRestock() {
        // Signs in through AppTest with this store's phone number and password; the screen
        // returned is the one that holds icRestock.
        Activity dashboard = signIn("081234567890", "berkah123");
        dashboard.findViewById(R.id.icRestock).performClick();
        // next waits until the dashboard starts another screen and opens it; the assertion fails
        // the test if that screen is not the restock one.
        Activity restock = AppRunner.next(dashboard);
        assertTrue(restock instanceof RestockNewActivity);
        return restock;
    }

    /** The product list of the restock screen's tab of this product type. */
    static RecyclerView list(Activity restock, String productType) {
        // Null until that tab's fragment has a view, so wait conditions test for null before
        // touching the adapter.
        View page = page(restock, productType);
        return page == null ? null : page.findViewById(R.id.recycleviewEtalase);
    }

    /** The restock screen's tab of this product type. */
    private static View page(Activity restock, String productType) {
        View found = null; // the newest: a search builds the tabs again
        // Walks every StokMasterFragment and its child SubStokMasterFragments. A later match
        // overwrites an earlier one, and fragments without a view are passed over because their
        // lists cannot be read.
        for (Fragment f : ((FragmentActivity) restock).getSupportFragmentManager().getFragments()) {
            if (f instanceof StokMasterFragment) {
                for (Fragment sub : f.getChildFragmentManager().getFragments()) {
                    // The tab is identified by its PRODUCT_TYPE argument, read as a string and
                    // compared with equals.
                    if (sub instanceof SubStokMasterFragment && sub.getView() != null
                            && productType.equals(sub.getArguments().getString(SubStokMasterFragment.PRODUCT_TYPE))) {
                        found = sub.getView();
                    }
                }
            }
        }
        return found;
    }

    /** The row of the list showing this product, scrolled into view. */
    static View row(RecyclerView list, String productName) {
        // Goes by adapter positions rather than laid-out children, so rows far down are reached
        // too. Each one is scrolled to, and the looper is idled for 100 ms so RecyclerView binds a
        // holder for it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRunner.idle(java.time.Duration.ofMillis(100));
            // findViewHolderForAdapterPosition gives null for a position with no laid-out holder.
            // Rows without titleItemEtalase, such as a loading footer, are passed over.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(R.id.titleItemEtalase) != null
                    && productName.equals(((TextView) holder.itemView.findViewById(R.id.titleItemEtalase)).getText().toString())) {
                return holder.itemView;
            }
        }
        // Reaching the end without a match fails the test, naming the product.
        throw new AssertionError("no row " + productName);
    }

    /** Picks the first delivery's date (the day after tomorrow), orders, and gives the screen the order opens. */
    static Intent order(Activity checkout) {
        RecyclerView deliveries = checkout.findViewById(R.id.recDo);
        // Only the first delivery's date is set. Its date field opens a DatePickerDialog, which is
        // then taken as the latest dialog shown.
        deliveries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inputTanggalTerima).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over months and years, so the day after tomorrow stays valid near a
        // month's end. Calendar's month is zero-based, as updateDate expects.
        day.add(Calendar.DATE, 2);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's chosen date reach the delivery row before the order is sent.
        AppRunner.idle(java.time.Duration.ofMillis(100));
        checkout.findViewById(R.id.btnOrder).performClick();
        // The intent is returned without being started; callers start it with AppRunner.start to
        // read the placed order.
        AppRunner.waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        return shadowOf(checkout).getNextStartedActivity();
    }

    /** Opens the checkout with the cart of the restock screen; waits for the payment methods. */
    static Activity checkout(Activity restock) {
        // The screen that next opens is checked by its class, because next opens whatever screen
        // was started.
        restock.findViewById(R.id.lyBottomCart).performClick();
        Activity checkout = AppRunner.next(restock);
        assertTrue(checkout instanceof CreateRestockActivity);
        RecyclerView va = checkout.findViewById(R.id.recVa);
        // The checkout is ready once its virtual-account list holds two methods. The short idle
        // lays those rows out, so tests can click position 0.
        AppRunner.waitFor(() -> va.getAdapter().getItemCount() == 2);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        return checkout;
    }

    static String text(Activity activity, int id) {
        // Casts the view to TextView, so the id must name one. The text is returned as a String
        // for equals comparisons.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void browseCartAndCheckoutCreatesTheOrder() {
        Activity restock = openRestock();
        TabLayout tabs = restock.findViewById(R.id.tabLayout);
        // Five tabs: "Semua" first, then four product types, the last being "Perawatan Diri".
        AppRunner.waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("Semua", tabs.getTabAt(0).getText().toString());
        assertEquals("Perawatan Diri", tabs.getTabAt(4).getText().toString());

        // 12 products that are not recommendations: 10 on the first page, the rest on the second
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        RecyclerView all = list(restock, "0");
        // Each pass scrolls to the last row, which makes the list load its next page. The wait
        // ends when both pages, 12 products, are in the adapter.
        AppRunner.waitFor(() -> {
            all.scrollToPosition(all.getAdapter().getItemCount() - 1);
            return all.getAdapter().getItemCount() == 12;
        });

        // four boxes of sugar: Rp1.320.000 reaches grade B, whose tier price is Rp323.400
        View sugar = row(all, "Gula Pasir 1 kg");
        // Each plus adds one box at Rp330.000 (Rp1.320.000 / 4). At grade B a box costs Rp323.400,
        // so 4 × 323.400 = Rp1.293.600, a saving of Rp26.400.
        for (int i = 0; i < 4; i++) {
            sugar.findViewById(R.id.plus).performClick();
        }
        assertEquals("4 Barang", text(restock, R.id.countItems));
        assertEquals("Rp 1.320.000", text(restock, R.id.tvTotalAwal));
        assertEquals("Rp 1.293.600", text(restock, R.id.tvTotalFinal));

        Activity checkout = checkout(restock);
        // The checkout carries the same Rp26.400 tier saving as its promo line.
        assertEquals("- Rp 26.400", text(checkout, R.id.tvPromo));
        ((RecyclerView) checkout.findViewById(R.id.recVa)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the first virtual account adds its fee: Rp1.293.600 + Rp4.000 = Rp1.297.600.
        assertEquals("Rp 1.297.600", text(checkout, R.id.tvGrandTotal));

        Intent detail = order(checkout);
        assertEquals(HistoryRestockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra(HistoryRestockDetailActivity.RESTOCK_ID).startsWith("SO-"));
        // Placing the order empties the cart stored through RestokData.
        assertEquals(0, new RestokData(checkout).count());

        // the order as stored: waiting for payment, its total computed from the cart, the promo and the fee
        Activity order = AppRunner.start(detail);
        // Polled, because the detail screen loads the order after it starts.
        AppRunner.waitFor(() -> text(order, R.id.totalHarga).equals("Rp 1.297.600"));
        assertEquals("Menunggu", text(order, R.id.orderStatus));
        assertEquals(1, ((RecyclerView) order.findViewById(R.id.recDoHorizontal)).getAdapter().getItemCount()); // one delivery
        order.findViewById(R.id.lihatInvoice).performClick();
        Activity invoice = AppRunner.next(order);
        assertTrue(invoice instanceof InvoiceActivity);
        // The invoice WebView's last URL ends with the placed order's id.
        assertTrue(shadowOf((WebView) invoice.findViewById(R.id.webview)).getLastLoadedUrl()
                .endsWith("/restock/invoice/" + detail.getStringExtra(HistoryRestockDetailActivity.RESTOCK_ID)));
        order.findViewById(R.id.payOrder).performClick();
        Activity va = AppRunner.next(order);
        assertTrue(va instanceof PetunjukPembayaranVaActivity);
        // Polled until the virtual account number arrives and is shown.
        AppRunner.waitFor(() -> text(va, R.id.noVa).equals("8808481234567890"));

        // back on the order, the payment is checked: unpaid until it is marked paid
        resume(order);
        // The unpaid result is read from the latest Dialog, which must also carry the
        // not-yet-received message.
        AppRunner.waitFor(() -> dialogText().contains("Pembayaran Gagal"));
        assertTrue(dialogText().contains("Pembayaran belum kami terima"));
        // markPaid changes only the backend's record; the screen learns of it on the next resume,
        // which now shows success.
        backend.markPaid(detail.getStringExtra(HistoryRestockDetailActivity.RESTOCK_ID));
        resume(order);
        AppRunner.waitFor(() -> dialogText().contains("Pembayaran Berhasil"));
    }

    /** The activity goes to the background and comes back, as when the user returns to it. */
    public static void resume(Activity activity) {
        // Calls onPause and onResume directly through Instrumentation, skipping onStop and
        // onRestart. AppRunner.leaveAndReturn instead drives the full lifecycle through the
        // controller.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** Every text of the dialog shown last. */
    static String dialogText() {
        // ShadowDialog tracks the latest android.app.Dialog. A dismissed one yields an empty
        // string, so waits keep polling.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Unlike AppRunner.screenText, this includes hidden views and empty texts; each TextView
        // adds one line.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The checkout's own checks and the vouchers: no virtual account picked, then a voucher off the total. */
    @Test
    public void checkoutNeedsAVirtualAccountAndTakesAVoucher() {
        Activity restock = openRestock();
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        View oil = row(list(restock, "0"), "Minyak Goreng 2 L");
        // Three bottles at Rp210.000 each (Rp630.000 / 3).
        for (int i = 0; i < 3; i++) {
            oil.findViewById(R.id.plus).performClick();
        }
        assertEquals("Rp 630.000", text(restock, R.id.tvTotalFinal));
        Activity checkout = checkout(restock);

        ShadowChoreographer.setPaused(true); // frames keep to the test's clock, not run it past the snackbar's time
        // With no payment method picked, the order is refused with a snackbar, and no screen
        // starts.
        checkout.findViewById(R.id.btnOrder).performClick();
        AppRunner.idle(java.time.Duration.ofSeconds(1));
        assertTrue(AppRunner.screenText(checkout).contains("Pilih metode pembayaran terlebih dahulu"));
        assertEquals(null, shadowOf(checkout).peekNextStartedActivity());
        // ShadowChoreographer's pause is static, so it is lifted again for the rest of the test.
        ShadowChoreographer.setPaused(false);

        ((RecyclerView) checkout.findViewById(R.id.recVa)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Rp630.000 plus the Rp4.000 virtual-account fee.
        assertEquals("Rp 634.000", text(checkout, R.id.tvGrandTotal));
        AppRunner.waitFor(() -> AppRunner.screenText(checkout).contains("HEMAT25")); // the vouchers load after the payment methods
        voucher(checkout, "HEMAT25").performClick();
        // HEMAT25 takes off Rp25.000: Rp634.000 − Rp25.000 = Rp609.000. The total is polled rather
        // than read at once.
        AppRunner.waitFor(() -> text(checkout, R.id.tvGrandTotal).equals("Rp 609.000"));

        // The stored order keeps the total with the voucher applied.
        Activity order = AppRunner.start(order(checkout));
        AppRunner.waitFor(() -> text(order, R.id.totalHarga).equals("Rp 609.000"));
    }

    /** The row of a voucher in the checkout's voucher lists. */
    static View voucher(Activity checkout, String code) {
        // Vouchers sit in nested lists, one inner RecyclerView per group. Only laid-out children
        // are searched, so the voucher must be on screen.
        RecyclerView groups = checkout.findViewById(R.id.recVoucherList);
        for (int g = 0; g < groups.getChildCount(); g++) {
            RecyclerView vouchers = groups.getChildAt(g).findViewById(R.id.recItemVoucher);
            for (int v = 0; v < vouchers.getChildCount(); v++) {
                View row = vouchers.getChildAt(v);
                if (code.equals(((TextView) row.findViewById(R.id.voucherName)).getText().toString())) {
                    return row;
                }
            }
        }
        // No group held the code, so the test fails, naming it.
        throw new AssertionError("no voucher " + code);
    }

    /** A store without a distributor: getproducttypelist answers 0009, the dialog says so and leads back home. */
    @Test
    public void storeWithoutDistributorIsSentBack() {
        // This store has no distributor: the restock screen still opens but builds no tabs.
        Activity dashboard = signIn("081377788899", "maju789");
        dashboard.findViewById(R.id.icRestock).performClick();
        Activity restock = AppRunner.next(dashboard);
        // The dialog is found by its fragment tag once the answer has arrived.
        AppRunner.waitFor(() -> ((FragmentActivity) restock).getSupportFragmentManager()
                .findFragmentByTag(DialogErrorDistributor.DIALOG_CONFIRMATION_TAG) instanceof DialogErrorDistributor);
        assertEquals(0, ((TabLayout) restock.findViewById(R.id.tabLayout)).getTabCount());
        DialogErrorDistributor dialog = (DialogErrorDistributor) ((FragmentActivity) restock).getSupportFragmentManager()
                .findFragmentByTag(DialogErrorDistributor.DIALOG_CONFIRMATION_TAG);
        dialog.getView().findViewById(R.id.btnOkDistributor).performClick();
        // OK starts DashboardActivity. The intent is only inspected here, not opened.
        assertEquals(DashboardActivity.class.getName(), shadowOf(restock).getNextStartedActivity().getComponent().getClassName());
    }

    /** Restock orders by status: back from a new order's detail, the orders tab lists it under "Menunggu". */
    @Test
    public void placedOrderIsListedUnderItsStatus() {
        Activity restock = openRestock();
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        // A single bottle of water is enough for an order.
        row(list(restock, "0"), "Air Mineral 600 ml").findViewById(R.id.plus).performClick();
        Activity checkout = checkout(restock);
        ((RecyclerView) checkout.findViewById(R.id.recVa)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent placed = order(checkout);
        String id = placed.getStringExtra(HistoryRestockDetailActivity.RESTOCK_ID);
        Activity detail = AppRunner.start(placed);
        AppRunner.waitFor(() -> text(detail, R.id.orderStatus).equals("Menunggu"));

        // Going back from the detail starts the dashboard as a new screen, which next then opens.
        detail.onBackPressed();
        Activity dashboard = AppRunner.next(detail);
        TabLayout statuses = dashboard.findViewById(R.id.tabLayoutHistoryRestock);
        // Six status tabs. Badges count the orders per status: 1 under "Menunggu", and no badge at
        // all on the second tab.
        AppRunner.waitFor(() -> statuses.getTabCount() == 6);
        assertEquals("Menunggu", statuses.getTabAt(0).getText().toString());
        assertEquals(1, statuses.getTabAt(0).getBadge().getNumber());
        assertEquals(null, statuses.getTabAt(1).getBadge());
        // The "Menunggu" running-orders fragment can sit inside another fragment's child manager,
        // so fragmentView searches recursively.
        RecyclerView running = fragmentView(((FragmentActivity) dashboard).getSupportFragmentManager().getFragments(),
                RunningRestockFragment.class, "Menunggu").findViewById(R.id.recycleviewHistoryOrder);
        AppRunner.waitFor(() -> running.getAdapter().getItemCount() == 1);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        // The running list shows the bare order id.
        assertEquals(id, ((TextView) running.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.orderNumber)).getText().toString());
    }

    /** The view of the fragment of this class showing this status, among the fragments and their children. */
    static View fragmentView(java.util.List<Fragment> fragments, Class<?> cls, String status) {
        for (Fragment f : fragments) {
            // A fragment matches on its class and on the status argument, read under
            // RunningRestockFragment.STATUS_ORDER for either class. The search is depth-first, and
            // the first match wins.
            if (cls.isInstance(f) && f.getView() != null && status.equals(f.getArguments().getString(RunningRestockFragment.STATUS_ORDER))) {
                return f.getView();
            }
            View inside = fragmentView(f.getChildFragmentManager().getFragments(), cls, status);
            if (inside != null) {
                return inside;
            }
        }
        // Null when nothing matches; callers poll on it.
        return null;
    }

    /** Changing quantities reprices the cart both ways; the checkout refuses more than the product's maximum order. */
    @Test
    public void quantitiesRepriceTheCartWithinTheOrderLimits() {
        Activity restock = openRestock();
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        View sugar = row(list(restock, "0"), "Gula Pasir 1 kg");
        for (int i = 0; i < 4; i++) {
            sugar.findViewById(R.id.plus).performClick();
        }
        assertEquals("Rp 1.293.600", text(restock, R.id.tvTotalFinal));
        sugar.findViewById(R.id.minus).performClick(); // Rp990.000: back under grade B, the default price again
        // Three boxes × Rp330.000. With no saving, the initial total tvTotalAwal is hidden.
        assertEquals("Rp 990.000", text(restock, R.id.tvTotalFinal));
        assertEquals(View.GONE, restock.findViewById(R.id.tvTotalAwal).getVisibility());

        EditText amount = sugar.findViewById(R.id.amount);
        // Focused first, as when the user types into the field.
        amount.requestFocus();
        amount.setText("21"); // Rp6.930.000 reaches grade A
        assertEquals("21 Barang", text(restock, R.id.countItems));
        // 21 × Rp330.000 = Rp6.930.000 reaches grade A at Rp316.800 a box: 21 × 316.800 =
        // Rp6.652.800.
        assertEquals("Rp 6.652.800", text(restock, R.id.tvTotalFinal));

        ShadowChoreographer.setPaused(true); // as above: frames would otherwise run the clock past the snackbar
        restock.findViewById(R.id.lyBottomCart).performClick();
        // Before the checkout opens, the cart bar checks each product's order limit. 21 boxes is
        // over the maximum of 20, so a snackbar shows and no screen starts.
        AppRunner.waitFor(() -> AppRunner.screenText(restock).contains("Jumlah Gula Pasir 1 kg harus 1 sampai 20 Dus"));
        assertEquals(null, shadowOf(restock).peekNextStartedActivity());
    }

    /** Searching the catalogue: three letters, a pause, and only the matching products are listed. */
    @Test
    public void searchNarrowsTheCatalogue() {
        Activity restock = openRestock();
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        ((EditText) restock.findViewById(R.id.inputNama)).setText("kopi");
        // one product row, not the loading footer shown while the search runs
        AppRunner.waitFor(() -> {
            // Looked up again on each poll, because the search builds the tabs and their lists
            // anew.
            RecyclerView found = list(restock, "0");
            RecyclerView.ViewHolder first = found == null || found.getAdapter().getItemCount() != 1 ? null : found.findViewHolderForAdapterPosition(0);
            return first != null && first.itemView.findViewById(R.id.titleItemEtalase) != null;
        });
        assertEquals("Kopi Susu Sachet 30 g", ((TextView) list(restock, "0").findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.titleItemEtalase)).getText().toString());
    }

    /** Coming back to the restock screen loads its first page again; each recommendation is still listed once. */
    @Test
    public void returningToRestockListsEachRecommendationOnce() {
        Activity restock = openRestock();
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        // The recommendation list is on the same "0" tab as the product list; its count is taken
        // before leaving.
        RecyclerView recommended = page(restock, "0").findViewById(R.id.recycleviewEtalaseRecomendatin);
        int count = recommended.getAdapter().getItemCount();
        assertTrue(count > 0);
        // Pauses, stops, restarts and resumes the activity through its controller, which reloads
        // the first page.
        AppRunner.leaveAndReturn(restock);
        AppRunner.waitFor(() -> list(restock, "0").getAdapter().getItemCount() >= 10);
        // The same adapter must keep its count; a reload that appended the recommendations again
        // would double it.
        assertEquals(count, recommended.getAdapter().getItemCount());
    }

    /** A catalogue page the server fails to give ends its loading: the progress bar and the placeholder rows go. */
    @Test
    public void aFailedCatalogueEndsItsLoading() {
        Activity restock = openRestock();
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        // The current page is kept so the wait can tell the rebuilt page from it.
        View before = page(restock, "0");
        // From here the backend fails getproductlistrestock, so the reload that the search starts
        // gets an error.
        backend.fail("getproductlistrestock");
        ((EditText) restock.findViewById(R.id.inputNama)).setText("kopi"); // the search builds the tabs again
        AppRunner.waitFor(() -> page(restock, "0") != before && page(restock, "0") != null
                && page(restock, "0").findViewById(R.id.shimmerMyOrder).getVisibility() == View.GONE
                && restock.findViewById(R.id.pb).getVisibility() == View.GONE);
    }

    /** Negotiating: a bid under the distributor's limit gets a counter-offer; agreeing takes it off the order. */
    @Test
    public void agreedCounterOfferComesOffTheOrder() {
        Activity restock = openRestock();
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        View oil = row(list(restock, "0"), "Minyak Goreng 2 L");
        for (int i = 0; i < 3; i++) {
            oil.findViewById(R.id.plus).performClick();
        }
        Activity checkout = checkout(restock);
        ((RecyclerView) checkout.findViewById(R.id.recVa)).findViewHolderForAdapterPosition(0).itemView.performClick();

        checkout.findViewById(R.id.btnNego).performClick();
        AppRunner.idle(java.time.Duration.ofMillis(100));
        // The bid dialog is a fragment tagged with its simple class name.
        Fragment bid = ((FragmentActivity) checkout).getSupportFragmentManager().findFragmentByTag(DialogFirstNego.class.getSimpleName());
        ((EditText) bid.getView().findViewById(R.id.inputHarga)).setText("560000");
        bid.getView().findViewById(R.id.negoHarga).performClick();
        // Rp560.000 for Rp630.000: the distributor offers Rp598.500, its lowest
        AppRunner.waitFor(() -> ((FragmentActivity) checkout).getSupportFragmentManager()
                .findFragmentByTag(DialogContinueNego.class.getSimpleName()) != null);
        // Lets the counter-offer dialog build its view before its button is clicked.
        AppRunner.idle(java.time.Duration.ofMillis(100));
        ((FragmentActivity) checkout).getSupportFragmentManager().findFragmentByTag(DialogContinueNego.class.getSimpleName())
                .getView().findViewById(R.id.aggredButton).performClick();
        // Rp630.000 − Rp598.500 = Rp31.500 off, and the grand total adds the Rp4.000 fee: 598.500
        // + 4.000 = Rp602.500.
        assertEquals("- Rp 31.500", text(checkout, R.id.tvNego));
        assertEquals("Rp 602.500", text(checkout, R.id.tvGrandTotal));

        Activity order = AppRunner.start(order(checkout));
        AppRunner.waitFor(() -> text(order, R.id.totalHarga).equals("Rp 602.500"));
    }

    /** Paying with an e-wallet: the order's payment page opens in the app's WebView, which closes on its success link. */
    @Test
    public void eWalletPaymentOpensItsPage() {
        Activity restock = openRestock();
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        row(list(restock, "0"), "Air Mineral 600 ml").findViewById(R.id.plus).performClick();
        Activity checkout = checkout(restock);
        // cardPayment shows the DialogPaymentMethod fragment; the loop below finds it among the
        // checkout's fragments.
        checkout.findViewById(R.id.cardPayment).performClick();
        AppRunner.idle(java.time.Duration.ofMillis(100));
        RecyclerView methods = null;
        for (Fragment f : ((FragmentActivity) checkout).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogPaymentMethod) {
                methods = f.getView().findViewById(R.id.listPaymentMethodRecyle);
            }
        }
        methods.findViewHolderForAdapterPosition(1).itemView.performClick(); // the icons in the list's order: GoPay second
        assertEquals("Rp 53.040", text(checkout, R.id.tvGrandTotal)); // 2% of Rp52.000 for GoPay

        Intent placed = order(checkout);
        Activity order = AppRunner.start(placed);
        AppRunner.waitFor(() -> text(order, R.id.totalHarga).equals("Rp 53.040"));
        order.findViewById(R.id.payOrder).performClick();
        Activity page = AppRunner.next(order);
        assertTrue(page instanceof WebviewActivity);
        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.endsWith("/restock/pay/" + placed.getStringExtra(HistoryRestockDetailActivity.RESTOCK_ID)));
        // Handing the WebViewClient a link ending in /payment.success makes the screen finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "/payment.success");
        assertTrue(page.isFinishing());
    }

    /** Cancelling an unpaid order: a reason is required; the order then shows under "Batal". */
    @Test
    @Config(shadows = DeviceLocation.class)
    public void unpaidOrderIsCancelledWithAReason() {
        // DeviceLocation stands in for LocationServices in this test only, so a location request
        // anywhere in this flow gets its position.
        Activity restock = openRestock();
        AppRunner.waitFor(() -> list(restock, "0") != null && list(restock, "0").getAdapter().getItemCount() >= 10);
        row(list(restock, "0"), "Air Mineral 600 ml").findViewById(R.id.plus).performClick();
        Activity checkout = checkout(restock);
        checkout.findViewById(R.id.cardPayment).performClick();
        AppRunner.idle(java.time.Duration.ofMillis(100));
        for (Fragment f : ((FragmentActivity) checkout).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogPaymentMethod) { // the icons in the list's order: cash on delivery third
                ((RecyclerView) f.getView().findViewById(R.id.listPaymentMethodRecyle)).findViewHolderForAdapterPosition(2).itemView.performClick();
            }
        }
        Intent placed = order(checkout);
        String id = placed.getStringExtra(HistoryRestockDetailActivity.RESTOCK_ID);
        Activity detail = AppRunner.start(placed);
        AppRunner.waitFor(() -> text(detail, R.id.orderStatus).equals("Menunggu"));
        // cash on delivery, waiting: it can be cancelled, not paid or accepted
        assertTrue(detail.findViewById(R.id.cancelNow).isShown());
        assertFalse(detail.findViewById(R.id.payOrder).isShown());
        assertFalse(detail.findViewById(R.id.acceptedNow).isShown());
        detail.findViewById(R.id.cancelNow).performClick();
        Activity cancel = AppRunner.next(detail);

        // Sending with an empty reason shows a MessageDialog instead of cancelling.
        cancel.findViewById(R.id.btnSend).performClick();
        AppRunner.idle(java.time.Duration.ofMillis(100));
        assertTrue(fragmentText(cancel, MessageDialog.DIALOG_TAG).contains("mohon sertakan alasan pembatalan"));
        ((EditText) cancel.findViewById(R.id.inputCatatan)).setText("Salah jumlah pesanan");
        // With a reason given, a DialogConfirmation asks first. Its btnYa sends the cancellation,
        // and the fragment under the same tag then shows "Pesanan Dibatalkan".
        cancel.findViewById(R.id.btnSend).performClick();
        AppRunner.idle(java.time.Duration.ofMillis(100));
        ((FragmentActivity) cancel).getSupportFragmentManager().findFragmentByTag(DialogConfirmation.DIALOG_CONFIRMATION_TAG)
                .getView().findViewById(R.id.btnYa).performClick();
        AppRunner.waitFor(() -> fragmentText(cancel, DialogConfirmation.DIALOG_CONFIRMATION_TAG).contains("Pesanan Dibatalkan"));

        AppRunner.idle(java.time.Duration.ofSeconds(5)); // the confirmation stays a moment
        // The cancel screen then starts the dashboard.
        Activity dashboard = AppRunner.next(cancel);
        View[] cancelled = new View[1];
        // The lambda stores the view it finds in a one-element array, because a lambda cannot
        // assign a local. Cancelled orders come under FinishRestockFragment's "Batal" status.
        AppRunner.waitFor(() -> (cancelled[0] = fragmentView(((FragmentActivity) dashboard).getSupportFragmentManager().getFragments(),
                FinishRestockFragment.class, "Batal")) != null);
        RecyclerView list = cancelled[0].findViewById(R.id.recycleviewHistoryOrder);
        AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        // The finished list puts "Order ID " before the id, unlike the running list.
        assertEquals("Order ID " + id, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.orderNumber)).getText().toString());
    }

    /** Every text of the dialog fragment with this tag. */
    static String fragmentText(Activity activity, String tag) {
        // Empty when no fragment has the tag or its view is not yet created.
        Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        StringBuilder sb = new StringBuilder();
        if (f != null && f.getView() != null) {
            collect(f.getView(), sb);
        }
        return sb.toString();
    }

    /** The device's location fix, which Google Play services gives on a device: one fix at the store for each request. */
    @Implements(LocationServices.class)
    public static class DeviceLocation {
        /**
         * Shadows only the Activity overload of getFusedLocationProviderClient; calls that pass
         * another argument type run the real method.
         */
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // A dynamic proxy implements the FusedLocationProviderClient interface, so each call
            // on it lands in the handler below.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(DeviceLocation.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // Only the three-argument requestLocationUpdates whose second argument is
                        // a LocationCallback gets a position. It is posted to the main looper, so
                        // it arrives on the main thread after the request call returns.
                        if (method.getName().equals("requestLocationUpdates") && args.length == 3 && args[1] instanceof LocationCallback) {
                            Location fix = new Location(LocationManager.GPS_PROVIDER);
                            fix.setLatitude(-6.1853);
                            fix.setLongitude(106.8287);
                            new Handler(Looper.getMainLooper()).post(() -> ((LocationCallback) args[1])
                                    .onLocationResult(LocationResult.create(Collections.singletonList(fix))));
                        }
                        // Methods returning Task, or a supertype of it, get a completed Task with
                        // a null result; any other method returns null.
                        return method.getReturnType().isAssignableFrom(Task.class) ? Tasks.forResult(null) : null;
                    });
        }
    }
}
