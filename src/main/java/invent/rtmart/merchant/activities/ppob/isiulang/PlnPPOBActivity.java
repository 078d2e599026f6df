/*
 * Lets the user pick a PLN nominal and enter a customer number, checks that number with the
 * server, then opens the purchase confirmation screen. On creation it fetches the PLN price list
 * into the spinner. Choosing an entry stores it in dataTemp, which is shared by enableButton and
 * gotoKonfirmasi. The buy button is switched on only once a price entry is chosen and the input
 * field is non-empty. Tapping it runs the inquiry, and a successful reply forwards the chosen
 * entry, the typed number and the returned customer name.
 */
package invent.rtmart.merchant.activities.ppob.isiulang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import invent.rtmart.merchant.bean.CheckInquiryPLNBean;
import invent.rtmart.merchant.bean.VoucherPPOBBean;
import invent.rtmart.merchant.custom.NoDefaultSpinner;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlnPPOBActivity extends BaseActivity {
    private TextInputEditText edInputNoHp;
    private ImageButton ibBack;
    private NoDefaultSpinner spinnerNominal;
    private MaterialButton btnBeli;
    private RelativeLayout loadingData;
    /**
     * Price entry last chosen in the spinner. It stays null until the spinner's selection listener
     * first fires, which can only happen after the price list has loaded, so enableButton keeps
     * the button off before then.
     */
    private VoucherPPOBBean.Data.PriceList dataTemp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingData = findViewById(R.id.loading);
        spinnerNominal = findViewById(R.id.spinnerNominal);
        btnBeli = findViewById(R.id.btnBeli);

        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        edInputNoHp = findViewById(R.id.inputNoHp);

        // Re-checks the button on every edit, so clearing the field switches purchasing off again.
        edInputNoHp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableButton();
            }
        });

        // Fetched once per creation of the screen. The spinner stays empty, and dataTemp null,
        // until the response arrives.
        getNominalList();


        btnBeli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInquiryData();
            }
        });

    }

    /**
     * Posts the request with the type encrypted through the inherited mCrypt, then decrypts and
     * trims the reply before parsing it with Gson. The spinner is filled only when the decrypted
     * text is non-empty and its response code equals "0000". Otherwise, and on any network error,
     * the spinner is left as it was.
     */
    private void getNominalList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiname", "getPriceList");
        map.put("version", "1.5.25");
        map.put("typePpob", mCrypt.encrypt("pln"));
        AndroidNetworking.post("https://api.store.example/merchant/api/ppob.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String encryptResponse) {
                        String response = mCrypt.decrypt(encryptResponse).trim();
                        if (!response.equalsIgnoreCase("")) {
                            final VoucherPPOBBean voucherPPOBBean = new Gson().fromJson(response, VoucherPPOBBean.class);
                            if (voucherPPOBBean.getResponseCode().equals("0000")) {
                                List<String> nominals = new ArrayList<String>();
                                nominals.clear();
                                // Labels are added in the same order as the price list, so spinner
                                // position i shows the currency-formatted nominal of entry i.
                                for (VoucherPPOBBean.Data.PriceList priceList : voucherPPOBBean.getData().getPriceListList()) {
                                    nominals.add(StringUtils.formatCurrency(priceList.getPulsaNominal()));
                                }
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                                        (PlnPPOBActivity.this, android.R.layout.simple_spinner_item, nominals);
                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerNominal.setAdapter(spinnerArrayAdapter);
                                // The listener captures this response's bean, so a selected
                                // position always indexes the same list the labels came from.
                                spinnerNominal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Picking position 2, for example, stores the third price
                                        // entry and then refreshes the button state.
                                        dataTemp = voucherPPOBBean.getData().getPriceListList().get(position);
                                        enableButton();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_ppob_pln;
    }

    /**
     * Turns the button on only when both a price entry is chosen and the field's text is not
     * empty. A field holding only spaces still counts as filled, since the text is not trimmed.
     */
    private void enableButton() {
        if (dataTemp != null) {
            if (!edInputNoHp.getText().toString().equalsIgnoreCase("")
                    && !edInputNoHp.getText().toString().equalsIgnoreCase("")
            ) {
                btnBeli.setEnabled(true);
            } else {
                btnBeli.setEnabled(false);
            }
        } else {
            btnBeli.setEnabled(false);
        }
    }

    /**
     * Shows the loading overlay and posts the encrypted field text as "hp". A reply whose response
     * code equals "0000" leads to the confirmation screen with the returned name. A different code
     * or an empty decrypted reply shows the same customer-data error, and a network failure shows
     * the connection-lost string.
     */
    private void checkInquiryData() {
        loadingData.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiname", "inquiryPln");
        map.put("version", "1.5.25");
        map.put("hp", mCrypt.encrypt(edInputNoHp.getText().toString()));
        AndroidNetworking.post("https://api.store.example/merchant/api/ppob.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String encryptResponse) {
                        String response = mCrypt.decrypt(encryptResponse).trim();
                        // The overlay is hidden before branching, so every parsed outcome clears
                        // it, and onError clears it too.
                        loadingData.setVisibility(View.GONE);
                        if (!response.equalsIgnoreCase("")) {
                            final CheckInquiryPLNBean checkInquiryPLNBean = new Gson().fromJson(response, CheckInquiryPLNBean.class);
                            if (checkInquiryPLNBean.getResponseCode().equals("0000")) {
                                gotoKonfirmasi(checkInquiryPLNBean.getData().getName());
                            } else {
                                showMessageError(PlnPPOBActivity.this, "Data Pelanggan gagal dimuat");
                            }
                        } else {
                            showMessageError(PlnPPOBActivity.this, "Data Pelanggan gagal dimuat");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadingData.setVisibility(View.GONE);
                        showMessageError(PlnPPOBActivity.this, getResources().getString(R.string.message_connection_lost));
                    }
                });
    }

    /**
     * Packs the confirmation extras. dataTemp is passed as a Gson JSON string under DATA_PULSA.
     * The number is read from the field again at this point, so it reflects the text at response
     * time rather than at tap time.
     */
    private void gotoKonfirmasi(String nama) {
        Intent intent = new Intent(this, KonfirmasiPembelianIsiUlangPPOBActivity.class);
        // Built from dataTemp, which is non-null here because the button that leads to this call
        // is only enabled once a price entry has been selected.
        intent.putExtra(KonfirmasiPembelianIsiUlangPPOBActivity.DATA_PULSA, new Gson().toJson(dataTemp));
        intent.putExtra(KonfirmasiPembelianIsiUlangPPOBActivity.NO_HP, edInputNoHp.getText().toString());
        intent.putExtra(KonfirmasiPembelianIsiUlangPPOBActivity.NAMA_PLN, nama);
        // This screen stays on the back stack, so returning from confirmation shows the same
        // number and selection.
        startActivity(intent);
    }
}
