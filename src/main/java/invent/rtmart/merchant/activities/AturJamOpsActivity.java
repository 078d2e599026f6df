/*
 * Lets a merchant edit the opening and closing time for one day. The day's JamOperasioanlModel
 * arrives in the launching Intent under CACHED_DATA_TIME, and onCreate uses it to fill two "HH:mm"
 * text fields and two toggles. Time choices come from picker dialogs and pass through setJam,
 * which checks the order with TimeUtils.checkTime, or through setJamSwitch, which does not check
 * it. Both write the updated model back into the Intent, so every later fetch() sees it.
 * setEtalase encrypts the fields and toggle states with mCrypt and posts them as a multipart
 * request. A layered walkthrough (step 4, 5 and 6 layouts) is shown only when a shared-preference
 * flag is set.
 */
package invent.rtmart.merchant.activities;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.DialogTimePicker;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.OtherFragment;
import invent.rtmart.merchant.models.JamOperasioanlModel;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.HashMap;
import java.util.Map;

public class AturJamOpsActivity extends BaseActivity {
    /**
     * Checked means the store is open 24 hours; while checked, both time fields are locked at
     * 00:00 to 23:59.
     */
    ToggleButton toogle24Jam;
    ToggleButton toggleTokoTutup;

    /**
     * The walkthrough's dimming overlays and step panels; onCreate and the step buttons change
     * only their visibility.
     */
    private RelativeLayout layoutDisableTop;
    private RelativeLayout lyDisableTransparentTop;
    private RelativeLayout layoutDisableBottom;
    private RelativeLayout lyDisableBottomTransaparent;
    private RelativeLayout lyDisableMid;
    private RelativeLayout layoutStep4Sub1;
    private RelativeLayout layoutStep4;
    private MaterialButton btnSaveDisable;
    /**
     * The text in these two fields is what setEtalase sends; an empty field keeps the save button
     * disabled.
     */
    EditText valueJamBuka;
    EditText valueJamTutup;
    private MaterialButton btnSave;
    private RelativeLayout layoutStep5Sub1;
    private RelativeLayout layoutStep5;
    private RelativeLayout layoutDisableStep6Bottom;
    private RelativeLayout layoutStep6;
    private RelativeLayout layoutDisableStep6Sub1Bottom;
    private RelativeLayout layoutDisableAllStep6;
    private MaterialButton btnLanjutStep4JampsOps;
    private MaterialButton btnlanjutStep5JamOps;
    private MaterialButton btnLanjutStep6JamOps;


    /**
     * Key of the Intent extra that holds the day's model; the activity reads it and also
     * overwrites it after each accepted time change.
     */
    public static String CACHED_DATA_TIME = "CACHED_DATA_TIME";

