/*
 * The merchant picks a closing moment and a reopening moment, each through a date dialog followed
 * by a time dialog; both are kept as text in closeDate and openDate and sent with setclosingdate.
 * pickDateTime seeds the date dialog from the stored value, pickTime builds the final string, and
 * setTanggal stores it, updates the label and re-evaluates the save button. Saving first checks
 * that both values are set and that reopening comes later, then posts them encrypted. The
 * decrypted reply is a four-character code, one separator and a message. On "0000" a dialog shows
 * the message, and end runs once it is confirmed.
 */
package invent.rtmart.merchant.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.DialogTimePicker;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.OtherFragment;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Schedules a temporary closing of the store: the moment it closes and the moment it opens again,
 * both as "yyyy-MM-dd HH:mm:ss". OtherFragment passes an existing schedule in CLOSE_DATE and
 * OPEN_DATE, always as a pair. Saving replaces the schedule; OtherFragment reads it back with
 * getclosingdate. As the last step of the operating-hours guide it also ends that guide.
 */
public class TutupTokoActivity extends BaseActivity {

    /**
     * Extra keys. Both must be present for the screen to open with an existing schedule; if only
     * one is present, both are ignored.
     */
    public static String CLOSE_DATE = "CLOSE_DATE";
    public static String OPEN_DATE = "OPEN_DATE";

    private EditText valueTanggalTutup, valueTanggalBuka;
    private MaterialButton btnSimpan;
    /**
     * An empty string means the value has not been chosen yet; enableButton and setClosingDate
     * both test for it.
     */
    private String closeDate = "";
    private String openDate = "";

    @Override
    protected int getLayoutView() {
        return R.layout.activity_tutup_toko;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Jadwalkan Tutup Toko", false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void simpan() {

            }

