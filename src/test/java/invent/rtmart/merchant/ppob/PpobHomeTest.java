/*
 * Checks the PPOB home screen. It waits until the shown balance equals the formatted 50000, then
 * taps each entry in turn and reads which activity the tap started. Each tap is read back through
 * opened before the next tap, so every assertion sees only the start its own entry caused.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.isiulang.PlnPPOBActivity;
import invent.rtmart.merchant.activities.ppob.isiulang.PulsaPaketDataPPOBActivity;
import invent.rtmart.merchant.activities.ppob.riwayat.RiwayatActivity;
import invent.rtmart.merchant.activities.ppob.topup.HistoryListTopupActivity;
import invent.rtmart.merchant.activities.ppob.topup.TopUpSaldoPPobActivity;
import invent.rtmart.merchant.utils.StringUtils;

/** PPOB home: the balance, and the entries to the products, top-up, top-up history and purchase history. */
@RunWith(RobolectricTestRunner.class)
public class PpobHomeTest extends PpobAppTest {

    @Test
    public void showsTheBalanceAndOpensEachEntry() {
        Activity main = ppobHome();
        // The balance arrives after the screen opens, so the entries are tapped only once it
        // shows. Comparing through formatCurrency keeps the check independent of the grouping
        // separator the formatter uses.
        AppRunner.waitFor(() -> text(main, R.id.valueSaldo).equals(StringUtils.formatCurrency("50000")));

        // Pulsa and Paket Data both open the same activity. Only the class name is compared, so
        // which tab it lands on is not checked here.
        assertEquals(PulsaPaketDataPPOBActivity.class.getName(), opened(main, R.id.matCardPulsa));
        assertEquals(PulsaPaketDataPPOBActivity.class.getName(), opened(main, R.id.matCardPaketData));
        assertEquals(PlnPPOBActivity.class.getName(), opened(main, R.id.matcardListrik));
        assertEquals(TopUpSaldoPPobActivity.class.getName(), opened(main, R.id.topUpSaldo));
        assertEquals(HistoryListTopupActivity.class.getName(), opened(main, R.id.riwayatTopUpSaldo));
        assertEquals(RiwayatActivity.class.getName(), opened(main, R.id.btnBayar));
    }

    /**
     * Taps the entry and returns the class name of the activity it started. getNextStartedActivity
     * takes the oldest unread start off the shadow's queue, so a stale start from an earlier tap
     * would be read first. An entry that starts nothing yields null, and getComponent then throws,
     * failing the test.
     */
    private static String opened(Activity main, int entry) {
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}
