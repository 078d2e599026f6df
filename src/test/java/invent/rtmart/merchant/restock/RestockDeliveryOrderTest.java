/*
 * Builds one restock order paid with RT Paylater whose single delivery order carries two of three
 * bottles, has the backend deliver it, and then works on the list of delivery orders it produces.
 * deliveryOrders does that set-up; request, remainingRow and pickDay drive the screen that asks
 * for the bottle left over. The tests check the new delivery order the request creates, the rules
 * on units and receiving day, and printing an invoice through a shadowed PrintManager. They also
 * pay a delivered delivery order as a bill, which stays in the pay-later bills list until it is
 * marked paid.
 */
package invent.rtmart.merchant.restock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DeliveryOrderRestockActivity;
import invent.rtmart.merchant.activities.HistoryRestockDetailActivity;
import invent.rtmart.merchant.activities.InvoiceActivity;
import invent.rtmart.merchant.activities.RequestDeliveryOrderActivity;
import invent.rtmart.merchant.activities.paylater.DaftarTagihanPaylaterActivity;
import invent.rtmart.merchant.activities.paylater.InfoPaymentRtpaylaterVaActivity;
import invent.rtmart.merchant.activities.paylater.PaymentMethodPaylaterActivity;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.DialogPaymentMethod;

/** Delivery orders of a restock order paid later: the first one sent, the rest requested. */
@RunWith(RobolectricTestRunner.class)
public class RestockDeliveryOrderTest extends AppTest {

    /**
     * Orders three bottles of oil with RT Paylater, whose one delivery order is flexible: it carries two, one is
     * left to request. The distributor delivers it; gives the screen of the order's delivery orders.
     */
    private Activity deliveryOrders() {
        Activity dashboard = signIn("081234567890", "berkah123");
        dashboard.findViewById(R.id.icRestock).performClick();
        Activity restock = AppRunner.next(dashboard);
        // The restock screen is used only once its first list, keyed "0", holds ten or more
        // products.
        AppRunner.waitFor(() -> RestockTest.list(restock, "0") != null && RestockTest.list(restock, "0").getAdapter().getItemCount() >= 10);
        View oil = RestockTest.row(RestockTest.list(restock, "0"), "Minyak Goreng 2 L");
        // Three taps on plus put three bottles of oil in the cart.
        for (int i = 0; i < 3; i++) {
            oil.findViewById(R.id.plus).performClick();
        }
        Activity checkout = RestockTest.checkout(restock);
        // cardPayment opens DialogPaymentMethod; the idle lets it be added before the fragments
        // are searched for it.
        checkout.findViewById(R.id.cardPayment).performClick();
        AppRunner.idle(java.time.Duration.ofMillis(100));
        for (Fragment f : ((FragmentActivity) checkout).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogPaymentMethod) { // the icons in the list's order: RT Paylater fourth
                ((RecyclerView) f.getView().findViewById(R.id.listPaymentMethodRecyle)).findViewHolderForAdapterPosition(3).itemView.performClick();
            }
        }
        AppRunner.idle(java.time.Duration.ofMillis(100));
        // The checkout's first delivery order has its own nested product list.
        RecyclerView products = ((RecyclerView) checkout.findViewById(R.id.recDo)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.recDetailProductDo);
        // A RecyclerView creates no child views until it is measured and laid out; laying it out
        // within 1000 by 2000 makes its first row exist for getChildAt(0).
        products.measure(0, 0);
        products.layout(0, 0, 1000, 2000);
        // One tap on minus brings the delivery order from three bottles to two; the third is left
        // for a later request, as the tests expect.
        products.getChildAt(0).findViewById(R.id.minus).performClick();
        RecyclerView deliveries = checkout.findViewById(R.id.recDo);
        // The outer list is laid out again after the change, in the same bounds, before the order
        // is placed.
        deliveries.measure(0, 0);
        deliveries.layout(0, 0, 1000, 2000);
        Intent placed = RestockTest.order(checkout);

