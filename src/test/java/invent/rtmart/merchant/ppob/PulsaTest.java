/*
 * Drives the phone-credit purchase through real activities, each reached with AppRunner.next from
 * the one before. The first test types a number, picks the second of the three offered items, and
 * goes through confirmation and order to payment. It then expects the history that follows to hold
 * exactly that one purchase. The second test checks that switching to a number of no known
 * operator hides the operator icon and empties the list filled for the earlier number.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.isiulang.CreateOrderIsiUlangPPOBActivity;
import invent.rtmart.merchant.activities.ppob.isiulang.KonfirmasiPembelianIsiUlangPPOBActivity;
import invent.rtmart.merchant.activities.ppob.riwayat.RiwayatActivity;
import invent.rtmart.merchant.utils.StringUtils;

/**
 * Phone credit: number → the operator's pulsa list → confirmation → order, paid from the balance (50000), which
 * then no longer covers the same item; the purchase is in the history the order screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PulsaTest extends PpobAppTest {

    @Test
    public void buysTelkomselCreditFromTheBalance() {
        Activity main = ppobHome();
        main.findViewById(R.id.matCardPulsa).performClick();
        Activity tabs = AppRunner.next(main);
        ((EditText) tabs.findViewById(R.id.inputNoHp)).setText("081298761234");
        RecyclerView list = tabs.findViewById(R.id.recListPulsa);
        // Three rows means the operator's list for the typed number has arrived; tapping a row
        // before then would find none.
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Row 1 is the item whose total the confirmation screen must show as 26000.
        tapRow(list, 1);

        Activity confirm = AppRunner.next(tabs);
        assertTrue(confirm instanceof KonfirmasiPembelianIsiUlangPPOBActivity);
        assertEquals("Rp. " + StringUtils.formatCurrency("26000"), text(confirm, R.id.grandTotalBelow));
        assertEquals("Ke 081298761234", text(confirm, R.id.toNumber));
        confirm.findViewById(R.id.lyBottomCart).performClick();

        Activity order = AppRunner.next(confirm);
        assertTrue(order instanceof CreateOrderIsiUlangPPOBActivity);
        // The 24000 expected here is 50000 minus the 26000 total. With that left, Bayar must be
        // off and the top-up button shown, because the balance no longer covers the same item.
        payAndRefresh(order, "24000");
        assertFalse(order.findViewById(R.id.btnBayar).isEnabled());
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnTopup).getVisibility());

        AppRunner.idle(Duration.ofSeconds(2)); // the success dialog stays two seconds
        Activity history = AppRunner.next(order);
        assertTrue(history instanceof RiwayatActivity);
        // The list view is checked for null first, since the history may not have inflated it when
        // the wait begins.
        AppRunner.waitFor(() -> history.findViewById(R.id.rvOrderList) != null
                && ((RecyclerView) history.findViewById(R.id.rvOrderList)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void aNumberOfNoKnownOperatorListsNothingAfterAKnownOne() {
        Activity main = ppobHome();
        main.findViewById(R.id.matCardPulsa).performClick();
        Activity tabs = AppRunner.next(main);
        ((EditText) tabs.findViewById(R.id.inputNoHp)).setText("081298761234");
        AppRunner.waitFor(() -> ((RecyclerView) tabs.findViewById(R.id.recListPulsa)).getAdapter().getItemCount() == 3);
        ((EditText) tabs.findViewById(R.id.inputNoHp)).setText("0800123456");
        // The hidden operator icon marks that the new number's lookup has run, so the count is
        // read only after that.
        AppRunner.waitFor(() -> tabs.findViewById(R.id.icOperator).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) tabs.findViewById(R.id.recListPulsa)).getAdapter().getItemCount());
    }
}
