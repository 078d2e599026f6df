/*
 * Helpers shared by the showcase tests, reaching the dashboard's products tab through the widgets
 * a user taps. The showcase is a ViewPager of type tabs inside containerEtalase. list selects a
 * tab and returns its RecyclerView once the page's progress bar is gone, and row and names lay
 * that list out so every row has a view holder to read. Dialogs are found by tag in the support
 * fragment manager and count as shown only once they have a view, which every open and close wait
 * relies on. addCustomProduct chains type, pick and addPhoto in the form's order.
 */
package invent.rtmart.merchant.products;

import static invent.rtmart.merchant.AppRunner.idle;
import static invent.rtmart.merchant.AppRunner.waitFor;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.KategoriDialogFragment;
import invent.rtmart.merchant.dialog.KemasanDialogFragment;
import invent.rtmart.merchant.dialog.MessageDialog;

/**
 * The showcase as the tests reach it: its type tabs, a tab's product list, its rows, the dialogs on top, and the form
 * of a custom product.
 */
abstract class ShowcaseScreens extends AppTest {

    /** Signs in the seeded store with products and taps the dashboard's products tab. */
    protected Activity openShowcase() {
        Activity dashboard = signIn("081234567890", "berkah123");
        dashboard.findViewById(R.id.action_product).performClick();
        // The pager is inflated and given its adapter only after the tap, so both are awaited
        // before the dashboard is handed back.
        waitFor(() -> pager(dashboard) != null && pager(dashboard).getAdapter() != null);
        return dashboard;
    }

    /** Taps the dashboard's home tab, then its products tab again: the showcase loads afresh. */
    protected static void reopenShowcase(Activity dashboard) {
        dashboard.findViewById(R.id.action_home).performClick();
        // The idle second after each tap lets the tab switch and the fresh load run before callers
        // read the lists again.
        idle(Duration.ofSeconds(1));
        dashboard.findViewById(R.id.action_product).performClick();
        idle(Duration.ofSeconds(1));
    }

    /** The type tabs' pager of the showcase the activity shows (products tab or TambahProdukActivity). */
    protected static ViewPager pager(Activity activity) {
        View showcase = activity.findViewById(R.id.containerEtalase);
        // Returns null while the showcase isn't in the layout, so waits can poll this without
        // throwing.
        return showcase == null ? null : showcase.findViewById(R.id.viewPager);
    }

