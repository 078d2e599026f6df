/*
 * Opens the edit screen of a seeded product from the Semua tab's edit icon and checks what it
 * loads, saves, refuses and deletes. Each test starts from its own sign-in. Changes are read back
 * by reloading the showcase and opening the same product again.
 */
package invent.rtmart.merchant.products;

import static invent.rtmart.merchant.AppRunner.next;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.R;

/** Editing a showcase product (SetProductActivity): stock and prices saved, the checks on them, delete from there. */
@RunWith(RobolectricTestRunner.class)
public class EditProductTest extends ShowcaseScreens {

    /**
     * Reads a field with dots and commas removed, so a price shown grouped as 3.000 or 3,000
     * compares as 3000.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString().replaceAll("[.,]", "");
    }

    /**
     * Looks for the row in tab 0, Semua, which lists every product, and returns the screen its
     * edit icon starts.
     */
    private Activity edit(Activity dashboard, String name) {
        row(list(dashboard, 0), name).findViewById(R.id.icEdit).performClick();
        return next(dashboard);
    }

    @Test
    public void editedStockAndPricesComeBackInTheList() {
        Activity dashboard = openShowcase();
        Activity edit = edit(dashboard, "Indomie Goreng 85 g");
        assertEquals("120", text(edit, R.id.inputJumlah));
        assertEquals("3000", text(edit, R.id.inputHarga));
        assertEquals("2800", text(edit, R.id.inputHargaModal));

        type(edit, R.id.inputJumlah, "95");
        type(edit, R.id.inputHarga, "3500");
        type(edit, R.id.inputHargaModal, "3100");
        edit.findViewById(R.id.btnSave).performClick();
        // Waiting until the screen is finishing keeps the showcase from being reloaded before the
        // save is done.
        waitFor(edit::isFinishing);

        reopenShowcase(dashboard);
        Activity again = edit(dashboard, "Indomie Goreng 85 g");
        assertEquals("95", text(again, R.id.inputJumlah));
        assertEquals("3500", text(again, R.id.inputHarga));
        assertEquals("3100", text(again, R.id.inputHargaModal));
    }

    @Test
    public void emptyOrLowerPriceIsRefusedAndDeleteRemovesTheProduct() {
        Activity dashboard = openShowcase();
        Activity edit = edit(dashboard, "Minyak Goreng 2 L");

        type(edit, R.id.inputHarga, "");
        assertFalse(edit.findViewById(R.id.btnSave).isEnabled());

        // A sale price of 30000 turns Simpan on but is below this product's cost price. The save
        // is refused with a message and the screen stays open.
        type(edit, R.id.inputHarga, "30000");
        assertTrue(edit.findViewById(R.id.btnSave).isEnabled());
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Harga jual tidak boleh lebih kecil daripada harga modal", message(edit));
        assertFalse(edit.isFinishing());

        // Delete asks for confirmation first. Afterwards Semua lists only the other two seeded
        // products, in their earlier order.
        edit.findViewById(R.id.btnHapus).performClick();
        confirm(edit);
        waitFor(edit::isFinishing);
        reopenShowcase(dashboard);
        RecyclerView all = list(dashboard, 0);
        assertEquals("Indomie Goreng 85 g\nTeh Botol Sosro 450 ml\n", names(all));
    }
}
