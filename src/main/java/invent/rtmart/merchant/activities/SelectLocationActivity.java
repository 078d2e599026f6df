/*
 * Lets the user pick a point on a Google map and hands it back to the caller as latitude,
 * longitude and an address string. Callers launch it through start or createIntent, which put the
 * starting coordinates and address into intent extras, and they read the result with
 * readLatLngFromIntent and readFullAdressFromIntent. Once the map is ready, the camera jumps to
 * the passed point. Each time the camera comes to rest, its target is written back into the
 * activity's own intent and reverse-geocoded into the label. A typed search runs Places
 * autocomplete, shows a prediction dialog and then a place-details lookup that moves the camera,
 * and the confirm button returns that same intent as the result.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.LocationBean;
import invent.rtmart.merchant.bean.PlaceBean;
import invent.rtmart.merchant.dialog.SearchLocationDialogFragment;
import invent.rtmart.merchant.utils.ToolbarHelper;
import invent.rtmart.merchant.utils.addressfetcher.GeoCoderFetch;

import java.io.IOException;

public class SelectLocationActivity extends BaseActivity  implements
        OnMapReadyCallback{

    /**
     * Null until onMapReady runs; getplaceId calls methods on it, so the search flow relies on the
     * map having loaded first.
     */
    private GoogleMap mMap;
    private GoogleApiClient googleApiClient;
    private SupportMapFragment supportMapFragment;

    private static String TAG = SelectLocationActivity.class.getSimpleName();
    /**
     * Holds the district, city and province joined as "kecamatan, kota, propinsi", assigned only
     * when all three lookups return non-empty text.
     */
    private String fullAdress;

    public static String ACTIVITY_TITLE     = "ACTIVITY_TITLE";
    public  static String LATITUDE          = "lat";
    public  static String LONGITUDE         = "lng";
    /**
     * Set as the map's minimum zoom after each programmatic camera move, so the user cannot zoom
     * out past level 16.
     */
    public static float MIN_ZOOM_PREFERENCE = 16;
    /**
     * Fallback for absent coordinate extras, which places the camera at (0, 0).
     */
    public static double DEFAULT_LAT_LNG_VALUE = 0.0;
    /**
     * Overwritten in onMapReady from the intent extras before the first camera move.
     */
    Double lat = DEFAULT_LAT_LNG_VALUE;
    Double lng = DEFAULT_LAT_LNG_VALUE;
    public static String FULL_ADDRESS          = "full_address";
    TextView addressLabel;
    MaterialButton buttonSelectLocation;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_select_location;
    }

    /**
     * The chosen point comes back through the caller's onActivityResult under the given
     * requestCode.
     */
    static void start(AppCompatActivity activity, int requestCode, LatLng latLng, String location) {
        activity.startActivityForResult(createIntent(activity, latLng, location), requestCode);
    }

    /**
     * When the fragment has no context, nothing is launched and no error is raised.
     */
    static void start(Fragment fragment, int requestCode, @NonNull LatLng latLng, String location) {
        Context context = fragment.getContext();

        if (context != null) {
            fragment.startActivityForResult(createIntent(context, latLng, location), requestCode);
        }
    }

    /**
     * A missing extra reads as 0, so an intent without coordinates yields (0, 0).
     */
    static LatLng readLatLngFromIntent(@NonNull Intent data) {
        double latitude  = data.getDoubleExtra(LATITUDE, 0);
        double longitude = data.getDoubleExtra(LONGITUDE, 0);
        return new LatLng(latitude, longitude);
    }

    /**
     * Null when the extra is absent; the confirm button always sets it on the result intent.
     */
    static String readFullAdressFromIntent(@NonNull Intent data) {

        return data.getStringExtra(FULL_ADDRESS);
    }

    /**
     * latLng is dereferenced, so it must be non-null; a null address leaves the label with its
     * layout text in onCreate.
     */
    static Intent createIntent(Context context, LatLng latLng, String address) {
        Intent intent = new Intent(context, SelectLocationActivity.class);

        intent.putExtra(LATITUDE, latLng.latitude);
        intent.putExtra(LONGITUDE, latLng.longitude);
        intent.putExtra(FULL_ADDRESS,address);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addressLabel = findViewById(R.id.addressLabel);
        buttonSelectLocation=findViewById(R.id.buttonSelectLocation);
        ToolbarHelper toolbarHelper = new ToolbarHelper(this.findViewById(R.id.mainView),SelectLocationActivity.this);
        toolbarHelper.setBackWithTitle(true,"Pilih Alamat",false,false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();

            }

            @Override
            public void simpan() {

            }

            @Override
            public void trash() {

            }
        });
        // Only a caller-supplied address pre-fills the label; the first camera-idle event replaces
        // it with the geocoded address.
        if(getIntent().getStringExtra(FULL_ADDRESS)!=null){
            addressLabel.setText(getIntent().getStringExtra(FULL_ADDRESS));

        }

        // On a fresh onCreate the field is always null, so the map fragment is looked up once and
        // getMapAsync later calls onMapReady on this activity.
        if (supportMapFragment == null) {
            supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView2);
            supportMapFragment.getMapAsync(this);
        }
        buttonSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent already carries the latest coordinates, written by the idle
                // listener or by getplaceId, so only the label text is added; it is returned
                // exactly as shown.
                Intent intent =getIntent();
                intent.putExtra(FULL_ADDRESS,addressLabel.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        TextInputEditText inputSearch= findViewById(R.id.inputSearch);
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are not consumed, and an empty query returns false so the
                // keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(inputSearch.getText()!=null&&!inputSearch.getText().toString().equalsIgnoreCase(""))
                    {
                        searchLocation(inputSearch.getText().toString());
                        return true;
                    }else {
                        return false;
                    }

                }
                return false;
            }
        });
    }
    /**
     * First step of search: it queries Places autocomplete with the typed text and, when there are
     * predictions, lists them in a dialog whose selection feeds getplaceId.
     */
    private void searchLocation(String s){

        // Both onResponse and onError clear the loading state, so the indicator never stays on
        // after the request ends.
        isLoading(true);
        AndroidNetworking.get("https://maps.googleapis.com/maps/api/place/autocomplete/json")
                .addQueryParameter("input",s)
                .addQueryParameter("key",getResources().getString(R.string.maps_api))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsObject(LocationBean.class, new ParsedRequestListener<LocationBean>() {
                    @Override
                    public void onResponse(LocationBean list) {
                        isLoading(false);
                        Log.e("ini apa",new Gson().toJson(list));
                        // An empty prediction list shows no dialog and gives no message, so the
                        // screen simply stays as it is.
                        if(list!=null&&list.getPredictions().size()>0){
                            SearchLocationDialogFragment searchLocationDialogFragment=new SearchLocationDialogFragment();
                            SearchLocationDialogFragment dialogFragment=searchLocationDialogFragment.showDialog(SelectLocationActivity.this, list.getPredictions());
                            dialogFragment.setOnclickItem(new SearchLocationDialogFragment.OnclickItem() {
                                @Override
                                public void onClick(String placeId, int position) {
                                    // The details lookup starts before the dialog is dismissed; it
                                    // runs asynchronously, so the order has no effect on its
                                    // result.
                                    getplaceId(placeId);
                                    dialogFragment.dismiss();
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);

                    }
                });
    }

    /**
     * Resolves a chosen place id to coordinates through the Places details endpoint, centres the
     * map there and stores the point as the pending result.
     */
    private void getplaceId(String placeId) {
        isLoading(true);
        AndroidNetworking.get("https://maps.googleapis.com/maps/api/place/details/json")
                .addQueryParameter("placeid",placeId)
                .addQueryParameter("key",getResources().getString(R.string.maps_api))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsObject(PlaceBean.class, new ParsedRequestListener<PlaceBean>() {
                    @Override
                    public void onResponse(PlaceBean listObject) {
                        isLoading(false);
                        // A response without a result (an error status) leaves the camera as it is.
                        if (listObject.getResult() == null) {
                            return;
                        }
                        // Only the geometry's location is used; the place's own name or address
                        // from the response is ignored.
                        Double lat=listObject.getResult().getGeometry().getLocation().getLat();
                        Double lon=listObject.getResult().getGeometry().getLocation().getLng();
                        LatLng latLng =new LatLng(lat,lon);
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        mMap.setMinZoomPreference(MIN_ZOOM_PREFERENCE);
                        // prepareToFetchAddressStringFromInput catches geocoder IOExceptions
                        // itself, so the coordinate extras below are written even when the address
                        // lookup fails.
                        try {
                            prepareToFetchAddressStringFromInput(latLng);
                            getIntent().putExtra(LATITUDE,latLng.latitude);
                            getIntent().putExtra(LONGITUDE,latLng.longitude);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        isLoading(false);
                    }
                });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if(mMap != null){
            // The my-location layer is enabled only when either location permission is granted.
            // The camera and the idle listener are set up either way.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
            // The coordinates passed by the caller decide where the map first opens; missing
            // extras open it at (0, 0).
            lat = getIntent().getDoubleExtra(LATITUDE, DEFAULT_LAT_LNG_VALUE);
            lng = getIntent().getDoubleExtra(LONGITUDE, DEFAULT_LAT_LNG_VALUE);

            // clear removes any markers, so the only position indicator is the camera centre
            // itself.
            mMap.clear();
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
            mMap.setMinZoomPreference(MIN_ZOOM_PREFERENCE);
            // Each time the camera stops, whether the user dragged it or code moved it, its centre
            // becomes the selected point.
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    try {
                        LatLng l = mMap.getCameraPosition().target;
                        getIntent().putExtra(LATITUDE,l.latitude);
                        getIntent().putExtra(LONGITUDE,l.longitude);
                        // The district lookup runs first and may set the failure message, but the
                        // full-address call then overwrites the label. That message therefore
                        // stays visible only if the full lookup throws.
                        prepareToFetchAddressString(mMap);
                        prepareToFetchAddressStringFull(mMap);
                    } catch (IOException e) {
                        Log.e(TAG, e.getLocalizedMessage());
                    }
                }
            });
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes without calling setResult, so the caller receives RESULT_CANCELED
        // and no coordinates.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * A new GeoCoderFetch is built on every call, with no caching between camera moves.
     */
    private String fetchAddressStringFromLatLng(LatLng latLng) throws IOException {
        return new GeoCoderFetch(this).fetchAddressStringFromLatLng(latLng);
    }
    /**
     * Builds fullAdress from three separate lookups on the camera target. When any part is null or
     * empty, or a lookup throws IOException, it shows the failure message instead, so despite the
     * throws clause no IOException leaves this method.
     */
    private void  prepareToFetchAddressString(GoogleMap googleMap) throws IOException {
      try {
            String kecamatan = fetchKecamatan(googleMap.getCameraPosition().target);
            String kota = fetchCity(googleMap.getCameraPosition().target);
            String propinsi = fetchPropinsi(googleMap.getCameraPosition().target);
            if(kecamatan!=null&&!kecamatan.equalsIgnoreCase("")&&kota!=null&&!kota.equalsIgnoreCase("") &&propinsi!=null&&!propinsi.equalsIgnoreCase("")){
                fullAdress=kecamatan+", "+kota+", "+propinsi;
            }else {
                addressLabel.setText("Data Kecamatan, Kota dan Propinsi gagal ditemukan,Silakan geser map Anda");
            }
        }catch (IOException e){
            addressLabel.setText("Data Kecamatan, Kota dan Propinsi gagal ditemukan,Silakan geser map Anda");
        }

    }
    /**
     * Any IOException from the geocoder propagates to the idle listener, which logs it; the
     * coordinates for that idle event are already stored by then.
     */
    private void prepareToFetchAddressStringFull(GoogleMap googleMap) throws IOException {

        addressLabel.setText(fetchAddressStringFromLatLng(googleMap.getCameraPosition().target));

    }
    /**
     * Same district, city and province composition as prepareToFetchAddressString, but for a point
     * from search rather than the camera. It leaves the label untouched on success, so the idle
     * listener supplies the visible address.
     */
    private void prepareToFetchAddressStringFromInput(LatLng latLng) throws IOException {
        try {
            String kecamatan = fetchKecamatan(latLng);
            String kota = fetchCity(latLng);
            String propinsi = fetchPropinsi(latLng);
            if(kecamatan!=null&&!kecamatan.equalsIgnoreCase("")&&kota!=null&&!kota.equalsIgnoreCase("") &&propinsi!=null&&!propinsi.equalsIgnoreCase("")){
                fullAdress=kecamatan+", "+kota+", "+propinsi;
            }else {
                addressLabel.setText("Data Kecamatan, Kota dan Propinsi gagal ditemukan,Silakan geser map Anda");
            }
        }catch (IOException e){
            addressLabel.setText("Data Kecamatan, Kota dan Propinsi gagal ditemukan,Silakan geser map Anda");
        }

    }

    /**
     * Each helper here builds its own GeoCoderFetch, so one idle event runs separate lookups for
     * district, city and province plus one for the full address.
     */
    private String fetchCity(LatLng latLng) throws IOException {
        return new GeoCoderFetch(this).fetchCityFromLatlng(latLng);
    }
    private String fetchPropinsi(LatLng latLng) throws IOException {
        return new GeoCoderFetch(this).fetchPropinsiLatlng(latLng);
    }
    private String fetchKecamatan(LatLng latLng) throws IOException {
        return new GeoCoderFetch(this).fetchKecamatanFromLatlng(latLng);
    }
}
