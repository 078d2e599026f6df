/*
 * Stands in for Google Maps, which cannot draw in the test host. initialize makes
 * CameraUpdateFactory produce updates that carry a LatLng, map builds a GoogleMap over a proxy
 * delegate that keeps the camera target, and the Geocoding shadow answers every reverse lookup
 * with the static place. moveCamera stores the unwrapped target and then calls the registered idle
 * listener, so code that reacts to the camera going idle runs straight after each move.
 */
package invent.rtmart.merchant.profile;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * What Google's map view would be on the device, which can't draw here: a map whose camera moves where it is told,
 * reports the new target and then goes idle, as the real one does after a move.
 */
final class DeviceMap {

    /** What the device's geocoder names every point. */
    static android.location.Address place;

    /**
     * The target starts at 0,0 until the first move; getCameraPosition reports it with zoom 16 and
     * no tilt or bearing.
     */
    private LatLng target = new LatLng(0, 0);
    private Object idleListener;

    /** Lets CameraUpdateFactory build updates that carry their target, as the maps module does once loaded. */
    static void initialize() {
        // Any factory method whose name begins with newLatLng wraps its first argument, the
        // LatLng, as the update itself; every other factory method yields null.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (method, args) ->
                method.getName().startsWith("newLatLng") ? ObjectWrapper.wrap(args[0]) : null));
    }

    GoogleMap map() {
        return new GoogleMap(proxy(IGoogleMapDelegate.class, (method, args) -> {
            switch (method.getName()) {
                case "getCameraPosition":
                    return new CameraPosition(target, 16, 0, 0);
                case "moveCamera":
                    // The cast holds only for updates built by the initialized factory, so
                    // initialize must have run before any move.
                    target = (LatLng) ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) args[0]);
                    if (idleListener != null) {
                        ((com.google.android.gms.maps.internal.zzp) idleListener).zzb(); // OnCameraIdleListener
                    }
                    return null;
                case "setOnCameraIdleListener":
                    // Only the latest listener is kept; setting another one replaces it.
                    idleListener = args[0];
                    return null;
                default:
                    return null;
            }
        }));
    }

    /** The device's geocoder. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class Geocoding {
        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // With no place set the lookup finds nothing; otherwise every point yields that one
            // address.
            return place == null ? java.util.Collections.emptyList() : java.util.Collections.singletonList(place);
        }
    }

    interface Answer {
        Object answer(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // asBinder is answered with null before the supplied answer is consulted.
            if (method.getName().equals("asBinder")) {
                return null;
            }
            Object value = answer.answer(method, args);
            // A proxy must not return null where the method returns a primitive, since unboxing
            // null throws; booleans become false and other non-void primitives become zero.
            if (value == null && method.getReturnType() == boolean.class) {
                return false;
            }
            if (value == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
                return method.getReturnType() == float.class ? 0f : 0;
            }
            return value;
        });
    }
}
