/*
 * Covers the small screens around the dashboard, one test each. They are the customer service
 * contacts with their dial and chat intents and pull-to-refresh, the version check offering a
 * deferrable or forced update, the QR code screen, the pay-later agreement sheet, and the crash
 * handler. Where the reply matters, a test sets the backend first, as with setAppVersion, then
 * signs in and waits for the screen to settle. A private refresh listener is reached by
 * reflection, and a SecurityManager refuses the exit, so no test needs a real gesture or ends the
 * JVM.
 */
package invent.rtmart.merchant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.CrashActivity;
import invent.rtmart.merchant.activities.CsActivity;
import invent.rtmart.merchant.activities.SplashActivity;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.QRCodeActivity;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.fragment.OtherFragment;

/** The small screens around the dashboard: customer service, the version check, the QR code, the pay-later agreement. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest extends HomeAppTest {

    @Test
    public void customerServiceShowsTheContactsAndOpensDialAndWhatsApp() throws Exception {
        Activity[] d = new Activity[1];
        View home = signedInHome(d);
        home.findViewById(R.id.btnGotoCustomer).performClick();
        Activity cs = AppRunner.next(d[0]);
        assertTrue(cs instanceof CsActivity);
        TextView hotline = cs.findViewById(R.id.valueHotlineCs);
        // The hotline text fills in when the contact reply arrives; the click below relies on it
        // being there.
        AppRunner.waitFor(() -> hotline.getText().length() > 0);
        assertTrue(AppRunner.screenText(cs).contains("Senin - Jumat 08.00 - 20.00 WIB"));

        hotline.performClick();
        // The dial intent carries the hotline number as a tel: URI and is read straight after the
        // click.
        Intent dial = shadowOf(cs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02150001234", dial.getDataString());
        cs.findViewById(R.id.valueWaCs).performClick();
        Intent wa = shadowOf(cs).getNextStartedActivity();
        assertEquals("com.whatsapp", wa.getPackage());
        // The chat link points at the chat app's package and puts the phone number in the URL,
        // with the message text following text=.
        assertTrue(wa.getDataString().startsWith("https://api.whatsapp.com/send?phone=6281110002000&text="));

        // pull to refresh asks again: the contacts hide behind the shimmer until they are back
        SwipeRefreshLayout refresh = cs.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it runs the screen's refresh without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        View contacts = cs.findViewById(R.id.lyMain);
        // Right after onRefresh, before any reply arrives, the contacts are already hidden.
        assertEquals(View.GONE, contacts.getVisibility());
        AppRunner.waitFor(() -> contacts.getVisibility() == View.VISIBLE && !refresh.isRefreshing());
    }

    @Test
    public void anOlderAppOffersTheUpdateAndLaterWaitsFiveDays() {
        // This pair of versions makes the check offer an update that can be put off; the next
        // test's pair forces it instead.
        backend.setAppVersion("1.5.26", "1.5.0");
        Activity[] d = new Activity[1];
        signedInHome(d);
        AppRunner.waitFor(() -> fragment(d[0], DialogConfirmation.DIALOG_CONFIRMATION_TAG) != null);
        Fragment update = fragment(d[0], DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        // Later closes the dialog and records the choice in SharedPrefManager, which is read just
        // below.
        update.getView().findViewById(R.id.later).performClick();
        AppRunner.idle(java.time.Duration.ofMillis(200));
        assertNull(fragment(d[0], DialogConfirmation.DIALOG_CONFIRMATION_TAG));
        SharedPrefManager prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isDialogUpdateLaterShow());

        // the dashboard again within five days: no dialog; after them: again
        Intent dashboard = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
        Activity soon = AppRunner.start(dashboard);
        // With no dialog there is no event to wait for, so the test waits a fixed three seconds
        // for the reply to be handled.
        long until = System.currentTimeMillis() + 3000; // the version reply has arrived by then
        AppRunner.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(fragment(soon, DialogConfirmation.DIALOG_CONFIRMATION_TAG));
        // Setting the saved time six days back passes the five-day wait: 6 * 24 * 3600 * 1000 is
        // 518,400,000 ms, and the L keeps the product a long.
        prefs.saveSPLong("spDialogUpdateTime", System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        Activity later = AppRunner.start(dashboard);
        AppRunner.waitFor(() -> fragment(later, DialogConfirmation.DIALOG_CONFIRMATION_TAG) != null);
    }

    @Test
    public void anAppBelowTheMinimumMustUpdate() {
        // With the same version given twice, the update is mandatory: the title reads as an update
        // and no later button shows.
        backend.setAppVersion("1.6.0", "1.6.0");
        Activity[] d = new Activity[1];
        signedInHome(d);
        AppRunner.waitFor(() -> fragment(d[0], DialogConfirmation.DIALOG_CONFIRMATION_TAG) != null);
        View update = fragment(d[0], DialogConfirmation.DIALOG_CONFIRMATION_TAG).getView();
        assertEquals("Update Versi Baru", ((TextView) update.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.later).getVisibility());
    }

    @Test
    public void qrCodeEncodesWhatItsCallerPasses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
                .putExtra(QRCodeActivity.RESTOCK_ID, "RS-2403-0042");
        // The restock id passed as the extra is what the code must decode to.
        Activity qr = AppRunner.start(intent);
        // The drawable is cast to a BitmapDrawable, and its ARGB pixels are copied into an int
        // array for decoding.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivBarcode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing decodes the pixels back to text: RGBLuminanceSource turns them into grey levels,
        // HybridBinarizer turns those into black and white, and QRCodeReader finds the code.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("RS-2403-0042", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void paylaterAgreementShowsTheTextAndAgreeingIsKept() {
        Activity[] d = new Activity[1];
        signedInHome(d);
        ((BottomNavigationView) d[0].findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_other);
        AppRunner.idle(java.time.Duration.ofMillis(500));
        Fragment other = fragment(d[0], OtherFragment.OTHERFRAGMENT_TAG);
        View row = other.getView().findViewById(R.id.lyAturPaylater);
        // The test waits for the row to gain a click listener rather than clicking a row that
        // would do nothing yet.
        AppRunner.waitFor(() -> row.hasOnClickListeners());
        row.performClick();
        AppRunner.idle(java.time.Duration.ofMillis(300));
        // The agreement sheet is a child fragment of the other tab, found under the tag D.
        View sheet = other.getChildFragmentManager().findFragmentByTag("D").getView();
        assertTrue(((TextView) sheet.findViewById(R.id.descAgreement)).getText().toString().startsWith("Dengan menyetujui, Toko Berkah Jaya"));
        ((CheckBox) sheet.findViewById(R.id.cbAgreement)).setChecked(true);
        sheet.findViewById(R.id.btnSaveAgreement).performClick();
        // Two seconds of idle give the save reply time to arrive.
        AppRunner.idle(java.time.Duration.ofSeconds(2));

        // the agreement is now on record: the sheet shows it accepted, with nothing to save
        AppRunner.waitFor(() -> {
            // Each poll reopens the sheet and accepts only a new instance without a save button,
            // so the check repeats until the stored agreement is reflected.
            row.performClick();
            AppRunner.idle(java.time.Duration.ofMillis(300));
            View again = other.getChildFragmentManager().findFragmentByTag("D").getView();
            return again != sheet && again.findViewById(R.id.btnSaveAgreement).getVisibility() == View.GONE;
        });
    }

    @Test
    public void aCrashOpensTheCrashScreenWhichReportsItAndRestarts() {
        // a handler an earlier test's application left in this JVM goes, as at a process start
        Thread.setDefaultUncaughtExceptionHandler(null);
        // onCreate is run again so the application sets its crash handling; the handler read below
        // must not be null for the call to work.
        RuntimeEnvironment.getApplication().onCreate();
        AppRunner.launch();
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the crash handler ends the process: keep the test's
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here turns the handler's exit into a SecurityException that is caught
                // below, so the JVM keeps running.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("tes crash 42"));
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            // The previous manager is restored whether the handler ended in the expected exception
            // or otherwise.
            System.setSecurityManager(none);
        }
        // The crash screen's start is recorded on the application and read before that screen is
        // started by hand.
        Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), crash.getComponent().getClassName());
        Activity screen = AppRunner.start(crash);
        AppRunner.waitFor(() -> !backend.exceptionLogs().isEmpty());
        // The logged line begins with the merchant id prefix and carries the exception's message.
        assertTrue(backend.exceptionLogs().get(0).startsWith("M-000-0000: "));
        assertTrue(backend.exceptionLogs().get(0).contains("tes crash 42"));
        screen.findViewById(R.id.ulangi).performClick();
        // Retry starts the splash screen, and the crash screen finishes itself.
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing()); // back from the restarted app does not show it again
    }
}
