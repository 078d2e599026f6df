/*
 * Each test reaches the water-bill screen through pdamScreen, which picks the region and types the
 * customer ID, then taps buy. One test pays a single month and shows that the same bill cannot be
 * looked up again. Another gets a two-month bill larger than the balance, and the last uses a
 * known ID under the wrong region.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.tagihan.CreateOrderPostPaidPPOBActivity;
import invent.rtmart.merchant.activities.ppob.tagihan.KonfirmasiPembelianPostPaidPPobActivity;
import invent.rtmart.merchant.utils.StringUtils;

/**
 * Water bill: region and customer ID → the unpaid months (ppob_pdam_bills.tsv) plus the admin fee → confirmation →
 * order, paid from the balance (50000) only when it covers the total; a paid bill leaves nothing to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PdamTest extends PpobAppTest {

    @Test
    public void paysAWaterBillOnce() {
        Activity pdam = pdamScreen("jakarta", "0110234567");
        // The click starts the bill inquiry; its answer opens the confirmation screen.
        pdam.findViewById(R.id.btnBeli).performClick();

        Activity confirm = AppRunner.next(pdam);
        assertTrue(confirm instanceof KonfirmasiPembelianPostPaidPPobActivity);
        assertEquals("PAM Jaya (DKI Jakarta)", text(confirm, R.id.valueNoHp));
        assertEquals("BUDI HARTONO", text(confirm, R.id.valueNominal));
        assertEquals("Nov 2026", text(confirm, R.id.valueHargaPaketData));
        // The 38200 total is the bill plus the admin fee.
        assertEquals("Rp. " + StringUtils.formatCurrency("38200"), text(confirm, R.id.grandTotalBelow));
        confirm.findViewById(R.id.lyBottomCart).performClick();

        Activity order = AppRunner.next(confirm);
        assertTrue(order instanceof CreateOrderPostPaidPPOBActivity);
        assertEquals("Periode Nov 2026", text(order, R.id.operatorOrDateOrName));
        // 50000 - 38200 = 11800 remains.
        payAndRefresh(order, "11800");

        // The water screen is still open behind the order; a second inquiry for the now-paid bill
        // fails with the same message as an unknown customer.
        pdam.findViewById(R.id.btnBeli).performClick();
        AppRunner.waitFor(() -> "Data Pelanggan gagal dimuat".equals(message(pdam)));
    }

    @Test
    public void severalMonthsOverTheBalanceCannotBePaid() {
        Activity pdam = pdamScreen("bandung", "2200456789");
        pdam.findViewById(R.id.btnBeli).performClick();

        Activity confirm = AppRunner.next(pdam);
        // Two unpaid months are shown as one range.
        assertEquals("Okt 2026-Nov 2026", text(confirm, R.id.valueHargaPaketData));
        assertEquals("Rp. " + StringUtils.formatCurrency("74400"), text(confirm, R.id.valueJumlahTagihan));
        // 76900 - 74400 = 2500 admin fee, and the total is above the 50000 balance.
        assertEquals("Rp. " + StringUtils.formatCurrency("76900"), text(confirm, R.id.grandTotalBelow));
        confirm.findViewById(R.id.lyBottomCart).performClick();

        Activity order = AppRunner.next(confirm);
        AppRunner.waitFor(() -> text(order, R.id.sisaSaldo).equals(StringUtils.formatCurrency("50000")));
        // With the balance too low, pay stays disabled and top-up is offered instead.
        assertFalse(order.findViewById(R.id.btnBayar).isEnabled());
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnTopup).getVisibility());
    }

    @Test
    public void anUnknownCustomerIsNotLookedUp() {
        // The ID is the Jakarta customer's, so under Surabaya it matches nobody: the lookup takes
        // region and ID together.
        Activity pdam = pdamScreen("surabaya", "0110234567");
        pdam.findViewById(R.id.btnBeli).performClick();
        AppRunner.waitFor(() -> "Data Pelanggan gagal dimuat".equals(message(pdam)));
    }
}
