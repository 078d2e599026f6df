package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.AktivasiPPOBActivity;
import invent.rtmart.merchant.activities.ppob.PPOBMainActivity;
import invent.rtmart.merchant.dialog.DialogConfirmation;

/** PPOB tests: the seeded store M-001-0001 starts with PPOB inactive and a balance of 50000 (ppob_accounts.tsv). */
public abstract class PpobAppTest extends AppTest {

    protected Activity dashboard() {
        return signIn("081234567890", "berkah123");
    }

    /** Taps the home tile (once the PPOB check has answered when active) and opens what it starts. */
    protected Activity tapPpobTile(Activity dashboard, boolean active) {
        if (active) {
            AppRunner.waitFor(() -> dashboard.findViewById(R.id.icPpobActive).getVisibility() == View.VISIBLE);
        }
        dashboard.findViewById(R.id.lyPPob).performClick();
        return AppRunner.next(dashboard);
    }

    /** Activates PPOB on the activation screen and waits for the success dialog. */
    protected void activate(Activity aktivasi) {
        assertTrue(aktivasi instanceof AktivasiPPOBActivity);
        aktivasi.findViewById(R.id.matCardAktivasi).performClick();
        AppRunner.waitFor(() -> dialog(aktivasi) != null);
    }

    /** Activates PPOB from the home tile, signs in again and opens the PPOB home from the tile. */
    protected Activity ppobHome() {
        activate(tapPpobTile(dashboard(), false));
        Activity main = tapPpobTile(dashboard(), true);
        assertTrue(main instanceof PPOBMainActivity);
        return main;
    }

    protected static DialogFragment dialog(Activity activity) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(DialogConfirmation.DIALOG_CONFIRMATION_TAG);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
