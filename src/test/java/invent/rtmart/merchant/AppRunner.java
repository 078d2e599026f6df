package invent.rtmart.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric as a device would: launcher from the manifest, then every screen it starts. */
public final class AppRunner {

    /** The screen started last, whose texts a timed-out wait reports. */
    private static Activity last;

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    private AppRunner() {
    }

    /** The permissions SplashActivity asks for, granted as the user would on the device's prompt. */
    public static void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The launcher activity's intent, resolved from the manifest. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return new Intent(main).setClassName(app, found.get(0).activityInfo.name);
    }

    /** Launches the launcher activity and follows the screens it starts until one stays. */
    public static Activity launch() {
        return follow(start(launcherIntent()));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            last = controller.get();
            controllers.put(last, controller);
            return last;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rebuilds the screen as a rotation does, its fragments saved and restored; the new instance. */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        controller.recreate();
        last = controller.get();
        controllers.put(last, controller);
        return last;
    }

    /** Leaves the screen for another and comes back to it: paused, stopped, then started and resumed again. */
    public static void leaveAndReturn(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    /** Lets time pass and the main looper run; then opens whatever the activity started, repeatedly. */
    public static Activity follow(Activity activity) {
        while (true) {
            idle(Duration.ofSeconds(1));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            activity = start(next);
        }
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper while real time passes (replies arrive from OkHttp's threads) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting; last screen: "
                        + (last == null ? "none" : last.getLocalClassName() + " " + screenText(last).replace('\n', '|')));
            }
            // the app's clock moves with real time, so frames, layout and animations go on too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another screen, then opens it and follows on. */
    public static Activity next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return follow(start(shadowOf(activity).getNextStartedActivity()));
    }

    /** Every visible text on the screen, in view order. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into a PNG (needs GraphicsMode NATIVE). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
