/*
 * Drives the app by sending raw touch events to window roots, from the onboarding pages through
 * login and registration to every dashboard tab, and checks that each control on the way has a
 * size, lies on the screen and is what a tap at its centre hits. shown polls the decor view for a
 * visible view of an id. reach scrolls that view into sight and repeats the touch search with hit.
 * touch and swipeLeft both end in gesture, which sends a down, ten moves and an up, then draws a
 * second of frames so scrolls and animations settle before the next step.
 */
package invent.rtmart.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import invent.rtmart.merchant.activities.DashboardActivity;
import invent.rtmart.merchant.activities.LoginActivity;
import invent.rtmart.merchant.activities.RegisterActivity;

/** The way in from the first screen, by touch alone, on a phone of 360 by 740 dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest extends AppTest {

    @Test
    public void everyControlOnTheWayInHasSizeAndTakesATouch() {
        Activity onboard = AppRunner.launch();
        ViewPager pages = onboard.findViewById(R.id.viewPager);
        // Two swipes move the pager from its first page to the third, index 2, which holds the
        // start button.
        swipeLeft(pages);
        swipeLeft(pages);
        assertEquals(2, pages.getCurrentItem());
        touch(onboard.findViewById(R.id.buttonStart));
        Activity login = AppRunner.next(onboard);
        assertTrue(login instanceof LoginActivity);

        // The register link is tapped through touch too, so it must pass the same hit check as the
        // controls listed below.
        touch(login.findViewById(R.id.btnDaftar));
        Activity register = AppRunner.next(login);
        assertTrue(register instanceof RegisterActivity);
        for (int id : new int[] {R.id.inputNamaToko, R.id.inputNoHp, R.id.inputAddress, R.id.inputAddressNote, R.id.addPhoto,
                R.id.ketentuan, R.id.textView22, R.id.buttonSelectLocation, R.id.buttonRegister}) {
            reach(shown(register, id));
        }
        // The register screen is closed so the test goes on from the login screen beneath it; its
        // controls were only reached, not used.
        register.finish();

        // Each field is touched before its text is set, so the field itself must pass the hit
        // check as a user's tap would.
        touch(login.findViewById(R.id.inputName));
        ((TextView) login.findViewById(R.id.inputName)).setText("081234567890");
        touch(login.findViewById(R.id.inputPassword));
        ((TextView) login.findViewById(R.id.inputPassword)).setText("berkah123");
        touch(login.findViewById(R.id.loginButton));
        Activity dashboard = AppRunner.next(login);
        assertTrue(dashboard instanceof DashboardActivity);
        FragmentManager fragments = ((FragmentActivity) dashboard).getSupportFragmentManager();
        // The dialog tagged "d" is awaited and dismissed with its cancel button before anything
        // else, since a dialog over the dashboard would be the view that reach's hit search finds.
        AppRunner.waitFor(() -> fragments.findFragmentByTag("d") != null);
        touch(((DialogFragment) fragments.findFragmentByTag("d")).requireDialog().findViewById(R.id.btnCancel));
        for (int id : new int[] {R.id.lihatTagihan, R.id.btnLengkapi, R.id.lyPPob, R.id.seeNewOrder, R.id.seeAllStatitik, R.id.icRestock}) {
            reach(shown(dashboard, id));
        }

        // The bottom navigation's first child holds one child per tab; tab 0 is the home page
        // already checked, so the loop below touches tabs 1 to 4.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.bottomNavigationView)).getChildAt(0);
        // Row tab - 1 lists the controls expected once that tab is touched; tab 4, for example,
        // uses the last row, ending with the logout button.
        int[][] onEachTab = {{R.id.btnTambahProduk, R.id.icEdit}, {R.id.orderNumber}, {R.id.tambahStock},
                {R.id.buttonEditProfile, R.id.lyAturPaylater, R.id.btnJdwlOp, R.id.btnJdwlTtp, R.id.buttonLogout}};
        for (int tab = 1; tab <= onEachTab.length; tab++) {
            touch(tabs.getChildAt(tab));
            for (int id : onEachTab[tab - 1]) {
                reach(shown(dashboard, id));
            }
        }
    }

    /** The first view of the id that shows on the screen, once one does. */
    private static View shown(Activity activity, int id) {
        // A one-element array lets the lambda keep the view it found, since a lambda may only
        // capture effectively final locals.
        View[] found = new View[1];
        AppRunner.waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), id)) != null);
        return found[0];
    }

    /**
     * Depth-first in child order; a view with the id that is not shown does not stop the search,
     * which goes on into its children and later siblings, and null comes back when nothing shown
     * has the id.
     */
    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Label for failure messages: the id's resource entry name, the class's simple name for a view
     * with no id, or "nothing" for null.
     */
    private static String name(View view) {
        return view == null ? "nothing" : view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }

    /** Scrolls the view into sight and fails unless it has a size, lies on the screen and is what a touch at its centre reaches. */
    private static float[] reach(View view) {
        // Size is checked first, since a view of zero width or height takes no touch even when it
        // is shown.
        assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        // The rectangle is in the view's own coordinates, so 0,0 to width,height asks its parents
        // to bring all of it into sight, with true asking for an immediate scroll; the idle lets
        // layout settle before the position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        AppRunner.idle(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // The centre in window coordinates: a view at (20, 100) that is 320 by 48 px gives (180,
        // 124).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(name(view) + " is off the screen", x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        View hit = hit(root, x, y);
        boolean inHit = false;
        // Walks from the view up through its parents until the root or a match, so inHit is true
        // when the hit view is the view itself or one of its ancestors.
        for (View part = view; part != null && !inHit; part = part.getParent() instanceof View ? (View) part.getParent() : null) {
            inHit = part == hit;
        }
        // a control takes the touch itself; a text passes it to the row or card it belongs to
        assertTrue(name(view) + " is covered by " + name(hit), view.isClickable() ? hit == view : hit == null || inHit);
        return new float[] {x, y};
    }

    /** The topmost clickable view under the point, as a touch finds it. */
    private static View hit(View view, float x, float y) {
        int[] at = new int[2];
        // Window coordinates, the same frame as the x and y that reach computes.
        view.getLocationInWindow(at);
        // A view that is not VISIBLE, or whose bounds do not hold the point, takes no touch, and
        // none of its children is searched.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried last to first because later children are drawn over earlier ones,
            // so the topmost one under the point wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // With no clickable child under the point, the view is the hit only if it is clickable
        // itself; otherwise null sends the caller on to earlier siblings.
        return view.isClickable() ? view : null;
    }

    /** A finger's tap on the view's centre. */
    private static void touch(View view) {
        // The view is checked before any event is sent, so a tap on a covered or hidden control
        // fails the test instead of landing on whatever lies on top.
        float[] at = reach(view);
        gesture(view.getRootView(), at[0], at[1], at[0], at[1]);
    }

    private static void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The swipe runs along the view's vertical middle from 90% to 10% of its width, a leftward
        // drag.
        float y = at[1] + view.getHeight() / 2f;
        gesture(view.getRootView(), at[0] + view.getWidth() * 0.9f, y, at[0] + view.getWidth() * 0.1f, y);
    }

    private static void gesture(View root, float fromX, float fromY, float toX, float toY) {
        long start = SystemClock.uptimeMillis();
        // Every event shares the down time start and the event times rise 20 ms per step, so the
        // ten moves span 200 ms and the up follows at 220 ms; for a tap, from equals to and every
        // move stays on the same point.
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Each move lies step tenths of the way along: from x 324 to x 36, step 5 sends x 180.
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, toX, toY, 0));
        // the screen's frames for a second, which move on what the touch set scrolling
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms make about a second, each drawn into the bitmap.
        for (int i = 0; i < 60; i++) {
            AppRunner.idle(Duration.ofMillis(16));
            root.draw(frame);
        }
    }
}
