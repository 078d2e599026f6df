/*
 * Lets a merchant look up a BPJS bill: the user picks a bill type and a month count, types a
 * number, runs an inquiry, and on success opens the post-paid confirmation screen. onCreate wires
 * the views, starts the price-list request that later fills the type spinner, and fills the month
 * spinner from the current time. The selected type (pascaData), the selected month entry
 * (bulanData) and the typed number are the shared state. Every change to them calls enableButton,
 * and the buy button runs checkInquiryData, which hands all three to gotoKonfirmasi when the
 * server answers "0000".
 */
package invent.rtmart.merchant.activities.ppob.tagihan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.bean.CheckInquiryBPJSBean;
import invent.rtmart.merchant.bean.TagihanPPOBBean;
import invent.rtmart.merchant.custom.NoDefaultSpinner;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.models.MonthYearModel;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BpjsPPOBActivity extends BaseActivity {

    private ImageButton ibBack;
    private RelativeLayout loadingData;
    private TextInputEditText edInputNoHp;

    private NoDefaultSpinner spinerJenisTagihan;
    private NoDefaultSpinner spinnerBulanHingga;

    /**
     * Null until the user picks an entry in the type spinner, and that spinner stays empty until
     * getBpjsList succeeds; while this is null the buy button stays disabled.
     */
    private TagihanPPOBBean.Data.PriceList.Pasca pascaData;
    /**
     * Rebuilt by dateCollect; its index i is the month spinner's position i.
     */
    private List<MonthYearModel> listDate = new ArrayList<>();
    private MonthYearModel bulanData;

    private MaterialButton btnBeli;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used later by checkInquiryData to read the active user's merchant ID.
        userData = new UserData(this);
        loadingData = findViewById(R.id.loading);

        spinnerBulanHingga = findViewById(R.id.spinnerBulanHingga);
        spinerJenisTagihan = findViewById(R.id.spinerJenisTagihan);
        btnBeli = findViewById(R.id.btnBeli);

        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        edInputNoHp = findViewById(R.id.inputNoHp);
        edInputNoHp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing the field, re-checks whether the buy button may be
                // enabled.
                enableButton();
            }
        });

        // Asynchronous: the type spinner is filled only when the response arrives, so pascaData
        // can still be null after onCreate returns.
        getBpjsList();

        // dateCollect parses this string with the pattern "yyyy-MM-dd'T'HH:mm:ss.SSSZZ", and
        // Joda's parseDateTime throws if the string does not match it.
        dateCollect(TimeUtils.ddMMyyyyhhmmIso(new DateTime().getMillis()));

        btnBeli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only while enableButton has left the button enabled, so pascaData and
                // bulanData are non-null here.
                checkInquiryData();
            }
        });
    }

    /**
     * Builds 12 consecutive months starting from the month of iso and shows them as "month year"
     * labels. For example, starting in month 11, i = 2 gives calendar month 1 of the following
     * year with monthInteger 3.
     */
    private void dateCollect(String iso) {
        listDate.clear();
        // The UTC chronology means month and year are taken in UTC, so near a month boundary the
        // first entry can differ from the device's local month.
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").withLocale(Locale.ROOT).withChronology(ISOChronology.getInstanceUTC());
        for (int i = 0; i < 12; i++) {
            // The base string is parsed again on each pass, and plusMonths(i) is applied to that
            // fresh value, so each step counts from the start month.
            DateTime yourDate = format.parseDateTime(iso).plusMonths(i);
            MonthYearModel monthYearModel = new MonthYearModel();
            // A count from 1 to 12, not the calendar month; checkInquiryData sends this count as
            // "month".
            monthYearModel.setMonthInteger(i + 1);
            monthYearModel.setMonth(TimeUtils.theMonth(yourDate.getMonthOfYear()));
            monthYearModel.setYear(String.valueOf(yourDate.getYear()));
            listDate.add(monthYearModel);
        }


        // Labels are added in listDate order, which keeps spinner position i matched to
        // listDate.get(i) in onItemSelected.
        List<String> strings = new ArrayList<>();
        strings.clear();
        for (MonthYearModel monthYearModel : listDate) {
            strings.add(monthYearModel.getMonth() + " " + monthYearModel.getYear());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                (BpjsPPOBActivity.this, android.R.layout.simple_spinner_item, strings);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBulanHingga.setAdapter(dataAdapter);
        spinnerBulanHingga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the whole entry, so the confirmation screen receives the label, the year
                // and the count together.
                bulanData = listDate.get(i);
                enableButton();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Posts the price-list request with an encrypted "bpjs" type, decrypts the reply and, on code
     * "0000", lists each post-paid item's name. An empty reply, any other code or a network error
     * leaves the spinner empty and the button disabled.
     */
    private void getBpjsList() {
        Map<String, String> data = new HashMap<>();

        data.put("apiname", "getPriceList");
        data.put("version", "1.5.25");

        data.put("typePpob", mCrypt.encrypt("bpjs"));
        AndroidNetworking.post("https://mobile.shop.example/merchant/api/ppob.php")
                .addBodyParameter(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Trimming lets a reply that decrypts to whitespace only count as empty,
                        // so Gson is not called on it.
                        String outPut = mCrypt.decrypt(response).trim();
                        if (!outPut.equalsIgnoreCase("")) {
                            TagihanPPOBBean tagihanPPOBBean = new Gson().fromJson(outPut, TagihanPPOBBean.class);
                            if (tagihanPPOBBean.getResponseCode().equals("0000")) {
                                List<String> names = new ArrayList<>();
                                names.clear();
                                // Names keep the server's list order, so position i in the spinner
                                // maps back to getPascaList().get(i) below.
                                for (TagihanPPOBBean.Data.PriceList.Pasca dataParsing : tagihanPPOBBean.getData().getPriceList().getPascaList()) {
                                    names.add(dataParsing.getName());
                                }

                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                                        (BpjsPPOBActivity.this, android.R.layout.simple_spinner_item, names);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinerJenisTagihan.setAdapter(dataAdapter);
                                spinerJenisTagihan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Reads from the response bean captured by this listener,
                                        // so a selection always refers to the list that filled the
                                        // spinner.
                                        pascaData = tagihanPPOBBean.getData().getPriceList().getPascaList().get(i);
                                        enableButton();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_ppob_bpjs;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The button is enabled only when a bill type and a month are selected and the number field is
     * not empty; text made only of spaces still counts as filled in.
     */
    private void enableButton() {
        if (pascaData != null
                && bulanData != null
                && !edInputNoHp.getText().toString().equalsIgnoreCase("")
                && !edInputNoHp.getText().toString().equalsIgnoreCase("")) {
            btnBeli.setEnabled(true);
        } else {
            btnBeli.setEnabled(false);
        }
    }


    /**
     * Shows the loading overlay, then posts the encrypted number, product code, merchant ID and
     * month count. The overlay is hidden on every response path and on network failure.
     */
    private void checkInquiryData() {
        loadingData.setVisibility(View.VISIBLE);
        Map<String, String> data = new HashMap<>();

        data.put("apiname", "inquiryBpjs");
        data.put("version", "1.5.25");

        // The raw field text is sent without trimming or format checks; enableButton has only
        // ensured it is not empty.
        data.put("bpjsNumber", mCrypt.encrypt(edInputNoHp.getText().toString()));
        data.put("code", mCrypt.encrypt(pascaData.getCode()));
        data.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        data.put("month", mCrypt.encrypt(String.valueOf(bulanData.getMonthInteger())));

        Log.e("ini data inquiry bpjs", new Gson().toJson(data));
        AndroidNetworking.post("https://mobile.shop.example/merchant/api/ppob.php")
                .addBodyParameter(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String outPut = mCrypt.decrypt(response).trim();
                        // Hidden before parsing, so the overlay goes away even when the reply is
                        // empty or carries an error code.
                        loadingData.setVisibility(View.GONE);
                        if (!outPut.equalsIgnoreCase("")) {
                            CheckInquiryBPJSBean bpjsBean = new Gson().fromJson(outPut, CheckInquiryBPJSBean.class);
                            // Only "0000" counts as success; any other code gets the same message
                            // as an empty reply.
                            if (bpjsBean.getResponseCode().equals("0000")) {
                                gotoKonfirmasi(bpjsBean.getData());
                            } else {
                                showMessageError(BpjsPPOBActivity.this, "Data Pelanggan gagal dimuat");
                            }
                        } else {
                            showMessageError(BpjsPPOBActivity.this, "Data Pelanggan gagal dimuat");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadingData.setVisibility(View.GONE);
                        // A network failure gets a separate connection-lost message, which tells
                        // it apart from a rejected inquiry.
                        showMessageError(BpjsPPOBActivity.this, getResources().getString(R.string.message_connection_lost));
                    }
                });
    }

    /**
     * Passes the inquiry result, the selected price item and the selected month as Gson JSON
     * strings under the confirmation activity's own key constants, so that screen must rebuild
     * them from JSON.
     */
    private void gotoKonfirmasi(CheckInquiryBPJSBean.Data inquiryData) {
        Intent i = new Intent(BpjsPPOBActivity.this, KonfirmasiPembelianPostPaidPPobActivity.class);
        i.putExtra(KonfirmasiPembelianPostPaidPPobActivity.DATA_INQURY, new Gson().toJson(inquiryData));
        i.putExtra(KonfirmasiPembelianPostPaidPPobActivity.DATA_POSTPAID, new Gson().toJson(pascaData));
        i.putExtra(KonfirmasiPembelianPostPaidPPobActivity.DATA_MONTH, new Gson().toJson(bulanData));
        startActivity(i);
    }
}
