package invent.rtmart.merchant.account;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.activities.DashboardActivity;

/** Login: a seeded, verified store signs in and lands on the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void verifiedStoreSignsInToTheDashboard() {
        assertTrue(signIn("081234567890", "berkah123") instanceof DashboardActivity);
    }
}
