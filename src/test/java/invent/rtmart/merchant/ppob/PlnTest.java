/*
 * plnScreen opens the electricity screen, picks the first nominal, types the meter number and taps
 * buy, which runs the customer inquiry. A known meter then reaches the confirmation and order
 * screens, and an unknown one gets the error message.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.isiulang.CreateOrderIsiUlangPPOBActivity;
import invent.rtmart.merchant.activities.ppob.isiulang.KonfirmasiPembelianIsiUlangPPOBActivity;

/** Electricity token: nominal, meter number checked by the inquiry (customer name), confirmation and order. */
@RunWith(RobolectricTestRunner.class)
public class PlnTest extends PpobAppTest {

    private Activity plnScreen(String meter) {
        Activity main = ppobHome();
        main.findViewById(R.id.matcardListrik).performClick();
        Activity pln = AppRunner.next(main);
        Spinner nominal = pln.findViewById(R.id.spinnerNominal);
        // The nominal list loads asynchronously; all four entries must be present before the first
        // is chosen.
        AppRunner.waitFor(() -> nominal.getAdapter() != null && nominal.getAdapter().getCount() == 4);
        nominal.setSelection(0);
        ((EditText) pln.findViewById(R.id.inputNoHp)).setText(meter);
        // Waits for buy to be enabled with the meter typed, since a click on a disabled button
        // does nothing.
        AppRunner.waitFor(() -> pln.findViewById(R.id.btnBeli).isEnabled());
        pln.findViewById(R.id.btnBeli).performClick();
        return pln;
    }

    @Test
    public void buysATokenForAKnownMeter() {
        Activity pln = plnScreen("14234567890");
        Activity confirm = AppRunner.next(pln);
        assertTrue(confirm instanceof KonfirmasiPembelianIsiUlangPPOBActivity);
        // The customer name comes from the meter inquiry.
        assertEquals("SUPRIYADI", text(confirm, R.id.nameOperator));
        confirm.findViewById(R.id.lyBottomCart).performClick();
        Activity order = AppRunner.next(confirm);
        assertTrue(order instanceof CreateOrderIsiUlangPPOBActivity);
        assertEquals("Token Listrik", text(order, R.id.tvTypePPOB));
        // The balance falls from 50000 to 28500, so the token took 21500.
        payAndRefresh(order, "28500");
    }

    @Test
    public void anUnknownMeterIsNotLookedUp() {
        // plnScreen already sent the inquiry, so only the error message remains to wait for.
        Activity pln = plnScreen("99999999999");
        AppRunner.waitFor(() -> "Data Pelanggan gagal dimuat".equals(message(pln)));
    }
}
