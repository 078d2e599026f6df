/*
 * Signs the seeded merchant in and proves a relaunch already skips to the dashboard. It then logs
 * out from the Other tab and checks three results: the screen that logout opens, the cleared user
 * row and login flag, and where the next launch begins.
 */
package invent.rtmart.merchant.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.LoginActivity;
import invent.rtmart.merchant.activities.OnBoardActivity;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.data.UserData;

/** Logout from the dashboard's Other tab: the stored login is gone and the next launch starts at onboarding. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTest {

    @Test
    public void logoutClearsTheStoredLoginAndTheNextLaunchShowsOnboarding() {
        Activity dashboard = signIn("081234567890", "berkah123");
        assertTrue(dashboard instanceof DashboardActivity);
        // This is checked before logout so that the OnBoardActivity check at the end shows logout
        // changed where a launch goes, rather than launches always starting at onboarding.
        assertTrue(AppRunner.launch() instanceof DashboardActivity);

        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_other);
        // The Other tab builds its views only after the switch runs, so findViewById returns null
        // until then and clicking at once would throw.
        AppRunner.waitFor(() -> dashboard.findViewById(R.id.buttonLogout) != null);
        dashboard.findViewById(R.id.buttonLogout).performClick();

        assertTrue(AppRunner.next(dashboard) instanceof LoginActivity);
        assertNull(new UserData(RuntimeEnvironment.getApplication()).getActiveUser());
        // Both the user row and the login flag are checked because either one left in place could
        // decide where the next launch goes.
        assertFalse(new SharedPrefManager(RuntimeEnvironment.getApplication()).getIsLogin());
        assertTrue(AppRunner.launch() instanceof OnBoardActivity);
    }
}
