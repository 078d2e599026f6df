/*
 * Shared steps for PPOB tests, built on AppTest.signIn and AppRunner: sign in, tap the PPOB tile,
 * activate, open the PPOB home and each product screen, pay, and read dialogs and texts. ppobHome
 * always activates first, so it needs a store whose PPOB is still inactive, as each test method
 * begins. Steps poll with AppRunner.waitFor because screens load asynchronously, and
 * AppRunner.next opens what the last tap started. The region picker, gallery and crop get their
 * results handed back explicitly through Robolectric's receiveResult.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.AktivasiPPOBActivity;
import invent.rtmart.merchant.activities.ppob.PPOBMainActivity;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.StringUtils;

/** PPOB tests: the seeded store M-001-0001 starts with PPOB inactive and a balance of 50000 (ppob_accounts.tsv). */
public abstract class PpobAppTest extends AppTest {

    /** The dashboard of the last sign-in. */
    protected Activity dashboard;

    /**
     * Signs in again on every call and keeps the new dashboard in the field, so later steps use
     * the newest one.
     */
    protected Activity dashboard() {
        dashboard = signIn("081234567890", "berkah123");
        return dashboard;
    }

    /** Taps the home tile (once the PPOB check has answered when active) and opens what it starts. */
    protected Activity tapPpobTile(Activity dashboard, boolean active) {
        if (active) {
            // When active, the tile is tapped only once the not-active marker is gone, meaning the
            // PPOB check has answered; inactive is the starting state and needs no wait.
            AppRunner.waitFor(() -> dashboard.findViewById(R.id.icPpobNotActive).getVisibility() == View.GONE);
        }
        dashboard.findViewById(R.id.lyPPob).performClick();
        return AppRunner.next(dashboard);
    }

    /** Activates PPOB on the activation screen and waits for the success dialog. */
    protected void activate(Activity aktivasi) {
        assertTrue(aktivasi instanceof AktivasiPPOBActivity);
        // The activation card sends the request; the success dialog appearing is the sign that it
        // finished.
        aktivasi.findViewById(R.id.matCardAktivasi).performClick();
        AppRunner.waitFor(() -> dialog(aktivasi) != null);
    }

    /** Activates PPOB from the home tile, signs in again and opens the PPOB home from the tile. */
    protected Activity ppobHome() {
        // Activates, then takes a fresh dashboard from a second sign-in, where the active state
        // shows on the tile.
        activate(tapPpobTile(dashboard(), false));
        Activity main = tapPpobTile(dashboard(), true);
        assertTrue(main instanceof PPOBMainActivity);
        return main;
    }

    /**
     * From the PPOB home: the water bill screen, its region picked in the region screen (all regions listed, then
     * the one the search text matches) and the customer ID typed.
     */
    protected Activity pdamScreen(String search, String customerID) {
        Activity main = ppobHome();
        main.findViewById(R.id.matCardPdam).performClick();
        Activity pdam = AppRunner.next(main);
        pdam.findViewById(R.id.inputWilayah).performClick();
        // Peeked, not taken, before the picker opens: its intent is needed later to hand the
        // picker's result back to the water screen.
        ShadowActivity.IntentForResult request = shadowOf(pdam).peekNextStartedActivityForResult();
        Activity picker = AppRunner.next(pdam);
        RecyclerView regions = picker.findViewById(R.id.recWil);
        // All six regions must load before filtering; the search then narrows them to one.
        AppRunner.waitFor(() -> regions.getAdapter().getItemCount() == 6);
        ((EditText) picker.findViewById(R.id.inputSearch)).setText(search);
        AppRunner.waitFor(() -> regions.getAdapter().getItemCount() == 1);
        tapRow(regions, 0);
        // Tapping a region sets a result and finishes the picker.
        assertTrue(picker.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so it is
        // delivered to the water screen here.
        shadowOf(pdam).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) pdam.findViewById(R.id.inputNoHp)).setText(customerID);
        // Returns only once buy is enabled, ready for the caller to tap.
        AppRunner.waitFor(() -> pdam.findViewById(R.id.btnBeli).isEnabled());
        return pdam;
    }

    /** Lays the list out and taps the row at the position. */
    protected static void tapRow(RecyclerView list, int position) {
        // Without a measured size the list creates no row views and
        // findViewHolderForAdapterPosition returns null; the fixed size must be large enough to
        // hold the row at the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** From the order screen: pays, waits for the success dialog, then refreshes the balance shown there. */
    protected static void payAndRefresh(Activity order, String balanceAfter) {
        // Waits for pay to be enabled, since a click on a disabled button does nothing.
        AppRunner.waitFor(() -> order.findViewById(R.id.btnBayar).isEnabled());
        order.findViewById(R.id.btnBayar).performClick();
        // The dialog tagged as a confirmation serves as the success notice.
        AppRunner.waitFor(() -> dialog(order) != null);
        // Refreshes so the shown balance is reloaded, then waits for the expected amount.
        order.findViewById(R.id.icRefreshSaldo).performClick();
        AppRunner.waitFor(() -> text(order, R.id.sisaSaldo).equals(StringUtils.formatCurrency(balanceAfter)));
    }

    /**
     * Null when no dialog with the confirmation tag is attached; the cast fails if the activity is
     * not a FragmentActivity.
     */
    protected static DialogFragment dialog(Activity activity) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(DialogConfirmation.DIALOG_CONFIRMATION_TAG);
    }

    /**
     * Attaches a transfer proof as the user does: the photo button, "From Gallery" in the picker, a picture from the
     * gallery, then the crop screen's result (the crop written where the app asked).
     */
    protected static void attachPhoto(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permissions first lets the photo flow go on without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.addPhoto).performClick();
        // Item 1 of the picker is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File photo = new File(app.getCacheDir(), "bukti-transfer.png");
        // The picture is written before the gallery result is delivered, so the file exists when
        // the app reads it.
        writePng(photo);
        // Taken from the for-result queue to get the request intent that the result must answer.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity(); // the same start, off the queue AppRunner.next reads
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Delivering the gallery result makes the app start the crop screen, recorded in the same
        // two queues.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop is faked by writing a picture at the output location the app chose, then
        // reporting success with that same URI.
        writePng(new File(output.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    private static void writePng(File file) throws Exception {
        // Creates the cache or crop output directory if it is missing.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Any valid PNG will do; the colour only fills the pixels.
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text of the message dialog (MessageDialog) the screen shows, or null. */
    protected static String message(Activity activity) {
        DialogFragment d = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(MessageDialog.DIALOG_TAG);
        // Null when no message dialog is attached or its view is not yet created, so waitFor can
        // poll before the dialog appears.
        return d == null || d.getView() == null ? null : ((TextView) d.getView().findViewById(R.id.messageLabel)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not on the screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
