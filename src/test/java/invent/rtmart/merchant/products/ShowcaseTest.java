/*
 * Drives the dashboard's products tab through helpers inherited from ShowcaseScreens, which open
 * the tab and reach its pager, page lists, row names and the delete confirmation. Each test opens
 * the showcase afresh. The search tests tell a rebuilt tab set from the old one by comparing
 * ViewPager instances, because a search that runs leaves a different pager in place.
 */
package invent.rtmart.merchant.products;

import static invent.rtmart.merchant.AppRunner.idle;
import static invent.rtmart.merchant.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;

/** The dashboard's products tab: "Semua" and one tab per product type, its lists, a delete, the name search, a failed list. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest extends ShowcaseScreens {

    @Test
    public void showcaseListsByTypeAndDeletesAProduct() {
        Activity dashboard = openShowcase();
        // Six pages: "Semua" at index 0, then five product types, with "Minuman" at index 2
        // holding the single product checked next.
        assertEquals(6, pager(dashboard).getAdapter().getCount());
        assertEquals("Semua", pager(dashboard).getAdapter().getPageTitle(0));
        assertEquals("Minuman", pager(dashboard).getAdapter().getPageTitle(2));
        assertEquals("Teh Botol Sosro 450 ml\n", names(list(dashboard, 2)));

        RecyclerView all = list(dashboard, 0);
        assertEquals("Indomie Goreng 85 g\nTeh Botol Sosro 450 ml\nMinyak Goreng 2 L\n", names(all));
        row(all, "Teh Botol Sosro 450 ml").findViewById(R.id.icHapus).performClick();
        confirm(dashboard);
        // The removal is not done at the moment of the confirmation, so the count is polled until
        // the three rows become two.
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        assertFalse(names(all).contains("Teh Botol"));
    }

    @Test
    public void searchFromThreeLettersNarrowsTheLists() throws Exception {
        Activity dashboard = openShowcase();
        EditText search = dashboard.findViewById(R.id.inputNama);
        ViewPager before = pager(dashboard);
        // Two letters are under the three-letter minimum. Both real time and looper time are let
        // pass, and the same ViewPager must still be in place.
        search.setText("go");
        Thread.sleep(1500);
        idle(Duration.ofSeconds(1));
        assertSame(before, pager(dashboard));

        // Six letters start the search. The wait ends once a new pager with an adapter has
        // replaced the old one.
        search.setText("goreng");
        waitFor(() -> pager(dashboard) != before && pager(dashboard).getAdapter() != null);
        assertEquals("Indomie Goreng 85 g\nMinyak Goreng 2 L\n", names(list(dashboard, 0)));
    }

    /** A product list the server fails to give ends its loading: the progress bar and the placeholder rows go. */
    @Test
    public void aFailedProductListEndsItsLoading() {
        Activity dashboard = openShowcase();
        ViewPager before = pager(dashboard);
        backend.fail("getproductlistmaster");
        ((EditText) dashboard.findViewById(R.id.inputNama)).setText("goreng");
        waitFor(() -> pager(dashboard) != before && pager(dashboard).getAdapter() != null);
        // The page fragment comes from the new adapter, and its view may not exist yet, hence the
        // null check inside the wait.
        Fragment page = ((OnBoardAdapter) pager(dashboard).getAdapter()).getItem(0);
        waitFor(() -> page.getView() != null && dashboard.findViewById(R.id.pb).getVisibility() == View.GONE
                && page.getView().findViewById(R.id.shimmerMyOrder).getVisibility() == View.GONE);
    }
}
