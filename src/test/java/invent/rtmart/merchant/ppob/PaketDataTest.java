/*
 * Opens the shared top-up screen from the data package card, types a number into the package tab,
 * taps the one package offered and pays for it through the confirmation and order screens.
 */
package invent.rtmart.merchant.ppob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invent.rtmart.merchant.AppRunner;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.ppob.isiulang.CreateOrderIsiUlangPPOBActivity;
import invent.rtmart.merchant.adapter.OnBoardAdapter;

/** Data package: tab 1, the operator's packages for the number, then the same confirmation and order. */
@RunWith(RobolectricTestRunner.class)
public class PaketDataTest extends PpobAppTest {

    @Test
    public void buysAnIndosatPackageFromTheBalance() {
        Activity main = ppobHome();
        main.findViewById(R.id.matCardPaketData).performClick();
        Activity tabs = AppRunner.next(main);
        ViewPager pager = tabs.findViewById(R.id.viewPagerPulsaPaketData);
        // The data package card opens the pager at item 1 rather than its first page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Paket Data", text(tabs, R.id.tvTitle));
        // The tab's views belong to the pager's fragment, not to the activity, so they are reached
        // through the adapter's fragment.
        View tab = ((OnBoardAdapter) pager.getAdapter()).getItem(1).getView();
        ((EditText) tab.findViewById(R.id.inputNoHp)).setText("085612345678");
        RecyclerView list = tab.findViewById(R.id.recListPulsa);
        // The package list loads after the number is typed; exactly one package is offered for
        // this number.
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Tapping the row starts the confirmation screen that AppRunner.next then opens.
        tapRow(list, 0);

        Activity confirm = AppRunner.next(tabs);
        assertEquals("Freedom 5 GB", text(confirm, R.id.valueNominal));
        confirm.findViewById(R.id.lyBottomCart).performClick();
        Activity order = AppRunner.next(confirm);
        assertTrue(order instanceof CreateOrderIsiUlangPPOBActivity);
        assertEquals("Paket Data", text(order, R.id.tvTypePPOB));
        // The balance falls from 50000 to 10000, so the package took 40000.
        payAndRefresh(order, "10000");
    }
}
