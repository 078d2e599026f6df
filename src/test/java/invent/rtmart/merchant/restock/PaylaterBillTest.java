/*
 * Walks a pay-later bill from the home screen's bills strip through its detail and the payment
 * method list to the page of the issued virtual account. bills and payToFirstVa hold the shared
 * steps, and billRow reads the single bill's row once bills has waited for it. The second test
 * then marks the bill paid through backend and checks that the list shows its empty state.
 */
package invent.rtmart.merchant.restock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.paylater.DaftarTagihanPaylaterActivity;
import invent.rtmart.merchant.activities.paylater.InfoPaymentRtpaylaterVaActivity;
import invent.rtmart.merchant.activities.paylater.PaymentMethodPaylaterActivity;
import invent.rtmart.merchant.activities.paylater.TagihanPaylaterDetailActivity;
import invent.rtmart.merchant.fragment.HomeFragment;

/** Pay-later bills: from home's bills strip to the bill, a virtual account issued for it. */
@RunWith(RobolectricTestRunner.class)
public class PaylaterBillTest extends AppTest {

    /** Signs in and opens the bill list from home's strip; waits for the seeded bill. */
    private Activity bills() {
        Activity dashboard = signIn("081234567890", "berkah123");
        // The home fragment is found by its tag on the dashboard; the bills strip is tapped only
        // once the wait sees it visible.
        View home = ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentByTag(HomeFragment.HOMEFRAGMENT_TAG).getView();
        AppRunner.waitFor(() -> home.findViewById(R.id.lyTagihanPaylater).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.lihatTagihan).performClick();
        Activity bills = AppRunner.next(dashboard);
        assertTrue(bills instanceof DaftarTagihanPaylaterActivity);
        RecyclerView list = bills.findViewById(R.id.rvTagihanPaylater);
        // Exactly one row must be listed before the pause below.
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The short idle lets the list lay out its row; findViewHolderForAdapterPosition gives
        // null for a row not yet laid out, and billRow relies on it.
        AppRunner.idle(java.time.Duration.ofMillis(100));
        return bills;
    }

    private static View billRow(Activity bills) {
        // Position 0 is the only bill; this throws if bills has not first run on the same
        // activity.
        return ((RecyclerView) bills.findViewById(R.id.rvTagihanPaylater)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** Picks the first virtual account and confirms; gives the page of the account issued. */
    private static Activity payToFirstVa(Activity methods) {
        RecyclerView vas = methods.findViewById(R.id.recListVa);
        // Two accounts are offered; the same short idle as in bills lets them be laid out before
        // position 0 is tapped.
        AppRunner.waitFor(() -> vas.getAdapter().getItemCount() == 2);
        AppRunner.idle(java.time.Duration.ofMillis(100));
        vas.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The confirm button is enabled only after an account is picked, as the second test
        // checks.
        methods.findViewById(R.id.confirmationVaNow).performClick();
        Activity info = AppRunner.next(methods);
        assertTrue(info instanceof InfoPaymentRtpaylaterVaActivity);
        return info;
    }

    /** The bill's detail, its total computed from its lines; paying it issues a BCA virtual account for that total. */
    @Test
    public void billIsPaidToAnIssuedVirtualAccount() {
        Activity bills = bills();
        billRow(bills).performClick();
        Activity bill = AppRunner.next(bills);
        assertTrue(bill instanceof TagihanPaylaterDetailActivity);
        // The delivery order id appearing means the detail has loaded; the totals are read only
        // after it.
        AppRunner.waitFor(() -> RestockTest.text(bill, R.id.deliveryOrderId).equals("DO-2403-0007"));
        assertEquals(3, ((RecyclerView) bill.findViewById(R.id.recDaftarProduct)).getAdapter().getItemCount());
        assertTrue(RestockTest.text(bill, R.id.valueBiayaSubTotal).contains("1.250.000"));
        assertTrue(RestockTest.text(bill, R.id.valueBiaya).contains("1.245.000")); // + delivery 15.000 + fee 5.000 - discount 25.000

        bill.findViewById(R.id.btnBayar).performClick();
        Activity methods = AppRunner.next(bill);
        assertTrue(methods instanceof PaymentMethodPaylaterActivity);
        Activity info = payToFirstVa(methods);
        // The account number and bank come from the account issued for this bill, and the amount
        // equals the bill's total.
        assertEquals("8808424030007", RestockTest.text(info, R.id.valueNoVa));
        assertEquals("BCA Virtual Account", RestockTest.text(info, R.id.valueTransferBank));
        assertTrue(RestockTest.text(info, R.id.valueNominal).contains("1.245.000"));
    }

    /** A bill whose virtual account was issued goes straight to it; a paid bill leaves the list. */
    @Test
    public void issuedAccountIsShownAgainAndAPaidBillLeavesTheList() {
        Activity bills = bills();
        // This time the row's own pay button is used, which opens the methods directly rather than
        // the detail.
        billRow(bills).findViewById(R.id.btnBayar).performClick();
        Activity methods = AppRunner.next(bills);
        assertTrue(methods instanceof PaymentMethodPaylaterActivity);
        assertFalse(methods.findViewById(R.id.confirmationVaNow).isEnabled()); // no account picked yet
        payToFirstVa(methods);

        // Paying the same bill again skips the method list: the issued account is shown at once,
        // with the same number.
        billRow(bills).findViewById(R.id.btnBayar).performClick();
        Activity again = AppRunner.next(bills);
        assertTrue(again instanceof InfoPaymentRtpaylaterVaActivity);
        assertEquals("8808424030007", RestockTest.text(again, R.id.valueNoVa));

        // Marking the bill paid and resuming the list leaves it empty, so lyNoHave, the empty
        // state, becomes visible.
        backend.markPaid("DO-2403-0007");
        RestockTest.resume(bills);
        AppRunner.waitFor(() -> bills.findViewById(R.id.lyNoHave).getVisibility() == View.VISIBLE);
    }
}
