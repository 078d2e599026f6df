/*
 * Shows a confirmation screen for a postpaid bill before it is ordered. onCreate parses the chosen
 * product (a Pasca entry) and the inquiry result from JSON strings in the launching Intent, then
 * branches on the product's type, compared case-insensitively: "bpjs" and "pdam" each relabel the
 * rows of one shared layout and fill in the amounts, while any other type leaves the screen
 * unfilled and sets no click handler on the bottom card. The BPJS branch also reads a month-year
 * value, and the PDAM branch builds a period range from the bill's detail list instead. Tapping
 * the bottom card hands the same parsed objects to gotoPembayaranPostpaid, which re-serialises
 * them for the order screen.
 */
package invent.rtmart.merchant.activities.ppob.tagihan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.bean.CheckInquiryBPJSBean;
import invent.rtmart.merchant.bean.TagihanPPOBBean;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.models.MonthYearModel;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

public class KonfirmasiPembelianPostPaidPPobActivity extends BaseActivity {

    /**
     * Several views are relabelled per bill type, so a field's name does not say what it shows.
     * For example, valueNoHp holds the product name and valueHargaPaketData holds the payment
     * period.
     */
    private TextView valueNoHp, valueAdmin, valueJumlahTagihan, valueNameOperator, labelTitleNominalPulsa, valueNominal, labelTitleOperator,
            valutGrandTotal, valueGrantTotalBottom, labelTitleNo, valueInformationBottom, valueToNumberBottom, valueHargaPaketData, label4;
    private ImageView icOperator;
    private CardView cardView;
    private LinearLayout lyHargaPaketData;
    private SharedPrefManager sharedPrefManager;
    /**
     * Callers must put their extras under these exact key strings. PdamPPOBActivity sets only
     * DATA_INQURY and DATA_POSTPAID, and only the BPJS branch reads DATA_MONTH.
     */
    public static String DATA_INQURY = "DATA_INQURY";
    public static String DATA_POSTPAID = "DATA_POSTPAID";
    public static String DATA_MONTH = "DATA_MONTH";

