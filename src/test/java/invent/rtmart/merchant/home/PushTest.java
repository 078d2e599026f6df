/*
 * Acts as the push host for MerchantMessagingService. It gives the service a token, waits for that
 * token to reach the backend once home is up, then delivers two messages built from a Bundle. The
 * test follows the messages to the notification tab's badge and list and reads the first one,
 * which lowers the count. It then swipes the second away by pulling the ItemTouchHelper callback
 * out through reflection and calling onSwiped directly. Afterwards the list holds one item and the
 * badge is hidden.
 */
package invent.rtmart.merchant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.MerchantMessagingService;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.fragment.NotifikasiFragment;

/** Push notifications: the test plays the push host, delivering a token and a message to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends HomeAppTest {

    /**
     * The RemoteMessage is built from data keys in a Bundle; each call passes its own
     * google.message_id, so the two deliveries carry distinct ids.
     */
    private static void deliver(MerchantMessagingService service, String id, String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", id);
        bundle.putString("title", title);
        bundle.putString("body", body);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void aPushShowsAsTheBadgeAndInTheListThenIsReadAndSwipedAway() throws Exception {
        // setupService creates the service and runs onCreate, so its callbacks can be called
        // directly on the returned instance.
        MerchantMessagingService service = Robolectric.setupService(MerchantMessagingService.class);
        service.onNewToken("push-token-1");
        Activity[] d = new Activity[1];
        signedInHome(d);
        // the home tab sent the new token along
        AppRunner.waitFor(() -> "push-token-1".equals(backend.pushToken("M-001-0001")));

        deliver(service, "m-1", "Pesanan baru", "Ada pesanan baru dari pelanggan");
        deliver(service, "m-2", "Promo restock", "Cashback restock bulan ini");
        BottomNavigationView nav = d[0].findViewById(R.id.bottomNavigationView);
        nav.setSelectedItemId(R.id.action_notif);
        // The idle lets the notification fragment attach and read the delivered messages before
        // the badge is checked.
        AppRunner.idle(java.time.Duration.ofMillis(500));
        BadgeDrawable badge = nav.getBadge(R.id.action_notif);
        assertTrue(badge.isVisible());
        assertEquals(2, badge.getNumber());

        View notif = fragment(d[0], NotifikasiFragment.NOTIFICATIONFRAGMENT_TAG).getView();
        RecyclerView list = notif.findViewById(R.id.recycleviewNotif);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppRunner.screenText(d[0]).contains("Pesanan baru"));

        // Tapping the first item marks it read, which takes the badge from 2 to 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, badge.getNumber());

        // ItemTouchHelper keeps its callback in the private field mCallback, so it is read by
        // reflection. If no helper is attached, swipe stays null and onSwiped below throws a
        // NullPointerException.
        ItemTouchHelper.Callback swipe = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        // Swiping left removes the second, still unread, message; with no unread messages left,
        // the badge hides.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(badge.isVisible());
    }
}
