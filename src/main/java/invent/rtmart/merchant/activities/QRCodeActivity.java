/*
 * Renders the restock id from the intent as a 500 by 500 QR code bitmap and decides where back
 * navigation leads. When a restock status was passed, back opens the dashboard on the order tab
 * with a sub-tab index chosen from the status text and finishes this screen's stack; otherwise
 * back behaves normally.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.fragment.OrderFragment;
import invent.rtmart.merchant.utils.barcode.BarcodeEncoder;

public class QRCodeActivity extends BaseActivity {

    /**
     * Intent extra keys; RESTOCK_STATUS also decides how back behaves.
     */
    public static String RESTOCK_ID = "RESTOCK_ID";
    public static String RESTOCK_STATUS = "RESTOCK_STATUS";

    private ImageView ivBarcode;
    private String restockId, restockStatus;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_qrcode_restock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ivBarcode = (ImageView) findViewById(R.id.ivBarcode);

        // Without extras both fields stay null, and back then takes the default path.
        if (getIntent().getExtras() != null) {
            restockId = getIntent().getExtras().getString(RESTOCK_ID);
            restockStatus = getIntent().getExtras().getString(RESTOCK_STATUS);
        }

        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Any exception from encoding is caught and logged, leaving the image view without a
        // bitmap.
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.encodeBitmap(restockId, BarcodeFormat.QR_CODE, 500, 500);
            ivBarcode.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e("ini exception", e.getLocalizedMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // A null status means none was passed, so the default back behaviour is used.
        if (restockStatus == null) {
            super.onBackPressed();
        } else {
            // The status text maps case-insensitively to a sub-tab index: Menunggu 0, Dikonfirmasi
            // 1, Dalam Proses 2, dikirim 3, selesai 4, batal 5. For example, "SELESAI" puts 4, and
            // an unknown status adds no index.
            Intent intent = new Intent(QRCodeActivity.this, DashboardActivity.class);
            intent.putExtra(DashboardActivity.GOPAGE, OrderFragment.ORDERFRAGMENT_TAG);
            intent.putExtra(DashboardActivity.GOPAGE_SUBORDER, 1);
            if (restockStatus.equalsIgnoreCase("Menunggu")) {
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 0);
            }
            if (restockStatus.equalsIgnoreCase("Dikonfirmasi")) {
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 1);
            }
            if (restockStatus.equalsIgnoreCase("Dalam Proses")) {
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 2);
            }
            if (restockStatus.equalsIgnoreCase("dikirim")) {
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 3);
            }
            if (restockStatus.equalsIgnoreCase("selesai")) {
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 4);
            }
            if (restockStatus.equalsIgnoreCase("batal")) {
                intent.putExtra(DashboardActivity.GOPAGE_SUBORDER_STATUS, 5);
            }
            startActivity(intent);
            // finishAffinity finishes this screen and those beneath it with the same affinity, so
            // back from the dashboard does not return here.
            finishAffinity();
        }
    }
}