    @Override
    protected int getLayoutView() {
        return R.layout.activity_konfirmasi_ppob_postpaid;
    }

    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefManager = new SharedPrefManager(this);
        valueNoHp = (TextView) findViewById(R.id.valueNoHp);
        valueAdmin = (TextView) findViewById(R.id.valueBiayaAdmin);
        valueJumlahTagihan = (TextView) findViewById(R.id.valueJumlahTagihan);
        valueNameOperator = (TextView) findViewById(R.id.nameOperator);
        icOperator = (ImageView) findViewById(R.id.icOperator);
        valueNominal = (TextView) findViewById(R.id.valueNominal);
        valutGrandTotal = (TextView) findViewById(R.id.valueGrandTotal);
        valueGrantTotalBottom = (TextView) findViewById(R.id.grandTotalBelow);
        lyHargaPaketData = (LinearLayout) findViewById(R.id.lyHargaPaketData);
        labelTitleNominalPulsa = (TextView) findViewById(R.id.labelTitleNominalPulsa);
        valueHargaPaketData = (TextView) findViewById(R.id.valueHargaPaketData);
        valueInformationBottom = (TextView) findViewById(R.id.tvLabelTo);
        valueToNumberBottom = (TextView) findViewById(R.id.toNumber);
        labelTitleNo = (TextView) findViewById(R.id.labelTitleNoHp);
        labelTitleOperator = (TextView) findViewById(R.id.labelTitleOperator);
        cardView = (CardView) findViewById(R.id.lyBottomCart);
        label4 = (TextView) findViewById(R.id.label4);
        // Without extras nothing is filled in, and only the back button further down gets wired.
        if (getIntent().getExtras() != null) {
            // If the key is missing, Gson returns null for the null string, and the whole fill-in
            // block is skipped.
            TagihanPPOBBean.Data.PriceList.Pasca data = new Gson().fromJson(getIntent().getExtras().getString(DATA_POSTPAID), TagihanPPOBBean.Data.PriceList.Pasca.class);
            if (data != null) {

                if (data.getType().equalsIgnoreCase("bpjs")){
                    CheckInquiryBPJSBean.Data informationData = new Gson().fromJson(getIntent().getExtras().getString(DATA_INQURY), CheckInquiryBPJSBean.Data.class);
                    if (informationData != null) {
                        labelTitleNo.setText("Jenis BPJS");
                        valueNoHp.setText(data.getName());
                        labelTitleOperator.setText("No VA");
                        valueNameOperator.setText(informationData.getHp());
                        labelTitleNominalPulsa.setText("Nama");
                        valueNominal.setText(informationData.getTrName());
                        // The grand total comes straight from the inquiry's price and is not
                        // summed here from the nominal and admin values shown below. Each amount
                        // is turned into a string, run through formatCurrency, and prefixed with
                        // "Rp. ".
                        valutGrandTotal.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(informationData.getPrice())));
                        valueGrantTotalBottom.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(informationData.getPrice())));
                        valueInformationBottom.setText("Tagihan " + data.getName());
                        valueToNumberBottom.setText("Ke Virtual Account " + informationData.getHp());
                        valueJumlahTagihan.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(informationData.getNominal())));
                        valueAdmin.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(informationData.getAdmin())));
                        label4.setText("Periode Pembayaran hingga");

                        // If DATA_MONTH is absent, month is null, the period row keeps whatever
                        // text the layout gives it, and null is still passed on when the card is
                        // tapped.
                        MonthYearModel month = new Gson().fromJson(getIntent().getExtras().getString(DATA_MONTH), MonthYearModel.class);
                        if (month != null) {
                            valueHargaPaketData.setText(month.getMonth() + " " + month.getYear());
                        }

                        //click button selanjutnya
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                gotoPembayaranPostpaid(data,informationData, month);
                            }
                        });
                    }
                }else if (data.getType().equalsIgnoreCase("pdam")){
                    CheckInquiryBPJSBean.Data informationData = new Gson().fromJson(getIntent().getExtras().getString(DATA_INQURY), CheckInquiryBPJSBean.Data.class);
                    if (informationData != null) {
                        labelTitleNo.setText("Wilayah");
                        valueNoHp.setText(data.getName());
                        labelTitleOperator.setText("No. ID Pelanggan");
                        valueNameOperator.setText(informationData.getHp());
                        labelTitleNominalPulsa.setText("Nama");
                        valueNominal.setText(informationData.getTrName());
                        valutGrandTotal.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(informationData.getPrice())));
                        valueGrantTotalBottom.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(informationData.getPrice())));
                        valueInformationBottom.setText("Tagihan " + data.getName());
                        // Unlike the BPJS branch, the destination line here has no "Virtual
                        // Account" wording, only "Ke " plus the customer ID.
                        valueToNumberBottom.setText("Ke " + informationData.getHp());
                        valueJumlahTagihan.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(informationData.getNominal())));
                        valueAdmin.setText("Rp. " + StringUtils.formatCurrency(String.valueOf(informationData.getAdmin())));
                        label4.setText("Periode");
                        // A single detail entry shows its period formatted by
                        // TimeUtils.periodePdam. With more entries the first and last periods are
                        // joined by "-", so three entries give "first-third". With zero entries,
                        // or with no desc or bill, the period row is left untouched.
                        if (informationData.getDesc()!=null&&informationData.getDesc().getBill()!=null){
                            if (informationData.getDesc().getBill().getDetailList().size() == 1) {
                                valueHargaPaketData.setText(TimeUtils.periodePdam(informationData.getDesc().getBill().getDetailList().get(0).getPeriod()));
                            }else{
                                if (informationData.getDesc().getBill().getDetailList().size()>1){
                                    valueHargaPaketData.setText(TimeUtils.periodePdam(informationData.getDesc().getBill().getDetailList().get(0).getPeriod())+"-"+TimeUtils.periodePdam(informationData.getDesc().getBill().getDetailList().get(informationData.getDesc().getBill().getDetailList().size()-1).getPeriod()));
                                }
                            }
                        }

                        //click button selanjutnya
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // PDAM has no month selection, so null is passed. In
                                // gotoPembayaranPostpaid, Gson then writes the JSON text null
                                // under DATA_MONTH.
                                gotoPembayaranPostpaid(data,informationData, null);
                            }
                        });
                    }
                }

            }
        }

        // The back button is wired even when no extras arrived, so the user can always leave the
        // screen.
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Used for both BPJS and PDAM. Each object is forwarded to the order screen as a JSON string
     * under that screen's keys.
     */
    private void gotoPembayaranPostpaid(TagihanPPOBBean.Data.PriceList.Pasca pasca,CheckInquiryBPJSBean.Data informationData, MonthYearModel month) {
        // The extras use CreateOrderPostPaidPPOBActivity's key constants, not this class's own,
        // even where the names match.
        Intent intent = new Intent(this, CreateOrderPostPaidPPOBActivity.class);
        intent.putExtra(CreateOrderPostPaidPPOBActivity.DATA_INQURY, new Gson().toJson(informationData));
        intent.putExtra(CreateOrderPostPaidPPOBActivity.DATA_POSTPAID, new Gson().toJson(pasca));
        intent.putExtra(CreateOrderPostPaidPPOBActivity.DATA_MONTH, new Gson().toJson(month));
        startActivity(intent);
    }
}
