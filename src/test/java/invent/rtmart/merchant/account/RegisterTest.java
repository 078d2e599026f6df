/*
 * Registers a fresh phone from the login screen's register link. filledRegisterForm fills every
 * field and answers the map, camera and crop requests itself through the shadow activity;
 * otpScreenForANewStore submits the form, and registeredNewStore confirms the code. The guide
 * tests then walk the dashboard's first-run dialogs and steps with tapGuideDialog, tapStep and
 * tapTimePicker. The helpers share only PHONE and backend, so every test registers the store anew.
 */
package invent.rtmart.merchant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.InputOTPActivity;
import invent.rtmart.merchant.activities.LoginActivity;
import invent.rtmart.merchant.activities.RegisterActivity;
import invent.rtmart.merchant.activities.SelectLocationActivity;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.dialog.DialogTimePicker;

/**
 * Register: a new store fills the form (location from the map screen, photo from the camera and the crop screen),
 * confirms the SMS code, follows the first-run guide and can sign in afterwards; the OTP screen refuses wrong and
 * replaced codes.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {

    /**
     * A number that is not yet registered, unlike the seeded one that
     * registeredPhoneCannotRegisterAgain uses.
     */
    private static final String PHONE = "081377001122";

    @Test
    public void newStoreRegistersWithTheSmsCodeAndSignsIn() {
        // A confirmed registration must lead straight to the dashboard.
        assertTrue(registeredNewStore() instanceof DashboardActivity);

        FragmentActivity login = (FragmentActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Screens.type(login, R.id.inputName, PHONE);
        Screens.type(login, R.id.inputPassword, "toko12345");
        login.findViewById(R.id.loginButton).performClick();
        // signed in and profiled: a new store is asked to list its products first
        Screens.waitForMessage(login, "Anda belum mendaftarkan produk Anda");
    }

    /**
     * The first-run guide InputOTPActivity starts: the showcase steps 3 to 5 on the products tab, one "Lanjut" each;
     * then the operating-hours steps 1 to 7 and the closing schedule, which ends it.
     */
    @Test
    public void newStoreFollowsTheFirstRunGuide() {
        // The first guide dialog on the dashboard offers showcase setup, and tapping it starts the
        // products screen that AppRunner.next picks up.
        Activity products = AppRunner.next(tapGuideDialog(registeredNewStore(), "Mulai Atur Etalase"));

        View showcase = products.findViewById(R.id.containerEtalase);
        // The showcase pager gets its adapter only after loading, so reading getItem earlier would
        // throw on a null adapter.
        AppRunner.waitFor(() -> ((ViewPager) showcase.findViewById(R.id.viewPager)).getAdapter() != null);
        // Page 0 of the onboarding pager holds the "Lanjut" buttons for steps 3 to 5.
        View page = ((OnBoardAdapter) ((ViewPager) showcase.findViewById(R.id.viewPager)).getAdapter()).getItem(0).getView();
        int[] lanjut = {R.id.btnLanjutStep3, R.id.btnLanjutStep4, R.id.btnLanjutStep5};
        // For each step, the loop waits until its button shows, asserts that exactly it is shown
        // among the three (for step 4, steps 3 and 5 must be hidden), then taps it to move on.
        for (int step : lanjut) {
            AppRunner.waitFor(() -> page.findViewById(step).isShown());
            for (int other : lanjut) {
                assertEquals(other == step, page.findViewById(other).isShown());
            }
            page.findViewById(step).performClick();
        }

        // Finishing step 5 starts the next screen, whose guide dialog must offer "Lanjutkan".
        Activity home = tapGuideDialog(AppRunner.next(products), "Lanjutkan");
        // tapStep returns the new screen when a tap starts one, so the chain follows the
        // navigation: step 1 opens one screen, and steps 2 and 3 open the hours screen.
        Activity other = tapStep(home, R.id.btnLanjutStep1JamsOps);
        Activity hours = tapStep(tapStep(other, R.id.btnLanjutStep2JamOps), R.id.btnLanjutStep3JamOps);
        // Steps 4 and 5 stay on the hours screen, so their return values are not needed.
        tapStep(hours, R.id.btnLanjutStep4JampsOps);
        tapStep(hours, R.id.btnLanjutStep5JampsOps);
        // Steps 6 and 7 lead to the closing schedule screen that the rest of the test fills in.
        Activity tutup = tapStep(tapStep(hours, R.id.btnLanjutStep6JampsOps), R.id.btnLanjutStep7JamOps);

        // The reopening date is set one day after today by the device clock, while the closing
        // date keeps the date its picker opens with.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tutup.findViewById(R.id.valueTanggalTutup).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapTimePicker(tutup);
        tutup.findViewById(R.id.valueTanggalBuka).performClick();
        DatePickerDialog reopen = (DatePickerDialog) ShadowDialog.getLatestDialog();
        reopen.getDatePicker().updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        reopen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapTimePicker(tutup);
        tutup.findViewById(R.id.btnSave).performClick();
        // The save must report success, and closing the box leads to the screen checked next.
        Screens.waitForMessage((FragmentActivity) tutup, "Jadwal tutup toko berhasil disimpan");
        Screens.pressOk((FragmentActivity) tutup);

        Activity done = AppRunner.next(tutup);
        SharedPrefManager prefs = new SharedPrefManager(done);
        // All three guide flags must be off once the guide ends; combined with OR, any flag still
        // set fails the test.
        assertFalse(prefs.getSpDialogAturEtalase() || prefs.getSpDialogJamOps() || prefs.getJamTutup());
        done.findViewById(R.id.action_home).performClick();
        // One second gives the home tab time to show a guide dialog before asserting that none
        // came.
        AppRunner.idle(Duration.ofSeconds(1));
        assertEquals(null, guideDialog(done));
    }

    @Test
    public void otpScreenRefusesAWrongCodeAndTheCodeAResendReplaced() {
        FragmentActivity otp = otpScreenForANewStore();
        String first = backend.lastOtp(PHONE);

        // Picks a code that surely differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        Screens.type(otp, R.id.txt_pin_entry, first.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btnVerifikasi).performClick();
        Screens.waitForMessage(otp, "Kode OTP salah");
        Screens.pressOk(otp);

        // the resend link shows once the five-minute countdown has run out
        assertEquals(View.GONE, otp.findViewById(R.id.txtResend).getVisibility());
        // Moving the clock on by five minutes runs the countdown out, so the resend link becomes
        // tappable.
        AppRunner.idle(Duration.ofMinutes(5));
        otp.findViewById(R.id.txtResend).performClick();
        // The resend request finishes later, so the test waits until backend reports a code other
        // than the first.
        AppRunner.waitFor(() -> !first.equals(backend.lastOtp(PHONE)));
        String second = backend.lastOtp(PHONE);
        assertNotEquals(first, second);

        // The first code was valid before the resend, so refusing it now shows that the resend
        // replaced it.
        Screens.type(otp, R.id.txt_pin_entry, first);
        otp.findViewById(R.id.btnVerifikasi).performClick();
        Screens.waitForMessage(otp, "Kode OTP salah");
        Screens.pressOk(otp);

        Screens.type(otp, R.id.txt_pin_entry, second);
        otp.findViewById(R.id.btnVerifikasi).performClick();
        Screens.waitForMessage(otp, "Pendaftaran berhasil");
    }

    @Test
    public void registeredPhoneCannotRegisterAgain() {
        // The form is filled completely, so the refusal must come from the phone check rather than
        // from form validation.
        RegisterActivity register = filledRegisterForm("081234567890");
        register.findViewById(R.id.buttonRegister).performClick();

        Screens.waitForMessage(register, "Nomor HP sudah terdaftar");
        // No OTP screen may be started for a phone that is already registered.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    /** A new store registered with the SMS code: the screen the success message leads to. */
    private Activity registeredNewStore() {
        FragmentActivity otp = otpScreenForANewStore();
        Screens.type(otp, R.id.txt_pin_entry, backend.lastOtp(PHONE));
        otp.findViewById(R.id.btnVerifikasi).performClick();
        Screens.waitForMessage(otp, "Pendaftaran berhasil");
        Screens.pressOk(otp);
        // Returns the screen opened after the success box is closed; the tests expect the
        // dashboard here.
        return AppRunner.next(otp);
    }

    /** From the login screen's register link through the whole form to the OTP screen preregister opens. */
    private FragmentActivity otpScreenForANewStore() {
        RegisterActivity register = filledRegisterForm(PHONE);
        register.findViewById(R.id.buttonRegister).performClick();
        Activity otp = AppRunner.next(register);
        assertTrue(otp instanceof InputOTPActivity);
        return (FragmentActivity) otp;
    }

    private RegisterActivity filledRegisterForm(String phone) {
        // Granted before the form opens, so the screen already holds these permissions when the
        // photo button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.btnDaftar).performClick();
        RegisterActivity register = (RegisterActivity) AppRunner.next(login);

        Screens.type(register, R.id.inputNamaPemilik, "Siti Aminah");
        Screens.type(register, R.id.inputNoHp, phone);
        Screens.type(register, R.id.inputEmail, "siti.aminah@example.com");
        Screens.type(register, R.id.inputPassword, "toko12345");
        Screens.type(register, R.id.inputRePassword, "toko12345");
        Screens.type(register, R.id.inputNamaToko, "Warung Siti");
        Screens.type(register, R.id.inputAddressNote, "Dekat masjid");

        // the device's position as RegisterActivity.sendLocation keeps it (play services' location and map do not
        // run under Robolectric), then the location the user picks on the map screen, as that screen returns it
        register.getIntent().putExtra(RegisterActivity.CACHED_LAT_LNG_ON_INTENT, new LatLng(-6.2000, 106.8200));
        register.findViewById(R.id.buttonSelectLocation).performClick();
        Intent picked = new Intent()
                .putExtra(SelectLocationActivity.LATITUDE, -6.1962)
                .putExtra(SelectLocationActivity.LONGITUDE, 106.8316)
                .putExtra(SelectLocationActivity.FULL_ADDRESS, "Jl. Teuku Umar 5, Menteng, Jakarta Pusat");
        answer(register, Activity.RESULT_OK, picked);
        // The postal code extra appears only after the picked location has been processed, so
        // waiting on it marks that step as done.
        AppRunner.waitFor(() -> register.getIntent().hasExtra(RegisterActivity.CACHED_POSTAL_CODE));

        // the store photo: the camera writes to the place EasyImage gave it, then the crop screen writes its output
        register.findViewById(R.id.addPhoto).performClick();
        // Peeking leaves the camera request in place for answer to consume; its EXTRA_OUTPUT URI
        // is where the app reads the photo, so a 640 by 480 PNG is registered there.
        Uri cameraOutput = shadowOf(register).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(register.getContentResolver()).registerInputStream(cameraOutput, new ByteArrayInputStream(png(640, 480)));
        // The data is null because the camera result is read from the output URI, not from the
        // intent.
        answer(register, Activity.RESULT_OK, null);

        // Answering the camera starts the crop request, whose output URI names a file path.
        Uri cropOutput = shadowOf(register).peekNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A real 400 by 400 PNG is written at that path, since the crop result is read from the
        // file.
        write(new File(cropOutput.getPath()), png(400, 400));
        answer(register, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropOutput));
        // The store photo view becomes visible only after the crop result is handled.
        assertEquals(View.VISIBLE, register.findViewById(R.id.ivToko).getVisibility());

        ((CheckBox) register.findViewById(R.id.ketentuan)).setChecked(true);
        return register;
    }

    @Test
    public void theGuideLeadsOnAfterTheDashboardIsRebuilt() {
        Activity dashboard = registeredNewStore();
        // Waiting until the dialog shows before recreating means the rebuilt dashboard must bring
        // it back by itself.
        AppRunner.waitFor(() -> guideDialog(dashboard) != null);
        AppRunner.next(tapGuideDialog(AppRunner.recreate(dashboard), "Mulai Atur Etalase"));
    }

    /** The guide dialog (DialogInfoNew) a tab of the dashboard shows, or null. */
    private static View guideDialog(Activity dashboard) {
        // The tag under which the dashboard's tabs show their guide dialog; dialogView also
        // searches the tabs' child fragments.
        return Screens.dialogView((FragmentActivity) dashboard, "show must dialog etalse");
    }

    /** Taps the button of the guide dialog the dashboard shows, once it shows with this label. */
    private static Activity tapGuideDialog(Activity dashboard, String label) {
        AppRunner.waitFor(() -> guideDialog(dashboard) != null);
        TextView button = guideDialog(dashboard).findViewById(R.id.btnBeranda);
        // Checking the label makes the test fail on the wrong guide dialog instead of tapping
        // through it.
        assertEquals(label, button.getText().toString());
        button.performClick();
        // The idle time lets the tap's navigation or dialog change take effect before the caller
        // looks again.
        AppRunner.idle(Duration.ofMillis(200));
        return dashboard;
    }

    /** Taps a guide step's "Lanjut" once it shows; the screen it opens, or this one. */
    private static Activity tapStep(Activity activity, int button) {
        AppRunner.waitFor(() -> activity.findViewById(button).isShown());
        activity.findViewById(button).performClick();
        AppRunner.idle(Duration.ofMillis(200));
        // peekNextStartedActivity does not consume the request, so AppRunner.next can still take
        // the screen the tap started.
        return shadowOf(activity).peekNextStartedActivity() == null ? activity : AppRunner.next(activity);
    }

    /** Confirms the time the screen's DialogTimePicker offers. */
    private static void tapTimePicker(Activity activity) {
        // The time picker shows under this tag only after the date is confirmed, so the test waits
        // for it before reaching its button.
        AppRunner.waitFor(() -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(DialogTimePicker.DIALOG_CONFIRMATION_TAG) != null);
        ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(DialogTimePicker.DIALOG_CONFIRMATION_TAG).getView().findViewById(R.id.btnYa).performClick();
        AppRunner.idle(Duration.ofMillis(200));
    }

    /** Answers the screen the activity started for a result, as that screen would. */
    private static void answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Popping the same request here keeps later peekNextStartedActivity calls and
        // AppRunner.next from taking it for a newly opened screen.
        shadowOf(activity).getNextStartedActivity(); // the same request: it is answered here, not opened
        // Delivers the result against the original request's intent, as the answered screen would.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        AppRunner.idle(Duration.ofMillis(200));
    }

    /**
     * Builds a blank image of the given size and encodes it as PNG bytes; an IOException is
     * rethrown unchecked, so a test fails at once.
     */
    private static byte[] png(int width, int height) {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(File file, byte[] content) {
        try {
            // Creates the crop output's folders first, so the write does not fail on a missing
            // directory.
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), content);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
