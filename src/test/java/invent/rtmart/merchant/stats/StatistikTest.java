/*
 * Drives the merchant app's statistics screen end to end under Robolectric against seeded orders,
 * and checks what its three tabs show for the default week and for a range picked in the calendar.
 * Each test signs in, opens the report from the home tab, taps views, waits with AppRunner until
 * the asynchronous replies have filled them, and then asserts on text, list rows and chart points.
 * The helpers find tab fragments through the activity's fragment manager, read the chart's points
 * by reflection, and drive the calendar dialog by tapping views found by their text. pickRange
 * needs the calendar to be open already, so every call follows a tap that opens it.
 */
package invent.rtmart.merchant.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DetailPelangganStatistikActivity;
import invent.rtmart.merchant.activities.StatistikActivity;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.HomeFragment;
import invent.rtmart.merchant.fragment.OrderListKonsumenFragment;
import invent.rtmart.merchant.fragment.StatistikBarangFragment;
import invent.rtmart.merchant.fragment.StatistikKeuanganFragment;
import invent.rtmart.merchant.fragment.StatistikPelangganFragment;
import invent.rtmart.merchant.fragment.SubStatistikaPelangganFragment;
import invent.rtmart.merchant.utils.StringUtils;

/**
 * The report screen (home's "see all" on the sales card) for Toko Berkah Jaya: its figures come from the seeded
 * consumer orders of 13 to 17 March 2024 (six orders of three customers, one finished: 1 x Beras, Rp68.000 on the 14th).
 */
@RunWith(RobolectricTestRunner.class)
public class StatistikTest extends AppTest {

    /**
     * Both ends of the range count, so it spans five days, and every daily chart below gets
     * exactly five points, one per day in order.
     */
    private static final LocalDate FROM = LocalDate.of(2024, 3, 13);
    private static final LocalDate TO = LocalDate.of(2024, 3, 17);

    /**
     * Checks the default last-seven-days view first, then the same labels after a range is picked,
     * so the second half proves that the pick reloads the tab.
     */
    @Test
    public void financeTabShowsTheRangesTotalsAndDailySales() {
        Activity report = openReport();
        View finance = page(report, StatistikKeuanganFragment.class);
        // the last seven days hold no orders
        AppRunner.waitFor(() -> text(finance, R.id.netSales).length() > 0 && points(finance).size() == 7);
        assertEquals(StringUtils.formatCurrency("0"), text(finance, R.id.netSales));
        assertEquals("0", text(finance, R.id.ammountSuccess));

        // The date card opens the calendar dialog that pickRange then drives.
        finance.findViewById(R.id.cardViewDate).performClick();
        pickRange(report, FROM, TO);
        // The point count alone could change before the totals do, so the test also waits for the
        // finished count, and the assertions below then read the new range and not the defaults.
        AppRunner.waitFor(() -> points(finance).size() == 5 && text(finance, R.id.success).equals("1"));
        assertEquals("13 Maret 2024 - 17 Maret 2024", text(finance, R.id.dateLabel));
        assertEquals(StringUtils.formatCurrency("68000"), text(finance, R.id.netSales));
        assertEquals(StringUtils.formatCurrency("68000"), text(finance, R.id.labaBersih));
        // ammountSuccess counts all six orders of the range, while success counts only the one
        // finished order.
        assertEquals("6", text(finance, R.id.ammountSuccess));
        // thousands of rupiah a day
        assertEquals("[0.0, 68.0, 0.0, 0.0, 0.0]", ys(points(finance)));
    }