        // The order is delivered on the backend before its detail is started, so the detail loads
        // with the status Dikirim.
        backend.deliverRestock(placed.getStringExtra(HistoryRestockDetailActivity.RESTOCK_ID));
        Activity detail = AppRunner.start(placed);
        AppRunner.waitFor(() -> RestockTest.text(detail, R.id.orderStatus).equals("Dikirim"));
        // seeDoOnly opens this order's delivery orders; only the one made at checkout is listed.
        detail.findViewById(R.id.seeDoOnly).performClick();
        Activity orders = AppRunner.next(detail);
        assertTrue(orders instanceof DeliveryOrderRestockActivity);
        RecyclerView list = orders.findViewById(R.id.recDo);
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        return orders;
    }

    /** Opens the request screen from the list; waits for what remains. */
    private static Activity request(Activity orders) {
        // The request button is shown while units are left; the test that requests them checks
        // that it then goes away.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.requestOrderWithData).getVisibility());
        orders.findViewById(R.id.requestOrderWithData).performClick();
        Activity request = AppRunner.next(orders);
        assertTrue(request instanceof RequestDeliveryOrderActivity);
        RecyclerView remaining = request.findViewById(R.id.recyclerViewRemainingDo);
        // The single remaining row is the leftover bottle; the idle lets it be laid out for
        // remainingRow.
        AppRunner.waitFor(() -> remaining.getAdapter().getItemCount() == 1);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        return request;
    }

    private static View remainingRow(Activity request) {
        // Position 0 only: one product is left in these tests.
        return ((RecyclerView) request.findViewById(R.id.recyclerViewRemainingDo)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** Picks the receiving day this many days from today. */
    private static void pickDay(Activity request, int days) {
        request.findViewById(R.id.inputTanggalTerima).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Today plus days; Calendar rolls into the next month or year, so updateDate gets a year
        // and month read back from the same instance.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the chosen day reach the screen before the next tap.
        AppRunner.idle(java.time.Duration.ofMillis(100));
    }

    /** Requesting the bottle left: it shows as a second delivery order, and nothing is left to request. */
    @Test
    public void remainingUnitsAreRequestedAsANewDeliveryOrder() {
        Activity orders = deliveryOrders();
        RecyclerView list = orders.findViewById(R.id.recDo);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The delivered order carries the two bottles left in it at checkout.
        assertEquals("2 barang", ((TextView) first.findViewById(R.id.totalPesanan)).getText().toString());
        assertEquals("Terkirim", ((TextView) first.findViewById(R.id.doStatus)).getText().toString());

        Activity request = request(orders);
        // tvCount shows the units still to assign and the row's qtyNotYet the units not yet
        // delivered; both are 1 here.
        assertEquals("1", RestockTest.text(request, R.id.tvCount));
        assertEquals("1", ((TextView) remainingRow(request).findViewById(R.id.qtyNotYet)).getText().toString());
        // One tap on plus moves the leftover bottle into the request, leaving tvCount at 0.
        remainingRow(request).findViewById(R.id.plus).performClick();
        assertEquals("0", RestockTest.text(request, R.id.tvCount));
        request.findViewById(R.id.requestEnable).performClick();
        AppRunner.waitFor(() -> RestockTest.fragmentText(request, DialogConfirmation.DIALOG_CONFIRMATION_TAG).contains("terkirim"));
        // The screen is given three seconds after the success dialog, after which it is finishing.
        AppRunner.idle(java.time.Duration.ofSeconds(3));
        assertTrue(request.isFinishing());

        // The list is resumed so that it loads again; it then has the new delivery order as its
        // second row.
        RestockTest.resume(orders);
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list is laid out taller, to 4000, so that the second row has a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1 barang", ((TextView) second.findViewById(R.id.totalPesanan)).getText().toString());
        assertEquals("Menunggu Pengiriman", ((TextView) second.findViewById(R.id.doStatus)).getText().toString());
        // With nothing left to request, the request button is gone.
        assertEquals(View.GONE, orders.findViewById(R.id.requestOrderWithData).getVisibility());
    }

    /** The request's rules: it can be sent only once the units are picked, and not on a day another delivery takes. */
    @Test
    public void requestNeedsItsUnitsAndAFreeDay() {
        Activity request = request(deliveryOrders());
        // requestDisable shows until a unit is picked; only then is requestEnable offered in its
        // place.
        assertEquals(View.VISIBLE, request.findViewById(R.id.requestDisable).getVisibility());
        assertEquals(View.GONE, request.findViewById(R.id.requestEnable).getVisibility());
        remainingRow(request).findViewById(R.id.plus).performClick();
        assertEquals(View.VISIBLE, request.findViewById(R.id.requestEnable).getVisibility());

        pickDay(request, 2); // the day the first delivery order came
        request.findViewById(R.id.requestEnable).performClick();
        // A taken day is refused on the screen with a message, and nothing else is started.
        AppRunner.waitFor(() -> AppRunner.screenText(request).contains("Tanggal tersebut sudah dipakai pengiriman lain"));
        assertEquals(null, shadowOf(request).peekNextStartedActivity());
        // Three days ahead is free, and the request goes through.
        pickDay(request, 3);
        request.findViewById(R.id.requestEnable).performClick();
        AppRunner.waitFor(() -> RestockTest.fragmentText(request, DialogConfirmation.DIALOG_CONFIRMATION_TAG).contains("terkirim"));
    }

    /** The device's print service: the names of the jobs handed to it. */
    @Implements(PrintManager.class)
    public static class PrintService {
        /**
         * Names of the print jobs, in the order print was called.
         */
        static final List<String> JOBS = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            JOBS.add(printJobName);
            return null;
        }
    }

    /** A delivery order's invoice opens from the list and, once its page has loaded, goes to the print service. */
    @Test
    @Config(shadows = PrintService.class)
    public void deliveryOrderInvoiceIsPrinted() {
        Activity orders = deliveryOrders();
        RecyclerView list = orders.findViewById(R.id.recDo);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lihatInvoice).performClick();
        Activity invoice = AppRunner.next(orders);
        assertTrue(invoice instanceof InvoiceActivity);
        android.webkit.WebView web = invoice.findViewById(R.id.webview);
        // Robolectric's WebView does not fetch pages; the URL the screen asked for is read back
        // from the shadow.
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL names the sales order and then the delivery order, e.g.
        // .../restock/invoice/SO-12345678-0001/DO-12345678-0001-1.
        assertTrue(url.matches(".*/restock/invoice/SO-\\d{8}-\\d{4}/DO-\\d{8}-\\d{4}-1"));

        invoice.findViewById(R.id.icDownload).performClick(); // not loaded yet
        // Before the page has finished, the download only shows this toast, and nothing reaches
        // the print service.
        assertEquals("WebPage not fully loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(PrintService.JOBS.isEmpty());
        // The WebView's client is told the page finished, as a real load would do; only after this
        // does the download print.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        invoice.findViewById(R.id.icDownload).performClick();
        assertEquals(1, PrintService.JOBS.size());
        // The job name ends with " webpage" followed by the loaded URL.
        assertTrue(PrintService.JOBS.get(0).endsWith(" webpage" + web.getUrl()));
    }

    /** A delivered delivery order of a pay-later order is a bill: paying it from the list issues its virtual account. */
    @Test
    public void deliveredDeliveryOrderIsPaidAsABill() {
        Activity orders = deliveryOrders();
        RecyclerView list = orders.findViewById(R.id.recDo);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        // The row's pay button opens the account methods directly for this delivery order.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnBayar).performClick();
        Activity methods = AppRunner.next(orders);
        assertTrue(methods instanceof PaymentMethodPaylaterActivity);
        RecyclerView vas = methods.findViewById(R.id.recListVa);
        AppRunner.waitFor(() -> vas.getAdapter().getItemCount() == 2);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        // The second of the two accounts is picked this time.
        vas.findViewHolderForAdapterPosition(1).itemView.performClick();
        methods.findViewById(R.id.confirmationVaNow).performClick();
        Activity info = AppRunner.next(methods);
        assertTrue(info instanceof InfoPaymentRtpaylaterVaActivity);
        // The DO id is read from the row still held by the orders list.
        String id = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.doId)).getText().toString();
        // The expected account number is 88085 followed by the id's digits: DO-12345678-0001-1
        // gives 88085 then 1234567800011.
        assertEquals("88085" + id.replaceAll("\\D", ""), RestockTest.text(info, R.id.valueNoVa));
        assertTrue(RestockTest.text(info, R.id.valueNominal).contains("420.000")); // two bottles at Rp210.000

        // the merchant's bills list it beside the seeded one until it is paid
        Activity bills = AppRunner.start(new Intent(orders, DaftarTagihanPaylaterActivity.class));
        // A fresh bills list is started from the orders screen.
        RecyclerView rows = bills.findViewById(R.id.rvTagihanPaylater);
        // The new bill comes second, after the one the list already held.
        AppRunner.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(id, ((TextView) row.findViewById(R.id.deliveryOrderId)).getText().toString());
        // The row shows the same amount as the account page, written "Rp 420.000".
        assertEquals("Rp 420.000", ((TextView) row.findViewById(R.id.priceTrx)).getText().toString());
        // Once this bill is paid and the list resumed, only the other bill remains.
        backend.markPaid(id);
        RestockTest.resume(bills);
        AppRunner.waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }
}
