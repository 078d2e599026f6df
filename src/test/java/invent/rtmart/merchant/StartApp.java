/*
 * A single test, run on its own, that starts a Backend on backend_url's port, launches the
 * manifest's launcher through AppRunner, draws the screen it lands on into target/screen.png,
 * prints that screen's texts and stops the Backend.
 */
package invent.rtmart.merchant;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import invent.rtmart.backend.Backend;

/**
 * The start command (README), not part of the test suite: starts the backend stand-in, then launches
 * the app from the manifest's launcher as a device does, prints the texts on the screen it lands on and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.grantStartPermissions();
        // Started before the launch, so the first requests of the launched screens find it
        // listening.
        Backend backend = Backend.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).getPort());
        Activity screen = AppRunner.launch();
        // A relative path, resolved against the working directory the test runs in.
        File png = new File("target/screen.png");
        // Drawing real pixels relies on the NATIVE graphics mode set on this class.
        AppRunner.screenshot(screen, png);
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(AppRunner.screenText(screen));
        System.out.println("== screenshot: " + png.getAbsolutePath());
        backend.stop();
    }
}
