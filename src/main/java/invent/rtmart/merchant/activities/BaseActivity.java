/*
 * Supplies a common base for the app's screens. onCreate builds the user, restock and preference
 * helpers, inflates the layout a subclass names through getLayoutView, and prepares the fused
 * location client. The location flow starts in cekPermission or cekPermissionWith, which check the
 * providers and the permission and then call empty hook methods such as permissionGranted or
 * noGranted that subclasses override; getCurrentLocation then hands one fix to sendLocation.
 * Results of started activities come back through onActivityResult, which dispatches by request
 * code to more overridable handlers. Helpers for snackbars, dialogs, the loading overlay, a
 * position-based time lookup and clearing image folders complete the class.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import invent.rtmart.merchant.data.RestokData;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.DialogUpdate;
import invent.rtmart.merchant.dialog.LoadingDialog;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.MCrypt;
import invent.rtmart.merchant.utils.TimeUtils;

import java.io.File;
import java.util.List;

import kotlin.io.FilesKt;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because each screen must supply its layout through getLayoutView; every other hook has
 * an empty default, so a subclass overrides only the callbacks it needs.
 */
public abstract class BaseActivity extends AppCompatActivity {
    // requestCode
    private static long INTERVAL_LOCATION_REQUEST = 100L;
    /**
     * Request codes that onActivityResult compares against, in order; the first matching branch
     * wins, so two codes sharing a value would send results to the wrong handler.
     */
    protected static  int REQUEST_LOCATION  = 199;
    protected static  int SELECT_LOCATION_REQUEST = 1288;
    protected static  int SELECT_NEARBY_MERCHANT_REQUEST = 1812;
    protected static  int SELECT_PHOTO_KTP = 1289;
    protected static  int SELECT_PHOTO_KTP_PASANGAN = 1290;
    protected static  int SELECT_PHOTO_TOKO = 1291;
    protected static  int SELECT_PLACE_TYPE_PPOB = 1500;
    protected static  int VOUCHER_REQUEST = 1999;
    protected static int LOCATION_PERMISSION_REQUEST = 1255;

    private static int NUMBER_OF_LOCATION_REQUEST = 1;
    protected static int SELECT_CAMERA = 111;

    /**
     * Holds only the most recently shown loading dialog, which isLoading(false) dismisses.
     */
    private LoadingDialog dimDialog;
    /**
     * Created on the first enableLoc call and reused by later calls, so the settings check shares
     * one connection.
     */
    private GoogleApiClient googleApiClient;
    private LocationManager mLocationManager;


    protected FusedLocationProviderClient mFusedLocationClient;
    /**
     * Kept so that a newer getCurrentLocation call or onDestroy can remove the pending one-shot
     * callback.
     */
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;

    protected SharedPrefManager sharedPrefManager;
    protected RestokData restokData;
    protected UserData userData;
    protected MCrypt mCrypt = new MCrypt("MCRYPT_SECRET_KEY_PLACEHOLDER");




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are built before setContentView, so a subclass that calls super.onCreate
        // first can use them, its layout and the location client right away.
        userData = new UserData(this);
        restokData = new RestokData(this);
        sharedPrefManager = new SharedPrefManager(this);

