/*
 * Hosts three statistics tabs, each a fragment in a ViewPager backed by OnBoardAdapter, with the
 * tab layout bound to the pager. Every fragment receives the whole intent extras bundle as its
 * arguments, so any extras, such as values under FROM_DATE and TO_DATE, reach all three. The
 * toolbar is set up in onResume, and only its back action does anything.
 */
package invent.rtmart.merchant.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.fragment.StatistikBarangFragment;
import invent.rtmart.merchant.fragment.StatistikKeuanganFragment;
import invent.rtmart.merchant.fragment.StatistikPelangganFragment;
import invent.rtmart.merchant.utils.ToolbarHelper;

public class StatistikActivity extends BaseActivity {

    /**
     * Intent extra keys. This activity does not read them itself but forwards them with the extras
     * bundle.
     */
    public static String FROM_DATE = "FROM_DATE";
    public static String TO_DATE = "TO_DATE";

    private TabLayout tablayoutStatistika;
    private ViewPager viewPagerContent;
    OnBoardAdapter onBoardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tablayoutStatistika = findViewById(R.id.tablayoutStatistika);
        viewPagerContent = findViewById(R.id.viewPagerStatistika);
        onBoardAdapter = new OnBoardAdapter(getSupportFragmentManager());

        // Each of the three fragments is given the same intent extras before it is added to the
        // adapter.
        StatistikKeuanganFragment statistikKeuanganFragment = new StatistikKeuanganFragment();
        statistikKeuanganFragment.setArguments(getIntent().getExtras());
        onBoardAdapter.addFrag(statistikKeuanganFragment, "Keuangan");

        StatistikBarangFragment statistikBarangFragment = new StatistikBarangFragment();
        statistikBarangFragment.setArguments(getIntent().getExtras());
        onBoardAdapter.addFrag(statistikBarangFragment, "Barang");

        StatistikPelangganFragment statistikPelangganFragment = new StatistikPelangganFragment();
        statistikPelangganFragment.setArguments(getIntent().getExtras());
        onBoardAdapter.addFrag(statistikPelangganFragment, "Pelanggan");

        // setupWithViewPager is called after the adapter is set, so the tab layout builds its tabs
        // from the adapter's pages.
        viewPagerContent.setAdapter(onBoardAdapter);
        tablayoutStatistika.setupWithViewPager(viewPagerContent);
    }

    /**
     * Layout resource id for the statistics screen.
     */
    @Override
    protected int getLayoutView() {
        return R.layout.activity_statistik;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new ToolbarHelper is built on every resume, with the title and back action. Its save
        // and trash hooks are left empty.
        final ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Laporan", false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void simpan() {

            }

            @Override
            public void trash() {

            }
        });

    }
}
