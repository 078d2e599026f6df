/*
 * Signs in, taps the PPOB tile while PPOB is inactive, checks the activation screen and activates,
 * then signs in again and checks that the same tile now leads to the PPOB home with the balance
 * unchanged.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.AktivasiPPOBActivity;
import invent.rtmart.merchant.activities.ppob.PPOBMainActivity;
import invent.rtmart.merchant.utils.StringUtils;

/** Activation: home → AktivasiPPOBActivity (banner texts, balance) → activate; afterwards the tile opens the PPOB home. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends PpobAppTest {

    @Test
    public void activatingPpobMakesTheHomeTileOpenThePpobHome() {
        // false: PPOB starts inactive, so there is nothing to wait for before tapping.
        Activity aktivasi = tapPpobTile(dashboard(), false);
        assertTrue(aktivasi instanceof AktivasiPPOBActivity);
        // Balance and title arrive from asynchronous loads, so they are polled rather than
        // asserted at once.
        AppRunner.waitFor(() -> text(aktivasi, R.id.valueSaldo).equals(StringUtils.formatCurrency("50000"))
                && text(aktivasi, R.id.titleAktivasi).equals("Aktifkan Layanan PPOB"));

        activate(aktivasi);
        assertEquals("Layanan PPOB kamu sudah aktif sekarang! Lanjut top-up?",
                ((TextView) dialog(aktivasi).getView().findViewById(R.id.contentDialog)).getText().toString());

        // A fresh sign-in gives a new dashboard; tapPpobTile waits for its PPOB check to report
        // active before tapping.
        Activity main = tapPpobTile(dashboard(), true);
        assertTrue(main instanceof PPOBMainActivity);
        // Activation charged nothing: the balance is still 50000.
        AppRunner.waitFor(() -> text(main, R.id.valueSaldo).equals(StringUtils.formatCurrency("50000")));
    }
}
