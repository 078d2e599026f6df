/*
 * Walks the membership form as a user fills it: from the home strip showing step one undone,
 * through two camera round trips, a date picker, a list dialog, typed fields and the agreement
 * box, to saving, then reloads home and checks that the strip shows the last step done and the
 * review message. takePhoto stands in for the camera screen by answering the form's camera intent
 * with a real JPEG file, and type sets a field's text directly.
 */
package invent.rtmart.merchant.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.CameraActivity;
import invent.rtmart.merchant.dialog.MessageDialog;

/** Membership update from the home strip: the form filled in as a user does, sent, and the strip shows it under review. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends HomeAppTest {

    /** Plays the camera screen: a photo file (and, for an ID card, what was read from it) back to the form. */
    private static void takePhoto(Activity form, int button, String extra, String name, String number) throws Exception {
        // The click must start the camera screen as the very next activity; anything started
        // before it fails the class assertion below.
        form.findViewById(button).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // A real 40 by 30 JPEG is written, so the path handed back names a readable image file.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent result = new Intent().putExtra(extra, photo.getAbsolutePath());
        // Only the ID-card photo carries a name and number; null for name leaves the result with
        // just the file path.
        if (name != null) {
            result.putExtra(CameraActivity.FULL_NAME_KTP, name).putExtra(CameraActivity.NO_KTP, number);
        }
        // Delivers the result to the form as if the camera screen had finished with RESULT_OK,
        // matched to the intent the form started.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, result);
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void theFilledFormIsSentAndTheStripShowsItUnderReview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity[] d = new Activity[1];
        View home = signedInHome(d);
        View strip = home.findViewById(R.id.lyMembershipCouple);
        View done = home.findViewById(R.id.card1Already);
        // Starting state: the strip is up, step one's done card is hidden and its not-done card
        // shows.
        AppRunner.waitFor(() -> strip.getVisibility() == View.VISIBLE && done.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.card1NotAlready).getVisibility());
        strip.performClick();
        Activity form = AppRunner.next(d[0]);

        takePhoto(form, R.id.addPhotoKtp, CameraActivity.FILE_KTP, "BUDI SANTOSO", "3171011204850003");
        // The number in the camera result is copied into the form's ID-number field.
        assertEquals("3171011204850003", ((EditText) form.findViewById(R.id.inputNoKtp)).getText().toString());
        form.findViewById(R.id.valueTanggalLahir).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 3 is April: 12 April 1985.
        date.updateDate(1985, 3, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(form, R.id.inputNamaIbu, "Sri Wahyuni");
        form.findViewById(R.id.valueStatusPernikahan).performClick();
        // the date picker is an AlertDialog too: wait for the one listing the statuses
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog marital = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first status in the list; the item's text is not checked.
        shadowOf(marital).clickOnItem(0);
        type(form, R.id.inputPanjangToko, "6");
        type(form, R.id.inputLebarToko, "4");
        type(form, R.id.inputOmzetToko, "15000000");
        type(form, R.id.inputJumlahKaryawan, "2");
        takePhoto(form, R.id.addPhotoToko, CameraActivity.FILE_TOKO, null, null);
        ((CheckBox) form.findViewById(R.id.ketentuan)).setChecked(true);
        form.findViewById(R.id.btnSave).performClick();
        // Saving counts as done once the form shows its message dialog.
        AppRunner.waitFor(() -> fragment(form, MessageDialog.DIALOG_TAG) != null);

        // back home, the strip shows all four steps done and the review under way
        signedInHome(d);
        View again = home(d[0]);
        AppRunner.waitFor(() -> again.findViewById(R.id.card4NotAlready).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.card4Already).getVisibility());
        assertEquals("Data Anda sedang diverifikasi", text(again, R.id.validationText));
    }
}