            @Override
            public void trash() {

            }
        });

        valueTanggalTutup = findViewById(R.id.valueTanggalTutup);
        valueTanggalBuka = findViewById(R.id.valueTanggalBuka);
        btnSimpan = findViewById(R.id.btnSave);

        if (getIntent().hasExtra(CLOSE_DATE) && getIntent().hasExtra(OPEN_DATE)) {
            // The values stay in their raw form and only the labels show the getDateIndo2 form, so
            // the text comparison in setClosingDate still orders them correctly.
            closeDate = getIntent().getStringExtra(CLOSE_DATE);
            openDate = getIntent().getStringExtra(OPEN_DATE);
            valueTanggalTutup.setText(TimeUtils.getDateIndo2(closeDate));
            valueTanggalBuka.setText(TimeUtils.getDateIndo2(openDate));
        }

        valueTanggalTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDateTime(true);
            }
        });

        valueTanggalBuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDateTime(false);
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClosingDate(closeDate, openDate);
            }
        });

        // Runs after the extras are read, so an existing schedule can be saved again without
        // picking anything.
        enableButton();
    }

    /**
     * A date first (today at the earliest), then the hour and minute. The picker starts at the
     * value already chosen, or now.
     */
    private void pickDateTime(final boolean isClose) {
        final Calendar calendar = Calendar.getInstance();
        String current = isClose ? closeDate : openDate;
        if (!current.equalsIgnoreCase("")) {
            try {
                // Reads fixed character positions of yyyy-MM-dd HH:mm:ss. For example, the month
                // characters "03" become 2, because Calendar counts months from 0.
                calendar.set(Integer.parseInt(current.substring(0, 4)),
                        Integer.parseInt(current.substring(5, 7)) - 1,
                        Integer.parseInt(current.substring(8, 10)),
                        Integer.parseInt(current.substring(11, 13)),
                        Integer.parseInt(current.substring(14, 16)));
            } catch (RuntimeException e) {
                // A value in another shape starts the picker at now.
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The chosen day goes on to the time dialog, which starts at the hour and minute
                // of the earlier value, or of now.
                pickTime(isClose, year, month, dayOfMonth,
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is set one second before now, so today stays selectable. Earlier days are
        // blocked, but an earlier time today is not.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    private void pickTime(final boolean isClose, final int year, final int month, final int day, int hour, int minute) {
        final DialogTimePicker dialogTimePicker = DialogTimePicker.newInstance(isClose ? "Pilih Jam Tutup" : "Pilih Jam Buka", hour, minute);
        dialogTimePicker.show(getSupportFragmentManager(), DialogTimePicker.DIALOG_CONFIRMATION_TAG);
        dialogTimePicker.setOnClickListener(new DialogTimePicker.OnClickListener() {
            @Override
            public void ya(TimePicker timePicker) {
                int h, m;
                // getHour and getMinute exist from API 23 on; older devices use the deprecated
                // getters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    h = timePicker.getHour();
                    m = timePicker.getMinute();
                } else {
                    h = timePicker.getCurrentHour();
                    m = timePicker.getCurrentMinute();
                }
                // The date dialog gives a zero-based month, hence month + 1. Locale.US keeps the
                // digits ASCII, and seconds are always 00. For example, month index 2, day 5 and
                // 9:07 become "yyyy-03-05 09:07:00" with the chosen year.
                setTanggal(isClose, String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", year, month + 1, day, h, m));
                dialogTimePicker.dismiss();
            }

            @Override
            public void close() {
                dialogTimePicker.dismiss();
            }
        });
    }

    private void setTanggal(boolean isClose, String value) {
        if (isClose) {
            closeDate = value;
            valueTanggalTutup.setText(TimeUtils.getDateIndo2(value));
        } else {
            openDate = value;
            valueTanggalBuka.setText(TimeUtils.getDateIndo2(value));
        }
        enableButton();
    }

    private void enableButton() {
        // Save stays disabled until both values are set, whether they came from the extras or from
        // the pickers.
        btnSimpan.setEnabled(!closeDate.equalsIgnoreCase("") && !openDate.equalsIgnoreCase(""));
    }

    /**
     * Both values share the "yyyy-MM-dd HH:mm:ss" shape, so comparing them as text orders them in
     * time; the store must open again after it closes.
     */
    private void setClosingDate(String close, String open) {
        // Repeats the check the button makes, so the method also holds if it is reached with empty
        // values.
        if (close.equalsIgnoreCase("") || open.equalsIgnoreCase("")) {
            showSnackbar("Tanggal tutup dan tanggal buka kembali harus diisi", -1, R.color.colorBadgeHeader);
            return;
        }
        // Equal values are refused as well: a value compared with itself gives 0, and only a later
        // reopening gives a positive result.
        if (open.compareTo(close) <= 0) {
            showSnackbar("Tanggal buka kembali harus setelah tanggal tutup", -1, R.color.colorBadgeHeader);
            return;
        }

        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "setclosingdate");
        params.put("version", "1.5.25");
        // All three values are encrypted with mCrypt. The dates keep their raw text form
        // underneath.
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("closingDate", mCrypt.encrypt(close));
        params.put("openingDate", mCrypt.encrypt(open));

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Loading ends first, before any dialog or snackbar is shown.
                        isLoading(false);
                        String result = mCrypt.decrypt(response).trim();
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else if (result.substring(0, 4).equals("0000")) {
                            MessageDialog messageDialog = MessageDialog.newInstance(result.substring(5));
                            messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
                            messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                                @Override
                                public void onOke() {
                                    messageDialog.dismiss();
                                    // end runs only after the user confirms the dialog; onCancel
                                    // leaves this screen open.
                                    end();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            showSnackbar(result.substring(5), -1, R.color.colorBadgeHeader);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    /**
     * The closing schedule is the last step of the operating-hours guide: its flags are cleared
     * and the dashboard restarts on the Other tab without the guide. Outside the guide the screen
     * just closes, and the Other tab reloads the schedule on resume.
     */
    private void end() {
        if (sharedPrefManager.getSpDialogJamOps()) {
            sharedPrefManager.saveSPBoolean("SP_SHOW_JAM_OPS", false);
            sharedPrefManager.saveSPBoolean("SP_SHOW_JAM_TUTUP", false);
            Intent intent = new Intent(TutupTokoActivity.this, DashboardActivity.class);
            intent.putExtra(DashboardActivity.GOPAGE, OtherFragment.OTHERFRAGMENT_TAG);
            startActivity(intent);
            // finishAffinity closes this screen and the guide screens below it, leaving the newly
            // started dashboard.
            finishAffinity();
        } else {
            finish();
        }
    }
}
