/*
 * Shows the payment instructions for a PPOB balance top-up. It displays the amount passed in the
 * GRAND_TOTAL extra together with the bank account, account icon and payment guide fetched by a
 * "getPaymentGuideInfo" request. onCreate binds the views and the guide list, starts getData, and
 * wires the buttons; a shimmer placeholder hides the content until that request finishes, whether
 * it succeeds or fails. The copy label puts the shown account number on the clipboard. The OK
 * button forwards the ID_TOPUP_SALDO_PPOB extra to KonfirmasiTopUpActivity and closes this screen.
 * Both extras are expected in the launching intent, which TopUpSaldoPPobActivity supplies.
 */
package invent.rtmart.merchant.activities.ppob.topup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.adapter.PetunjukAdapter;
import invent.rtmart.merchant.bean.PetunjukBean;
import invent.rtmart.merchant.dialog.DialogConfirmationVa;
import invent.rtmart.merchant.fragment.OrderFragment;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class TopupPPOBInfoActivity extends BaseActivity {

    /**
     * Intent extra keys shared with TopUpSaldoPPobActivity, which writes the values under these
     * same names; renaming one side breaks the hand-off.
     */
    public static String GRAND_TOTAL = "GRAND_TOTAL";
    public static String ID_TOPUP_SALDO_PPOB = "ID_TOPUP_SALDO_PPOB";
    private ImageButton ibBack;
    private MaterialButton ok;
    private TextView tvTitle;
    private RelativeLayout mainView, mainContent, lyBillerCode;
    private ShimmerFrameLayout shimmerFrameLayout;
    private ImageView icVa;
    private TextView grandTotal,salin, salinBollerCode, nameBank, noVa, accountName, noBillerCode;
    private RecyclerView recPetunjuk;
    private PetunjukAdapter petunjukAdapter;
    private String expiredDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainView = (RelativeLayout) findViewById(R.id.mainView);
        shimmerFrameLayout = findViewById(R.id.shimmerContent);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Pembayaran");
        mainContent = findViewById(R.id.mainContent);

        accountName = findViewById(R.id.accountName);
        grandTotal = findViewById(R.id.grandTotal);
        nameBank = findViewById(R.id.nameBank);
        recPetunjuk = findViewById(R.id.recPetunjuk);
        icVa = findViewById(R.id.icVa);
        noVa = findViewById(R.id.noVa);
        salin = findViewById(R.id.salin);
        noBillerCode = findViewById(R.id.noBillerCode);
        salinBollerCode = findViewById(R.id.salinBillerCode);
        lyBillerCode = findViewById(R.id.lyBillerCode);

        // The adapter is attached before getData runs, so the setGroup call in the response always
        // has a list to fill.
        petunjukAdapter = new PetunjukAdapter();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recPetunjuk.setLayoutManager(mLayoutManager);
        recPetunjuk.setHasFixedSize(true);
        recPetunjuk.setAdapter(petunjukAdapter);

        getData();

        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TopupPPOBInfoActivity.this, KonfirmasiTopUpActivity.class);
                // Reads the ID from this screen's own launching intent; getExtras() returns null
                // when that intent has no extras, so this screen must always be started with them.
                intent.putExtra(ID_TOPUP_SALDO_PPOB, getIntent().getExtras().getString(ID_TOPUP_SALDO_PPOB));
                startActivity(intent);
                // Finishing here means back from the confirmation screen skips these instructions.
                finish();
            }
        });

        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        salin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever noVa currently shows, which is the account number only once
                // getData has succeeded; before that it is the layout's default text.
                copy(noVa.getText().toString());
            }
        });

    }

    /**
     * Sends only the api name and version, with no merchant data, so the guide and account shown
     * are the same for every top-up; only the amount comes from this screen's intent.
     */
    private void getData() {
        isShimmer(true);
        Map<String, String> data = new HashMap<>();
        data.put("apiname", "getPaymentGuideInfo");
        data.put("version", "1.5.25");

        AndroidNetworking.post("https://api.merchant.example/merchant/api/ppob.php")
                .addBodyParameter(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equalsIgnoreCase("")) {
                            String encrypted = mCrypt.decrypt(response).trim();
                            Gson gson = new Gson();
                            PetunjukBean bean = gson.fromJson(encrypted, PetunjukBean.class);
                            // The screen is filled only on response code "0000"; any other code or
                            // an empty body leaves the layout defaults in place, with no message.
                            if (bean.getResponseCode().equalsIgnoreCase("0000")) {
                                // The raw amount string from the extra is formatted by
                                // StringUtils.formatCurrency and prefixed with "Rp" without a
                                // space.
                                grandTotal.setText("Rp" + StringUtils.formatCurrency(getIntent().getExtras().getString(GRAND_TOTAL)));
                                // The server returns only an icon file name, which is appended to
                                // the fixed image base path to form the URL.
                                ImageUtils.displayImageFromUrl(TopupPPOBInfoActivity.this, icVa, "https://api.merchant.example/images/"+bean.getData().getAccounticon(), null);
                                nameBank.setText(bean.getData().getBankName());
                                noVa.setText(bean.getData().getAccountnumber());
                                accountName.setText(bean.getData().getAccountName());
                                petunjukAdapter.setGroup(bean.getData().getPaymentMethodGuideListList());
                                // The biller-code row is hidden on every successful load, so only
                                // the account-number section is shown.
                                lyBillerCode.setVisibility(View.GONE);
                            }
                        }

                        // Runs for both empty and non-empty responses, so the content always
                        // becomes visible after a reply, even when it was not filled.
                        isShimmer(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        isShimmer(false);
                    }
                });
    }

    /**
     * Builds the confirmation dialog from the displayed total text and the formatted expiredDate.
     * Both dialog choices start DashboardActivity and call finishAffinity, which clears this
     * task's activity stack so back cannot return to the payment flow. The order-history choice
     * also opens the order tab with sub-order 1 and status 1.
     */
    private void showDialogKonfirmasi() {
        DialogConfirmationVa dialogConfirmation =  DialogConfirmationVa.newInstance(grandTotal.getText().toString(), TimeUtils.getDateIndo22(expiredDate));
        dialogConfirmation.setOnClickListener(new DialogConfirmationVa.OnClickListener() {
            @Override
            public void riwayatPesanan() {
                Intent goToDashboard = new Intent(TopupPPOBInfoActivity.this, DashboardActivity.class);
                goToDashboard.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
                goToDashboard.putExtra(DashboardActivity.GOPAGE_SUBORDER, 1);
                goToDashboard.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 1);
                startActivity(goToDashboard);
                finishAffinity();
            }

            @Override
            public void beranda() {
                Intent goToDashboard = new Intent(TopupPPOBInfoActivity.this, DashboardActivity.class);
                startActivity(goToDashboard);
                finishAffinity();
            }
        });
        dialogConfirmation.show(getSupportFragmentManager(), "D");
    }

    /**
     * Shows the shimmer and the content inversely, so exactly one of them is visible at any time.
     */
    private void isShimmer(boolean shimmer) {
        if (shimmer) {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            mainContent.setVisibility(View.GONE);
        } else {
            shimmerFrameLayout.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
            mainContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_topup_info_manual;
    }

    /**
     * NewApi is suppressed because the ClipData branch is reached only on API level HONEYCOMB or
     * later, as the version check below guarantees.
     */
    @SuppressLint("NewApi")
    private void copy(String text) {
        // Below HONEYCOMB only the older text-only ClipboardManager exists, so it is used there;
        // later versions set a plain-text ClipData labelled "copied".
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("copied", text);
            clipboard.setPrimaryClip(clip);
        }
        // The toast echoes the copied text itself, so an empty account number shows only the
        // suffix.
        Toast.makeText(this, text + " berhasil di copy", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