        setContentView(getLayoutView());
        /**
         * Location Service Init
         */
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }


    /**
     * @return check gps
     */
    protected boolean hasGPSDevice(Context context) {
        // Returns false when the service or its provider list is missing, so callers treat such a
        // device as having no GPS.
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    // fallback time when the timezone lookup fails
    private String timeStamp = TimeUtils.ddMMyyyyhhmm(new DateTime().getMillis());

    /**
     * show snackbar
     * @param text
     */
    protected void showSnackbar(String text, Integer length, Integer resId) {
        // A null text is shown as the literal word "null" instead of failing, and length is passed
        // straight to Snackbar as its duration value.
        Snackbar snackbar = Snackbar.make(
                findViewById(android.R.id.content), text != null ? text : "null", length);
        // resId is a color resource; when it is null the snackbar keeps its default background.
        if (resId != null) {
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(snackbar.getContext(), resId));
        }
        snackbar.show();
    }


    /**
     * The dialog is shown on the given activity's fragment manager; OK dismisses it, while cancel
     * has no action here.
     */
    protected void showMessageError(final AppCompatActivity appCompatActivity, String message) {
        final MessageDialog messageDialog = MessageDialog.newInstance(message);
        messageDialog.show(appCompatActivity.getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                messageDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    protected void enableLoc(final AppCompatActivity appCompatActivity, final int reqLocation) {
        // The client is built and connected only once; a suspended connection reconnects itself,
        // and a failed one is only logged.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();
        }
        final LocationRequest locationRequeste = LocationRequest.create();
        locationRequeste.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequeste.setInterval(30 * 1000);
        locationRequeste.setFastestInterval(5 * 1000);
        final LocationSettingsRequest.Builder builder = new
                LocationSettingsRequest.Builder().addLocationRequest(locationRequeste);

        // Asks the settings check to always offer the enable-location dialog for this
        // high-accuracy request.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                Status status = result.getStatus();
                final int statusCode = status.getStatusCode();
                // Only the resolvable case acts: the system dialog is started with reqLocation, so
                // its answer returns through onActivityResult. Other status codes, and a failed
                // intent send, end silently with no hook called.
                if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        status.startResolutionForResult(appCompatActivity, reqLocation);
                    } catch (IntentSender.SendIntentException ignored) {

                    }
                }
            }
        });
    }


    protected boolean isGrantedLocationPermission() {
        // Only coarse location is checked, so a granted coarse permission alone counts as granted
        // here.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    }

    private boolean isGrantCamereStoragePermission() {
        // Returns true when at least one of camera, read storage or write storage is not granted,
        // and false only when all three are granted.
        return  ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    protected void cekPermissionStorageCamera() {
        // Any missing permission routes to noGrantedCamera; permissionGrantedCameraStorage runs
        // only when all three are held.
        if (isGrantCamereStoragePermission()) {
            noGrantedCamera();
        } else {
            permissionGrantedCameraStorage();
        }
    }

    protected abstract int getLayoutView();

    protected void cekPermission() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A device without GPS only gets a snackbar; the flow continues, and because the next
        // check requires a GPS device it goes straight to the permission branch.
        if (!hasGPSDevice(this)) {
            showSnackbar("Gps not Supported", Toast.LENGTH_SHORT, android.R.color.holo_blue_dark);
        }
        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // With both providers off on a GPS device, the settings dialog is requested with
        // REQUEST_LOCATION, and onActivityResult later picks permissionGranted or noGranted.
        // Otherwise the coarse permission decides between the two hooks immediately.
        if (!gpsEnabled && !netEnabled && hasGPSDevice(this)) {
            // notify user
            enableLoc(this, REQUEST_LOCATION);
        } else if (isGrantedLocationPermission()) {
            permissionGranted();
        } else {
            noGranted();
        }
    }


    protected void cekPermissionWith() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!hasGPSDevice(this)) {
            showSnackbar("Gps not Supported", Toast.LENGTH_SHORT, android.R.color.holo_blue_dark);
        }

        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Same checks as cekPermission, except that with both providers off the subclass's
        // noLocationDevice hook runs instead of the system settings dialog.
        if (!gpsEnabled && !netEnabled && hasGPSDevice(this)) {
            // notify user
            noLocationDevice();
        } else if (isGrantedLocationPermission()) {
            permissionGranted();
        } else {
            noGranted();
        }
    }

    protected void permissionGranted() {

    }

    protected void noLocationDevice() {

    }

    protected void noGranted() {

    }

    protected void noGrantedCamera() {

    }

    protected void permissionGrantedCameraStorage() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch also requires non-null data, so a result with null data, even for a known
        // code, falls through to handleOther.
        if (requestCode == REQUEST_LOCATION && data != null) {
            // -1 is Activity.RESULT_OK: the user turned location on, so the permission is checked
            // again. Any other result code goes to handleDeviceLocationNoThanks.
            if (resultCode == -1) {
                if (isGrantedLocationPermission()) {
                    permissionGranted();
                } else {
                    noGranted();
                }

            } else {
                handleDeviceLocationNoThanks();
            }

        } else if (requestCode == LOCATION_PERMISSION_REQUEST && data != null) {
            handleLocationPermissionActivityResult(resultCode, data);
        } else if (requestCode == SELECT_LOCATION_REQUEST && data != null) {
            handleSelectLocationActivityResult(resultCode, data);
        } else if (requestCode == SELECT_NEARBY_MERCHANT_REQUEST && data != null) {
            handleSelectNearbyMerchantActivityResult(resultCode, data);
        } else if (requestCode == SELECT_PLACE_TYPE_PPOB && data != null) {
            handleSelectWilayahPDAM(resultCode, data);
        } else if (requestCode == VOUCHER_REQUEST && data != null) {
            handleVoucher (resultCode, data);
        } else if (requestCode == SELECT_PHOTO_KTP && data != null) {
            // Both the KTP photo and the partner KTP photo codes go to the same handler, so it
            // receives no request code to tell them apart.
            handleRequestSelectPhotoKtp(resultCode, data);
        } else if (requestCode == SELECT_PHOTO_KTP_PASANGAN && data != null) {
            handleRequestSelectPhotoKtp(resultCode, data);
        } else if (requestCode == SELECT_PHOTO_TOKO && data != null) {
            handleRequestSelectToko(resultCode, data);
        }  else {
            handleOther();
        }
    }


    protected void getCurrentLocation() {
        // Returns without requesting anything, and without calling any hook, when neither fine nor
        // coarse location is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        // A request still waiting for its fix stops waiting, so only the latest one is sent.
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Only the first location of the batch is passed on, and updates are then removed,
                // so each call delivers at most one fix through sendLocation.
                sendLocation(locationResult.getLocations().get(0));
                mFusedLocationClient.removeLocationUpdates(locationCallback);
            }
        };
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still waiting for its location fix ends with the screen.
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    private LocationRequest createLocationRequest() {
        return new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(INTERVAL_LOCATION_REQUEST)
                .setNumUpdates(NUMBER_OF_LOCATION_REQUEST);
    }



    protected void sendLocation(Location location) {

    }


    protected void handleLocationPermissionActivityResult(int resultCode, Intent data) {
    }

    protected void handleDeviceLocationNoThanks() {
    }

    protected void handleSelectLocationActivityResult(int resultCode, Intent data) {

    }

    protected void handleSelectNearbyMerchantActivityResult(int resultCode, Intent data) {
    }

    protected void handleSelectWilayahPDAM(int resultCode, Intent data) {
    }

    protected void handleVoucher(int resultCode, Intent data) {
    }

    protected void handleRequestSelectPhotoKtp(int resultCode, Intent data) {
    }

    protected void handleRequestSelectToko(int resultCode, Intent data) {
    }

    protected void handleOther() {
    }


    /**
     * onTimeFetched is called exactly once per call on every path: with the looked-up time on
     * success, or with the device clock's time at this call on a non-OK status, a JSON error or a
     * network error.
     */
    protected void getTime(LatLng latLng) {
        // Resetting the fallback here makes the device-time value reflect this call rather than
        // the moment the activity was created.
        timeStamp = TimeUtils.ddMMyyyyhhmm(new DateTime().getMillis());

        AndroidNetworking.get("https://api.timezonedb.com/v2.1/get-time-zone?")
                .addQueryParameter("key", "YOUR_TIMEZONEDB_API_KEY")
                .addQueryParameter("format", "json")
                .addQueryParameter("by", "position")
                .addQueryParameter("lat", String.valueOf(latLng.latitude))
                .addQueryParameter("lng", String.valueOf(latLng.longitude))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                // On success the field is overwritten with the server's formatted
                                // string, the same value that onTimeFetched receives.
                                timeStamp = response.getString("formatted");
                                onTimeFetched(timeStamp);

                            } else {
                                onTimeFetched(timeStamp);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onTimeFetched(timeStamp);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        onTimeFetched(timeStamp);
                    }
                });
    }

    protected void onTimeFetched(String timeStamp) {

    }



    protected void isLoading(boolean status) {
        try {
            // Each true call creates and shows a new dialog and replaces the stored reference, so
            // true and false calls need to be paired. Any exception from show or dismiss is
            // swallowed, so a failed call just leaves the overlay unchanged.
            if (status){
                dimDialog = new LoadingDialog();
                dimDialog.show(getSupportFragmentManager(), LoadingDialog.DIM_DIALOG_FRAGMENT_TAG);
            }else {
                if (dimDialog != null) {
                    dimDialog.dismiss();
                }
            }
        }catch (Exception e){

        }
    }

    protected static boolean isExternalStorageWritable(){
        // MEDIA_MOUNTED means the shared storage is mounted with read and write access.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }



    protected void deleteThreeFolder(String s, String s2){
        // s is appended to the app's Pictures directory path with no separator, so it must start
        // with a slash: "/Crop" gives ".../Pictures/Crop".
        File myDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + s);
        if (myDir.exists()) {
            FilesKt.deleteRecursively(myDir);
        }

        File myDir2 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + s2);
        if (myDir2.exists()) {
            FilesKt.deleteRecursively(myDir2);
        }

        // Falls back to internal cache unless external storage is mounted writable, matching where
        // the EasyImage folder is looked up.
        File safeDefaultDir = getCacheDir();
        if (isExternalStorageWritable()) {
            safeDefaultDir = getExternalCacheDir();
        }

        File file = new File(safeDefaultDir + "/EasyImage");
        if (file.exists()) {
            FilesKt.deleteRecursively(file);
        }
    }

    protected void deleteCroppedFolder(String s){
        // Same path rule as deleteThreeFolder: the argument is appended directly to the Pictures
        // directory path.
        File myDir2 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + s);
        if (myDir2.exists()) {
            FilesKt.deleteRecursively(myDir2);
        }
    }

    protected void deleteOnlyFolderEasy() {

        File safeDefaultDir = getCacheDir();
        if (isExternalStorageWritable()) {
            safeDefaultDir = getExternalCacheDir();
        }

        File file = new File(safeDefaultDir + "/EasyImage");

        // Unlike the other delete helpers, this one calls deleteRecursively without first checking
        // that the folder exists.
        FilesKt.deleteRecursively(file);

    }

    protected void updateDialog() {
        final DialogUpdate dialog = DialogUpdate.newInstance("Update Versi Baru", "Anda sedang menggunakan aplikasi \nRTmart Merchant versi lama.\nUpdate aplikasi RTmart Merchant di PlayStore.", true);

        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        }

        dialog.setOnClickListener(new DialogUpdate.OnClickListener() {
            @Override
            public void ya() {
                dialog.dismiss();

                final String appPackageName = getPackageName();
                try {
                    // Tries the store app's market URI first; if no activity can handle it, the
                    // same listing opens as a web link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }

            @Override
            public void close() {
                dialog.dismiss();
                // Declining the update closes this activity and the ones below it in the task that
                // share its affinity, which ends the app's visible screens.
                finishAffinity();
            }
        });
    }




}
