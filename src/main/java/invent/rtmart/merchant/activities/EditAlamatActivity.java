/*
 * Lets the merchant change the store address, landmark note and map coordinates. The picker state
 * is kept in extras on the activity's own launch intent rather than in fields. The coordinate
 * extra is seeded from the stored profile in onCreate, replaced when the location picker returns,
 * and read both when reopening the picker and when saving. A picker result also starts an
 * asynchronous geocode request, whose kelurahan and postal code go into two more extras that the
 * save step reads only if they have arrived. Saving posts an encrypted editprofile form, and only
 * a success code leads to the getprofile reload that refreshes the stored user and closes the
 * screen.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.GeocodeBean;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.HashMap;

/**
 * Edits the store address, its landmark note and its map location. The location is picked in
 * SelectLocationActivity (after the location permission); the chosen place fills the address,
 * and its kelurahan and postal code are looked up as at registration. Saving sends editprofile
 * and then reloads the profile, so the stored user carries the new address.
 */
public class EditAlamatActivity extends BaseActivity {

    /**
     * Keys for extras on this activity's own intent. They carry the picked coordinates, kelurahan
     * and postal code between callbacks, so onCreate, both result handlers, the geocode callback
     * and saveAlamat all share this state.
     */
    private static String CACHED_LAT_LNG_ON_INTENT = "CACHED_LAT_LNG_ON_INTENT";
    private static String CACHED_KELURAHAN = "CACHED_KELURAHAN";
    private static String CACHED_POSTAL_CODE = "CACHED_POSTAL_CODE";

    private TextInputEditText inputAlamat;
    private TextInputEditText inputPatokanAlamat;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_edit_alamat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Ubah Alamat Toko", false, false);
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

        inputAlamat = findViewById(R.id.inputAddress);
        inputPatokanAlamat = findViewById(R.id.inputAddressNote);

        // Both fields start from the active user's stored values. A later picker result overwrites
        // the address text but never the note.
        inputAlamat.setText(userData.getActiveUser().getMerchantStoreAddress());
        inputPatokanAlamat.setText(userData.getActiveUser().getMerchantAddressNote());
        // The stored coordinates are where the map picker starts, unless a place was already picked.
        if (!getIntent().hasExtra(CACHED_LAT_LNG_ON_INTENT)) {
            getIntent().putExtra(CACHED_LAT_LNG_ON_INTENT, storedLatLng());
        }

