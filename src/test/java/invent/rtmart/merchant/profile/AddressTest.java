/*
 * Checks that a place chosen through the map screen's search fills the edit-address form. It then
 * checks that saving stores the note and coordinates and that the profile shows the address again.
 * The map and geocoder are the DeviceMap doubles, wired in through the Geocoding shadow and by
 * calling the screen's map callback by hand.
 */
package invent.rtmart.merchant.profile;

import static invent.rtmart.merchant.AppRunner.next;
import static invent.rtmart.merchant.AppRunner.start;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.OnMapReadyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.UbahProfilActivity;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.dialog.SearchLocationDialogFragment;

/** The store's address and map point (EditAlamatActivity with SelectLocationActivity's place search). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMap.Geocoding.class)
public class AddressTest extends ProfileAppTest {

    @Test
    public void placeFoundBySearchBecomesTheStoreAddress() {
        Activity profile = openProfile();
        // The edit icon becomes visible only once the profile has loaded, so a tap before that
        // would miss it.
        waitFor(() -> profile.findViewById(R.id.icEditAlamat).getVisibility() == View.VISIBLE);
        Activity edit = tap(profile, R.id.icEditAlamat);
        Activity select = tap(edit, R.id.buttonSelectLocation);

        // the device's map and geocoder: the map is ready, the geocoder names the place the camera points at
        DeviceMap.initialize();
        Address gambir = new Address(new Locale("id", "ID"));
        gambir.setAddressLine(0, "Jl. Medan Merdeka Barat, Gambir, Jakarta Pusat, DKI Jakarta 10110");
        gambir.setLocality("Gambir");
        gambir.setSubAdminArea("Jakarta Pusat");
        gambir.setAdminArea("DKI Jakarta");
        // Every reverse lookup answers with this one place, so the address label ends up with its
        // first line wherever the camera moves.
        DeviceMap.place = gambir;
        ((OnMapReadyCallback) select).onMapReady(new DeviceMap().map());

        EditText search = select.findViewById(R.id.inputSearch);
        search.setText("Gambir");
        // Submitting the search opens the result dialog; its list fills asynchronously, hence the
        // wait for a non-empty adapter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView places = dialog(select, SearchLocationDialogFragment.TAG).findViewById(R.id.locationListRecycleView);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 0);
        row(places, "Gambir").performClick();
        // Choosing a result moves the camera; the idle listener then fires and the geocoder's
        // answer appears in the label.
        waitFor(() -> ((TextView) select.findViewById(R.id.addressLabel)).getText().toString().startsWith("Jl. Medan Merdeka Barat"));
        select.findViewById(R.id.buttonSelectLocation).performClick();
        // Robolectric does not pass results between activities by itself, so the selection
        // screen's result is handed to the edit screen's pending request.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        assertEquals(gambir.getAddressLine(0), ((EditText) edit.findViewById(R.id.inputAddress)).getText().toString());
        ((EditText) edit.findViewById(R.id.inputAddressNote)).setText("Dekat stasiun");
        edit.findViewById(R.id.btnSimpan).performClick();
        dialog(edit, MessageDialog.DIALOG_TAG).findViewById(R.id.closeButton).performClick();
        assertTrue(edit.isFinishing());
        UserData user = new UserData(edit);
        assertEquals("Dekat stasiun", user.getActiveUser().getMerchantAddressNote());
        // The stored latitude is text, so it is parsed and compared to within 1e-4, about four
        // decimal places.
        assertEquals(-6.1766, Double.parseDouble(user.getActiveUser().getMerchantLatitude()), 1e-4);
        // A freshly started profile screen shows what was stored, not what the edit screen still
        // holds.
        Activity again = start(new Intent(edit, UbahProfilActivity.class));
        assertEquals(gambir.getAddressLine(0), ((TextView) again.findViewById(R.id.valueAlamat)).getText().toString());
    }
}
