/*
 * Shows a web page whose URL arrives in the WEB_URL extra, in a WebView with JavaScript and DOM
 * storage on and file and content access off. A custom WebViewClient returns true for every
 * navigation, so the page never leaves this screen unless a branch sends it elsewhere. Links
 * containing "market" go to an external app. URLs containing "payment.success" or
 * "payment.canceled" end the flow through onBackPressed. A load overlay follows each page load,
 * and a load error offers a dialog that restarts the activity. The toolbar back button walks the
 * WebView history before leaving.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.ToolbarHelper;

public class WebviewActivity extends BaseActivity {

    /**
     * Intent extra key; callers must put the page URL under it, because onCreate reads it through
     * getExtras(), which returns null when the intent carries no extras.
     */
    public static String WEB_URL = "WEB_URL";

    private WebView view;
    private RelativeLayout loading;
    /**
     * Holds the intent URL at first, then each URL that onPageFinished reports.
     */
    private String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = (WebView) findViewById(R.id.webview);
        loading = (RelativeLayout) findViewById(R.id.loading);

        currentUrl = getIntent().getExtras().getString(WEB_URL);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setAppCacheEnabled(true);
        view.getSettings().setAllowFileAccess(false);
        view.getSettings().setAllowFileAccessFromFileURLs(false);
        view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        view.getSettings().setAllowContentAccess(false);
        view.getSettings().setDomStorageEnabled(true);
        view.loadUrl(currentUrl);
        view.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Log.e("unik", ""+url);
                // Store links are handed over to an external app
                if (url.contains("market")) {
                    // Stops and blanks the load and steps back in history when possible, so that
                    // returning from the external app shows the previous page rather than the
                    // store link; failures of these calls are ignored.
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
                    // The action string equals Intent.ACTION_VIEW, so the system chooses which
                    // installed app opens the URI.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return true;
                }else if (url.contains("payment.success")) {
                    // Either payment result URL is never rendered; control goes to onBackPressed.
                    onBackPressed();
                    return true;
                }else if (url.contains("payment.canceled")) {
                    onBackPressed();
                    return true;
                }else{
                    WebviewActivity.this.view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at each page start and hidden again in onPageFinished, so redirects toggle
                // it once per page.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Records the URL of the last page that finished loading.
                currentUrl = url;
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
                Log.e("unik", ""+failingUrl);
                // Same cleanup as the store-link branch: stop, blank, and step back if there is
                // history.
                try {
                    view.stopLoading();
                } catch (Exception ignore) {
                }
                try {
                    view.clearView();
                } catch (Exception ignore) {
                }
                if (view.canGoBack()) {
                    view.goBack();
                }
                // Pressing OK finishes and relaunches with getIntent(), so the retry starts again
                // from the original WEB_URL, not from currentUrl.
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

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(view.canGoBack()){
            view.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar is rebuilt on every resume from the window's decor view, titled
        // "Pembayaran".
        View rootView = getWindow().getDecorView().getRootView();
        ToolbarHelper toolbarHelper = new ToolbarHelper(rootView, this);
        toolbarHelper.setBackWithTitle(true, "Pembayaran", false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                // Back moves through web history first and only falls through to onBackPressed
                // once the WebView has no earlier page.
                if(view.canGoBack()){
                    view.goBack();
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void trash() {

            }

            @Override
            public void simpan() {

            }
        });
    }
}