    /** Taps the tab at this position and returns its product list, once its first page has arrived. */
    protected static RecyclerView list(Activity activity, int tab) {
        // The adapter must hold more pages than the tab index, or getTabAt and getItem would reach
        // past the loaded types.
        waitFor(() -> pager(activity) != null && pager(activity).getAdapter() != null
                && pager(activity).getAdapter().getCount() > tab);
        ((TabLayout) ((View) pager(activity).getParent()).findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // The page comes straight from OnBoardAdapter. The wait then holds until its view exists
        // and its progress bar is hidden, which marks its first data as arrived.
        Fragment page = ((OnBoardAdapter) pager(activity).getAdapter()).getItem(tab);
        waitFor(() -> page.getView() != null
                && page.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return page.getView().findViewById(R.id.recycleviewEtalase);
    }

    /** Lays every row out, so each has its view holder. */
    private static void layout(RecyclerView list) {
        // Width is fixed at 480 and height is left unspecified, so the list measures as tall as
        // all its rows. A bounded height would leave rows past the bottom without holders, and
        // findViewHolderForAdapterPosition would return null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
    }

    /** The row showing this product name. */
    protected static View row(RecyclerView list, String name) {
        // The list is laid out first so every position has a holder. No match throws
        // AssertionError with the name, rather than returning null.
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.titleItemEtalase)).getText().toString().equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Joins every row's title with a newline after each. Two rows A and B give "A\nB\n", and an
     * empty list gives an empty string, so tests compare order as well as content.
     */
    protected static String names(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            sb.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.titleItemEtalase)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Types into a field as a user does: focus first, so the screen's watchers see the change. */
    protected static void type(Activity activity, int id, String value) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    /** Taps the picker field, then the named row of the list dialog it opens. */
    protected static void pick(Activity activity, int field, String tag, String name) {
        activity.findViewById(field).performClick();
        // The dialog counts as open only once its view exists, which the row lookup below needs.
        waitFor(() -> dialog(activity, tag) != null);
        RecyclerView rows = dialog(activity, tag).getView().findViewById(R.id.menuListRecycleView);
        layout(rows);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.nameTxt)).getText().toString().equals(name)) {
                row.performClick();
                // Waiting for the dialog to close confirms the choice was taken before the next
                // field is touched.
                waitFor(() -> dialog(activity, tag) == null);
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    /**
     * The photo as the crop screen hands it back. Opening that screen cannot run in this build (UCropActivity needs the
     * old support library, BUILD-ADDENDUM.md), so its result is delivered as the screen would deliver it.
     */
    protected static void addPhoto(Activity activity) throws Exception {
        // A real PNG is written first, so the Uri in the result points to an image that can be
        // read. The result then goes in with REQUEST_CROP and RESULT_OK through the shadow.
        File cropped = png(new File(activity.getExternalFilesDir(null), "cropped.png"));
        shadowOf(activity).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
    }

    private static File png(File file) throws Exception {
        // mkdirs creates the directory before the stream opens. The picture is a 40 by 30 green
        // bitmap at full PNG quality, and try-with-resources closes the stream.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Fills InputCustomeEtalaseActivity with a new product and saves it; the screen closes. */
    protected static void addCustomProduct(Activity input, String name, String type, String packing, String content,
                                           String price, String stock, String cost) throws Exception {
        type(input, R.id.inputProduct, name);
        pick(input, R.id.valueCategory, KategoriDialogFragment.TAG, type);
        pick(input, R.id.valueTipe, KemasanDialogFragment.TAG, packing);
        type(input, R.id.inputJumlahSatuan, content);
        // The photo is attached before the prices, as Simpan stays off without it.
        addPhoto(input);
        type(input, R.id.inputHarga, price);
        type(input, R.id.inputJumlah, stock);
        type(input, R.id.inputHargaModal, cost);
        input.findViewById(R.id.btnSave).performClick();
        // Returns only once the screen is finishing, so a refused save never reaches the caller as
        // done.
        waitFor(input::isFinishing);
    }

    /** Taps YA on the confirmation dialog shown over the activity. */
    protected static void confirm(Activity activity) {
        waitFor(() -> dialog(activity, DialogConfirmation.DIALOG_CONFIRMATION_TAG) != null);
        // Only taps YA; callers wait for whatever the confirmation causes.
        dialog(activity, DialogConfirmation.DIALOG_CONFIRMATION_TAG).getView().findViewById(R.id.btnYa).performClick();
    }

    /** Closes the message dialog the activity shows. */
    protected static void closeMessage(Activity activity) {
        dialog(activity, MessageDialog.DIALOG_TAG).getView().findViewById(R.id.closeButton).performClick();
        // Waits until the dialog is gone or has lost its view, so a following tap doesn't land on
        // it.
        waitFor(() -> dialog(activity, MessageDialog.DIALOG_TAG) == null);
    }

    /** The text of the message dialog the activity shows, waiting for it. */
    protected static String message(Activity activity) {
        // The dialog may appear only after the screen's own check has run, so it is awaited before
        // its text is read.
        waitFor(() -> dialog(activity, MessageDialog.DIALOG_TAG) != null);
        return ((TextView) dialog(activity, MessageDialog.DIALOG_TAG).getView().findViewById(R.id.messageLabel)).getText().toString();
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // The cast to AppCompatActivity gives the support fragment manager. A dialog found by tag
        // but not yet given a view is reported as null, the same as an absent one.
        DialogFragment d = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return d != null && d.getView() != null ? d : null;
    }
}
