/*
 * Before each test, grants the start permissions and starts a Backend on the port taken from
 * backend_url; after each test it lets the app's pending messages run out and stops that Backend.
 * signIn fills in and submits the login form, then follows to the screen that the login opens.
 */
package invent.rtmart.merchant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import invent.rtmart.backend.Backend;
import invent.rtmart.merchant.activities.LoginActivity;

/** Base of the tests that run the app against the backend stand-in, on the port of the app's backend_url setting. */
public abstract class AppTest {

    /**
     * Subclasses use it to read what the backend recorded, such as the last code sent.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        AppRunner.grantStartPermissions();
        // backend_url must name its port explicitly; without one, Uri.getPort returns -1.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).getPort();
        backend = Backend.start(port);
    }

    @After
    public void stopBackend() {
        // The test's snackbars run out: one left showing would make the next test's first snackbar wait behind it,
        // held only weakly by the library's manager, so that a garbage collection can drop it unseen.
        AppRunner.idle(Duration.ofSeconds(4));
        backend.stop();
    }

    /** Signs in through LoginActivity as a user would and returns the screen it lands on. */
    protected Activity signIn(String username, String password) {
        // next waits up to 30 seconds for LoginActivity to open another screen, so a refused login
        // ends in a timeout error.
        Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.inputName)).setText(username);
        ((EditText) login.findViewById(R.id.inputPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return AppRunner.next(login);
    }
}
