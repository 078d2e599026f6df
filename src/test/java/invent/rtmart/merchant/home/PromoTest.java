/*
 * Opens promos from the home carousel and checks their detail screen. openPromo reaches inside the
 * BannerViewPager: its first child is a ViewPager2, whose first child is the RecyclerView that
 * holds the pages. This lets a page be moved to without animation and its item view clicked. The
 * reward test claims through the confirmation dialog, then restarts the same detail intent to see
 * the claimed state persist. The simple test checks the end date, the hidden rules and claim
 * buttons, and the restock screen that its button starts.
 */
package invent.rtmart.merchant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.BannerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.PromoDetailActivity;
import invent.rtmart.merchant.activities.RestockNewActivity;
import invent.rtmart.merchant.dialog.DialogConfirmation;

/** Promo detail from a home promo: the promo and its rules, and claiming its reward once. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest extends HomeAppTest {

    /** Taps the home carousel's page and opens the detail screen it starts. */
    private Activity openPromo(Activity dashboard, View home, int page) {
        // The pager is found by child position, so this lookup depends on the banner library's
        // view layout.
        BannerViewPager<?, ?> promos = home.findViewById(R.id.banner_view);
        ViewPager2 pager = (ViewPager2) promos.getChildAt(0);
        // Passing false jumps to the page at once. The short idle then lets the pager lay out its
        // new item before the holder is looked up.
        pager.setCurrentItem(page, false);
        AppRunner.idle(java.time.Duration.ofMillis(200));
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // findViewHolderForAdapterPosition returns only holders that are bound and laid out, so an
        // unattached page gives null here.
        pages.findViewHolderForAdapterPosition(page).itemView.performClick();
        return AppRunner.next(dashboard);
    }

    @Test
    public void rewardPromoShowsItsRulesAndIsClaimedOnce() {
        Activity[] d = new Activity[1];
        View home = signedInHome(d);
        // Per the titles asserted, page 1 is the reward promo and page 0 the simple one.
        Activity promo = openPromo(d[0], home, 1);
        assertTrue(promo instanceof PromoDetailActivity);
        View claim = promo.findViewById(R.id.icKlaim);
        TextView title = promo.findViewById(R.id.titlePromo);
        // The title and the claim button both fill in after the detail reply, so the test waits
        // for the two together.
        AppRunner.waitFor(() -> title.length() > 0 && claim.getVisibility() == View.VISIBLE);
        assertEquals("Cashback Restock Bulanan", title.getText().toString());
        // The reward promo's rules list holds two entries.
        assertEquals(2, ((RecyclerView) promo.findViewById(R.id.rvRules)).getAdapter().getItemCount());

        claim.performClick();
        // The idle lets the confirmation dialog fragment be committed before it is looked up by
        // its tag.
        AppRunner.idle(java.time.Duration.ofMillis(200));
        DialogConfirmation confirm = (DialogConfirmation) fragment(promo, DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        confirm.getView().findViewById(R.id.btnYa).performClick();
        // The claim button hides once the claim reply is handled, and the claimed mark shows in
        // its place.
        AppRunner.waitFor(() -> claim.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, promo.findViewById(R.id.icKlaimed).getVisibility());

        // opened again, the stand-in reports it claimed: no second claim is offered
        Activity again = AppRunner.start(promo.getIntent());
        AppRunner.waitFor(() -> again.findViewById(R.id.icKlaim).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.icKlaimed).getVisibility());
    }

    @Test
    public void simplePromoShowsItsEndAndItsButtonOpensItsScreen() {
        Activity[] d = new Activity[1];
        View home = signedInHome(d);
        Activity promo = openPromo(d[0], home, 0);
        View button = promo.findViewById(R.id.btnSelesai);
        TextView title = promo.findViewById(R.id.titlePromo);
        AppRunner.waitFor(() -> title.length() > 0 && button.getVisibility() == View.VISIBLE);
        assertEquals("Gratis Ongkir Restock", title.getText().toString());
        // Only the prefix is checked, so the rest of the end date may vary.
        assertTrue(((TextView) promo.findViewById(R.id.datePromo)).getText().toString().startsWith("Berakhir pada 31 "));
        assertEquals(View.GONE, promo.findViewById(R.id.lyRules).getVisibility());
        // no reward to claim: neither claim button shows
        assertFalse(promo.findViewById(R.id.icKlaim).isShown());
        assertFalse(promo.findViewById(R.id.icKlaimed).isShown());
        button.performClick();
        // The button's target is read from the next started intent without launching it.
        assertEquals(RestockNewActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
    }
}
