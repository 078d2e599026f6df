/*
 * Shows the payment instructions for a virtual-account payment on one stock order. onCreate wires
 * the views and the guide list, then getData posts the order ID, encrypted with mCrypt. It fills
 * the bank icon and name, account number, optional biller code and guide steps from the decrypted
 * JSON reply. A shimmer placeholder hides the content until the request ends, whether it succeeds
 * or fails. The OK button opens a confirmation dialog built from the shown total and the expiry
 * stored by getData, and each dialog choice opens the dashboard and finishes this task's
 * activities.
 */
package invent.rtmart.merchant.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import invent.rtmart.merchant.adapter.PetunjukAdapter;
import invent.rtmart.merchant.bean.PetunjukBean;
import invent.rtmart.merchant.dialog.DialogConfirmationVa;
import invent.rtmart.merchant.fragment.OrderFragment;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.HashMap;

public class PetunjukPembayaranVaActivity extends BaseActivity {

    /**
     * Intent extra keys: the order ID is sent to the server, while the grand total is a ready-made
     * string shown as given.
     */
    public static String STOCK_ORDER_ID = "STOCK_ORDER_ID";
    public static String GRAND_TOTAL = "GRAND_TOTAL";

    private ShimmerFrameLayout shimmerFrameLayout;
    private RelativeLayout mainContent, mainView;

    private PetunjukAdapter petunjukAdapter;
    private TextView grandTotal, nameBank, noVa, salin, noBillerCode, salinBollerCode;
    private RecyclerView recPetunjuk;

    private ImageView icVa;
    private RelativeLayout lyBillerCode;

    private MaterialButton ok;
    /**
     * Payment expiry text from the server, kept here so the confirmation dialog can format it
     * later; it changes only on a "0000" response.
     */
    private String expiredDate = "";

