/*
 * Screen that explains why precise location is needed and asks for it through Dexter when its
 * button is tapped, then returns the outcome to the caller. Callers start it with startForResult,
 * which builds an intent carrying the reason title and description. onCreate displays both, with
 * fallback text if either is missing. A grant finishes with RESULT_OK and PERMISSION_GRANT_STATUS
 * 0; a denial or a back press returns RESULT_CANCELED with -1.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import invent.rtmart.merchant.R;

public class LocationPermissionRequestActivity extends BaseActivity implements PermissionListener {


    public static String REASON_TITLE_TEXT = "REASON_TITLE_TEXT";
    public static String REASON_DESCRIPTION_TEXT = "REASON_DESCRIPTION_TEXT";

    /**
     * Package-private overload for activities; the fragment overload below does nothing when the
     * fragment has no context, such as when it is detached.
     */
    static void startForResult(AppCompatActivity activity, int requestCode) {
        activity.startActivityForResult(LocationPermissionRequestActivity.createIntent(activity), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Context context = fragment.getContext();
        if (context != null) {
            fragment.startActivityForResult(createIntent(context), requestCode);
        }
    }

    /**
     * Always fills both extras with the registration-flow strings, so the fallbacks in onCreate
     * apply only when the activity is started some other way.
     */
    static Intent createIntent(Context context){
        return new Intent(context, LocationPermissionRequestActivity.class)
                .putExtra(REASON_DESCRIPTION_TEXT,context.getString(R.string.text_location_permission_required_detail_text_on_register))
                .putExtra(REASON_TITLE_TEXT,context.getString(R.string.text_title_register));
    }

    MaterialButton buttonPermission;
    TextView permissionReasonLabel;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_location_permission_request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonPermission = (MaterialButton) findViewById(R.id.buttonPermission);
        buttonPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermission();
            }
        });


        // Uses the title extra when present, otherwise "No Title".
        if(getIntent().getStringExtra(REASON_TITLE_TEXT) != null){
            setTitle(getIntent().getStringExtra(REASON_TITLE_TEXT));
        }
        else {

            setTitle("No Title");
        }


        // The action bar can be absent, depending on the theme, so it is null-checked before the
        // up button is enabled.
        if(getSupportActionBar() !=null){

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        permissionReasonLabel = (TextView) findViewById(R.id.permissionReasonLabel);
        if(getIntent().getStringExtra(REASON_DESCRIPTION_TEXT) !=null) {
            permissionReasonLabel.setText(getIntent().getStringExtra(REASON_DESCRIPTION_TEXT));
        }
        else {
            permissionReasonLabel.setText("No description");
        }


    }

    private void askPermission(){

        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(this)
                .check();

    }


    /**
     * A back press reports the same result as a denial, so the caller cannot tell the two apart.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, createIntentResult(-1));

        super.onBackPressed();
    }

    public static String PERMISSION_GRANT_STATUS = "PERMISSION_GRANT_STATUS";

    /**
     * Writes the status into the launching intent and returns that intent, so the result also
     * carries the title and description extras.
     */
    private Intent createIntentResult(int status){

        return getIntent().putExtra(PERMISSION_GRANT_STATUS,status);
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {

        setResult(RESULT_OK, createIntentResult(0));
        finish();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        setResult(RESULT_CANCELED, createIntentResult(-1));
        finish();
    }

    /**
     * The request continues at once without a rationale dialog, because this screen already shows
     * the explanation.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        token.continuePermissionRequest();
    }


    public static String DIM_DIALOG_FRAGMENT_TAG = "DIM_DIALOG_FRAGMENT_TAG";
}
