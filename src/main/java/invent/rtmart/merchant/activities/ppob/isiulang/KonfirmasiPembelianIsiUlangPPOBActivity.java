/*
 * Shows a confirmation screen for a prepaid purchase and forwards the same entry to
 * CreateOrderIsiUlangPPOBActivity when the bottom card is tapped. onCreate parses the price entry
 * from the DATA_PULSA extra and adjusts labels by type. Credit shows a formatted nominal, data
 * packages add a price row and show the nominal as text, and electricity hides the operator icon
 * and shows the customer name. gotoPembayaran reserializes the entry and copies the destination
 * and, for electricity only, the customer name into the next screen's extras.
 */
package invent.rtmart.merchant.activities.ppob.isiulang;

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
import invent.rtmart.merchant.bean.VoucherPPOBBean;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;

public class KonfirmasiPembelianIsiUlangPPOBActivity extends BaseActivity {


    /**
     * Key strings match the same-named keys in CreateOrderIsiUlangPPOBActivity, so values pass
     * between the two screens unchanged. DATA_PULSA must hold a PriceList as JSON.
     */
    public static String DATA_PULSA = "DATA_PULSA";
    public static String NO_HP = "NO_HP";
    private CardView cardView;
    private TextView valueNominal;
    private TextView valutGrandTotal;
    private TextView valueGrantTotalBottom;
    private TextView valueToNumberBottom;
    private TextView valueInformationBottom;

    private TextView valueNoHp;
    private TextView valueNameOperator;
    private ImageButton ibBack;
    private ImageView icOperator;
    private TextView labelTitleOperator;
    private TextView labelTitleNo;
    private TextView labelTitleNominalPulsa;
    private TextView valueHargaPaketData;
    private LinearLayout lyHargaPaketData;
    private SharedPrefManager sharedPrefManager;

    public static String NAMA_PLN = "NAMA_PLN";

    @Override
    protected int getLayoutView() {
        return R.layout.activity_konfirmasi_ppob_prepaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefManager = new SharedPrefManager(this);
        valueNoHp = findViewById(R.id.valueNoHp);
        valueNameOperator = findViewById(R.id.nameOperator);
        icOperator = findViewById(R.id.icOperator);
        valueNominal = findViewById(R.id.valueNominal);
        valutGrandTotal = findViewById(R.id.valueGrandTotal);
        valueGrantTotalBottom = findViewById(R.id.grandTotalBelow);
        lyHargaPaketData = findViewById(R.id.lyHargaPaketData);
        labelTitleNominalPulsa = findViewById(R.id.labelTitleNominalPulsa);
        valueHargaPaketData = findViewById(R.id.valueHargaPaketData);
        valueInformationBottom = findViewById(R.id.tvLabelTo);
        valueToNumberBottom = findViewById(R.id.toNumber);
        labelTitleNo = findViewById(R.id.labelTitleNoHp);
        labelTitleOperator = findViewById(R.id.labelTitleOperator);
        cardView = findViewById(R.id.lyBottomCart);

        // Unlike the order screen, no PPOB_TYPE check is made here. A parsable DATA_PULSA alone is
        // enough to fill the views.
        if (getIntent().getExtras() != null){
            Gson gson = new Gson();
            VoucherPPOBBean.Data.PriceList data = gson.fromJson(getIntent().getExtras().getString(DATA_PULSA), VoucherPPOBBean.Data.PriceList.class);
            if (data != null){
                // For credit, the operator icon loads from the entry's URL, the name line and
                // package price row are hidden, and the nominal is formatted as currency.
                if (data.getPulsaType().equalsIgnoreCase("pulsa")){
                    valueNoHp.setText(getIntent().getExtras().getString(NO_HP));
                    valueNameOperator.setVisibility(View.GONE);
                    ImageUtils.displayImageFromUrl(this, icOperator, data.getIconUrl(), null);
                    valueNominal.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaNominal()));
                    valutGrandTotal.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                    valueGrantTotalBottom.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                    valueInformationBottom.setText("Pembelian Pulsa "+data.getPulsaOp());
                    valueToNumberBottom.setText("Ke " + getIntent().getExtras().getString(NO_HP));
                    lyHargaPaketData.setVisibility(View.GONE);
                    labelTitleNominalPulsa.setText("Nominal Pulsa");
                    labelTitleOperator.setText("Operator");
                }else if (data.getPulsaType().equalsIgnoreCase("data")){
                    valueNoHp.setText(getIntent().getExtras().getString(NO_HP));
                    valueNameOperator.setVisibility(View.GONE);
                    ImageUtils.displayImageFromUrl(this, icOperator, data.getIconUrl(), null);
                    valueNominal.setText(data.getPulsaNominal());
                    valutGrandTotal.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                    valueGrantTotalBottom.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                    valueInformationBottom.setText("Pembelian Pulsa "+data.getPulsaOp());
                    valueToNumberBottom.setText("Ke " + getIntent().getExtras().getString(NO_HP));
                    labelTitleNominalPulsa.setText("Jenis Layanan");
                    lyHargaPaketData.setVisibility(View.VISIBLE);
                    valueHargaPaketData.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                    labelTitleOperator.setText("Operator");
                }else if (data.getPulsaType().equalsIgnoreCase("pln")){
                    valueNoHp.setText(getIntent().getExtras().getString(NO_HP));
                    valueNameOperator.setVisibility(View.VISIBLE);
                    valueNameOperator.setText(getIntent().getExtras().getString(NAMA_PLN));
                    icOperator.setVisibility(View.GONE);
                    valueNominal.setText(data.getPulsaNominal());
                    valutGrandTotal.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                    valueGrantTotalBottom.setText("Rp. " + StringUtils.formatCurrency(data.getPulsaPrice()));
                    // The bottom line uses pulsaOp for every type, including electricity.
                    valueInformationBottom.setText("Pembelian Pulsa "+data.getPulsaOp());
                    valueToNumberBottom.setText("Ke " + getIntent().getExtras().getString(NO_HP));
                    lyHargaPaketData.setVisibility(View.GONE);
                    labelTitleNominalPulsa.setText("Nominal Token");
                    labelTitleNo.setText("Nomor Pelanggan/Nomor Meter");
                    labelTitleOperator.setText("Nama");
                }
                // The card is wired only when an entry was parsed. Otherwise tapping it does
                // nothing.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoPembayaran(data);
                    }
                });
            }
        }

        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The entry is serialized again with Gson. PPOB_TYPE is filled from pulsaType so the order
     * screen's non-null type check passes.
     */
    private void gotoPembayaran(VoucherPPOBBean.Data.PriceList data) {
        Intent intent = new Intent(KonfirmasiPembelianIsiUlangPPOBActivity.this, CreateOrderIsiUlangPPOBActivity.class);
        intent.putExtra(CreateOrderIsiUlangPPOBActivity.DATA_PULSA, new Gson().toJson(data));
        intent.putExtra(CreateOrderIsiUlangPPOBActivity.PPOB_TYPE, data.getPulsaType());
        intent.putExtra(CreateOrderIsiUlangPPOBActivity.NO_HP, getIntent().getExtras().getString(NO_HP));
        // NAMA_PLN is forwarded only for electricity, the only type whose branch reads it on the
        // order screen.
        if (data.getPulsaType().equalsIgnoreCase("pln")){
            intent.putExtra(CreateOrderIsiUlangPPOBActivity.NAMA_PLN, getIntent().getExtras().getString(NAMA_PLN));
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