        findViewById(R.id.buttonSelectLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission already granted, the picker opens at once. Otherwise the
                // permission screen's result reaches handleLocationPermissionActivityResult, which
                // opens the picker itself on a grant.
                if (isGrantedLocationPermission()) {
                    openSelectLocation();
                } else {
                    LocationPermissionRequestActivity.startForResult(EditAlamatActivity.this, LOCATION_PERMISSION_REQUEST);
                }
            }
        });

        MaterialButton btnSimpan = findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates come from the intent extra, which onCreate always seeds, so
                // saving always has a LatLng even when no place was picked.
                saveAlamat(inputAlamat.getText().toString(), inputPatokanAlamat.getText().toString(), fetchLatLngFromIntent());
            }
        });
    }

    /**
     * Coordinates that are missing or not numbers start the picker at 0, 0, as SelectLocation
     * does without coordinates.
     */
    private LatLng storedLatLng() {
        // A null from either getter makes parseDouble throw NullPointerException, and a value such
        // as "abc" throws NumberFormatException; both land in the fallback.
        try {
            return new LatLng(Double.parseDouble(userData.getActiveUser().getMerchantLatitude()),
                    Double.parseDouble(userData.getActiveUser().getMerchantLongitude()));
        } catch (NullPointerException | NumberFormatException e) {
            return new LatLng(SelectLocationActivity.DEFAULT_LAT_LNG_VALUE, SelectLocationActivity.DEFAULT_LAT_LNG_VALUE);
        }
    }

    private LatLng fetchLatLngFromIntent() {
        return getIntent().getParcelableExtra(CACHED_LAT_LNG_ON_INTENT);
    }

    private void openSelectLocation() {
        // The picker opens at the last picked or stored coordinates, along with whatever address
        // text is in the field right now, edited or not.
        SelectLocationActivity.start(this, SELECT_LOCATION_REQUEST, fetchLatLngFromIntent(), inputAlamat.getText().toString());
    }

    @Override
    protected void handleLocationPermissionActivityResult(int resultCode, Intent data) {
        super.handleLocationPermissionActivityResult(resultCode, data);
        // A missing status extra reads as -1, which equals PackageManager.PERMISSION_DENIED, so it
        // takes the refusal branch and shows the snackbar.
        if (data.getIntExtra(LocationPermissionRequestActivity.PERMISSION_GRANT_STATUS, -1) == PackageManager.PERMISSION_GRANTED) {
            openSelectLocation();
        } else {
            showSnackbar("Izin lokasi dibutuhkan untuk memilih lokasi toko", -1, R.color.colorBadgeHeader);
        }
    }

    @Override
    protected void handleSelectLocationActivityResult(int resultCode, Intent data) {
        super.handleSelectLocationActivityResult(resultCode, data);
        // Any other result code, such as a cancelled picker, leaves the earlier coordinates,
        // address text and looked-up fields as they were.
        if (resultCode == RESULT_OK) {
            LatLng latLng = SelectLocationActivity.readLatLngFromIntent(data);
            getIntent().putExtra(CACHED_LAT_LNG_ON_INTENT, latLng);
            // A new place drops the kelurahan and postal code of the previous one until the
            // lookup below answers.
            getIntent().removeExtra(CACHED_KELURAHAN);
            getIntent().removeExtra(CACHED_POSTAL_CODE);
            inputAlamat.setText(SelectLocationActivity.readFullAdressFromIntent(data));
            // The lookup is asynchronous, so a save pressed before it answers sends the new
            // coordinates without a kelurahan or postal code.
            getKelurahanPostalCode(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
        }
    }

    /**
     * Reads the kelurahan (administrative_area_level_4) and the postal code of the chosen point;
     * a failed lookup leaves both unsent.
     */
    private void getKelurahanPostalCode(String lat, String lang) {
        AndroidNetworking.get("https://maps.googleapis.com/maps/api/geocode/json")
                .addQueryParameter("latlng", lat + "," + lang)
                .addQueryParameter("key", getResources().getString(R.string.maps_api))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsObject(GeocodeBean.class, new ParsedRequestListener<GeocodeBean>() {
                    @Override
                    public void onResponse(GeocodeBean response) {
                        // Only the first geocode result is read, and only the first type of each
                        // of its components is compared, so a component that lists postal_code
                        // second is ignored. If several components match, the last one wins
                        // because each put overwrites the extra.
                        if (response.getResult() != null && response.getResult().size() > 0) {
                            for (GeocodeBean.Result.AddressComponent list : response.getResult().get(0).getListComponentAdress()) {
                                if (list.getListTypes().get(0) != null) {
                                    if (list.getListTypes().get(0).equalsIgnoreCase("administrative_area_level_4")) {
                                        // For example, a component whose types begin with
                                        // administrative_area_level_4 stores its short name, not
                                        // its long name, as the kelurahan.
                                        getIntent().putExtra(CACHED_KELURAHAN, list.getShortName());
                                    }
                                    if (list.getListTypes().get(0).equalsIgnoreCase("postal_code")) {
                                        getIntent().putExtra(CACHED_POSTAL_CODE, list.getShortName());
                                    }
                                }
                            }
                        }
                    }

                    // Errors are not reported, so the user gets no sign that the lookup failed.
                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Sends the address fields in editprofile, as registration names them; kelurahan and postal
     * code go only when the lookup found them.
     */
    private void saveAlamat(String alamat, String patokan, LatLng latLng) {
        // Trimming first also rejects whitespace-only input such as "   ". The note has no such
        // check and may be sent empty.
        if (alamat.trim().equalsIgnoreCase("")) {
            showSnackbar("Alamat toko harus diisi", -1, R.color.colorBadgeHeader);
            return;
        }

        // Every failure branch below switches loading off itself; on success, doProfile does it.
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", "editprofile");
        params.put("version", "1.5.25");
        // Each value passes through mCrypt before it enters the form, and the reply is decrypted
        // with the same object.
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("address", mCrypt.encrypt(alamat));
        params.put("addressnote", mCrypt.encrypt(patokan));
        params.put("latitude", mCrypt.encrypt(String.valueOf(latLng.latitude)));
        params.put("longitude", mCrypt.encrypt(String.valueOf(latLng.longitude)));
        String kelurahan = getIntent().getStringExtra(CACHED_KELURAHAN);
        if (kelurahan != null && !kelurahan.equalsIgnoreCase("")) {
            params.put("kelurahan", mCrypt.encrypt(kelurahan));
        }
        String postalCode = getIntent().getStringExtra(CACHED_POSTAL_CODE);
        if (postalCode != null && !postalCode.equalsIgnoreCase("")) {
            params.put("postalcode", mCrypt.encrypt(postalCode));
        }

        // This request is a multipart upload, whereas doProfile sends plain body parameters to the
        // same endpoint.
        AndroidNetworking.upload("https://mobile.store-portal.example/merchant/api/user.php")
                .addMultipartParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The decrypted reply starts with a four-character status code. "0000"
                        // means success; any other code carries a message from the sixth character
                        // on, skipping the code and one character after it.
                        response = mCrypt.decrypt(response).trim();
                        if (response.equalsIgnoreCase("")) {
                            isLoading(false);
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else if (response.substring(0, 4).equals("0000")) {
                            // Loading stays on through the profile reload that follows.
                            doProfile(userData.getActiveUser().getMerchantID(), "Ubah alamat toko berhasil.");
                        } else {
                            isLoading(false);
                            showSnackbar(response.substring(5), -1, R.color.colorBadgeHeader);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures show the generic message and keep the typed
                        // fields, so pressing save again retries.
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    /**
     * Replaces the stored user with the fresh profile, then confirms; closing the message returns
     * to the profile screen, which shows the new address.
     */
    private void doProfile(String merchantID, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantID", mCrypt.encrypt(merchantID));
        params.put("version", "1.5.25");
        params.put("apiname", "getprofile");
        AndroidNetworking.post("https://mobile.store-portal.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String result) {
                        result = mCrypt.decrypt(result).trim();
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            // The decrypted reply is JSON that Gson maps onto ProfileBean, and its
                            // response code decides whether the stored user is replaced.
                            ProfileBean profileBean = new Gson().fromJson(result, ProfileBean.class);
                            if (profileBean.getResponseCode().equals("0000")) {
                                // Clearing before saving leaves the fresh profile as the only
                                // stored user, and setActiveUser makes later getActiveUser calls
                                // return it.
                                userData.deleteAll();
                                if (profileBean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                                    // This flag is only set here, never cleared, and only when the
                                    // distributor ID equals the fixed value above.
                                    sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                                }
                                userData.save(profileBean.getUserModel());
                                userData.setActiveUser(profileBean.getUserModel());
                                end(message);
                            } else {
                                showSnackbar(profileBean.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        }
                        // This runs after either branch, so loading ends whether or not the reload
                        // replaced the stored user.
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    private void end(String message) {
        // The activity finishes only when the user confirms the dialog; onCancel does nothing, so
        // cancelling leaves this screen open.
        MessageDialog dialog = MessageDialog.newInstance(message);
        dialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        dialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
