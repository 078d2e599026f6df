/*
 * Drives the store settings reached from the other tab through their screens and dialogs, then
 * reopens each screen to check what was saved. Each test taps its way in with tap and
 * openOtherTab. It sets values through DialogTimePicker, Android's DatePickerDialog or a list's
 * switches, saves, and dismisses the MessageDialog that follows. pickTime is the shared step for
 * time pickers: it confirms one picker and waits for it to leave before the next is opened. Saved
 * values are checked on a freshly started activity, not on the one that saved them.
 */
package invent.rtmart.merchant.profile;

import static invent.rtmart.merchant.AppRunner.next;
import static invent.rtmart.merchant.AppRunner.screenText;
import static invent.rtmart.merchant.AppRunner.start;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.AturPengirimanActivity;
import invent.rtmart.merchant.activities.JamOperasionalActivity;
import invent.rtmart.merchant.dialog.DialogTimePicker;
import invent.rtmart.merchant.dialog.MessageDialog;

/** The store's opening hours, its closing for a period, and its delivery methods, from the other tab. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends ProfileAppTest {

    /** Sets the time in the screen's DialogTimePicker and confirms it. */
    private static void pickTime(Activity activity, int hour, int minute) {
        // Looks the picker up by its tag, so a picker must already be showing; the activity must
        // be an AppCompatActivity, since the wait below casts to it.
        View picker = dialog(activity, DialogTimePicker.DIALOG_CONFIRMATION_TAG);
        TimePicker time = picker.findViewById(R.id.timePicker);
        time.setHour(hour);
        time.setMinute(minute);
        // btnYa confirms the picked time to the screen that opened the picker.
        picker.findViewById(R.id.btnYa).performClick();
        // Waits until no fragment holds the tag; the next pickTime looks up the same tag, and a
        // picker still attached would have its values set instead of the new one's.
        waitFor(() -> ((androidx.appcompat.app.AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(DialogTimePicker.DIALOG_CONFIRMATION_TAG) == null);
    }

    @Test
    public void sundayOpeningHoursAreSetAndListed() {
        Activity week = tap(openOtherTab(), R.id.btnJdwlOp);
        RecyclerView days = week.findViewById(R.id.rvJamOperasional);
        // The list counts as filled once its adapter holds seven rows, one per day; row then finds
        // Sunday by its label.
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 7);
        row(days, "Minggu").findViewById(R.id.icEditJam).performClick();
        Activity sunday = next(week);
        sunday.findViewById(R.id.switchTokoTutup).performClick(); // Sunday was closed: open it
        // The opening time is picked first and the closing time second; each tap opens its own
        // picker for pickTime to set.
        sunday.findViewById(R.id.valueJamBuka).performClick();
        // Hour 9 and minute 0 come back as 09:00 in the listed row checked at the end.
        pickTime(sunday, 9, 0);
        sunday.findViewById(R.id.valueJamTutup).performClick();
        pickTime(sunday, 15, 30);
        sunday.findViewById(R.id.btnSave).performClick();
        dialog(sunday, MessageDialog.DIALOG_TAG).findViewById(R.id.closeButton).performClick();

        // A new JamOperasionalActivity loads the week again, so the check reads what was stored
        // rather than what the editing screen held.
        Activity again = start(new Intent(sunday, JamOperasionalActivity.class));
        RecyclerView listed = again.findViewById(R.id.rvJamOperasional);
        waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getItemCount() == 7);
        // The two times picked above are listed as one range, zero-padded, so 9 and 0 become
        // 09:00.
        assertTrue(text(row(listed, "Minggu")).contains("09:00 - 15:30"));
    }

    @Test
    public void closingPeriodClosesTheStoreUntilCancelled() {
        Activity other = openOtherTab();
        Activity tutup = tap(other, R.id.btnJdwlTtp);
        // Captured before any picker opens; the closing time below uses its hour, and the
        // reopening day is derived from it.
        Calendar now = Calendar.getInstance();
        tutup.findViewById(R.id.valueTanggalTutup).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // today
        // Minute 0 of the current hour is never after the present moment: at 14:37 the store
        // closes from 14:00, so the closing has already begun when it is saved.
        pickTime(tutup, now.get(Calendar.HOUR_OF_DAY), 0);
        tutup.findViewById(R.id.valueTanggalBuka).performClick();
        DatePickerDialog reopen = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Cloned so that adding a day leaves now untouched; Calendar rolls the month and year
        // over, so the last day of a month becomes the first of the next.
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        reopen.getDatePicker().updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        reopen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(tutup, 8, 0);
        tutup.findViewById(R.id.btnSave).performClick();
        dialog(tutup, MessageDialog.DIALOG_TAG).findViewById(R.id.closeButton).performClick();
        // Closing the message after a successful save finishes the closing screen.
        assertTrue(tutup.isFinishing());

        // The other tab is opened again to read the store's new state.
        Activity closed = openOtherTab();
        // icOf shows the store closed, and the cancel button is offered while a closing period is
        // set.
        waitFor(() -> closed.findViewById(R.id.icOf).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.btnBatalJadwabl).getVisibility());
        closed.findViewById(R.id.btnBatalJadwabl).performClick();
        // Cancelling asks for confirmation first; after btnYa the store shows icOn and the cancel
        // button goes away.
        dialog(closed, invent.rtmart.merchant.dialog.DialogConfirmation.DIALOG_CONFIRMATION_TAG).findViewById(R.id.btnYa).performClick();
        waitFor(() -> closed.findViewById(R.id.icOn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, closed.findViewById(R.id.btnBatalJadwabl).getVisibility());
    }

    @Test
    public void closingPeriodMustReopenAfterItCloses() {
        Activity tutup = tap(openOtherTab(), R.id.btnJdwlTtp);
        tutup.findViewById(R.id.valueTanggalTutup).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both days keep the picker's default, so the reopening at 07:00 falls thirteen hours
        // before the closing at 20:00 on the same day.
        pickTime(tutup, 20, 0);
        tutup.findViewById(R.id.valueTanggalBuka).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(tutup, 7, 0);
        tutup.findViewById(R.id.btnSave).performClick();
        waitFor(() -> screenText(tutup).contains("Tanggal buka kembali harus setelah tanggal tutup"));
        // The error keeps the screen open, so the period can still be corrected.
        assertTrue(!tutup.isFinishing());
    }

    @Test
    public void deliveryMethodSwitchedOnStaysOnWhenReopened() {
        Activity pengiriman = tap(openOtherTab(), R.id.btnAturPengiriman);
        RecyclerView methods = pengiriman.findViewById(R.id.rvPengiriman);
        // Three delivery methods are listed; the switches are read only after all three rows
        // exist.
        waitFor(() -> methods.getAdapter().getItemCount() == 3);
        ToggleButton instant = row(methods, "Kurir Instan").findViewById(R.id.switchButton);
        assertTrue(!instant.isChecked());
        // Ambil di Toko has no switch at all, so it cannot be turned off here.
        assertEquals(View.GONE, row(methods, "Ambil di Toko").findViewById(R.id.switchButton).getVisibility());
        instant.performClick();
        pengiriman.findViewById(R.id.btnSimpan).performClick();
        dialog(pengiriman, MessageDialog.DIALOG_TAG).findViewById(R.id.closeButton).performClick();
        // Saving and closing the message finishes the screen, as it does for opening hours.
        assertTrue(pengiriman.isFinishing());

        Activity again = start(new Intent(pengiriman, AturPengirimanActivity.class));
        RecyclerView reopened = again.findViewById(R.id.rvPengiriman);
        waitFor(() -> reopened.getAdapter().getItemCount() == 3);
        // Kurir Instan stays on after a reload, and Antar Sendiri, never tapped, is still checked,
        // so saving one switch leaves the others as they were.
        assertTrue(((ToggleButton) row(reopened, "Kurir Instan").findViewById(R.id.switchButton)).isChecked());
        assertTrue(((ToggleButton) row(reopened, "Antar Sendiri").findViewById(R.id.switchButton)).isChecked());
    }
}
