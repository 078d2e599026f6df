/*
 * Adds a product of the store's own from the showcase's add button and checks that it lands under
 * its type's tab with its packaging description. It also checks that Simpan stays off while the
 * name or the photo is lacking.
 */
package invent.rtmart.merchant.products;

import static invent.rtmart.merchant.AppRunner.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.KategoriDialogFragment;
import invent.rtmart.merchant.dialog.KemasanDialogFragment;

/** Adding a product of the store's own (InputCustomeEtalaseActivity): type, packaging, photo, name and prices. */
@RunWith(RobolectricTestRunner.class)
public class CustomProductTest extends ShowcaseScreens {

    @Test
    public void customProductAppearsInTheShowcase() throws Exception {
        Activity dashboard = openShowcase();
        dashboard.findViewById(R.id.btnTambahProduk).performClick();
        Activity input = next(dashboard);
        // Perawatan Diri is the type, and Renceng the packaging with 10 per unit. The asserts
        // below expect the product under the tab at index 4, titled with that type and described
        // as Isi 10 Renceng.
        addCustomProduct(input, "Keripik Singkong", "Perawatan Diri", "Renceng", "10", "12000", "25", "9000");

        // The showcase is loaded afresh so its lists are fetched again, now with the new product.
        reopenShowcase(dashboard);
        View row = row(list(dashboard, 4), "Keripik Singkong");
        assertEquals("Perawatan Diri", pager(dashboard).getAdapter().getPageTitle(4));
        assertEquals("Isi 10 Renceng", ((TextView) row.findViewById(R.id.descItemEtalase)).getText().toString());
    }

    @Test
    public void saveStaysOffUntilTheRequiredFieldsAreFilled() {
        Activity dashboard = openShowcase();
        dashboard.findViewById(R.id.btnTambahProduk).performClick();
        Activity input = next(dashboard);

        pick(input, R.id.valueCategory, KategoriDialogFragment.TAG, "Makanan");
        pick(input, R.id.valueTipe, KemasanDialogFragment.TAG, "Pcs");
        type(input, R.id.inputJumlahSatuan, "1");
        type(input, R.id.inputHarga, "2000");
        type(input, R.id.inputJumlah, "5");
        // A name of just 0 is tried with every other field set except the photo. Simpan must stay
        // off, and it still does after a real name, because no photo has been attached.
        type(input, R.id.inputProduct, "0");
        assertFalse(input.findViewById(R.id.btnSave).isEnabled());
        type(input, R.id.inputProduct, "Es Lilin");
        // no photo yet
        assertFalse(input.findViewById(R.id.btnSave).isEnabled());
    }
}
