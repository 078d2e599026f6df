/*
 * Finds dialog fragments by tag, first on the activity and then one level down in its fragments'
 * child managers. It reads MessageDialog text, taps its OK button and types into fields.
 * waitForMessage accepts either a dialog or any text on screen, so tests do not depend on which of
 * the two a screen uses.
 */
package invent.rtmart.merchant.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.MessageDialog;

/** What the account screens show in their message boxes and snackbars. */
final class Screens {

    private Screens() {
    }

    /** The message of the MessageDialog shown on the activity (or one of its fragments), or "". */
    static String dialogMessage(FragmentActivity activity) {
        View view = dialogView(activity, MessageDialog.DIALOG_TAG);
        // Returns "" rather than null, so waitForMessage can call contains on the result directly.
        return view == null ? "" : ((TextView) view.findViewById(R.id.messageLabel)).getText().toString();
    }

    /** Taps OK on the MessageDialog shown on the activity. */
    static void pressOk(FragmentActivity activity) {
        dialogView(activity, MessageDialog.DIALOG_TAG).findViewById(R.id.closeButton).performClick();
        // The idle time lets the dismissal apply before the next step types or taps.
        AppRunner.idle(java.time.Duration.ofMillis(100));
    }

    /** Runs the app until the activity shows a message box or a snackbar holding the text. */
    static void waitForMessage(FragmentActivity activity, String text) {
        AppRunner.waitFor(() -> dialogMessage(activity).contains(text) || AppRunner.screenText(activity).contains(text));
    }

    /** The view of the dialog shown under the tag on the activity (or one of its fragments), or null. */
    static View dialogView(FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) {
            // Searches only one level down; if several fragments hold the tag, the last one in the
            // list wins.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // getChildFragmentManager throws on a fragment that is not attached, so detached
                // fragments are skipped.
                Fragment inner = f.isAdded() ? f.getChildFragmentManager().findFragmentByTag(tag) : null;
                if (inner != null) {
                    dialog = inner;
                }
            }
        }
        // A dialog that was found but has been removed counts as not shown.
        return dialog == null || !dialog.isAdded() ? null : dialog.getView();
    }

    /**
     * Sets the text directly, without key events or focus changes.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
