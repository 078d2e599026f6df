/*
 * Entry screen that shows the app version, waits half a second, checks runtime permissions and
 * then routes the user. With permissions in place, a logged-in verified merchant goes to the
 * dashboard, an unverified one goes through a profile request, and anyone else goes to onboarding.
 * When permissions are missing it requests them, and the permission callback resumes the same
 * routing. The profile request posts an encrypted merchant id, then decrypts and parses the JSON
 * reply. Based on the reply it opens either the dashboard or the OTP verification screen.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.ProfileBean;

import java.util.HashMap;

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static String TAG = SplashActivity.class.getSimpleName();

    private ImageView logoImageView;
    private TextView versionApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logoImageView = findViewById(R.id.logoImageView);
        versionApp = findViewById(R.id.versionApp);

        versionApp.setText("Version 1.5.25");

        // Resets this preference to false on each launch.
        sharedPrefManager.saveSPBoolean("SP_HIT_BANNER_POUPU", false);
        // Routing is delayed 500 ms on the main thread so the splash layout is shown first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runtime permission checks apply from Android 6.0. On older versions permissions
                // are granted at install, so routing proceeds directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        alreadyHavePermission();

                    } else {
                        dialogPermission();
                    }
                } else {
                    alreadyHavePermission();
                }

            }
        }, 500);
    }

    private void alreadyHavePermission() {
        // Auto-login needs both a stored active user and the login flag. If that user's
        // verification value is null or "0", the merchant goes through the profile request instead
        // of straight to the dashboard.
        if (userData.getActiveUser() != null && sharedPrefManager.getIsLogin()) {
            // Pernah login sebelumnya, dan auto login aktif
            if (userData.getActiveUser().getMerchantIsVerified() != null && !userData.getActiveUser().getMerchantIsVerified().equalsIgnoreCase("0")) {
                // Langsung ke dashboard
                doDashboard();
            } else {
                doProfile(userData.getActiveUser().getMerchantID());
            }
        } else {
            // Pertama kali pakai, atau gak auto login
            doOnboard();
        }
    }

    /**
     * The reply is decrypted and parsed into ProfileBean with Gson. Response code "0000" with
     * merchant status "1" opens the dashboard, and any other status opens OTP verification. Any
     * other response code shows the reply's message in a snackbar.
     */
    private void doProfile(final String merchantId) {
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("merchantID", mCrypt.encrypt(merchantId));
        hashMap.put("apiname", "getprofile");
        hashMap.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/user.php")
                .addBodyParameter(hashMap)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        final String decryptedResponse = mCrypt.decrypt(response).trim();
                        if (decryptedResponse.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", Color.WHITE, R.color.colorBadgeHeader);
                            isLoading(false);
                        } else {
                            final ProfileBean profileBean = new Gson().fromJson(decryptedResponse, ProfileBean.class);
                            if (profileBean.getResponseCode().equals("0000")) {
                                if (profileBean.getUserModel().getMerchantStatusEtalase().equalsIgnoreCase("1") ){
                                    doDashboard();
                                } else {
                                    // The OTP screen receives the merchant id, phone number, a
                                    // title and type 0. finish() removes the splash so back does
                                    // not return to it.
                                    final Intent intent = new Intent(SplashActivity.this, InputOTPActivity.class);
                                    intent.putExtra(InputOTPActivity.MERCHANT_ID, profileBean.getUserModel().getMerchantID());
                                    intent.putExtra(InputOTPActivity.TITLE, "Verifikasi");
                                    intent.putExtra(InputOTPActivity.TYPE, 0);
                                    intent.putExtra(InputOTPActivity.PHONE_NUMBER, profileBean.getUserModel().getMerchantPhoneNumber());
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                showSnackbar(profileBean.getMessage(), Color.WHITE, R.color.colorBadgeHeader);
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", Color.WHITE, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    private void doDashboard() {
        try {
            Class.forName("DashboardActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The dashboard is addressed by its class name string. The clear-task and new-task flags
        // make it the root of a fresh task, and finishAffinity closes this activity and any
        // activity below it in the task.
        Intent intent = new Intent().setClassName(SplashActivity.this, "invent.rtmart.merchant.activities.DashboardActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }

    private void doOnboard() {
        Intent intent = new Intent(SplashActivity.this, OnBoardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for five permissions under request code 1, which onRequestPermissionsResult matches.
     */
    private void dialogPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                1
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any non-empty result array continues to routing, whatever each individual grant says. An
        // empty array, which Android delivers when the request is interrupted, asks again.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                alreadyHavePermission();
            } else {
                dialogPermission();
            }
        }
    }

    /**
     * Layout resource id for the splash screen.
     */
    @Override
    protected int getLayoutView() {
        return R.layout.activity_splash_screen;
    }

}
