/*
 * Drives the health-insurance bill from the PPOB home: bpjsScreen opens the screen and picks its
 * only bill kind, inquire sets months and number and asks for the bill, and each test follows the
 * confirmation and order screens. One test pays a single month and checks the balance drop. The
 * other shows an unknown number's error, then a two-month bill that exceeds the balance.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.tagihan.CreateOrderPostPaidPPOBActivity;
import invent.rtmart.merchant.activities.ppob.tagihan.KonfirmasiPembelianPostPaidPPobActivity;
import invent.rtmart.merchant.utils.StringUtils;

/**
 * Health insurance: virtual account number and months → the premium of everyone on it for those months
 * (ppob_bpjs_customers.tsv) plus the admin fee → confirmation → order, paid from the balance (50000).
 */
@RunWith(RobolectricTestRunner.class)
public class BpjsTest extends PpobAppTest {

    /**
     * Goes through ppobHome, which activates PPOB anew, so each test starts from a fresh sign-in.
     */
    private Activity bpjsScreen() {
        Activity main = ppobHome();
        main.findViewById(R.id.matCardBpjs).performClick();
        Activity bpjs = AppRunner.next(main);
        Spinner kind = bpjs.findViewById(R.id.spinerJenisTagihan);
        // The bill-kind spinner fills asynchronously; selecting before its single entry arrives
        // would select nothing.
        AppRunner.waitFor(() -> kind.getAdapter() != null && kind.getAdapter().getCount() == 1);
        kind.setSelection(0);
        return bpjs;
    }

    /** Picks the months (the spinner's position + 1), types the number and asks for the bill. */
    private static void inquire(Activity bpjs, int months, String number) {
        ((Spinner) bpjs.findViewById(R.id.spinnerBulanHingga)).setSelection(months - 1);
        ((EditText) bpjs.findViewById(R.id.inputNoHp)).setText(number);
        // Waits for buy to be enabled before clicking, since a click on a disabled button does
        // nothing.
        AppRunner.waitFor(() -> bpjs.findViewById(R.id.btnBeli).isEnabled());
        bpjs.findViewById(R.id.btnBeli).performClick();
    }

    @Test
    public void paysOneMonthOfPremium() {
        Activity bpjs = bpjsScreen();
        inquire(bpjs, 1, "8888801234567890");

        Activity confirm = AppRunner.next(bpjs);
        assertTrue(confirm instanceof KonfirmasiPembelianPostPaidPPobActivity);
        assertEquals("BPJS Kesehatan", text(confirm, R.id.valueNoHp));
        assertEquals("AGUS SETIAWAN", text(confirm, R.id.valueNominal));
        assertEquals("Ke Virtual Account 8888801234567890", text(confirm, R.id.toNumber));
        // The 37500 total includes the 2500 admin fee checked on the order screen, leaving a
        // premium of 35000.
        assertEquals("Rp. " + StringUtils.formatCurrency("37500"), text(confirm, R.id.grandTotalBelow));
        confirm.findViewById(R.id.lyBottomCart).performClick();

        Activity order = AppRunner.next(confirm);
        assertTrue(order instanceof CreateOrderPostPaidPPOBActivity);
        assertEquals("Rp. " + StringUtils.formatCurrency("2500"), text(order, R.id.valueAdmin));
        // 50000 - 37500 = 12500 remains after paying.
        payAndRefresh(order, "12500");
    }

    @Test
    public void anUnknownNumberIsRefusedAndAFamilyPremiumOverTheBalanceCannotBePaid() {
        Activity bpjs = bpjsScreen();
        inquire(bpjs, 1, "8888800000000000");
        // The screen stays open after the failure, so the second inquiry below reuses it.
        AppRunner.waitFor(() -> "Data Pelanggan gagal dimuat".equals(message(bpjs)));

        // Two months: inquire selects spinner position 1.
        inquire(bpjs, 2, "8888809876543210");
        Activity confirm = AppRunner.next(bpjs);
        // The 210000 bill alone already exceeds the 50000 balance.
        assertEquals("Rp. " + StringUtils.formatCurrency("210000"), text(confirm, R.id.valueJumlahTagihan));
        confirm.findViewById(R.id.lyBottomCart).performClick();
        Activity order = AppRunner.next(confirm);
        // The balance is shown unchanged and payment stays disabled, since it cannot cover the
        // bill.
        AppRunner.waitFor(() -> text(order, R.id.sisaSaldo).equals(StringUtils.formatCurrency("50000")));
        assertFalse(order.findViewById(R.id.btnBayar).isEnabled());
    }
}
