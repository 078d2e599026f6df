/*
 * Signs in through the real login screen against the Backend's accounts: one account whose store
 * is verified, and one whose store is not. The OTP test reads the code that the Backend recorded
 * for the phone number and types it in. It then signs in again to show that verification holds.
 * The refusal tests stay on LoginActivity and check its messages, and check that nothing was
 * started or sent.
 */
package invent.rtmart.merchant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.InputOTPActivity;
import invent.rtmart.merchant.activities.LoginActivity;
import invent.rtmart.merchant.dialog.LoadingDialog;

/** Login: a verified store reaches the dashboard, an unverified one the OTP screen; wrong and empty input are refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void verifiedStoreSignsInToTheDashboard() {
        // signIn waits for a next screen, so a refused login fails with a timeout rather than at
        // the assertion.
        assertTrue(signIn("081234567890", "berkah123") instanceof DashboardActivity);
    }

    @Test
    public void unverifiedStoreIsVerifiedWithTheSmsCodeTheOtpScreenSends() {
        Activity screen = signIn("081298765432", "warung456");
        assertTrue(screen instanceof InputOTPActivity);
        // The OTP screen receives the merchant ID of the store that signed in.
        assertEquals("M-001-0002", screen.getIntent().getStringExtra(InputOTPActivity.MERCHANT_ID));
        FragmentActivity otp = (FragmentActivity) screen;

        // The code request goes out on OkHttp's threads, so the test waits until the Backend has
        // recorded a code for that number.
        AppRunner.waitFor(() -> backend.lastOtp("081298765432") != null);
        Screens.type(otp, R.id.txt_pin_entry, backend.lastOtp("081298765432"));
        otp.findViewById(R.id.btnVerifikasi).performClick();
        // verified and signed in: a store without products is asked to list them first
        Screens.waitForMessage(otp, "Anda belum mendaftarkan produk Anda");

        // Signing in again with the same account now shows the same message on the login screen,
        // and no next screen opens.
        FragmentActivity login = typeAndSignIn("081298765432", "warung456");
        Screens.waitForMessage(login, "Anda belum mendaftarkan produk Anda");
        // Null means the login screen started no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() {
        FragmentActivity login = typeAndSignIn("081234567890", "berkah999");

        Screens.waitForMessage(login, "Nomor HP/email atau password salah");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldShowsTheLocalMessageAndSendsNothing() {
        // An empty username is checked in the app, so no Backend reply is involved.
        FragmentActivity login = typeAndSignIn("", "berkah123");
        Screens.waitForMessage(login, login.getString(R.string.text_error_login_no_email));
        // that snackbar runs out first: the next one would wait behind it, where a garbage collection can drop it unseen
        AppRunner.idle(java.time.Duration.ofSeconds(4));

        login = typeAndSignIn("081234567890", "");
        Screens.waitForMessage(login, login.getString(R.string.text_error_login_no_password));
        // Leaves time for any request and its reply, so that the checks below would catch a
        // request that was sent anyway.
        AppRunner.idle(java.time.Duration.ofSeconds(2));

        // nothing went out: no loader, no reply shown, no next screen
        assertNull(login.getSupportFragmentManager().findFragmentByTag(LoadingDialog.DIM_DIALOG_FRAGMENT_TAG));
        // The Backend's own message for empty fields must not appear, which shows the request
        // never reached it.
        assertFalse(AppRunner.screenText(login).contains("Nomor HP/email dan password harus diisi"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Unlike signIn, this does not wait for a next screen, so a refusal can be checked on the
     * login screen itself.
     */
    private FragmentActivity typeAndSignIn(String username, String password) {
        FragmentActivity login = (FragmentActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Screens.type(login, R.id.inputName, username);
        Screens.type(login, R.id.inputPassword, password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }
}
