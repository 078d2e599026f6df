/*
 * Tests the balance top-up flow across the PPOB home, the amount form, the payment info, the
 * transfer confirmation and the top-up history. topupForm is shared by both tests: it opens the
 * form from home, types the amount and taps the button, leaving the next screen to the caller.
 * After the transfer is confirmed, the balance is read twice from fresh PPOB screens opened from
 * the dashboard tile, once before and once after backend.markPaid. This shows that confirming
 * alone credits nothing.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.topup.HistoryListTopupActivity;
import invent.rtmart.merchant.activities.ppob.topup.KonfirmasiTopUpActivity;
import invent.rtmart.merchant.activities.ppob.topup.TopupPPOBInfoActivity;
import invent.rtmart.merchant.utils.StringUtils;

/**
 * Balance top-up: an amount → the transfer total (amount + unique code) and where to pay → the transfer confirmed
 * with a proof photo → the history lists it awaiting validation; the balance rises only once it is marked paid.
 */
@RunWith(RobolectricTestRunner.class)
public class TopupTest extends PpobAppTest {

    private Activity topupForm(Activity main, String amount) {
        main.findViewById(R.id.topUpSaldo).performClick();
        Activity form = AppRunner.next(main);
        EditText nominal = form.findViewById(R.id.inputNominal);
        // Focus comes before setText so the form's watcher sees the change. The button is expected
        // on for any typed amount, even one under the minimum, which is refused only after the
        // tap.
        nominal.requestFocus();
        nominal.setText(amount);
        assertTrue(form.findViewById(R.id.btnTopup).isEnabled());
        form.findViewById(R.id.btnTopup).performClick();
        return form;
    }

    @Test
    public void aTopupIsConfirmedListedAndCreditedOnceItIsPaid() throws Exception {
        Activity main = ppobHome();
        Activity info = AppRunner.next(topupForm(main, "100000"));
        assertTrue(info instanceof TopupPPOBInfoActivity);
        AppRunner.waitFor(() -> text(info, R.id.nameBank).equals("BCA"));
        // 100237 is the 100000 asked for plus a unique code of 237, the exact sum to transfer; the
        // same figure is typed as the transferred amount below.
        assertEquals("Rp" + StringUtils.formatCurrency("100237"), text(info, R.id.grandTotal));
        assertEquals("8720012345", text(info, R.id.noVa));
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.recPetunjuk)).getAdapter().getItemCount());
        info.findViewById(R.id.ok).performClick();
        Activity confirm = AppRunner.next(info);
        assertTrue(confirm instanceof KonfirmasiTopUpActivity);
        // the sender's bank, as the bank picker (getbanklist, user.php) fills it in
        ((EditText) confirm.findViewById(R.id.inputBank)).setText("BNI");
        EditText transferred = confirm.findViewById(R.id.inputNominalTransfer);
        transferred.requestFocus();
        transferred.setText("100237");
        ((EditText) confirm.findViewById(R.id.inputNoRekening)).setText("0123456789");
        ((EditText) confirm.findViewById(R.id.inputNamaRekening)).setText("ANDI PRATAMA");
        // Every text field is filled, yet Konfirmasi must stay off until the proof photo is
        // attached.
        assertFalse(confirm.findViewById(R.id.btnKonfirmasi).isEnabled());
        attachPhoto(confirm);
        assertTrue(confirm.findViewById(R.id.btnKonfirmasi).isEnabled());
        confirm.findViewById(R.id.btnKonfirmasi).performClick();
        // The dialog appearing shows the confirmation went through; it is left open and the test
        // goes on from the home screen.
        AppRunner.waitFor(() -> dialog(confirm) != null);

        main.findViewById(R.id.riwayatTopUpSaldo).performClick();
        Activity history = AppRunner.next(main);
        assertTrue(history instanceof HistoryListTopupActivity);
        RecyclerView list = history.findViewById(R.id.rvOrderList);
        // Visibility and count are both awaited, as the list can be hidden until its data has
        // come.
        AppRunner.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        assertEquals("Menunggu Validasi", statusOfRow(list));

        Activity unpaid = tapPpobTile(dashboard, true);
        // While the top-up awaits validation, the balance must still read 50000.
        AppRunner.waitFor(() -> text(unpaid, R.id.valueSaldo).equals(StringUtils.formatCurrency("50000")));
        backend.markPaid("TS-00001");
        Activity paid = tapPpobTile(dashboard, true);
        // Once TS-00001 is paid, the balance reads 150000: the 50000 plus the 100000 asked for,
        // not the 100237 transferred.
        AppRunner.waitFor(() -> text(paid, R.id.valueSaldo).equals(StringUtils.formatCurrency("150000")));
    }

    /**
     * Measures and lays the list out at a fixed 480 by 1600 so row 0 gets a view holder. Without a
     * layout pass, findViewHolderForAdapterPosition would return null and the cast would throw.
     */
    private static String statusOfRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void anAmountUnderTheMinimumIsRefused() {
        Activity form = topupForm(ppobHome(), "5000");
        // The minimum is checked after the tap and reported as text on the form, not through the
        // button's state.
        AppRunner.waitFor(() -> AppRunner.screenText(form).contains("Minimal top-up Rp10.000"));
    }
}
