/*
 * Walks a store without products from OTP sign-in to its showcase screen. It checks that finishing
 * is refused until one product has been added, and that the opening-hours screen follows once one
 * has.
 */
package invent.rtmart.merchant.products;

import static invent.rtmart.merchant.AppRunner.next;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.JamOperasionalActivity;
import invent.rtmart.merchant.activities.TambahProdukActivity;

/** A store that signs up without products is led to fill its showcase (TambahProdukActivity) before it goes on. */
@RunWith(RobolectricTestRunner.class)
public class SignUpShowcaseTest extends ShowcaseScreens {

    @Test
    public void newStoreMustAddAProductBeforeGoingOn() throws Exception {
        Activity otp = signIn("081298765432", "warung456");
        // The backend produces the OTP only after sign-in, so the test waits for it before typing
        // it into the PIN field.
        waitFor(() -> backend.lastOtp("081298765432") != null);
        ((EditText) otp.findViewById(R.id.txt_pin_entry)).setText(backend.lastOtp("081298765432"));
        otp.findViewById(R.id.btnVerifikasi).performClick();
        assertEquals("Anda belum mendaftarkan produk Anda. Daftarkan Sekarang.", message(otp));
        closeMessage(otp);
        Activity showcase = next(otp);
        assertTrue(showcase instanceof TambahProdukActivity);
        // Before anything is added, the first list is empty and the pager reports six pages.
        assertEquals("", names(list(showcase, 0)));
        assertEquals(6, pager(showcase).getAdapter().getCount());

        // Finishing with an empty showcase must show the refusal and keep the same screen open.
        showcase.findViewById(R.id.btnSelesai).performClick();
        assertEquals("Tambahkan minimal satu produk ke etalase Anda.", message(showcase));
        closeMessage(showcase);

        showcase.findViewById(R.id.btnTambahProduk).performClick();
        // The product is added through the add-product screen that the button opens; after that,
        // the same finish button leads on.
        addCustomProduct(next(showcase), "Kopi Tubruk", "Minuman", "Pcs", "1", "5000", "30", "");
        showcase.findViewById(R.id.btnSelesai).performClick();
        assertTrue(next(showcase) instanceof JamOperasionalActivity);
    }
}