    /**
     * Re-reads the Intent extra on every call, so it returns the latest model stored by setJam or
     * setJamSwitch; it returns null only when the extra is absent, and onCreate dereferences the
     * result directly, so the launching Intent must carry it.
     */
    private JamOperasioanlModel fetch() {
        if (getIntent().getSerializableExtra(CACHED_DATA_TIME) != null) {
            return (JamOperasioanlModel) getIntent().getSerializableExtra(CACHED_DATA_TIME);
        }
        return null;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.acitivity_atur_jam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutDisableTop = (RelativeLayout) findViewById(R.id.layoutDisableAllTop);
        lyDisableTransparentTop = (RelativeLayout) findViewById(R.id.layoutStep2Sub1Top);
        layoutDisableBottom = (RelativeLayout) findViewById(R.id.layoutDisableAllBottom);
        lyDisableBottomTransaparent = (RelativeLayout) findViewById(R.id.layoutStep2Sub1Bottom);
        lyDisableMid = (RelativeLayout) findViewById(R.id.layoutDisableAll);
        layoutStep4Sub1 = (RelativeLayout) findViewById(R.id.layoutStep4Sub1);
        layoutStep4 = (RelativeLayout) findViewById(R.id.layoutStep4);
        btnSaveDisable = (MaterialButton) findViewById(R.id.btnSaveDisable);
        layoutStep5Sub1 = (RelativeLayout) findViewById(R.id.layoutStep5Sub1);
        layoutStep5 = (RelativeLayout) findViewById(R.id.layoutStep5);
        layoutDisableStep6Bottom = (RelativeLayout) findViewById(R.id.layoutDisableStep6Bottom);
        layoutStep6 = (RelativeLayout) findViewById(R.id.layoutStep6);
        layoutDisableStep6Sub1Bottom = (RelativeLayout) findViewById(R.id.layoutDisableStep6Sub1Bottom);
        layoutDisableAllStep6 = (RelativeLayout) findViewById(R.id.layoutDisableAllStep6);
        btnLanjutStep4JampsOps = (MaterialButton) findViewById(R.id.btnLanjutStep4JampsOps);
        // Walkthrough step 4 to step 5: hides both step 4 layers and shows both step 5 layers.
        btnLanjutStep4JampsOps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutStep4.setVisibility(View.GONE);
                layoutStep4Sub1.setVisibility(View.GONE);
                layoutStep5.setVisibility(View.VISIBLE);
                layoutStep5Sub1.setVisibility(View.VISIBLE);
            }
        });

        btnlanjutStep5JamOps = (MaterialButton) findViewById(R.id.btnLanjutStep5JampsOps);
        // Ends step 5: hides the step 4 and step 5 panels and every top, middle and bottom dimming
        // layer, then shows the step 6 layers and the disabled save-button mock.
        btnlanjutStep5JamOps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutStep4.setVisibility(View.GONE);
                layoutStep4Sub1.setVisibility(View.GONE);
                layoutStep5.setVisibility(View.GONE);
                layoutStep5Sub1.setVisibility(View.GONE);

                lyDisableTransparentTop.setVisibility(View.GONE);
                layoutDisableTop.setVisibility(View.GONE);
                layoutDisableBottom.setVisibility(View.GONE);
                lyDisableBottomTransaparent.setVisibility(View.GONE);
                lyDisableMid.setVisibility(View.GONE);

                layoutDisableStep6Bottom.setVisibility(View.VISIBLE);
                layoutStep6.setVisibility(View.VISIBLE);
                layoutDisableStep6Sub1Bottom.setVisibility(View.VISIBLE);
                btnSaveDisable.setVisibility(View.VISIBLE);
                layoutDisableAllStep6.setVisibility(View.VISIBLE);
            }
        });
        btnLanjutStep6JamOps = (MaterialButton) findViewById(R.id.btnLanjutStep6JampsOps);
        // Leaves the walkthrough for the dashboard with extras that ask it to open the
        // OtherFragment page and show its closing-time showcase; finishAffinity closes this task's
        // activities, so Back does not return here.
        btnLanjutStep6JamOps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AturJamOpsActivity.this, DashboardActivity.class);
                intent.putExtra(DashboardActivity.IS_SHOW_CASE_JAM_TUTUP, true);
                intent.putExtra(DashboardActivity.GOPAGE, OtherFragment.OTHERFRAGMENT_TAG);
                startActivity(intent);
                finishAffinity();
            }
        });
        btnSave = (MaterialButton) findViewById(R.id.btnSave);
        valueJamBuka = (EditText) findViewById(R.id.valueJamBuka);
        valueJamTutup = (EditText) findViewById(R.id.valueJamTutup);
        toogle24Jam = (ToggleButton) findViewById(R.id.switch24jam);
        toggleTokoTutup = (ToggleButton) findViewById(R.id.switchTokoTutup);

        // The field is prefilled only with a non-empty stored time; otherwise it keeps the
        // layout's own text and the save button stays disabled.
        if (fetch().getJamBuka() != null && !fetch().getJamBuka().equalsIgnoreCase("")) {
            valueJamBuka.setText(fetch().getJamBuka());
        }

        if (fetch().getJamTutup() != null && !fetch().getJamTutup().equalsIgnoreCase("")) {
            valueJamTutup.setText(fetch().getJamTutup());
        }

        // On Lollipop and later this uses the app's DialogTimePicker; older devices get the
        // platform TimePickerDialog in 24-hour mode. Both are seeded from the stored opening time,
        // or 08:00 when none is stored, and both send the choice through setJam with the "buka"
        // tag.
        valueJamBuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DialogTimePicker dialogTimePicker = DialogTimePicker.newInstance("Pilih Jam Buka", getOpenHourStore(), getOpenMinuteStore());
                    dialogTimePicker.show(getSupportFragmentManager(), DialogTimePicker.DIALOG_CONFIRMATION_TAG);
                    dialogTimePicker.setOnClickListener(new DialogTimePicker.OnClickListener() {
                        @Override
                        public void ya(TimePicker timePicker) {
                            // TimePicker.getHour and getMinute exist only from API 23, so older
                            // devices read the deprecated getCurrentHour and getCurrentMinute.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                setJam((int) timePicker.getHour(), (int) timePicker.getMinute(), "buka");
                            } else {
                                setJam((int) timePicker.getCurrentHour(), (int) timePicker.getCurrentMinute(), "buka");
                            }
                            // The custom dialog is dismissed even when setJam rejects the time;
                            // the error message then shows with the field unchanged.
                            dialogTimePicker.dismiss();
                        }

                        @Override
                        public void close() {
                            dialogTimePicker.dismiss();
                        }
                    });
                } else {
                    TimePickerDialog dialog = new TimePickerDialog(AturJamOpsActivity.this,
                            android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int h, int m) {
                                    setJam(h, m, "buka");
                                }
                            }, getOpenHourStore().intValue(), getOpenMinuteStore().intValue(), true);//Yes 24 hour time
                    dialog.setTitle("pilih jam buka");
                    dialog.show();
                }
            }
        });
        // Mirror of the opening-time handler for the "tutup" tag; the picker starts at the stored
        // closing time, or 15:00 when none is stored.
        valueJamTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DialogTimePicker dialogTimePicker = DialogTimePicker.newInstance("Pilih Jam Tutup", getCloseHourStore(), getCloseMinuteStore());
                    dialogTimePicker.show(getSupportFragmentManager(), DialogTimePicker.DIALOG_CONFIRMATION_TAG);
                    dialogTimePicker.setOnClickListener(new DialogTimePicker.OnClickListener() {
                        @Override
                        public void ya(TimePicker timePicker) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                setJam((int) timePicker.getHour(), (int) timePicker.getMinute(), "tutup");
                            } else {
                                setJam((int) timePicker.getCurrentHour(), (int) timePicker.getCurrentMinute(), "tutup");
                            }
                            dialogTimePicker.dismiss();
                        }

                        @Override
                        public void close() {
                            dialogTimePicker.dismiss();
                        }
                    });
                } else {
                    TimePickerDialog dialog = new TimePickerDialog(AturJamOpsActivity.this,
                            android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int h, int m) {
                                    setJam(h, m, "tutup");
                                }
                            }, getCloseHourStore().intValue(), getCloseMinuteStore().intValue(), true);//Yes 24 hour time
                    dialog.setTitle("pilih Jam Tutup");
                    dialog.show();
                }
            }
        });


        // Any non-empty status other than "1" counts as closed. For example, "0" checks the closed
        // toggle, unchecks and disables the 24-hour toggle, and forces both fields to a greyed
        // "00:00". A null, "" or "1" status leaves the closed toggle off.
        if (fetch().getStatusToko() != null && !fetch().getStatusToko().equalsIgnoreCase("") && !fetch().getStatusToko().equalsIgnoreCase("1")) {
            toggleTokoTutup.setChecked(true);
            toogle24Jam.setChecked(false);
            toogle24Jam.setEnabled(false);
            valueJamBuka.setText("00:00");
            valueJamTutup.setText("00:00");
            valueJamTutup.setEnabled(false);
            valueJamBuka.setEnabled(false);
            valueJamBuka.setTextColor(getResources().getColor(R.color.colorSemiDarkGrey));
            valueJamTutup.setTextColor(getResources().getColor(R.color.colorSemiDarkGrey));
        } else {
            toggleTokoTutup.setChecked(false);
        }

        // Runs after the closed-state block. Any non-empty value other than "0" checks the 24-hour
        // toggle and locks the fields. The fields keep the stored times; 00:00 to 23:59 is written
        // only when the user taps the toggle.
        if (fetch().getIs24Jam() != null && !fetch().getIs24Jam().equalsIgnoreCase("") && !fetch().getIs24Jam().equalsIgnoreCase("0")) {
            valueJamTutup.setEnabled(false);
            valueJamBuka.setEnabled(false);
            valueJamBuka.setTextColor(getResources().getColor(R.color.colorSemiDarkGrey));
            valueJamTutup.setTextColor(getResources().getColor(R.color.colorSemiDarkGrey));
            toogle24Jam.setChecked(true);
        } else {
            toogle24Jam.setChecked(false);
        }


        // Sets the save button's first state from the prefilled fields, before any listener has
        // fired.
        enableButton();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEtalase();
            }
        });
        // Checking forces 00:00 to 23:59 and greys both fields. Unchecking restores each stored
        // time through setJamSwitch, which skips the order check, or blanks the field when nothing
        // is stored. A blank field disables save until a time is picked.
        toogle24Jam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toogle24Jam.isChecked()) {
                    valueJamBuka.setText("00:00");
                    valueJamTutup.setText("23:59");
                    valueJamTutup.setEnabled(false);
                    valueJamBuka.setEnabled(false);
                    valueJamBuka.setTextColor(getResources().getColor(R.color.colorSemiDarkGrey));
                    valueJamTutup.setTextColor(getResources().getColor(R.color.colorSemiDarkGrey));
                } else {
                    // fetch() here reflects any time picked earlier in this session, because
                    // setJam writes the model back into the Intent.
                    if (fetch().getJamBuka() != null && !fetch().getJamBuka().equalsIgnoreCase("")) {
                        setJamSwitch(getOpenHourStore(), getOpenMinuteStore(), "buka");
                    } else {
                        valueJamBuka.setText("");
                    }
                    valueJamBuka.setEnabled(true);
                    if (fetch().getJamTutup() != null && !fetch().getJamTutup().equalsIgnoreCase("")) {
                        setJamSwitch(getCloseHourStore(), getCloseMinuteStore(), "tutup");
                    } else {
                        valueJamTutup.setText("");
                    }
                    valueJamTutup.setEnabled(true);
                    valueJamBuka.setTextColor(getResources().getColor(R.color.colorLabelHeader));
                    valueJamTutup.setTextColor(getResources().getColor(R.color.colorLabelHeader));
                }
                enableButton();
            }
        });
        // Checking "closed" sets both fields to "00:00" and unchecks and disables the 24-hour
        // toggle. Unchecking re-enables the 24-hour toggle, leaves it unchecked and restores the
        // stored times.
        toggleTokoTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleTokoTutup.isChecked()) {
                    toogle24Jam.setChecked(false);
                    toogle24Jam.setEnabled(false);
                    valueJamBuka.setText("00:00");
                    valueJamTutup.setText("00:00");
                    valueJamTutup.setEnabled(false);
                    valueJamBuka.setEnabled(false);
                    valueJamBuka.setTextColor(getResources().getColor(R.color.colorSemiDarkGrey));
                    valueJamTutup.setTextColor(getResources().getColor(R.color.colorSemiDarkGrey));
                } else {
                    toogle24Jam.setChecked(false);
                    toogle24Jam.setEnabled(true);
                    if (fetch().getJamBuka() != null && !fetch().getJamBuka().equalsIgnoreCase("")) {
                        // A stored "00:00" is not restored; the field is blanked, so the user must
                        // pick a real time before save is enabled again.
                        if (!fetch().getJamBuka().equalsIgnoreCase("00:00")) {
                            setJamSwitch(getOpenHourStore(), getOpenMinuteStore(), "buka");
                        } else {
                            valueJamBuka.setText("");
                        }
                    } else {
                        valueJamBuka.setText("");
                    }
                    valueJamBuka.setEnabled(true);
                    if (fetch().getJamTutup() != null && !fetch().getJamTutup().equalsIgnoreCase("")) {
                        if (!fetch().getJamTutup().equalsIgnoreCase("00:00")) {
                            setJamSwitch(getCloseHourStore(), getCloseMinuteStore(), "tutup");
                        } else {
                            valueJamTutup.setText("");
                        }
                    } else {
                        valueJamTutup.setText("");
                    }
                    valueJamTutup.setEnabled(true);
                    valueJamBuka.setTextColor(getResources().getColor(R.color.colorLabelHeader));
                    valueJamTutup.setTextColor(getResources().getColor(R.color.colorLabelHeader));
                }
                enableButton();
            }
        });


        // With the flag set, the dimming layers and the step 4 panel appear, so the walkthrough
        // starts at step 4; otherwise every walkthrough layer is hidden.
        if (sharedPrefManager.getSpDialogJamOps()) {
            lyDisableTransparentTop.setVisibility(View.VISIBLE);
            layoutDisableTop.setVisibility(View.VISIBLE);
            layoutDisableBottom.setVisibility(View.VISIBLE);
            lyDisableBottomTransaparent.setVisibility(View.VISIBLE);
            lyDisableMid.setVisibility(View.VISIBLE);
            layoutStep4Sub1.setVisibility(View.VISIBLE);
            layoutStep4.setVisibility(View.VISIBLE);
        } else {
            lyDisableTransparentTop.setVisibility(View.GONE);
            layoutDisableTop.setVisibility(View.GONE);
            layoutDisableBottom.setVisibility(View.GONE);
            lyDisableBottomTransaparent.setVisibility(View.GONE);
            lyDisableMid.setVisibility(View.GONE);
            layoutStep4Sub1.setVisibility(View.GONE);
            layoutStep4.setVisibility(View.GONE);

        }
    }

    /**
     * Sends the current screen state for the model's day. isLoading(true) is called first and is
     * cleared in both the response and the error callbacks. Every value except apiname and version
     * is passed through mCrypt.encrypt.
     */
    private void setEtalase() {
        isLoading(true);
        Map<String, String> mapData = new HashMap<>();
        mapData.put("apiname", "setoperationalhour");
        mapData.put("version", "1.5.25");
        // The merchant ID comes from the active user when one exists, or from shared preferences
        // otherwise.
        if (userData.getActiveUser() != null) {
            mapData.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        } else {
            mapData.put("merchantID", mCrypt.encrypt(sharedPrefManager.getSpMerchantId()));
        }
        mapData.put("dayofweek", mCrypt.encrypt(fetch().getHari()));
        mapData.put("openinghour", mCrypt.encrypt(valueJamBuka.getText().toString()));
        mapData.put("closinghour", mCrypt.encrypt(valueJamTutup.getText().toString()));
        // is24Hour is sent as "T" or "F". isClosed is inverted: "0" when the closed toggle is
        // checked and "1" when it is not, which matches how onCreate reads statusToko, where "1"
        // means open.
        mapData.put("is24Hour", mCrypt.encrypt(toogle24Jam.isChecked() ? "T" : "F"));
        mapData.put("isClosed", mCrypt.encrypt(toggleTokoTutup.isChecked() ? "0" : "1"));

        AndroidNetworking.upload("https://api.shop.example/merchant/api/user.php")
                .addMultipartParameter(mapData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        isLoading(false);
                        // The reply is decrypted first. An empty result shows the generic error.
                        // Otherwise the first four characters are the status code and the text
                        // from index 5 is the message, with index 4 skipped. For example,
                        // "0000-OK" gives the code "0000" and the message "OK".
                        String result = mCrypt.decrypt(response);
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            String code = result.substring(0, 4);
                            // Code "0000" shows the message in a dialog whose OK button leaves the
                            // screen via onBackPressed. Any other code shows the message as a
                            // snackbar and keeps the user here.
                            if (code.equals("0000")) {
                                MessageDialog messageDialog = MessageDialog.newInstance(result.substring(5));
                                messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
                                messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                                    @Override
                                    public void onOke() {
                                        onBackPressed();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            } else {
                                showSnackbar(result.substring(5), -1, R.color.colorBadgeHeader);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Request and transport failures show the same generic message as an empty
                        // decrypted reply.
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    /**
     * Formats the pick as zero-padded "HH:mm", so 7 and 5 give "07:05". A "buka" pick is accepted
     * when the closing field is empty or TimeUtils.checkTime(pick, closing) is true; a "tutup"
     * pick is accepted when the opening field is empty or checkTime(opening, pick) is true. A
     * rejected pick leaves the field and the model unchanged and shows an error.
     */
    private void setJam(int hour, int minute, String tipe) {
        String jam_menit = new StringBuilder().append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).toString();
        JamOperasioanlModel jamOperasioanlModel;
        if (tipe.equalsIgnoreCase("buka")) {
            if (valueJamTutup.getText().toString().equalsIgnoreCase("")
                    || TimeUtils.checkTime(jam_menit, valueJamTutup.getText().toString())) {
                jamOperasioanlModel = fetch();
                valueJamBuka.setText(
                        new StringBuilder().append(String.format("%02d", hour)).append(":")
                                .append(String.format("%02d", minute)).toString());
                jamOperasioanlModel.setJamBuka(valueJamBuka.getText().toString());
                // putExtra replaces the stored model, and fetch() reads only the Intent, so
                // without this the stored-hour getters and the toggle restores would use stale
                // times.
                getIntent().putExtra(CACHED_DATA_TIME, jamOperasioanlModel);
            } else {
                showMessageError(this, "Mohon maaf jam buka untuk hari ini harus sebelum jam tutup");
            }
        } else {
            if (valueJamBuka.getText().toString().equalsIgnoreCase("")
                    || TimeUtils.checkTime(valueJamBuka.getText().toString(), jam_menit)) {
                jamOperasioanlModel = fetch();
                valueJamTutup.setText(
                        new StringBuilder().append(String.format("%02d", hour)).append(":")
                                .append(String.format("%02d", minute)).toString());
                jamOperasioanlModel.setJamTutup(valueJamTutup.getText().toString());
                getIntent().putExtra(CACHED_DATA_TIME, jamOperasioanlModel);
            } else {
                showMessageError(this, "Mohon maaf jam buka untuk hari ini harus sebelum jam tutup");
            }
        }
        // Called on both the accepted and the rejected path, so the save button always matches the
        // fields.
        enableButton();
    }

    /**
     * Same formatting and write-back as setJam but without the order check; the toggles use it to
     * put stored times back into the fields.
     */
    private void setJamSwitch(int hour, int minute, String tipe) {
        JamOperasioanlModel jamOperasioanlModel;
        if (tipe.equalsIgnoreCase("buka")) {
            jamOperasioanlModel = fetch();
            valueJamBuka.setText(
                    new StringBuilder().append(String.format("%02d", hour)).append(":")
                            .append(String.format("%02d", minute)).toString());
            jamOperasioanlModel.setJamBuka(valueJamBuka.getText().toString());
            getIntent().putExtra(CACHED_DATA_TIME, jamOperasioanlModel);
        } else {
            jamOperasioanlModel = fetch();
            valueJamTutup.setText(
                    new StringBuilder().append(String.format("%02d", hour)).append(":")
                            .append(String.format("%02d", minute)).toString());
            jamOperasioanlModel.setJamTutup(valueJamTutup.getText().toString());
            getIntent().putExtra(CACHED_DATA_TIME, jamOperasioanlModel);
        }
        enableButton();
    }

    /**
     * Hour of the stored opening time, taken from its first two characters, so "09:30" gives 9. It
     * returns 8 when the model or the time is null or empty, and parseInt throws if those
     * characters are not digits.
     */
    private Integer getOpenHourStore() {
        Integer result = 8;
        if (fetch() != null) {
            if (fetch().getJamBuka() != null) {
                if (!fetch().getJamBuka().equalsIgnoreCase("")) {
                    result = Integer.parseInt(fetch().getJamBuka().substring(0, 2));
                }
            }
        }
        return result;
    }

    /**
     * Minute from index 3 onward, so "09:30" gives 30. The default is 0 when nothing is stored.
     */
    private Integer getOpenMinuteStore() {
        Integer result = 00;
        if (fetch() != null) {
            if (fetch().getJamBuka() != null) {
                if (!fetch().getJamBuka().equalsIgnoreCase("")) {
                    result = Integer.parseInt(fetch().getJamBuka().substring(3));
                }
            }
        }
        return result;
    }

    /**
     * Same parsing as the opening hour, applied to the stored closing time, with 15 as the
     * default.
     */
    private Integer getCloseHourStore() {
        Integer result = 15;
        if (fetch() != null) {
            if (fetch().getJamTutup() != null) {
                if (!fetch().getJamTutup().equalsIgnoreCase("")) {
                    result = Integer.parseInt(fetch().getJamTutup().substring(0, 2));
                }
            }
        }
        return result;
    }

    /**
     * Closing minute from index 3 onward, with 0 as the default.
     */
    private Integer getCloseMinuteStore() {
        Integer result = 00;
        if (fetch() != null) {
            if (fetch().getJamTutup() != null) {
                if (!fetch().getJamTutup().equalsIgnoreCase("")) {
                    result = Integer.parseInt(fetch().getJamTutup().substring(3));
                }
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Atur Jam Operasional hari " + fetch().getHari(), false, false);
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
    }

    /**
     * The save button is enabled only while both fields hold text; in the closed state both read
     * "00:00", so saving stays possible.
     */
    private void enableButton() {
        if (!valueJamTutup.getText().toString().equalsIgnoreCase("") && !valueJamBuka.getText().toString().equalsIgnoreCase("")) {
            btnSave.setEnabled(true);
        } else {
            btnSave.setEnabled(false);
        }
    }
}