    /**
     * Covers three paths: OK with no day picked shows a notice, a single picked day becomes a
     * one-day range, and the chart-type spinner switches the y values from money to order counts.
     */
    @Test
    public void financeChartCountsFinishedOrdersAndTheCalendarAsksAgainWithoutADay() {
        Activity report = openReport();
        View finance = page(report, StatistikKeuanganFragment.class);
        finance.findViewById(R.id.cardViewDate).performClick();
        // Lets the dialog fragment attach first; calendar() looks it up by tag and would get null
        // if it ran too early.
        AppRunner.idle(java.time.Duration.ofMillis(300));
        click(calendar(report), "OK");
        AppRunner.idle(java.time.Duration.ofMillis(300));
        DialogFragment message = (DialogFragment) ((FragmentActivity) report).getSupportFragmentManager()
                .findFragmentByTag(MessageDialog.DIALOG_TAG);
        assertEquals("Mohon Maaf Anda harus mengisi periode terlebih dahulu.",
                ((TextView) message.getView().findViewById(R.id.messageLabel)).getText().toString());
        message.getView().findViewById(R.id.closeButton).performClick();
        // OK on the notice opens the calendar again; one day is a range of that day
        pickRange(report, LocalDate.of(2024, 3, 14), null);
        // A one-day range gives a single chart point.
        AppRunner.waitFor(() -> points(finance).size() == 1 && text(finance, R.id.success).equals("1"));
        assertEquals("14 Maret 2024 - 14 Maret 2024", text(finance, R.id.dateLabel));

        finance.findViewById(R.id.cardViewDate).performClick();
        pickRange(report, FROM, TO);
        AppRunner.waitFor(() -> points(finance).size() == 5);
        MaterialSpinner type = finance.findViewById(R.id.spinnerByGrafik);
        // Item 0 of the spinner's list switches the chart to transaction counts, which is proved
        // by the labelY text awaited next: the finished order counts 1 on its day, where the
        // finance chart showed 68.
        type.getListView().performItemClick(null, 0, 0);
        AppRunner.waitFor(() -> text(finance, R.id.labelY).equals("Jumlah Transaksi") && ys(points(finance)).equals("[0.0, 1.0, 0.0, 0.0, 0.0]"));
    }

    @Test
    public void productsTabShowsBuyersGoodsBestSellersAndDailyGoods() {
        Activity report = openReport();
        ((ViewPager) report.findViewById(R.id.viewPagerStatistika)).setCurrentItem(1);
        AppRunner.idle(java.time.Duration.ofMillis(300));
        View goods = page(report, StatistikBarangFragment.class);
        TextView noData = goods.findViewById(R.id.noData);
        // The empty-range state: the no-data label is set and zero goods are sold.
        AppRunner.waitFor(() -> noData.getText().toString().equals("Tidak ada data") && text(goods, R.id.productTerjual).equals("0"));

        goods.findViewById(R.id.cardViewDate).performClick();
        pickRange(report, FROM, TO);
        RecyclerView best = goods.findViewById(R.id.recProductTerlaris);
        // three replies fill this tab: the goods summary, the best sellers and the chart
        AppRunner.waitFor(() -> best.getVisibility() == View.VISIBLE && points(goods).size() == 5
                && !text(goods, R.id.productTerjual).equals("0"));
        // One sack sold to one buyer, matching the single finished order.
        assertEquals("1", text(goods, R.id.productTerjual));
        assertEquals("1", text(goods, R.id.jmlPembeli));
        assertEquals(1, best.getAdapter().getItemCount());
        // Rows exist only after measure and layout; without these the adapter has an item but
        // screenText finds no row views to read.
        best.measure(0, 0);
        best.layout(0, 0, 1000, 2000);
        String row = AppRunner.screenText(report);
        // The screen text is passed as the failure message, so a failed check shows what the
        // screen actually read.
        assertTrue(row, row.contains("Beras Pandan Wangi 5 kg") && row.contains("1 Pcs"));
        assertEquals("[0.0, 1.0, 0.0, 0.0, 0.0]", ys(points(goods)));
    }

    @Test
    public void customersTabRanksTheRangesCustomersAndOpensOnesOrders() {
        Activity report = openReport();
        ((ViewPager) report.findViewById(R.id.viewPagerStatistika)).setCurrentItem(2);
        AppRunner.idle(java.time.Duration.ofMillis(300));
        View customers = page(report, StatistikPelangganFragment.class);
        SharedPrefManager prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());
        // The default range stored in preferences covers seven days counting both ends: a to-date
        // on day 20 gives a from-date on day 14, and days 14 to 20 are seven.
        assertEquals(LocalDate.parse(prefs.getSpToDateStat()).minusDays(6).toString(), prefs.getSpFromDateStat());
        // no orders in the last seven days: both lists stay hidden
        AppRunner.waitFor(() -> subPages(report).size() == 2 && !loading(subPages(report).get(0)));
        assertEquals(View.GONE, subPages(report).get(0).getView().findViewById(R.id.rvMulti).getVisibility());

