/*
 * Each public method takes the latitude and longitude from a Location or a LatLng and passes them
 * to one of four private readers. Each reader calls fetch for the first result and keeps one field
 * of it. Asking for both the address line and the city therefore costs two geocoder queries, and
 * because each query blocks, the calls belong off the main thread.
 */
package invent.rtmart.merchant.utils.addressfetcher;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding of a position into the parts of an Indonesian address: the full address line,
 * the kecamatan (district, the geocoder's locality), the kota or kabupaten (its sub-admin area)
 * and the propinsi (its admin area). Each call is one blocking geocoder query. A position with no
 * address gives an empty string; a failing geocoder throws IOException.
 */
public class GeoCoderFetch {

    private final Geocoder geocoder;

    public GeoCoderFetch(Context context) {
        // The id-ID locale asks the geocoder for Indonesian forms of the place names where it has
        // them.
        geocoder = new Geocoder(context, new Locale("id", "ID"));
    }

    private Address fetch(double latitude, double longitude) throws IOException {
        // Only the best match is requested; a null or empty list means no address for the
        // position.
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        return addresses.get(0);
    }

    private static String orEmpty(String value) {
        // Lets every reader return "" instead of null when the geocoder leaves a field empty.
        return value == null ? "" : value;
    }

    private String addressLine(double latitude, double longitude) throws IOException {
        Address address = fetch(latitude, longitude);
        return address == null ? "" : orEmpty(address.getAddressLine(0));
    }

    private String kecamatan(double latitude, double longitude) throws IOException {
        Address address = fetch(latitude, longitude);
        return address == null ? "" : orEmpty(address.getLocality());
    }

    private String city(double latitude, double longitude) throws IOException {
        Address address = fetch(latitude, longitude);
        return address == null ? "" : orEmpty(address.getSubAdminArea());
    }

    private String propinsi(double latitude, double longitude) throws IOException {
        Address address = fetch(latitude, longitude);
        return address == null ? "" : orEmpty(address.getAdminArea());
    }

    /**
     * The lookup uses only the latitude and longitude; the other Location fields are ignored.
     */
    public String fetchAddressStringFromLocation(Location location) throws IOException {
        return addressLine(location.getLatitude(), location.getLongitude());
    }

    public String fetchAddressStringFromLatLng(LatLng latLng) throws IOException {
        return addressLine(latLng.latitude, latLng.longitude);
    }

    public String fetchKecamatanFromLocation(Location location) throws IOException {
        return kecamatan(location.getLatitude(), location.getLongitude());
    }

    public String fetchKecamatanFromLatlng(LatLng latLng) throws IOException {
        return kecamatan(latLng.latitude, latLng.longitude);
    }

    public String fetchCityFromLocation(Location location) throws IOException {
        return city(location.getLatitude(), location.getLongitude());
    }

    public String fetchCityFromLatlng(LatLng latLng) throws IOException {
        return city(latLng.latitude, latLng.longitude);
    }

    public String fetchPropinsiLocation(Location location) throws IOException {
        return propinsi(location.getLatitude(), location.getLongitude());
    }

    public String fetchPropinsiLatlng(LatLng latLng) throws IOException {
        return propinsi(latLng.latitude, latLng.longitude);
    }
}
