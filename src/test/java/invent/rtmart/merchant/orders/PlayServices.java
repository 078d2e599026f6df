/*
 * Fakes, for Robolectric, the two Play services pieces the app touches: the fused location client
 * and the map fragment. Both fakes are java.lang.reflect.Proxy instances built at call time, so
 * any interface method gets a default answer instead of failing. A location request posts one fix
 * at the store's coordinates to the main looper. getMapAsync first gives CameraUpdateFactory a
 * do-nothing delegate from nothing(), then answers synchronously with a GoogleMap over another
 * such delegate.
 */
package invent.rtmart.merchant.orders;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * What Google Play services gives the app on a device, which the Robolectric host lacks: a location fix at the store
 * and a ready map. Robolectric shadows, named in the tests' @Config.
 */
public final class PlayServices {

    /** Where the device is: the seeded store M-001-0001. */
    static final double LATITUDE = -6.1853;
    static final double LONGITUDE = 106.8287;

    private PlayServices() {
    }

    /** The fused location client answers each request with one fix on the main looper. */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        /**
         * Replaces the static factory, so every call returns a fresh proxy; clients share nothing
         * except the fixed coordinates.
         */
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(PlayServices.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // Only the three-argument requestLocationUpdates whose second argument is
                        // a LocationCallback delivers a fix; other overloads and every other
                        // method fall through to the default return below. The name is checked
                        // first, so methods with no arguments (where args is null) never reach
                        // args.length.
                        if (method.getName().equals("requestLocationUpdates") && args.length == 3 && args[1] instanceof LocationCallback) {
                            LocationCallback callback = (LocationCallback) args[1];
                            Location fix = new Location(LocationManager.GPS_PROVIDER);
                            fix.setLatitude(LATITUDE);
                            fix.setLongitude(LONGITUDE);
                            // Posted rather than called directly, so the callback runs after
                            // requestLocationUpdates has returned, once the main looper runs; the
                            // looper argument is ignored, and each request yields exactly one fix,
                            // never a stream.
                            new Handler(Looper.getMainLooper()).post(() ->
                                    callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))));
                        }
                        // Any method whose return type Task can be assigned to, such as one
                        // returning Task<Void>, gets an already-completed Task with a null result,
                        // so success listeners the app attaches run; all other methods return
                        // null.
                        return method.getReturnType().isAssignableFrom(com.google.android.gms.tasks.Task.class) ? Tasks.forResult(null) : null;
                    });
        }
    }

    /** The map is ready at once; it draws nothing. */
    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // Runs synchronously inside getMapAsync; the camera delegate goes to
            // CameraUpdateFactory.zza before onMapReady, so it is already in place when the app's
            // callback runs.
            CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) nothing(ICameraUpdateFactoryDelegate.class));
            // The GoogleMap wraps a do-nothing delegate: calls on it return null, false or zero
            // and draw nothing.
            callback.onMapReady(new GoogleMap((IGoogleMapDelegate) nothing(IGoogleMapDelegate.class)));
        }
    }

    /** A delegate that does nothing: camera updates wrap their argument, everything else answers null or zero. */
    private static Object nothing(Class<?> type) {
        // Each call builds a new, stateless proxy, so calls made through it have no lasting
        // effect.
        return Proxy.newProxyInstance(PlayServices.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            // A wrapper result wraps the first argument, so a camera-update factory call returns
            // its own argument wrapped; with no arguments a fresh Object is wrapped, so the result
            // is never null.
            if (r == com.google.android.gms.dynamic.IObjectWrapper.class) {
                return ObjectWrapper.wrap(args == null || args.length == 0 ? new Object() : args[0]);
            }
            // Primitive results need non-null answers, because a proxy handler returning null for
            // a primitive return type throws NullPointerException; boolean, float and int are the
            // ones covered.
            if (r == boolean.class) {
                return false;
            }
            if (r == float.class) {
                return 0f;
            }
            if (r == int.class) {
                return 0;
            }
            // Object and void results, including other delegates, are null.
            return null;
        });
    }
}