        customers.findViewById(R.id.cardViewDate).performClick();
        pickRange(report, FROM, TO);
        // Picking a range also stores both ends in preferences as ISO dates, overwriting the
        // seven-day default.
        assertEquals("2024-03-13", prefs.getSpFromDateStat());
        assertEquals("2024-03-17", prefs.getSpToDateStat());
        AppRunner.waitFor(() -> subPages(report).size() == 2 && list(subPages(report).get(0)).getVisibility() == View.VISIBLE);
        RecyclerView ranking = list(subPages(report).get(0));
        ranking.measure(0, 0);
        ranking.layout(0, 0, 1000, 2000);
        // two orders each; equal counts keep the order of their first order in the range: Andi's of 13 March first
        assertEquals(3, ranking.getAdapter().getItemCount());
        View first = ranking.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Andi Wijaya", ((TextView) first.findViewById(R.id.namaPelanggan)).getText().toString());
        // label2 of a ranking row holds the date of that customer's first order in the range, and
        // label3 their order count.
        assertEquals("2024-03-13", ((TextView) first.findViewById(R.id.label2)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.label3)).getText().toString());

        ((ViewPager) customers.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppRunner.waitFor(() -> list(subPages(report).get(1)).getVisibility() == View.VISIBLE);
        RecyclerView activity = list(subPages(report).get(1));
        activity.measure(0, 0);
        activity.layout(0, 0, 1000, 2000);
        View latest = activity.findViewHolderForAdapterPosition(0).itemView;
        // the latest order in the range is Budi's of 17 March, 10:05
        assertEquals("Budi Santoso", ((TextView) latest.findViewById(R.id.namaPelanggan)).getText().toString());
        assertEquals("2024-03-17 10:05:00", ((TextView) latest.findViewById(R.id.label2)).getText().toString());
        latest.performClick();
        // AppRunner.next returns the activity that the row tap started.
        Activity detail = AppRunner.next(report);
        assertTrue(detail instanceof DetailPelangganStatistikActivity);
        // Budi's two new orders, not Siti's
        RecyclerView fresh = orders(detail, "Baru");
        AppRunner.waitFor(() -> fresh.getAdapter() != null && fresh.getAdapter().getItemCount() == 2);
        fresh.measure(0, 0);
        // The height must fit both rows, otherwise the RecyclerView lays out only the visible ones
        // and getChildCount would miss the second.
        fresh.layout(0, 0, 480, 4000);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < fresh.getChildCount(); i++) {
            numbers.add(((TextView) fresh.getChildAt(i).findViewById(R.id.orderNumber)).getText().toString());
        }
        // The child views follow adapter order, so this also checks that the newer order is listed
        // first.
        assertEquals("[ORD-2403-0003, ORD-2403-0001]", numbers.toString());
    }

    // ---- the screens' parts -----------------------------------------------------------------------------------

    /** Signs in and taps the home tab's "see all" on the sales card. */
    private Activity openReport() {
        // Signs in with the seeded merchant account through AppTest.signIn, which returns the
        // dashboard activity.
        Activity dashboard = signIn("081234567890", "berkah123");
        View home = ((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.HOMEFRAGMENT_TAG).getView();
        home.findViewById(R.id.seeAllStatitik).performClick();
        Activity report = AppRunner.next(dashboard);
        assertTrue(report instanceof StatistikActivity);
        return report;
    }

    /**
     * Returns the view of the first attached fragment of the given class, throwing AssertionError
     * instead of returning null so that a missing tab fails at once with its name.
     */
    private static View page(Activity report, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) report).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects the customer tab's sub pages that already have a view, from the tab's child
     * fragment manager and not the activity's.
     */
    private static List<Fragment> subPages(Activity report) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) report).getSupportFragmentManager().getFragments()) {
            if (f instanceof StatistikPelangganFragment) {
                for (Fragment sub : f.getChildFragmentManager().getFragments()) {
                    if (sub instanceof SubStatistikaPelangganFragment && sub.getView() != null) {
                        pages.add(sub);
                    }
                }
            }
        }
        // Sorts by the TYPE_DATA argument in reverse string order (the comparison times -1), so
        // index 0 is the ranking page and index 1 the activity page, as the test uses them.
        pages.sort((a, b) -> a.getArguments().getString(SubStatistikaPelangganFragment.TYPE_DATA)
                .compareTo(b.getArguments().getString(SubStatistikaPelangganFragment.TYPE_DATA)) * -1);
        return pages;
    }

    /** The order list of one status tab of the customer's screen. */
    private static RecyclerView orders(Activity detail, String status) {
        AppRunner.waitFor(() -> {
            for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderListKonsumenFragment && f.getView() != null
                        && status.equals(f.getArguments().getString(OrderListKonsumenFragment.STATUS_ORDER))) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListKonsumenFragment && f.getView() != null
                    && status.equals(f.getArguments().getString(OrderListKonsumenFragment.STATUS_ORDER))) {
                return f.getView().findViewById(R.id.rvOrderList);
            }
        }
        throw new AssertionError("no list for " + status);
    }

    /**
     * The shimmer is visible while the sub page waits for its reply, so false means the reply has
     * been shown.
     */
    private static boolean loading(Fragment sub) {
        return sub.getView().findViewById(R.id.shimmerMulti).getVisibility() == View.VISIBLE;
    }

    private static RecyclerView list(Fragment sub) {
        return sub.getView().findViewById(R.id.rvMulti);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The points the chart was given to draw (its one line). */
    private static List<Entry> points(View page) {
        try {
            Field data = CombinedChart.class.getDeclaredField("data");
            data.setAccessible(true);
            CombinedData d = (CombinedData) data.get(page.findViewById(R.id.chart_total_penjualan));
            // Only the first data set of the line data is read, the chart's one line.
            return d == null ? new ArrayList<>() : d.getLineData().getDataSets().get(0).getEntries();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Float.toString renders whole numbers with a trailing .0, so 68 becomes 68.0 and the tests
     * compare strings such as [0.0, 68.0, 0.0].
     */
    private static String ys(List<Entry> points) {
        List<Float> ys = new ArrayList<>();
        for (Entry e : points) {
            ys.add(e.getY());
        }
        return ys.toString();
    }

    /**
     * The calendar dialog is found by its fragment tag, so it must already be shown when this
     * runs.
     */
    private static View calendar(Activity report) {
        Fragment dialog = ((FragmentActivity) report).getSupportFragmentManager().findFragmentByTag("TAG_SLYCALENDAR");
        return dialog.getView();
    }

    /** In the open calendar: back to the month, the first day, the last (null: one day), OK. */
    private static void pickRange(Activity report, LocalDate from, LocalDate to) {
        // Lets the dialog that the previous tap opened attach before it is searched.
        AppRunner.idle(java.time.Duration.ofMillis(300));
        View calendar = calendar(report);
        LocalDate today = LocalDate.now();
        // year*12+month turns each month into a single count, so a start in month 3 seen from
        // month 6 of the same year gives 3 taps back, and from month 2 of the next year gives 11.
        int months = (today.getYear() * 12 + today.getMonthValue()) - (from.getYear() * 12 + from.getMonthValue());
        for (int i = 0; i < months; i++) {
            click(calendar, "\u2039");
        }
        click(calendar, String.valueOf(from.getDayOfMonth()));
        if (to != null) {
            // The end day is tapped without changing the page, so both days must lie in the
            // start's month; a day number is matched by its text alone.
            click(calendar, String.valueOf(to.getDayOfMonth()));
        }
        click(calendar, "OK");
        AppRunner.idle(java.time.Duration.ofMillis(300));
    }

    /**
     * Taps the first clickable text matching exactly, and fails the test when no such view exists
     * instead of tapping nothing.
     */
    private static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing to tap reads " + text);
        }
        view.performClick();
    }

    /**
     * Searches depth first and returns the first match; only clickable TextViews count, so a plain
     * label with the same text is skipped.
     */
    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, styled text included, without
        // calling toString.
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
