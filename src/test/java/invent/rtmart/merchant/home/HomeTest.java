/*
 * Each test signs in through HomeAppTest and waits on visibility or text, since the home data
 * arrives later. Taps are checked by reading the next intent the shadow activity started rather
 * than opening that screen; only the membership form is actually started, to check what it is
 * filled with. The navigation test switches through every tab, turns location off, and revisits
 * the order and product tabs to show that they rebuild.
 */
package invent.rtmart.merchant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.MembershipUpdateActivity;
import invent.rtmart.merchant.activities.NpwpUpdateActivity;
import invent.rtmart.merchant.activities.paylater.DaftarTagihanPaylaterActivity;
import invent.rtmart.merchant.activities.ppob.AktivasiPPOBActivity;
import invent.rtmart.merchant.fragment.HomeFragment;
import invent.rtmart.merchant.fragment.NotifikasiFragment;
import invent.rtmart.merchant.fragment.OrderFragment;
import invent.rtmart.merchant.fragment.OtherFragment;
import invent.rtmart.merchant.fragment.ProductFragment;
import invent.rtmart.merchant.orders.CustomerOrdersTest;

/** The home tab after sign-in: what it loads from the stand-in, where its tiles lead, and the bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeAppTest {

    @Test
    public void homeShowsTheStoresSummaryAndChecklist() {
        // One slot that signedInHome fills with the dashboard.
        Activity[] d = new Activity[1];
        View home = signedInHome(d);
        // The wait covers the percentage, both strips and the popup tagged "d", so the assertions
        // below do not race the loading.
        AppRunner.waitFor(() -> text(home, R.id.valueProfilPersentase).length() > 0
                && home.findViewById(R.id.lyTagihanPaylater).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.lyMembershipCouple).getVisibility() == View.VISIBLE
                && fragment(d[0], "d") != null);
        // 4 of 5 checklist items are done: everything but the NPWP
        assertEquals(" 80%", text(home, R.id.valueProfilPersentase));

        RecyclerView checklist = home.findViewById(R.id.recKelengkapanProfile);
        // The list makes no item views until it is measured and laid out; a 1000 by 2000 layout
        // binds all five rows, so findViewHolderForAdapterPosition returns them.
        checklist.measure(0, 0);
        checklist.layout(0, 0, 1000, 2000);
        assertEquals(5, checklist.getAdapter().getItemCount());
        // Row 3 is the NPWP item, the one item not done (4 of 5 makes 80%).
        checklist.findViewHolderForAdapterPosition(3).itemView.performClick();
        // getNextStartedActivity consumes the intent, so the null check below sees only what the
        // next tap started.
        assertEquals(NpwpUpdateActivity.class.getName(), shadowOf(d[0]).getNextStartedActivity().getComponent().getClassName());
        // a done item opens nothing
        checklist.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(d[0]).getNextStartedActivity());

        // the unpaid pay-later bill's strip opens the bill list
        home.findViewById(R.id.lihatTagihan).performClick();
        assertEquals(DaftarTagihanPaylaterActivity.class.getName(), shadowOf(d[0]).getNextStartedActivity().getComponent().getClassName());
    }

    /** A store without pay-later bills: the bills strip is hidden, and its link with it. */
    @Test
    public void storeWithoutBillsShowsNoBillsLink() {
        // A second seeded store that has no pay-later bills.
        View home = home(signIn("081377788899", "maju789"));
        AppRunner.waitFor(() -> home.findViewById(R.id.lyTagihanPaylater).getVisibility() == View.GONE);
        // The link sits inside the strip that is gone, so isShown is false even if the link itself
        // is visible.
        assertFalse(home.findViewById(R.id.lihatTagihan).isShown());
    }

    @Test
    public void bottomNavigationSwitchesTabsAndThePopupShowsOncePerLaunch() {
        Activity[] d = new Activity[1];
        View home = signedInHome(d);
        AppRunner.waitFor(() -> fragment(d[0], "d") != null);
        ((DialogFragment) fragment(d[0], "d")).dismiss();

        BottomNavigationView nav = d[0].findViewById(R.id.bottomNavigationView);
        int[] items = {R.id.action_product, R.id.action_riwayat, R.id.action_notif, R.id.action_other};
        String[] tags = {ProductFragment.PRODUCTFRAGMENT_TAG, OrderFragment.ORDERFRAGMENT_TAG,
                NotifikasiFragment.NOTIFICATIONFRAGMENT_TAG, OtherFragment.OTHERFRAGMENT_TAG};
        // Items and tags are paired by index; the 500 ms idle lets each fragment transaction
        // finish, and the assertion message names the tab that failed.
        for (int i = 0; i < items.length; i++) {
            nav.setSelectedItemId(items[i]);
            AppRunner.idle(java.time.Duration.ofMillis(500));
            assertTrue(tags[i], fragment(d[0], tags[i]).isResumed());
        }

        // location switched off: the month's figures use the device clock
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the home tab has no location to use.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        nav.setSelectedItemId(R.id.action_home);
        AppRunner.idle(java.time.Duration.ofMillis(500));
        View again = home(d[0]);
        AppRunner.waitFor(() -> text(again, R.id.netSales).length() > 0);
        // The month's net sales for this store read "0".
        assertEquals("0", text(again, R.id.netSales));
        assertTrue(text(again, R.id.labelBestChoice).startsWith("Laporan Transaksi bulan "));
        // Two seconds give a popup time to appear, so its absence shows that it is asked for only
        // once per launch.
        AppRunner.idle(java.time.Duration.ofSeconds(2));
        // the stand-in would show the banner three times; the app asks once a launch
        assertNull(fragment(d[0], "d"));

        // back to the tabs with pages, twice over: their pages and lists show again
        for (int round = 0; round < 2; round++) {
            nav.setSelectedItemId(R.id.action_notif);
            AppRunner.idle(java.time.Duration.ofMillis(500));
            TabLayout statuses = CustomerOrdersTest.openOrdersTab(d[0]);
            assertEquals("Baru", statuses.getTabAt(0).getText().toString());
            RecyclerView baru = CustomerOrdersTest.list(d[0], "Baru");
            // The "Baru" list must fill with its three orders again in each round.
            AppRunner.waitFor(() -> baru.getAdapter().getItemCount() == 3);
            ((TabLayout) d[0].findViewById(R.id.tabLayoutOrder)).getTabAt(1).select();
            AppRunner.waitFor(() -> ((TabLayout) d[0].findViewById(R.id.tabLayoutHistoryRestock)).getTabCount() > 0);
            nav.setSelectedItemId(R.id.action_product);
            // The product tab counts as rebuilt once its showcase pager has an adapter again.
            AppRunner.waitFor(() -> d[0].findViewById(R.id.containerEtalase) != null
                    && ((ViewPager) d[0].findViewById(R.id.containerEtalase).findViewById(R.id.viewPager)).getAdapter() != null);
        }
    }

    @Test
    public void ppobTileOpensActivationWhileInactiveAndMembershipStripOpensTheForm() {
        Activity[] d = new Activity[1];
        View home = signedInHome(d);
        AppRunner.waitFor(() -> home.findViewById(R.id.cardNewOrder).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.lyMembershipCouple).getVisibility() == View.VISIBLE);
        // While PPOB is not active, the tile opens the activation screen.
        home.findViewById(R.id.lyPPob).performClick();
        assertEquals(AktivasiPPOBActivity.class.getName(), shadowOf(d[0]).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.lyMembershipCouple).performClick();
        Intent intent = shadowOf(d[0]).getNextStartedActivity();
        // The membership data travels as a serializable extra; the form is then started for real
        // with that intent.
        assertNotNull(intent.getSerializableExtra(MembershipUpdateActivity.CACHED_DATA_MEMBERSHIP));
        Activity form = AppRunner.start(intent);
        // The form is filled in from that data, so the store name already shows.
        assertEquals("Toko Berkah Jaya", ((TextView) form.findViewById(R.id.inputNamaToko)).getText().toString());
        form.findViewById(R.id.btnSave).performClick();
        // Saving without an ID card photo must show the form's error.
        AppRunner.waitFor(() -> AppRunner.screenText(form).contains("Foto KTP harus diisi"));
    }
}
