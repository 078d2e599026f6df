/*
 * Drives the profile's tax-number and bank-account screens through their forms and checks what the
 * screens and the profile show afterwards. Each test opens the profile with openProfile and a
 * screen with tap, then works its views directly with performClick and setText. Dialogs are found
 * by their fragment tags, and the bank flow types the OTP that backend.lastOtp gives for PHONE.
 */
package invent.rtmart.merchant.profile;

import static invent.rtmart.merchant.AppRunner.idle;
import static invent.rtmart.merchant.AppRunner.next;
import static invent.rtmart.merchant.AppRunner.screenText;
import static invent.rtmart.merchant.AppRunner.start;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.NpwpUpdateActivity;
import invent.rtmart.merchant.activities.UbahProfilActivity;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.DialogListBank;
import invent.rtmart.merchant.dialog.LoadingDialog;

/** The store's tax number (NpwpUpdateActivity) and payout bank account (InputNoRekActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ProfileAppTest {

    @Test
    public void taxNumberWithItsPhotoIsSavedAndShownAgain() throws Exception {
        Activity profile = openProfile();
        Activity npwp = tap(profile, R.id.daftarNpwp);
        npwp.findViewById(R.id.addPhotoKtp).performClick();
        // The photo comes in through a gallery pick and crop rather than the camera.
        pickFromGalleryAndCrop(npwp, photo("npwp.png", 0xFFEEDD88));
        ((EditText) npwp.findViewById(R.id.inputNoKtp)).setText("09.254.294.3-407.000");
        ((CheckBox) npwp.findViewById(R.id.ketentuan)).setChecked(true);
        npwp.findViewById(R.id.btnSave).performClick();
        // Saving asks for confirmation first; only after its yes button does the screen finish.
        dialog(npwp, DialogConfirmation.DIALOG_CONFIRMATION_TAG).findViewById(R.id.btnYa).performClick();
        assertTrue(npwp.isFinishing());

        // Started again with ALREADY set to true, the screen must fill in the saved number;
        // waitFor keeps polling until it appears.
        Activity again = start(new Intent(profile, NpwpUpdateActivity.class).putExtra(NpwpUpdateActivity.ALREADY, true));
        waitFor(() -> ((EditText) again.findViewById(R.id.inputNoKtp)).getText().toString().equals("09.254.294.3-407.000"));
    }

    @Test
    public void bankAccountCheckedWithTheBankThenConfirmedByOtp() {
        Activity rek = tap(openProfile(), R.id.icEditNoRek);
        // the bank list loads under the loading dialog, which a tap does not pass
        waitFor(() -> ((AppCompatActivity) rek).getSupportFragmentManager().findFragmentByTag(LoadingDialog.DIM_DIALOG_FRAGMENT_TAG) == null);
        rek.findViewById(R.id.inputBank).performClick();
        // The bank list is a dialog whose recycler holds one row per bank; a row's ly_main view
        // takes the click.
        RecyclerView banks = dialog(rek, DialogListBank.TAG).findViewById(R.id.recyleviewBank);
        row(banks, "Bank Mandiri").findViewById(R.id.ly_main).performClick();
        ((EditText) rek.findViewById(R.id.inputNorekening)).setText("1370012345678");
        rek.findViewById(R.id.buttonCekRek).performClick();
        // Checking the account fills the holder's name field, which the test awaits before saving.
        waitFor(() -> ((EditText) rek.findViewById(R.id.inputNamaRekening)).getText().toString().equals("SITI AMINAH"));

        // Save opens an OTP screen; the code typed in is the last one the backend issued for
        // PHONE.
        Activity otp = tap(rek, R.id.btnSave);
        ((EditText) otp.findViewById(R.id.txt_pin_entry)).setText(backend.lastOtp(PHONE));
        otp.findViewById(R.id.btnVerifikasi).performClick();
        dialog(otp, DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        idle(Duration.ofSeconds(2)); // the success message stays two seconds
        // After the success dialog's two seconds the OTP screen moves on to the profile, whose
        // account line joins bank and number with " - ".
        Activity profile = next(otp);
        assertTrue(profile instanceof UbahProfilActivity);
        assertEquals("Bank Mandiri - 1370012345678", ((TextView) profile.findViewById(R.id.valueNoRek)).getText().toString());
    }

    @Test
    public void unknownAccountNumberIsRefusedAndSaveStaysOff() {
        Activity rek = tap(openProfile(), R.id.icEditNoRek);
        ((EditText) rek.findViewById(R.id.inputNorekening)).setText("999000111");
        rek.findViewById(R.id.buttonCekRek).performClick();
        waitFor(() -> screenText(rek).contains("Nomor rekening tidak ditemukan"));
        // A refused number leaves the save button disabled.
        assertFalse(rek.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void changedAccountNumberIsCheckedAgainBeforeSave() {
        Activity rek = tap(openProfile(), R.id.icEditNoRek);
        ((EditText) rek.findViewById(R.id.inputNorekening)).setText("1370012345679");
        ((EditText) rek.findViewById(R.id.inputNamaRekening)).setText("SITI AMINAH");
        assertFalse(rek.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void deletedBankAccountIsGoneFromTheProfile() {
        Activity rek = tap(openProfile(), R.id.icEditNoRek);
        rek.findViewById(R.id.btnHapus).performClick();
        dialog(rek, DialogConfirmation.DIALOG_CONFIRMATION_TAG).findViewById(R.id.btnYa).performClick();
        waitFor(() -> shows(rek, DialogConfirmation.DIALOG_CONFIRMATION_TAG, "Hapus Nomor Rekening Toko berhasil."));
        idle(Duration.ofSeconds(2));
        // next takes what the screen started after its success message; the profile is then
        // started afresh to read its account line after the deletion.
        next(rek);
        Activity profile = start(new Intent(rek, UbahProfilActivity.class));
        assertEquals("Masukkan data rekening", ((TextView) profile.findViewById(R.id.valueNoRek)).getText().toString());
    }
}
