/*
 * Shows an invoice page in a WebView from the URL passed under INVOICE_URL, with a loading overlay
 * while each page loads. Links open in the same WebView, and back steps through its history before
 * leaving. The download button hands the loaded page to the system print service, but only on
 * Lollipop or later and only after a page has finished loading.
 */
package invent.rtmart.merchant.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.MessageDialog;

public class InvoiceActivity extends BaseActivity {

    public static String INVOICE_URL = "INVOICE_URL";
    /**
     * printWeb stays null until the first onPageFinished, and the download button uses that as its
     * loaded check.
     */
    private WebView view, printWeb;
    private TextView tvTitle;
    private RelativeLayout loading;
    private ImageButton ibBack, icDownload;
    private String currentUrl = "";

    @Override
    protected int getLayoutView() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = findViewById(R.id.webview);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Invoice");
        loading = findViewById(R.id.loading);
        ibBack = findViewById(R.id.ibBack);
        icDownload = findViewById(R.id.icDownload);
        // Expects the intent to carry extras holding INVOICE_URL.
        currentUrl = getIntent().getExtras().getString(INVOICE_URL);

        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setLoadWithOverviewMode(true);
        // Every request from this view sends this fixed mobile browser user agent string instead
        // of the WebView default.
        view.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
        view.loadUrl(currentUrl);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Loading the link in this view and returning true keeps navigation inside the
                // activity instead of handing it to another app.
                view.loadUrl(s);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Keeps the last finished URL and page for the print step.
                currentUrl = s;
                loading.setVisibility(View.GONE);
                printWeb = webView;
            }

            // On a load error the view stops, is cleared and steps back when it has history, then
            // a dialog explains the connection problem. Its OK finishes and restarts this activity
            // with the same intent, so the original invoice URL loads again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                Log.e("unik", "" + failingUrl);
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }
                try {
                    view.clearView();
                } catch (Exception e) {
                }
                if (view.canGoBack()) {
                    view.goBack();
                }
                final MessageDialog messageDialog = MessageDialog.newInstance("Koneksi Bermasalah, Periksa kembali koneksi internet anda!");
                messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
                messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
                    @Override
                    public void onOke() {
                        messageDialog.dismiss();
                        finish();
                        startActivity(getIntent());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        icDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else binds to the outer null check. An unloaded page shows a toast, while a
                // loaded page prints only on Lollipop or later.
                if (printWeb != null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PrintTheWebPage(printWeb);
                    } else {
                        Toast.makeText(InvoiceActivity.this, "Mohon maaf fitur download pdf hanya tersedia untuk Operating system Lollipop", Toast.LENGTH_SHORT).show();
                    }
                else {
                    Toast.makeText(InvoiceActivity.this, "WebPage not fully loaded", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void PrintTheWebPage(WebView webView) {
        printBtnPressed = true;
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.app_name) + " webpage" + webView.getUrl();
        printJob = printManager.print(jobName, webView.createPrintDocumentAdapter(jobName),
                new PrintAttributes.Builder().build());
    }

    boolean printBtnPressed = false;
    PrintJob printJob;


    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is none.
        if (view.canGoBack()) {
            view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
