/*
 * Screen shown by CustomActivityOnCrash after an uncaught crash. onCreate reads the crash config
 * from the launching intent and closes everything if it is missing; otherwise it sends the full
 * error details to a remote logging endpoint and offers a button that restarts the app from
 * SplashActivity. The log request is fire-and-forget, so the screen works whether or not the post
 * succeeds.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import invent.rtmart.merchant.R;

import java.util.HashMap;

public class CrashActivity extends BaseActivity {

    public CrashActivity() {
    }

    private CaocConfig caocConfig;

    @Override
    protected int getLayoutView() {
        return R.layout.acitivity_crash;
    }

    @Override
    protected void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);

        // The config and error details are only present when this activity was started by the
        // crash library.
        caocConfig = CustomActivityOnCrash.getConfigFromIntent(getIntent());

        if (caocConfig == null) {
            //This should never happen - Just finish the activity to avoid a recursive crash.
            finishAffinity();
            return;
        }
        setLogging(CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent()));
        // Starting SplashActivity before finish keeps the app open instead of returning to the
        // crashed state.
        findViewById(R.id.ulangi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts from the splash screen and closes this crash activity.
                startActivity(new Intent(CrashActivity.this, SplashActivity.class));
                finish();

            }
        });
    }

    /**
     * Posts the error text as form parameters with the api name, an app version string and an
     * encrypted creator ID. The creator is the active user's merchant ID when a user exists,
     * otherwise a fixed ID string. Both response and error callbacks are empty, so the result of
     * the post is ignored.
     */
    private void setLogging(String message) {
        if (userData.getActiveUser() != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("apiname", "insertlogexception");
            hashMap.put("exception", message);
            hashMap.put("version", "1.5.25");
            hashMap.put("createdBy", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));

            AndroidNetworking.post("https://mobile.merchant-app.example/merchant/api/global.php")
                    .addBodyParameter(hashMap)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("apiname", "insertlogexception");
            hashMap.put("exception", message);
            hashMap.put("version", "1.5.25");
            hashMap.put("createdBy", mCrypt.encrypt("M-000-0000"));

            AndroidNetworking.post("https://mobile.merchant-app.example/merchant/api/global.php")
                    .addBodyParameter(hashMap)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

}
