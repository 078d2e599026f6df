package invent.rtmart.merchant.products;

import static invent.rtmart.merchant.AppRunner.next;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.KategoriDialogFragment;
import invent.rtmart.merchant.dialog.KemasanDialogFragment;

/** Adding a product of the store's own (InputCustomeEtalaseActivity): type, packaging, photo, name and prices. */
@RunWith(RobolectricTestRunner.class)
public class CustomProductTest extends ShowcaseScreens {

    private static void type(Activity activity, int id, String value) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    /** Taps the picker field, then the named row of the list dialog it opens. */
    private static void pick(Activity activity, int field, String tag, String name) {
        activity.findViewById(field).performClick();
        waitFor(() -> dialogView(activity, tag) != null);
        RecyclerView rows = dialogView(activity, tag).findViewById(R.id.menuListRecycleView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.nameTxt)).getText().toString().equals(name)) {
                row.performClick();
                waitFor(() -> dialogView(activity, tag) == null);
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    private static View dialogView(Activity activity, String tag) {
        DialogFragment d = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return d == null ? null : d.getView();
    }

    /**
     * The photo as the crop screen hands it back. Opening that screen cannot run in this build (UCropActivity needs the
     * old support library, BUILD-ADDENDUM.md), so its result is delivered as the screen would deliver it.
     */
    private static void addPhoto(Activity activity) throws Exception {
        File cropped = png(new File(activity.getExternalFilesDir(null), "cropped.png"), Color.GREEN);
        shadowOf(activity).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
    }

    private static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void customProductAppearsInTheShowcase() throws Exception {
        Activity dashboard = openShowcase();
        dashboard.findViewById(R.id.btnTambahProduk).performClick();
        Activity input = next(dashboard);

        type(input, R.id.inputProduct, "Keripik Singkong");
        pick(input, R.id.valueCategory, KategoriDialogFragment.TAG, "Perawatan Diri");
        pick(input, R.id.valueTipe, KemasanDialogFragment.TAG, "Renceng");
        assertEquals("Renceng", ((TextView) input.findViewById(R.id.tvBungkus)).getText().toString());
        type(input, R.id.inputJumlahSatuan, "10");
        addPhoto(input);
        type(input, R.id.inputHarga, "12000");
        type(input, R.id.inputJumlah, "25");
        type(input, R.id.inputHargaModal, "9000");
        input.findViewById(R.id.btnSave).performClick();
        waitFor(input::isFinishing);

        reopenShowcase(dashboard);
        waitFor(() -> pager(dashboard) != null && pager(dashboard).getAdapter() != null);
        assertEquals("Perawatan Diri", pager(dashboard).getAdapter().getPageTitle(4));
        View row = row(list(dashboard, 4), "Keripik Singkong");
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
        type(input, R.id.inputProduct, "0");
        assertFalse(input.findViewById(R.id.btnSave).isEnabled());
        type(input, R.id.inputProduct, "Es Lilin");
        // no photo yet
        assertFalse(input.findViewById(R.id.btnSave).isEnabled());
    }
}
