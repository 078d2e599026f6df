package invent.rtmart.merchant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;

/** Sharing the store link from the home tab: getmerchantlink, the store photo, then the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends HomeAppTest {

    @Test
    public void homeSharesTheStoreLinkWithItsPhoto() {
        Activity[] d = new Activity[1];
        View home = signedInHome(d);
        home.findViewById(R.id.toolbar_share).performClick();
        AppRunner.waitFor(() -> shadowOf(d[0]).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(d[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Toko Berkah Jaya"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(backend.url() + "/toko/M-001-0001"));
        // a content address that the app's FileProvider grants: a file address fails to leave the app on Android 7 and later
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
