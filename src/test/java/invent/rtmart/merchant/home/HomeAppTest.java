/*
 * Helpers for the home tests: they find fragments by tag in the dashboard's support fragment
 * manager and read text from views. signedInHome signs in and waits for the promo banner, so each
 * test starts from a home tab that has loaded.
 */
package invent.rtmart.merchant.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zhpan.bannerview.BannerViewPager;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.fragment.HomeFragment;

/** Base of the home tests: signs the verified seeded store in and finds the screens' parts. */
public abstract class HomeAppTest extends AppTest {

    static Fragment fragment(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View home(Activity dashboard) {
        // Throws if the home fragment is not attached under its tag, since getView is called on
        // the result at once.
        return fragment(dashboard, HomeFragment.HOMEFRAGMENT_TAG).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in as Toko Berkah Jaya (M-001-0001) and waits until the home tab has loaded its promos. */
    View signedInHome(Activity[] dashboard) {
        // The one-element array serves as an out parameter: the caller gets the dashboard through
        // it and the home view as the return value.
        dashboard[0] = signIn("081234567890", "berkah123");
        View home = home(dashboard[0]);
        BannerViewPager<?, ?> promos = home.findViewById(R.id.banner_view);
        // The home tab counts as loaded once the banner holds all three promos.
        AppRunner.waitFor(() -> promos.getData().size() == 3);
        return home;
    }
}
