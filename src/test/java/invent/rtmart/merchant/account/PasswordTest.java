/*
 * Drives both password flows through the real screens. Forgot-password goes from login to reset to
 * OTP to the new password screen, while change-password opens UbahPasswordActivity while signed
 * in, asks for the old password and then the new one. setNewPassword ends both flows the same way
 * on the login screen. Each test then signs in with the new password and uses assertRefused to
 * show that the old one no longer works.
 */
package invent.rtmart.merchant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import invent.rtmart.merchant.activities.OtpResetPasswordActivity;
import invent.rtmart.merchant.activities.ResetPasswordActivity;
import invent.rtmart.merchant.activities.UbahPasswordActivity;

/** Forgot password (reset by OTP) and change password (old, then new): afterwards only the new password signs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTest {

    /**
     * The seeded merchant's phone, used for the reset request, every sign-in and assertRefused.
     */
    private static final String PHONE = "081234567890";

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.btnForgotPass).performClick();
        Activity reset = AppRunner.next(login);
        assertTrue(reset instanceof ResetPasswordActivity);

        Screens.type(reset, R.id.inputNoHp, PHONE);
        reset.findViewById(R.id.btnSend).performClick();
        Activity otp = AppRunner.next(reset);
        assertTrue(otp instanceof InputOTPActivity);
        // The reset screen hands the OTP screen the merchant id of the account behind the phone,
        // so this shows the phone was matched to the seeded merchant.
        assertEquals("M-001-0001", otp.getIntent().getStringExtra(InputOTPActivity.MERCHANT_ID));

        // The code is read back from backend rather than written in, so the test follows whatever
        // code the reset request produced.
        Screens.type(otp, R.id.txt_pin_entry, backend.lastOtp(PHONE));
        otp.findViewById(R.id.btnVerifikasi).performClick();
        FragmentActivity newPassword = (FragmentActivity) AppRunner.next(otp);
        assertTrue(newPassword instanceof OtpResetPasswordActivity);

        setNewPassword(newPassword, "baru12345");

        assertTrue(signIn(PHONE, "baru12345") instanceof DashboardActivity);
        // assertRefused passes only if the login screen shows the rejection text, so this proves
        // the old password stopped working.
        assertRefused(PHONE, "berkah123");
    }

    @Test
    public void unknownPhoneCannotResetAPassword() {
        Activity reset = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
        Screens.type(reset, R.id.inputNoHp, "081200000000");
        reset.findViewById(R.id.btnSend).performClick();

        // No next screen is expected here; the refusal may come as a message box or a snackbar,
        // and waitForMessage accepts either.
        Screens.waitForMessage((FragmentActivity) reset, "Nomor HP tidak terdaftar");
    }

    @Test
    public void signedInMerchantChangesPasswordAfterGivingTheOldOne() {
        assertTrue(signIn(PHONE, "berkah123") instanceof DashboardActivity);
        FragmentActivity change = (FragmentActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), UbahPasswordActivity.class));

        // A wrong old password comes first: the error box must appear, and pressOk closes it so
        // the same screen takes the right one without restarting.
        Screens.type(change, R.id.inputOldPass, "salah999");
        change.findViewById(R.id.buttonNext).performClick();
        Screens.waitForMessage(change, "Password lama salah");
        Screens.pressOk(change);

        Screens.type(change, R.id.inputOldPass, "berkah123");
        change.findViewById(R.id.buttonNext).performClick();
        // The new-password fields exist only once the old password is accepted, so waiting for
        // inputNewPass marks that step change before anything is typed into them.
        AppRunner.waitFor(() -> change.findViewById(R.id.inputNewPass) != null);

        setNewPassword(change, "ganti999");

        assertTrue(signIn(PHONE, "ganti999") instanceof DashboardActivity);
        assertRefused(PHONE, "berkah123");
    }

    @Test
    public void newPasswordMustBeLongEnoughAndConfirmed() {
        assertTrue(signIn(PHONE, "berkah123") instanceof DashboardActivity);
        FragmentActivity change = (FragmentActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), UbahPasswordActivity.class));
        Screens.type(change, R.id.inputOldPass, "berkah123");
        change.findViewById(R.id.buttonNext).performClick();
        AppRunner.waitFor(() -> change.findViewById(R.id.inputNewPass) != null);

        // Three characters, repeated in the confirmation, so only the length rule can refuse it;
        // the expected text is read from the app's own resources.
        Screens.type(change, R.id.inputNewPass, "abc");
        Screens.type(change, R.id.inputNewPassConfirm, "abc");
        change.findViewById(R.id.buttonChange).performClick();
        Screens.waitForMessage(change, change.getString(R.string.text_error_register_no_password_leght));
        Screens.pressOk(change);

        Screens.type(change, R.id.inputNewPass, "ganti999");
        // Long enough but differing in the last character, so only the confirmation rule can
        // refuse it.
        Screens.type(change, R.id.inputNewPassConfirm, "ganti998");
        change.findViewById(R.id.buttonChange).performClick();
        Screens.waitForMessage(change, change.getString(R.string.text_error_register_no_pass_nosame));
        Screens.pressOk(change);

        // Both refusals left the account alone: the original password still signs in.
        assertTrue(signIn(PHONE, "berkah123") instanceof DashboardActivity);
    }

    /** Types the new password twice on InputNewPasswordFragment, confirms the stand-in's message, lands on login. */
    private void setNewPassword(FragmentActivity screen, String password) {
        Screens.type(screen, R.id.inputNewPass, password);
        Screens.type(screen, R.id.inputNewPassConfirm, password);
        // Works for both flows because the reset screen and UbahPasswordActivity use the same
        // field and button ids for this step.
        screen.findViewById(R.id.buttonChange).performClick();
        Screens.waitForMessage(screen, "Password berhasil diubah");
        Screens.pressOk(screen);
        // Both flows must end on the login screen once the success box is closed.
        assertTrue(AppRunner.next(screen) instanceof LoginActivity);
    }

    private void assertRefused(String username, String password) {
        // A fresh login screen each time, so no earlier message box can satisfy the wait below.
        FragmentActivity login = (FragmentActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Screens.type(login, R.id.inputName, username);
        Screens.type(login, R.id.inputPassword, password);
        login.findViewById(R.id.loginButton).performClick();
        Screens.waitForMessage(login, "Nomor HP/email atau password salah");
    }
}
