/*
 * Displays a paylater bill's virtual account payment details, all taken from intent extras: due
 * date, bank name, VA number, formatted total and bank icon. It makes no network call, so the
 * shimmer placeholder is hidden at once. A copy button puts the VA number on the clipboard, and OK
 * closes the screen.
 */
package invent.rtmart.merchant.activities.paylater;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

public class InfoPaymentRtpaylaterVaActivity extends BaseActivity {

    public static String PAYMENT_DUE_DATE = "PAYMENT_DUE_DATE";
    public static String VA_NUMBER = "VA_NUMBER";
    public static String PAYMENT_METHOD_ICON_BILL = "PAYMENT_METHOD_ICON_BILL";
    public static String PAYMENT_METHOD_NAME_BILL = "PAYMENT_METHOD_NAME_BILL";
    public static String TOTAL_BILL = "TOTAL_BILL";
    public static String DO_ID = "DO_ID";
    public static String PAYMENT_ID = "PAYMENT_ID";
    public static String PAYMENT_METHOD_ID_BILL = "PAYMENT_METHOD_ID_BILL";

    private ShimmerFrameLayout shimmerFrameLayout;
    private RelativeLayout rlMainContent;
    private TextView tvDueDate;
    private TextView valueTransferBank;
    private TextView valueNominal;
    private TextView valueNoVa;
    private TextView salin;
    private ImageView ivIcon;
    private MaterialButton ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shimmerFrameLayout = findViewById(R.id.shimmerContent);
        rlMainContent = findViewById(R.id.rlMainContent);
        tvDueDate = findViewById(R.id.tvDueDate);
        valueTransferBank = findViewById(R.id.valueTransferBank);
        valueNominal = findViewById(R.id.valueNominal);
        valueNoVa = findViewById(R.id.valueNoVa);
        salin = findViewById(R.id.salin);
        ivIcon = findViewById(R.id.icVa);
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Everything shown comes from intent extras already at hand, so the placeholder is swapped
        // for the content straight away.
        shimmerFrameLayout.setVisibility(View.GONE);
        rlMainContent.setVisibility(View.VISIBLE);
        // The raw due date extra is formatted by TimeUtils.dateCreatedOrder and wrapped in a
        // sentence ending in "WIB".
        tvDueDate.setText("Batas waktu pembayaran hingga " + TimeUtils.dateCreatedOrder(getIntent().getStringExtra(PAYMENT_DUE_DATE)) + " WIB");
        valueTransferBank.setText(getIntent().getStringExtra(PAYMENT_METHOD_NAME_BILL));
        valueNoVa.setText(getIntent().getStringExtra(VA_NUMBER));
        // The total extra goes through StringUtils.formatCurrency and gets a "Rp. " prefix.
        valueNominal.setText("Rp. " + StringUtils.formatCurrency(getIntent().getStringExtra(TOTAL_BILL)));
        ImageUtils.displayImageFromUrl(this, ivIcon, getIntent().getStringExtra(PAYMENT_METHOD_ICON_BILL), null);
        salin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the VA_NUMBER extra read again at click time, not the text of the
                // TextView.
                copy(getIntent().getStringExtra(VA_NUMBER));
            }
        });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_info_va;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void copy(String va) {

        // Before Honeycomb only the older android.text ClipboardManager with setText exists. Later
        // versions use android.content.ClipboardManager with a plain-text ClipData labelled
        // "copied".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(va);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copied", va);
            clipboard.setPrimaryClip(clip);
        }
        // The confirmation toast follows either clipboard branch and repeats the copied number.
        Toast.makeText(this, va + " berhasil di copy", Toast.LENGTH_SHORT).show();
    }
}
