/*
 * Shared steps for the profile tests: a permission grant before each test, sign-in as the seeded
 * verified store, and navigation to the other tab and the profile screen. Further helpers tap into
 * the next screen, wait for dialog fragments, gather visible text, find list rows and feed a
 * gallery photo through the crop flow. The helpers rely on the AppRunner waits, so each returns
 * only once the screen or view it needs has appeared.
 */
package invent.rtmart.merchant.profile;

import static invent.rtmart.merchant.AppRunner.next;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;

/** Base of the profile tests: signs in as the seeded verified store and opens its screens as a user taps them. */
public abstract class ProfileAppTest extends AppTest {

    protected static final String PHONE = "081234567890";

    @Before
    public void grantCameraAndStorage() {
        // Granting these up front lets the camera and gallery flows pass their runtime permission
        // checks without prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs in and opens the dashboard's other tab. */
    protected Activity openOtherTab() {
        Activity dashboard = signIn(PHONE, "berkah123");
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_other);
        // The tab's content is added after the selection, so the button is looked up until it
        // exists.
        waitFor(() -> dashboard.findViewById(R.id.buttonEditProfile) != null);
        return dashboard;
    }

    /** The other tab's "edit profile" button: UbahProfilActivity, once its profile request has answered. */
    protected Activity openProfile() {
        Activity dashboard = openOtherTab();
        dashboard.findViewById(R.id.buttonEditProfile).performClick();
        Activity profile = next(dashboard);
        // The wait ends once the card's show icon and its register button differ in visibility,
        // which the tests take as the profile having loaded.
        waitFor(() -> profile.findViewById(R.id.icShowKtp).getVisibility() != profile.findViewById(R.id.daftarKtp).getVisibility());
        return profile;
    }

    /** Clicks the view and opens the screen it starts. */
    protected static Activity tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // next returns the screen the click started, so the clicked view must start one.
        return next(activity);
    }

    /** The view of the dialog fragment shown under the tag, once it is shown. */
    protected static View dialog(Activity activity, String tag) {
        waitFor(() -> {
            Fragment f = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            // Waits until the tag names a dialog fragment that has created its view;
            // findFragmentByTag alone could give null or a fragment without a view.
            return f instanceof DialogFragment && f.getView() != null;
        });
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Whether the dialog fragment shown under the tag holds the text. */
    protected static boolean shows(Activity activity, String tag, String shown) {
        Fragment f = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // Unlike dialog, this checks once without waiting and is false when the fragment or its
        // view does not exist yet.
        return f != null && f.getView() != null && text(f.getView()).contains(shown);
    }

    /** Every visible text of the view tree. */
    protected static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Any view that is not VISIBLE, whether gone or invisible, is skipped along with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            // EditText is a TextView too, so typed text is collected as well; each text is
            // followed by a newline.
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Lays the list out as a screen would and returns its row showing the text. */
    protected static View row(androidx.recyclerview.widget.RecyclerView list, String shown) {
        // Without a measure and layout pass the RecyclerView binds no rows; the 1080 by 4000 pixel
        // frame lays out only the rows that fit in that height, and only those are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shown)) {
                return list.getChildAt(i);
            }
        }
        // A matching row lying below the frame, or no match at all, fails the test here.
        throw new AssertionError("no row shows " + shown);
    }

    /** A small PNG in the app's cache, as a photo the gallery hands over. */
    protected static File photo(String name, int color) throws Exception {
        // Reusing a name overwrites the earlier file in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 stores the 64 by 40 bitmap losslessly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks "From Gallery" in the screen's picker dialog, answers the gallery with the photo, then answers uCrop's
     * request: the crop writes the picture where the app asked for it, as uCrop does.
     */
    protected static void pickFromGalleryAndCrop(Activity activity, File photo) throws Exception {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is the picker's second item, the gallery choice.
        shadowOf(picker).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery's answer is the photo's file Uri, after which the screen starts its crop
        // request.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop's output Uri is a file path, and the photo is copied there unchanged so the app
        // finds a file where it asked for one.
        java.nio.file.Files.copy(photo.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The short idle lets work posted while handling the crop result run before the caller
        // checks the outcome.
        AppRunner.idle(java.time.Duration.ofMillis(100));
    }
}
