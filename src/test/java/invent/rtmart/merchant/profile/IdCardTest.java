/*
 * Drives the ID-card screen through its camera flow, with the DeviceCamera shadows standing in for
 * the camera and ML Kit. readCard prepares the device state and the picture, opens the camera
 * screen, fires its surface and capture by hand and hands the result back. The tests then save and
 * reopen the card or check the refusal messages.
 */
package invent.rtmart.merchant.profile;

import static invent.rtmart.merchant.AppRunner.screenText;
import static invent.rtmart.merchant.AppRunner.start;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.KtpUpdateActivity;
import invent.rtmart.merchant.dialog.DialogConfirmation;

/** The ID card (KtpUpdateActivity): read by the camera and text recognition, saved, and shown again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.Hardware.class, DeviceCamera.Recognition.class})
public class IdCardTest extends ProfileAppTest {

    /** The ID-card screen, as UbahProfilActivity's daftarKtp starts it for a store without a card. */
    private Activity openNewCard() {
        // Opening the profile first signs in; the ALREADY extra set to false opens the screen for
        // a new card.
        return start(new Intent(openProfile(), KtpUpdateActivity.class).putExtra(KtpUpdateActivity.ALREADY, false));
    }

    /** Takes the card's photo in CameraActivity; the device's camera and text recognition see these text blocks. */
    private void readCard(Activity ktp, String... blocks) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A single back-facing camera at index 0 gives the camera screen a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // External storage is reported as mounted so the screen can write the picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ML Kit starts with the app through its MlKitInitProvider (manifest); the test host creates no providers
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(ktp.getApplicationContext());
        // A small solid-colour JPEG at quality 90 gives the app a picture it can decode; its
        // content does not matter, since the recogniser returns the supplied blocks.
        Bitmap card = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFF99BBDD);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        DeviceCamera.frame = jpeg.toByteArray();
        DeviceCamera.blocks = Arrays.asList(blocks);

        Activity camera = tap(ktp, R.id.addPhotoKtp);
        // The preview's first child is the SurfaceView, and its fake holder never creates a
        // surface on its own, so each registered callback is told that one was created.
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.camera)).getChildAt(0);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        camera.findViewById(R.id.camera_capture_button).performClick();
        // The camera screen finishes once the picture has been handled, and its result must then
        // be passed to the ID-card screen by hand.
        waitFor(camera::isFinishing);
        shadowOf(ktp).receiveResult(shadowOf(ktp).getNextStartedActivityForResult().intent,
                shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void cardReadByTheCameraIsSavedAndShownAgain() throws Exception {
        Activity ktp = openNewCard();
        // Each label block is followed by its value, so the number follows "NIK" and the name
        // follows "Nama".
        readCard(ktp, "PROVINSI DKI JAKARTA", "KOTA JAKARTA SELATAN", "NIK", "3171012509900007", "Nama", "RINA WIJAYA");
        assertEquals("3171012509900007", ((EditText) ktp.findViewById(R.id.inputNoKtp)).getText().toString());
        assertEquals("RINA WIJAYA", ((EditText) ktp.findViewById(R.id.inputNamaLengkapSesuaiKtp)).getText().toString().trim());

        ((CheckBox) ktp.findViewById(R.id.ketentuan)).setChecked(true);
        ktp.findViewById(R.id.btnSave).performClick();
        // Save first asks for confirmation, and the screen finishes only after the yes button.
        dialog(ktp, DialogConfirmation.DIALOG_CONFIRMATION_TAG).findViewById(R.id.btnYa).performClick();
        assertTrue(ktp.isFinishing());

        // A freshly started profile screen opens the stored card through its show icon.
        Activity shown = tap(start(new Intent(ktp, invent.rtmart.merchant.activities.UbahProfilActivity.class)), R.id.icShowKtp);
        // The stored card fills the form asynchronously, hence the wait.
        waitFor(() -> ((EditText) shown.findViewById(R.id.inputNoKtp)).getText().toString().equals("3171012509900007"));
        assertEquals("RINA WIJAYA", ((EditText) shown.findViewById(R.id.inputNamaLengkapSesuaiKtp)).getText().toString());
        // When an existing card is only being shown, the save button is hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void cardIsNotSavedWithoutItsPhoto() {
        Activity ktp = openNewCard();
        ((EditText) ktp.findViewById(R.id.inputNamaLengkapSesuaiKtp)).setText("RINA WIJAYA");
        ((EditText) ktp.findViewById(R.id.inputNoKtp)).setText("3171012509900007");
        ((CheckBox) ktp.findViewById(R.id.ketentuan)).setChecked(true);
        ktp.findViewById(R.id.btnSave).performClick();
        // Without a taken photo, saving shows the missing-file error even though the fields and
        // the terms box are filled.
        waitFor(() -> screenText(ktp).contains(ktp.getString(R.string.text_error_file_ktp)));
    }

    @Test
    public void cardNumberMustHaveSixteenDigits() {
        Activity ktp = openNewCard();
        // The read number has only 12 digits, so the 16-digit check refuses it.
        readCard(ktp, "PROVINSI DKI JAKARTA", "KOTA JAKARTA SELATAN", "NIK", "317101250990", "Nama", "RINA WIJAYA");
        ((CheckBox) ktp.findViewById(R.id.ketentuan)).setChecked(true);
        ktp.findViewById(R.id.btnSave).performClick();
        waitFor(() -> screenText(ktp).contains("Nomor KTP harus 16 digit angka"));
        // The refusal leaves the seeded store's stored card number as it was.
        assertEquals("3171011204850003", new invent.rtmart.merchant.data.UserData(ktp).getActiveUser().getNoKtp());
    }
}
