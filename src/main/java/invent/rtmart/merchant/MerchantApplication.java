/*
 * Runs once when the process starts and prepares two app-wide services before any screen opens.
 * Uncaught crashes are routed to CrashActivity. Every AndroidNetworking request goes through a
 * single OkHttp client whose interceptor rewrites the request's URL just before it is sent. The
 * activities post through that library, so they never need to know which server is in use.
 */
package invent.rtmart.merchant;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;
import invent.rtmart.merchant.activities.CrashActivity;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Starts the networking library and the crash screen. The hosts in the code are placeholders:
 * every request is sent to the backend named by the backend_url setting, keeping its path and query.
 */
public class MerchantApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash screen is configured before install, so the handler installed on the next line
        // already routes to CrashActivity.
        CaocConfig.Builder.create()
                .errorActivity(CrashActivity.class)
                .apply();
        CustomActivityOnCrash.install(this);

        // HttpUrl.get throws IllegalArgumentException on a string that is not a well-formed http
        // or https URL, so a bad setting stops startup here. Only the scheme, host and port of
        // backend_url are used; any path it carries is ignored.
        final HttpUrl backend = HttpUrl.get(getString(R.string.backend_url));
        // Example: a request for path /merchant/api/user.php with a query keeps both unchanged,
        // and only its scheme, host and port are replaced by those of backend_url.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder()
                                .scheme(backend.scheme())
                                .host(backend.host())
                                .port(backend.port())
                                .build())
                        .build()))
                .build();
        // This must run before any request is built, because every later post goes through the
        // client configured here.
        AndroidNetworking.initialize(getApplicationContext(), client);
    }
}
