/*
 * Every stage of a fragment's life goes through this class in a fixed order. onAttach keeps the
 * host and opens the stores, onCreateView inflates the layout, and onViewCreated calls initView.
 * The stores are null before onAttach, so subclasses must not use them in constructors or field
 * initializers. cekPermission checks the location providers and the permission, then ends in one
 * of three empty hooks that subclasses override. enableLoc instead sends its answer to the
 * activity. isLoading keeps the last dim dialog in a field so that a later false call can find it
 * and dismiss it.
 */
package invent.rtmart.merchant.fragment;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import invent.rtmart.merchant.data.RestokData;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.LoadingDialog;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.MCrypt;

/**
 * Base of the app's fragments: inflates the layout from getLayoutView and hands it to initView,
 * and gives the fragments the stores and helpers that BaseActivity gives the activities. The
 * helpers take the hosting activity as their first argument, as the fragments call them; the
 * host does not have to be a BaseActivity (the onboarding pages sit in a plain AppCompatActivity).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The dialog shown by the most recent isLoading(true); isLoading(false) dismisses only this
     * one.
     */
    private LoadingDialog dimDialog;
    /**
     * Built on the first enableLoc call and reused by every later call for as long as this
     * fragment instance lives.
     */
    private GoogleApiClient googleApiClient;

    protected SharedPrefManager sharedPrefManager;
    protected RestokData restokData;
    protected UserData userData;
    /**
     * One MCrypt per fragment instance, built at construction, before onAttach runs.
     */
    protected MCrypt mCrypt = new MCrypt("MCRYPT_SECRET_KEY_PLACEHOLDER");

    private AppCompatActivity activity;

    /**
     * Layout resource id, read by onCreateView each time the view is created.
     */
    protected abstract int getLayoutView();

    /**
     * Called once the layout from getLayoutView is inflated, with that view.
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast makes an AppCompatActivity host a precondition: any other Context throws
        // ClassCastException here.
        activity = (AppCompatActivity) context;
        // The stores are ready before the layout is inflated, as in BaseActivity.onCreate.
        userData = new UserData(context);
        restokData = new RestokData(context);
        sharedPrefManager = new SharedPrefManager(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach it a second time.
        return inflater.inflate(getLayoutView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before any saved view state is restored, so subclasses can look up views
        // and set listeners there.
        initView(view, savedInstanceState);
    }

    /**
     * @return the activity hosting this fragment; kept after the fragment is detached, so a reply
     * that arrives after a tab switch still has its activity
     */
    protected AppCompatActivity parentActivity() {
        return activity;
    }

    /**
     * @return check gps
     */
    protected boolean hasGPSDevice(Context context) {
        // Returns true when the GPS provider is listed at all, whether it is enabled or not. A
        // missing LocationManager or provider list counts as no GPS.
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    protected boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network the info is null, which gives false; a network that is still
        // connecting also gives false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * show snackbar on the activity's content view
     */
    protected void showSnackbar(AppCompatActivity appCompatActivity, String text, int length, int resId) {
        // A null text is shown as the word null instead of failing.
        Snackbar snackbar = Snackbar.make(
                appCompatActivity.findViewById(android.R.id.content), text != null ? text : "null", length);
        // resId must be a color resource id, not a color value; it is resolved against the
        // snackbar's own context.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(snackbar.getContext(), resId));
        snackbar.show();
    }

    /**
     * The same message box as BaseActivity.showMessageError.
     */
    protected void showMessage(final AppCompatActivity appCompatActivity, String message) {
        final MessageDialog messageDialog = MessageDialog.newInstance(message);
        // The dialog goes on the activity's fragment manager, not this fragment's child manager,
        // so the activity owns it.
        messageDialog.show(appCompatActivity.getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        // show only commits a transaction, so the listener is in place before the dialog can take
        // a click.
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

    /**
     * Asks the system to switch location on; the answer comes back to the activity's
     * onActivityResult with reqLocation, as with BaseActivity.enableLoc.
     */
    protected void enableLoc(final AppCompatActivity appCompatActivity, final int reqLocation) {
        // The client is built and connected once; later calls reuse it, whatever activity they
        // pass.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(appCompatActivity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // A suspended connection is retried at once.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            // A failed connection is only logged; nothing stops the settings check
                            // below from running with this client.
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();
        }
        // The request only states what the settings must allow: high accuracy, a 30 000 ms
        // interval and a 5 000 ms fastest interval. No location updates are requested here.
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        final LocationSettingsRequest.Builder builder = new
                LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED leads to an action. Success, or settings that cannot be
                // changed, end here with no callback to the caller.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // If the dialog cannot be started, the exception is swallowed and no
                        // result ever reaches onActivityResult.
                        status.startResolutionForResult(appCompatActivity, reqLocation);
                    } catch (IntentSender.SendIntentException ignored) {

                    }
                }
            }
        });
    }

    protected boolean isGrantedLocationPermission(AppCompatActivity appCompatActivity) {
        // Checks only ACCESS_COARSE_LOCATION and reflects whether it is granted right now.
        return ContextCompat.checkSelfPermission(appCompatActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The fragment's location check ends in one of its own hooks: both providers off on a device
     * with GPS gives noLocationDevice (as BaseActivity.cekPermissionWith; a settings dialog would
     * answer the activity, not the fragment), otherwise permissionGranted or noGranted.
     */
    protected void cekPermission(AppCompatActivity appCompatActivity) {
        LocationManager locationManager = (LocationManager) appCompatActivity.getSystemService(Context.LOCATION_SERVICE);

        // The snackbar is only a notice and the method carries on. Because hasGPSDevice stays
        // false, the first branch below cannot match, so a device without GPS always ends in
        // permissionGranted or noGranted.
        if (!hasGPSDevice(appCompatActivity)) {
            showSnackbar(appCompatActivity, "Gps not Supported", Toast.LENGTH_SHORT, android.R.color.holo_blue_dark);
        }

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!gpsEnabled && !netEnabled && hasGPSDevice(appCompatActivity)) {
            noLocationDevice();
        } else if (isGrantedLocationPermission(appCompatActivity)) {
            permissionGranted();
        } else {
            noGranted();
        }
    }

    /**
     * The hooks are empty by default, so a subclass that does not override them gets no reaction
     * from cekPermission.
     */
    protected void permissionGranted() {

    }

    protected void noLocationDevice() {

    }

    protected void noGranted() {

    }

    /**
     * As BaseActivity.isLoading: each true call shows a new dim dialog, false dismisses the last
     * one; any exception (fragment detached, state already saved) is swallowed.
     */
    protected void isLoading(boolean status) {
        try {
            if (status) {
                // A new dialog is made on every true call. Two true calls in a row leave the first
                // dialog shown with no reference to it, and one false call dismisses only the
                // second.
                dimDialog = new LoadingDialog();
                // The child fragment manager ties the dialog to this fragment rather than to the
                // activity.
                dimDialog.show(getChildFragmentManager(), LoadingDialog.DIM_DIALOG_FRAGMENT_TAG);
            } else {
                if (dimDialog != null) {
                    dimDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }
}
