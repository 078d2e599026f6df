/*
 * Checks each editable profile field end to end: the store photo through the gallery and crop
 * helpers, the store name through the edit screen, and the phone number and e-mail through the OTP
 * screen the edit screen opens. Each test confirms the change by reading the stored user or by
 * reopening the profile.
 */
package invent.rtmart.merchant.profile;

import static invent.rtmart.merchant.AppRunner.next;
import static invent.rtmart.merchant.AppRunner.start;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.UbahProfilActivity;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.MessageDialog;

/** The store's profile (UbahProfilActivity): store photo, store name, phone number and e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ProfileAppTest {

    @Test
    public void storePhotoFromTheGalleryIsCroppedAndUploaded() throws Exception {
        Activity profile = openProfile();
        // The stored image path before the change is kept to prove the upload replaced it.
        String before = new UserData(profile).getActiveUser().getMerchantStoreImage();
        profile.findViewById(R.id.ubahPhoto).performClick();
        pickFromGalleryAndCrop(profile, photo("toko.png", 0xFF2288CC));
        assertTrue(text(dialog(profile, MessageDialog.DIALOG_TAG)).contains("Ubah foto toko berhasil."));
        String after = new UserData(profile).getActiveUser().getMerchantStoreImage();
        // The stored path must be a new one under upload/; the path itself is the failure message
        // if the check fails.
        assertTrue(after, after.startsWith("upload/") && !after.equals(before));
    }

    @Test
    public void storeNameChangeShowsInTheProfile() {
        Activity detail = tap(openProfile(), R.id.icEditNamaToko);
        ((EditText) detail.findViewById(R.id.inputField)).setText("Toko Makmur Sentosa");
        detail.findViewById(R.id.buttonNext).performClick();
        // Closing the success message finishes the edit screen.
        dialog(detail, MessageDialog.DIALOG_TAG).findViewById(R.id.closeButton).performClick();
        assertTrue(detail.isFinishing());
        Activity profile = start(new Intent(detail, UbahProfilActivity.class));
        assertEquals("Toko Makmur Sentosa", ((TextView) profile.findViewById(R.id.namaToko)).getText().toString());
    }

    @Test
    public void newPhoneNumberIsVerifiedByOtpThenShown() {
        Activity detail = tap(openProfile(), R.id.icEditNoHp);
        ((EditText) detail.findViewById(R.id.inputField)).setText("081377778888");
        Activity otp = tap(detail, R.id.buttonNext);
        ((EditText) otp.findViewById(R.id.txt_pin_entry)).setText(backend.lastOtp("081377778888"));
        otp.findViewById(R.id.btnVerifikasi).performClick();
        waitFor(otp::isFinishing);
        Activity profile = start(new Intent(otp, UbahProfilActivity.class));
        // Only digits are compared, and only those after the leading zero, so the number passes
        // whether it is shown as typed or with a country code and separators.
        assertTrue(((TextView) profile.findViewById(R.id.inputNoHp)).getText().toString().replaceAll("[^0-9]", "").endsWith("81377778888"));
    }

    @Test
    public void wrongOtpLeavesTheEmailAsItWas() {
        Activity detail = tap(openProfile(), R.id.icEditEmail);
        ((EditText) detail.findViewById(R.id.inputField)).setText("toko.baru@example.com");
        Activity otp = tap(detail, R.id.buttonNext);
        String sent = backend.lastOtp("toko.baru@example.com");
        ((EditText) otp.findViewById(R.id.txt_pin_entry)).setText(sent.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btnVerifikasi).performClick();
        assertTrue(text(dialog(otp, MessageDialog.DIALOG_TAG)).contains("Kode OTP salah"));
        // After the failed check, the stored e-mail is still the seeded one.
        assertEquals("budi.santoso@example.com", new UserData(otp).getActiveUser().getMerchantEmail());
    }
}
