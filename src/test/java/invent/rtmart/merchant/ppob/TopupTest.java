package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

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
 * Balance top-up: an amount → the transfer total (amount + unique code) and where to pay → the history lists it,
 * unpaid; the balance rises only once the payment is marked paid.
 */
@RunWith(RobolectricTestRunner.class)
public class TopupTest extends PpobAppTest {

    private Activity topupForm(Activity main, String amount) {
        main.findViewById(R.id.topUpSaldo).performClick();
        Activity form = AppRunner.next(main);
        EditText nominal = form.findViewById(R.id.inputNominal);
        nominal.requestFocus();
        nominal.setText(amount);
        assertTrue(form.findViewById(R.id.btnTopup).isEnabled());
        form.findViewById(R.id.btnTopup).performClick();
        return form;
    }

    @Test
    public void aTopupIsListedAndCreditedOnceItIsPaid() {
        Activity main = ppobHome();
        Activity info = AppRunner.next(topupForm(main, "100000"));
        assertTrue(info instanceof TopupPPOBInfoActivity);
        AppRunner.waitFor(() -> text(info, R.id.nameBank).equals("BCA"));
        assertEquals("Rp" + StringUtils.formatCurrency("100237"), text(info, R.id.grandTotal));
        assertEquals("8720012345", text(info, R.id.noVa));
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.recPetunjuk)).getAdapter().getItemCount());
        info.findViewById(R.id.ok).performClick();
        assertTrue(AppRunner.next(info) instanceof KonfirmasiTopUpActivity);

        main.findViewById(R.id.riwayatTopUpSaldo).performClick();
        Activity history = AppRunner.next(main);
        assertTrue(history instanceof HistoryListTopupActivity);
        RecyclerView list = history.findViewById(R.id.rvOrderList);
        AppRunner.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);

        backend.markPaid("TS-00001");
        Activity again = tapPpobTile(dashboard, true);
        AppRunner.waitFor(() -> text(again, R.id.valueSaldo).equals(StringUtils.formatCurrency("150000")));
    }

    @Test
    public void anAmountUnderTheMinimumIsRefused() {
        Activity form = topupForm(ppobHome(), "5000");
        AppRunner.waitFor(() -> AppRunner.screenText(form).contains("Minimal top-up Rp10.000"));
    }
}