    @Override
    protected int getLayoutView() {
        return R.layout.activity_petunjuk_va;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = findViewById(R.id.mainView);
        shimmerFrameLayout = findViewById(R.id.shimmerContent);
        mainContent = findViewById(R.id.mainContent);
        grandTotal = findViewById(R.id.grandTotal);
        nameBank = findViewById(R.id.nameBank);
        recPetunjuk = findViewById(R.id.recPetunjuk);
        icVa = findViewById(R.id.icVa);
        noVa = findViewById(R.id.noVa);
        salin = findViewById(R.id.salin);

        noBillerCode = findViewById(R.id.noBillerCode);
        salinBollerCode = findViewById(R.id.salinBillerCode);
        lyBillerCode = findViewById(R.id.lyBillerCode);

        petunjukAdapter = new PetunjukAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recPetunjuk.setLayoutManager(linearLayoutManager);
        recPetunjuk.setHasFixedSize(true);
        // The adapter is attached before getData runs, so setGroup in the callback fills a list
        // that is already on screen.
        recPetunjuk.setAdapter(petunjukAdapter);

        // Both extras are read with getExtras(), here and again in the response callback, so the
        // caller must supply them.
        getData(getIntent().getExtras().getString(STOCK_ORDER_ID));

        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogKonfirmasi();
            }
        });

        salin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever noVa shows, which is the account number once the reply has been
                // applied.
                copy(noVa.getText().toString());
            }
        });
    }

    private void getData(String stockOrderID) {
        // The content is hidden behind the shimmer before the request starts, and every path
        // through the callbacks turns the shimmer off again.
        isShimmer(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "getpaymentinfo");
        params.put("version", "1.5.25");
        // Only the order ID goes through mCrypt.encrypt; the reply comes back encrypted and is
        // decrypted before Gson parses it.
        params.put("stockOrderID", mCrypt.encrypt(stockOrderID));


        AndroidNetworking.post("https://api.store.example/merchant/api/merchantrestock.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing entirely, so the fields stay blank but the
                        // shimmer still ends below.
                        if (!response.equalsIgnoreCase("")) {
                            String out = mCrypt.decrypt(response).trim();
                            PetunjukBean petunjukBean = new Gson().fromJson(out, PetunjukBean.class);

                            // Any other response code leaves every field unset and the biller row
                            // at its layout default.
                            if (petunjukBean.getResponseCode().equalsIgnoreCase("0000")) {
                                // The total comes from the intent extra, not from the reply.
                                grandTotal.setText(getIntent().getExtras().getString(GRAND_TOTAL));
                                ImageUtils.displayImageFromUrl(PetunjukPembayaranVaActivity.this, icVa, "https://api.store.example/images/" + petunjukBean.getData().getPaymentMethodIcon(), null);
                                nameBank.setText(petunjukBean.getData().getPaymentMethodName());
                                noVa.setText(petunjukBean.getData().getVaNumber());
                                petunjukAdapter.setGroup(petunjukBean.getData().getPaymentMethodGuideListList());

                                // Stored only here, so opening the dialog before a matching reply
                                // arrives passes the initial value to TimeUtils.getDateIndo22.
                                expiredDate = petunjukBean.getData().getExpiredDate();

                                // The biller row is shown only for a non-null, non-empty code, and
                                // its copy listener is attached only in this branch.
                                if (petunjukBean.getData().getBillerCode() != null && !petunjukBean.getData().getBillerCode().equalsIgnoreCase("")) {
                                    lyBillerCode.setVisibility(View.VISIBLE);
                                    noBillerCode.setText(petunjukBean.getData().getBillerCode());
                                    salinBollerCode.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            copy(petunjukBean.getData().getBillerCode());
                                        }
                                    });
                                } else {
                                    lyBillerCode.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Placed after both checks so empty bodies and other response codes also
                        // reveal the content.
                        isShimmer(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request only hides the shimmer; no message is shown and the
                        // fields stay empty.
                        isShimmer(false);
                    }
                });

    }

    private void showDialogKonfirmasi() {
        // The dialog receives the total exactly as displayed, plus the stored expiry formatted by
        // TimeUtils.
        DialogConfirmationVa dialog = DialogConfirmationVa.newInstance(grandTotal.getText().toString(), TimeUtils.getDateIndo22(expiredDate));
        dialog.setOnClickListener(new DialogConfirmationVa.OnClickListener() {
            @Override
            public void riwayatPesanan() {
                // Opens the dashboard on the order page, passing 1 for both the sub-order page and
                // its status extras.
                Intent result = new Intent(PetunjukPembayaranVaActivity.this, DashboardActivity.class);
                result.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
                result.putExtra(DashboardActivity.GOPAGE_SUBORDER, 1);
                result.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 1);
                startActivity(result);
                // finishAffinity finishes this activity and the ones below it in the task, so back
                // does not return to the payment screens.
                finishAffinity();
            }

            @Override
            public void beranda() {
                // Opens the dashboard with no extras, so it shows its default page.
                Intent result = new Intent(PetunjukPembayaranVaActivity.this, DashboardActivity.class);
                startActivity(result);
                finishAffinity();
            }
        });
        dialog.show(getSupportFragmentManager(), "D");
    }

    /**
     * Toggles between the animated placeholder and the real content, keeping exactly one of them
     * visible.
     */
    private void isShimmer(boolean isShimmer) {
        if (isShimmer) {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            mainContent.setVisibility(View.GONE);
        } else {
            shimmerFrameLayout.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
            mainContent.setVisibility(View.VISIBLE);
        }
    }

    private void copy(String copy) {
        // Below Honeycomb only the older text ClipboardManager exists, so it takes a plain string;
        // newer versions wrap the text in a ClipData labelled "copied".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copy);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("copied", copy);
            clipboard.setPrimaryClip(clip);
        }

        // The toast repeats the copied value, so the user sees exactly what went to the clipboard.
        Toast.makeText(this, copy + " berhasil di copy", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar helper is rebuilt on every resume and bound to mainView, which sets the
        // title "Pembayaran" with a back action.
        ToolbarHelper toolbarHelper = new ToolbarHelper(mainView, this);
        toolbarHelper.setBackWithTitle(true, "Pembayaran", false, false);
        toolbarHelper.setOnBackCartClickListener(new ToolbarHelper.OnBackCartClickListener() {
            @Override
            public void back() {
                // The back arrow behaves like the system back button.
                onBackPressed();
            }

            @Override
            public void showCart() {

            }
        });
    }
}
