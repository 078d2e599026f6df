/*
 * Checks where the launcher leads with no Backend running: with empty storage it reaches
 * onboarding, whose last page leads to login, and with a stored, verified user marked as logged in
 * it reaches the dashboard. The second test writes UserData and the login flag before launching,
 * because the launch reads them when it starts.
 */
package invent.rtmart.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.LoginActivity;
import invent.rtmart.merchant.activities.OnBoardActivity;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.data.UserData;
import invent.rtmart.merchant.models.UserModel;

/** The start job: the manifest's launcher routes a first launch to onboarding and a stored, verified login to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void grant() {
        // Each test launches from the manifest's launcher, which needs these permissions already
        // granted.
        AppRunner.grantStartPermissions();
    }

    @Test
    public void firstLaunchShowsThreeOnboardingPagesThenLogin() {
        Activity screen = AppRunner.launch();
        assertTrue(screen instanceof OnBoardActivity);

        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Three pages are expected; moving to the last one below is what hides the indicator.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // Lets the pager's page change and the view updates it posts run before the visibility is
        // checked.
        AppRunner.idle(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, screen.findViewById(R.id.pageIndicatorView).getVisibility());

        screen.findViewById(R.id.buttonStart).performClick();
        // Only reads the started intent; LoginActivity is not built, and the onboarding screen
        // must finish itself.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedVerifiedLoginOpensTheDashboard() {
        UserData userData = new UserData(RuntimeEnvironment.getApplication());
        UserModel user = new UserModel();
        user.setMerchantID("M-001-0001");
        user.setMerchantIsVerified("1");
        // The saved user is what becomes the active one.
        userData.setActiveUser(userData.save(user));
        // The login flag and the active user are both stored before launch, as the dashboard route
        // needs both.
        new SharedPrefManager(RuntimeEnvironment.getApplication()).saveSPBoolean(SharedPrefManager.SP_IS_LOGIN, true);

        assertTrue(AppRunner.launch() instanceof DashboardActivity);
    }
}
