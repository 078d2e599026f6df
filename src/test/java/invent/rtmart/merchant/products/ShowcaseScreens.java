package invent.rtmart.merchant.products;

import static invent.rtmart.merchant.AppRunner.idle;
import static invent.rtmart.merchant.AppRunner.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import invent.rtmart.merchant.AppTest;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.MessageDialog;

/** The showcase as the tests reach it: its type tabs, a tab's product list, its rows and the dialogs on top. */
abstract class ShowcaseScreens extends AppTest {

    /** Signs in the seeded store with products and taps the dashboard's products tab. */
    protected Activity openShowcase() {
        Activity dashboard = signIn("081234567890", "berkah123");
        dashboard.findViewById(R.id.action_product).performClick();
        waitFor(() -> pager(dashboard) != null && pager(dashboard).getAdapter() != null);
        return dashboard;
    }

    /** Taps the dashboard's home tab, then its products tab again: the showcase loads afresh. */
    protected static void reopenShowcase(Activity dashboard) {
        dashboard.findViewById(R.id.action_home).performClick();
        idle(Duration.ofSeconds(1));
        dashboard.findViewById(R.id.action_product).performClick();
        idle(Duration.ofSeconds(1));
    }

    /** The type tabs' pager of the showcase the activity shows (products tab or TambahProdukActivity). */
    protected static ViewPager pager(Activity activity) {
        View showcase = activity.findViewById(R.id.containerEtalase);
        return showcase == null ? null : showcase.findViewById(R.id.viewPager);
    }

    /** Taps the tab at this position and returns its product list, once its first page has arrived. */
    protected static RecyclerView list(Activity activity, int tab) {
        waitFor(() -> pager(activity) != null && pager(activity).getAdapter() != null
                && pager(activity).getAdapter().getCount() > tab);
        ((TabLayout) activity.findViewById(R.id.containerEtalase).findViewById(R.id.tabLayout)).getTabAt(tab).select();
        Fragment page = ((OnBoardAdapter) pager(activity).getAdapter()).getItem(tab);
        waitFor(() -> page.getView() != null
                && page.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return page.getView().findViewById(R.id.recycleviewEtalase);
    }

    /** The row showing this product name. */
    protected static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.titleItemEtalase)).getText().toString().equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no row " + name);
    }

    protected static String names(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            sb.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.titleItemEtalase)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Taps YA on the confirmation dialog shown over the activity. */
    protected static void confirm(Activity activity) {
        waitFor(() -> dialog(activity, DialogConfirmation.DIALOG_CONFIRMATION_TAG) != null);
        dialog(activity, DialogConfirmation.DIALOG_CONFIRMATION_TAG).getView().findViewById(R.id.btnYa).performClick();
    }

    /** The text of the message dialog the activity shows, waiting for it. */
    protected static String message(Activity activity) {
        waitFor(() -> dialog(activity, MessageDialog.DIALOG_TAG) != null);
        return ((TextView) dialog(activity, MessageDialog.DIALOG_TAG).getView().findViewById(R.id.messageLabel)).getText().toString();
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        DialogFragment d = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return d != null && d.getView() != null ? d : null;
    }
}
