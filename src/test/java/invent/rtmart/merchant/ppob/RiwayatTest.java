/*
 * Buys through two paths, then inspects the history screen that opens after payment: a water bill
 * from the PDAM screen and an electricity token from the PLN screen. Its outer TabLayout holds one
 * tab per kind: tab 0 for prepaid and tab 1 for postpaid, each with a badge counting its entries.
 * The fragment behind a kind is found by class in the activity's fragment manager, and its list is
 * tapped to reopen the order. The reopened screen must show the stored details with the pay button
 * hidden.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.isiulang.CreateOrderIsiUlangPPOBActivity;
import invent.rtmart.merchant.activities.ppob.riwayat.PostpaidFragment;
import invent.rtmart.merchant.activities.ppob.riwayat.PrepaidFragment;
import invent.rtmart.merchant.activities.ppob.riwayat.RiwayatActivity;
import invent.rtmart.merchant.activities.ppob.tagihan.CreateOrderPostPaidPPOBActivity;
import invent.rtmart.merchant.utils.StringUtils;

/**
 * Purchase history: a paid bill or a bought token is counted and listed under its status in its tab, and reopens its
 * order screen, view only.
 */
@RunWith(RobolectricTestRunner.class)
public class RiwayatTest extends PpobAppTest {

    @Test
    public void aPaidWaterBillIsListedAndReopens() {
        // The customer number given here must come back on the reopened order as its destination.
        Activity pdam = pdamScreen("jakarta", "0110234567");
        pdam.findViewById(R.id.btnBeli).performClick();
        Activity confirm = AppRunner.next(pdam);
        confirm.findViewById(R.id.lyBottomCart).performClick();
        Activity order = AppRunner.next(confirm);
        // 11800 is what stays of the 50000 balance after the 38200 grand total checked on the
        // reopened screen.
        payAndRefresh(order, "11800");
        AppRunner.idle(Duration.ofSeconds(2)); // the success dialog stays two seconds

        Activity history = AppRunner.next(order);
        assertTrue(history instanceof RiwayatActivity);
        TabLayout kinds = history.findViewById(R.id.tabLayoutOrder);
        // The badge is null until the count is in, so the test waits for it before reading the
        // number. The prepaid tab must stay without a badge, since nothing was bought there.
        AppRunner.waitFor(() -> kinds.getTabAt(1).getBadge() != null);
        assertEquals(1, kinds.getTabAt(1).getBadge().getNumber());
        assertNull(kinds.getTabAt(0).getBadge());

        View bills = tab(history, PostpaidFragment.class).getView();
        TabLayout statuses = bills.findViewById(R.id.tabLayoutOrderCustomer);
        // The first status tab is Berhasil, so the paid bill is expected in the list without
        // switching tabs.
        assertEquals("Berhasil", statuses.getTabAt(0).getText().toString());
        RecyclerView list = bills.findViewById(R.id.rvOrderList);
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);

        Activity reopened = AppRunner.next(history);
        assertTrue(reopened instanceof CreateOrderPostPaidPPOBActivity);
        assertEquals("PAM Jaya (DKI Jakarta)", text(reopened, R.id.tvTypePPOB));
        assertEquals("Ke 0110234567", text(reopened, R.id.tujuan));
        // The 2500 admin fee is part of the 38200 grand total, the same sum that took the balance
        // from 50000 to 11800.
        assertEquals("Rp. " + StringUtils.formatCurrency("2500"), text(reopened, R.id.valueAdmin));
        assertEquals("Rp. " + StringUtils.formatCurrency("38200"), text(reopened, R.id.grandTotalValue));
        assertEquals(View.GONE, reopened.findViewById(R.id.btnBayar).getVisibility());
    }

    @Test
    public void aBoughtTokenIsListedAndReopensWithItsNumber() {
        Activity main = ppobHome();
        main.findViewById(R.id.matcardListrik).performClick();
        Activity pln = AppRunner.next(main);
        Spinner nominal = pln.findViewById(R.id.spinnerNominal);
        // All four nominals must be loaded before index 0 is selected; selecting on an empty
        // adapter would choose nothing.
        AppRunner.waitFor(() -> nominal.getAdapter() != null && nominal.getAdapter().getCount() == 4);
        nominal.setSelection(0);
        ((EditText) pln.findViewById(R.id.inputNoHp)).setText("14234567890");
        // Beli is tapped only after the screen has enabled it for the chosen nominal and the typed
        // meter number.
        AppRunner.waitFor(() -> pln.findViewById(R.id.btnBeli).isEnabled());
        pln.findViewById(R.id.btnBeli).performClick();
        Activity confirm = AppRunner.next(pln);
        confirm.findViewById(R.id.lyBottomCart).performClick();
        Activity order = AppRunner.next(confirm);
        // 28500 left of 50000 means the token cost 21500 in total.
        payAndRefresh(order, "28500");
        AppRunner.idle(Duration.ofSeconds(2));

        Activity history = AppRunner.next(order);
        TabLayout kinds = history.findViewById(R.id.tabLayoutOrder);
        AppRunner.waitFor(() -> kinds.getTabAt(0).getBadge() != null);
        assertEquals(1, kinds.getTabAt(0).getBadge().getNumber());
        RecyclerView list = tab(history, PrepaidFragment.class).getView().findViewById(R.id.rvOrderList);
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);

        Activity reopened = AppRunner.next(history);
        assertTrue(reopened instanceof CreateOrderIsiUlangPPOBActivity);
        assertEquals("Token Listrik", text(reopened, R.id.tvTypePPOB));
        assertEquals("Ke 14234567890", text(reopened, R.id.tujuan));
        assertEquals("SUPRIYADI", text(reopened, R.id.operatorOrDateOrName));
        // Only the token's shape is checked, five groups of four digits joined by hyphens, since
        // its digits are not fixed.
        assertTrue(text(reopened, R.id.valueSerialNumberToken).matches("\\d{4}(-\\d{4}){4}"));
        assertEquals(View.GONE, reopened.findViewById(R.id.btnBayar).getVisibility());
    }

    /**
     * Returns the first fragment of this class among those the activity's support fragment manager
     * holds. It throws AssertionError instead of returning null, so a missing tab fails with the
     * fragment's name.
     */
    private static <T extends Fragment> T tab(Activity history, Class<T> type) {
        for (Fragment f : ((FragmentActivity) history).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
