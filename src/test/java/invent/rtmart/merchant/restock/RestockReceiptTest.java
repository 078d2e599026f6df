/*
 * Places restock orders paid cash on delivery and checks what follows: confirming receipt and
 * rating the distributor, a receipt confirmed twice, and cancelling an order and reordering it.
 * The backend delivers an order, or it is left waiting. placeCashOnDelivery gives the new order's
 * detail intent, which delivered and cancel start as often as needed. confirmReceipt, finishedList
 * and cancelledRow are the steps the tests share. The class applies RestockTest.DeviceLocation to
 * every test, as confirming receipt looks up the location, and after a reorder the cart is checked
 * through RestokData.
 */
package invent.rtmart.merchant.restock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.HistoryRestockDetailActivity;
import invent.rtmart.merchant.activities.InputReasonRatingCancelActivity;
import invent.rtmart.merchant.activities.RestockNewActivity;
import invent.rtmart.merchant.data.RestokData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.DialogPaymentMethod;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.FinishRestockFragment;
import invent.rtmart.merchant.utils.ratingbar.ScaleRatingBar;

/** Restock orders after the distributor: receipt and rating, reorder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RestockTest.DeviceLocation.class)
public class RestockReceiptTest extends AppTest {

    /** Signs in, orders these products (name, how many) cash on delivery, and gives the new order's detail intent. */
    private Intent placeCashOnDelivery(Object... products) {
        Activity dashboard = signIn("081234567890", "berkah123");
        dashboard.findViewById(R.id.icRestock).performClick();
        Activity restock = AppRunner.next(dashboard);
        // Products are tapped only once list "0" has at least ten rows.
        AppRunner.waitFor(() -> RestockTest.list(restock, "0") != null && RestockTest.list(restock, "0").getAdapter().getItemCount() >= 10);
        // products alternates name and count, e.g. ("Minyak Goreng 2 L", 3, "Air Mineral 600 ml",
        // 1) taps plus three times on the oil and once on the water; an odd length or a count that
        // is not an Integer throws.
        for (int p = 0; p < products.length; p += 2) {
            // The row is looked up by its name in the first list.
            View row = RestockTest.row(RestockTest.list(restock, "0"), (String) products[p]);
            for (int i = 0; i < (Integer) products[p + 1]; i++) {
                row.findViewById(R.id.plus).performClick();
            }
        }
        Activity checkout = RestockTest.checkout(restock);
        checkout.findViewById(R.id.cardPayment).performClick();
        // The idle lets DialogPaymentMethod be added before the fragments are searched for it.
        AppRunner.idle(java.time.Duration.ofMillis(100));
        for (Fragment f : ((FragmentActivity) checkout).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogPaymentMethod) { // the icons in the list's order: cash on delivery third
                ((RecyclerView) f.getView().findViewById(R.id.listPaymentMethodRecyle)).findViewHolderForAdapterPosition(2).itemView.performClick();
            }
        }
        // The intent returned carries RESTOCK_ID, which the tests read to deliver the order and to
        // match its row.
        return RestockTest.order(checkout);
    }

    /** The detail of a delivered order, waiting for its receipt to be confirmed. */
    private Activity delivered(Intent placed) {
        // Each call starts a new detail screen, so two of them can show the same order.
        Activity detail = AppRunner.start(placed);
        AppRunner.waitFor(() -> RestockTest.text(detail, R.id.orderStatus).equals("Dikirim"));
        // The received button must be showing before any test taps it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.acceptedNow).getVisibility());
        return detail;
    }

    /** Taps "received" and agrees; the location and the time are looked up, then updaterestockstatus S018 is sent. */
    private static void confirmReceipt(Activity detail) {
        detail.findViewById(R.id.acceptedNow).performClick();
        // The idle lets the confirmation dialog be added before it is found by its tag.
        AppRunner.idle(java.time.Duration.ofMillis(100));
        ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag(DialogConfirmation.DIALOG_CONFIRMATION_TAG)
                .getView().findViewById(R.id.btnYa).performClick();
    }

    /** Confirm receipt → rate the distributor: the order is finished and rated, the finished tab shows it without the rate button. */
    @Test
    public void receivedOrderIsRated() {
        Intent placed = placeCashOnDelivery("Air Mineral 600 ml", 1);
        String id = placed.getStringExtra(HistoryRestockDetailActivity.RESTOCK_ID);
        // Delivering on the backend first moves the order to Dikirim, which the detail waits for.
        backend.deliverRestock(id);
        Activity detail = delivered(placed);
        confirmReceipt(detail);
        Activity rating = AppRunner.next(detail);
        assertTrue(rating instanceof InputReasonRatingCancelActivity);
        // Confirming receipt finishes the detail and opens the rating screen.
        assertTrue(detail.isFinishing());

        ((ScaleRatingBar) rating.findViewById(R.id.simpleRatingBar)).setRating(4);
        ((EditText) rating.findViewById(R.id.inputCatatan)).setText("Cepat dan rapi");
        // Four stars and a note are sent together, and a thanks dialog follows.
        rating.findViewById(R.id.btnSend).performClick();
        AppRunner.waitFor(() -> RestockTest.fragmentText(rating, DialogConfirmation.DIALOG_CONFIRMATION_TAG).contains("Terima Kasih"));
        AppRunner.idle(java.time.Duration.ofSeconds(3)); // the thanks stay a moment
        // After the thanks the app returns to the dashboard, whose Selesai tab lists the order.
        Activity dashboard = AppRunner.next(rating);
        RecyclerView list = finishedList(dashboard, "Selesai");
        AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row names the order by the id read from the placed intent.
        assertEquals("Order ID " + id, ((TextView) row.findViewById(R.id.orderNumber)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.nilaiToko).getVisibility()); // rated 4: no rate button

        row.performClick(); // the detail shows the rating and the note
        Activity finished = AppRunner.next(dashboard);
        // The finished order's detail shows the status Selesai with the note and the four stars
        // sent.
        AppRunner.waitFor(() -> RestockTest.text(finished, R.id.orderStatus).equals("Selesai"));
        assertEquals("Cepat dan rapi", RestockTest.text(finished, R.id.commentRating));
        // The delta of 0 means the rating must be exactly 4.
        assertEquals(4f, ((ScaleRatingBar) finished.findViewById(R.id.simpleRatingBar)).getRating(), 0f);
    }

    /**
     * The receipt's rules: an order confirmed already (on another screen)
     * answers 0006, whose message leads to the rating all the same; a rating needs stars or a note.
     */
    @Test
    public void receiptIsConfirmedOnceAndTheRatingNeedsStarsOrANote() {
        Intent placed = placeCashOnDelivery("Air Mineral 600 ml", 1);
        backend.deliverRestock(placed.getStringExtra(HistoryRestockDetailActivity.RESTOCK_ID));
        // Two screens show the same delivered order before either one confirms.
        Activity first = delivered(placed);
        Activity second = delivered(placed);
        confirmReceipt(first);
        // The first confirmation succeeds and opens the rating at once.
        assertTrue(AppRunner.next(first) instanceof InputReasonRatingCancelActivity);
        confirmReceipt(second);
        // The second is answered with a message, and nothing is started until it is closed.
        AppRunner.waitFor(() -> RestockTest.fragmentText(second, MessageDialog.DIALOG_TAG).contains("sudah dikonfirmasi diterima"));
        assertNull(shadowOf(second).peekNextStartedActivity());
        ((FragmentActivity) second).getSupportFragmentManager().findFragmentByTag(MessageDialog.DIALOG_TAG)
                .getView().findViewById(R.id.closeButton).performClick();
        // Closing the message still opens the rating screen.
        Activity rating = AppRunner.next(second);
        assertTrue(rating instanceof InputReasonRatingCancelActivity);
        // With neither stars nor a note, sending is disabled; a note alone enables it.
        assertFalse(rating.findViewById(R.id.btnSend).isEnabled());
        ((EditText) rating.findViewById(R.id.inputCatatan)).setText("Barang lengkap");
        assertTrue(rating.findViewById(R.id.btnSend).isEnabled());
    }

    /** Cancels the order of this detail intent with a reason; gives the dashboard it lands on (its "Batal" tab). */
    private Activity cancel(Intent placed) {
        Activity detail = AppRunner.start(placed);
        // Cancelling starts from a new detail whose order is still Menunggu, not delivered.
        AppRunner.waitFor(() -> RestockTest.text(detail, R.id.orderStatus).equals("Menunggu"));
        detail.findViewById(R.id.cancelNow).performClick();
        Activity cancel = AppRunner.next(detail);
        ((EditText) cancel.findViewById(R.id.inputCatatan)).setText("Salah jumlah pesanan");
        // btnSend asks for confirmation; the idle lets the dialog be added before btnYa is tapped.
        cancel.findViewById(R.id.btnSend).performClick();
        AppRunner.idle(java.time.Duration.ofMillis(100));
        ((FragmentActivity) cancel).getSupportFragmentManager().findFragmentByTag(DialogConfirmation.DIALOG_CONFIRMATION_TAG)
                .getView().findViewById(R.id.btnYa).performClick();
        // The dialog under the same tag then shows the result, Pesanan Dibatalkan.
        AppRunner.waitFor(() -> RestockTest.fragmentText(cancel, DialogConfirmation.DIALOG_CONFIRMATION_TAG).contains("Pesanan Dibatalkan"));
        // Five seconds pass with no tap; next then gives the dashboard the screen went on to.
        AppRunner.idle(java.time.Duration.ofSeconds(5));
        return AppRunner.next(cancel);
    }

    /** The list of the dashboard's tab of finished orders with this status, once the tabs are built. */
    private static RecyclerView finishedList(Activity dashboard, String status) {
        // Waits until the FinishRestockFragment for this status is present; the lookup is repeated
        // below because the wait keeps no result.
        AppRunner.waitFor(() -> RestockTest.fragmentView(((FragmentActivity) dashboard).getSupportFragmentManager().getFragments(),
                FinishRestockFragment.class, status) != null);
        return RestockTest.fragmentView(((FragmentActivity) dashboard).getSupportFragmentManager().getFragments(),
                FinishRestockFragment.class, status).findViewById(R.id.recycleviewHistoryOrder);
    }

    /** The first row of the "Batal" tab. */
    private static View cancelledRow(Activity dashboard) {
        RecyclerView list = finishedList(dashboard, "Batal");
        // One cancelled order is expected; the idle lets its row be laid out before its view
        // holder is read.
        AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Reorder from the finished tab: the old order's items still in the store's showcase go back in the cart, with their quantities. */
    @Test
    public void cancelledOrderIsReorderedFromTheFinishedTab() {
        Activity dashboard = cancel(placeCashOnDelivery("Minyak Goreng 2 L", 3, "Air Mineral 600 ml", 1));
        View row = cancelledRow(dashboard);
        // In the Batal tab nilaiToko carries "Pesan Ulang" instead of the rate button of the
        // Selesai tab.
        assertEquals("Pesan Ulang", ((TextView) row.findViewById(R.id.nilaiToko)).getText().toString());
        row.findViewById(R.id.nilaiToko).performClick();
        Activity restock = AppRunner.next(dashboard);
        assertTrue(restock instanceof RestockNewActivity);
        // The count waits for three units, the oil's three; the one water is not counted.
        AppRunner.waitFor(() -> RestockTest.text(restock, R.id.countItems).equals("3 Barang"));
        // RestokData is opened on the dashboard's context to read the cart the reorder filled.
        RestokData cart = new RestokData(dashboard);
        assertEquals(1, cart.count()); // the water is not in the showcase
        // The single entry, P-0005, holds the 3 that were ordered.
        assertEquals(3L, (long) cart.selectByItemIdAndType("P-0005").getItemAmount());
    }

    /** Reorder from the detail of a cancelled order: the same items go back in the cart. */
    @Test
    public void cancelledOrderIsReorderedFromItsDetail() {
        Activity dashboard = cancel(placeCashOnDelivery("Minyak Goreng 2 L", 3, "Air Mineral 600 ml", 1));
        cancelledRow(dashboard).performClick();
        Activity detail = AppRunner.next(dashboard);
        // The detail of the cancelled row shows the status Batal before reOrderNow is tapped.
        AppRunner.waitFor(() -> RestockTest.text(detail, R.id.orderStatus).equals("Batal"));
        detail.findViewById(R.id.reOrderNow).performClick();
        assertTrue(AppRunner.next(detail) instanceof RestockNewActivity);
        // The cart holds one entry with 3, the same as after a reorder from the tab.
        RestokData cart = new RestokData(detail);
        assertEquals(1, cart.count());
        assertEquals(3L, (long) cart.selectByItemIdAndType("P-0005").getItemAmount());
    }
}
