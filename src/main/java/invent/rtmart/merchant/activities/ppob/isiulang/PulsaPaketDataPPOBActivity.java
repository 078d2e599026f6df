/*
 * Hosts the Pulsa and Paket Data fragments as two tabs of a ViewPager, keeps the toolbar title
 * matching the selected tab, and decides on each resume which tab to show. Tab indexes follow the
 * addFrag order: 0 is Pulsa and 1 is Paket Data.
 */
package invent.rtmart.merchant.activities.ppob.isiulang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.adapter.OnBoardAdapter;

public class PulsaPaketDataPPOBActivity extends BaseActivity {

    private ViewPager viewPagerPulsaPaket;
    private TabLayout tabLayoutPulsaPaket;
    private TextView tvTitle;
    private ImageButton ibBack;
    OnBoardAdapter onBoardAdapter;
    /**
     * Intent extra key read in onResume: 0 opens the Pulsa tab and any other value opens Paket
     * Data; an absent key reads as 0.
     */
    public static String GOING_TO = "GOING_TO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle = findViewById(R.id.tvTitle);
        tabLayoutPulsaPaket = findViewById(R.id.tabLayoutPulsaPaketData);
        viewPagerPulsaPaket = findViewById(R.id.viewPagerPulsaPaketData);
        onBoardAdapter = new OnBoardAdapter(getSupportFragmentManager());
        PulsaPPObFragment pulsaFragment = new PulsaPPObFragment();
        onBoardAdapter.addFrag(pulsaFragment, "Pulsa");
        PaketDataPPObFragment moreFragment = new PaketDataPPObFragment();
        onBoardAdapter.addFrag(moreFragment, "Paket Data");

        viewPagerPulsaPaket.setAdapter(onBoardAdapter);
        // Tab labels come from the titles given to addFrag.
        tabLayoutPulsaPaket.setupWithViewPager(viewPagerPulsaPaket);

        viewPagerPulsaPaket.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Titles follow the addFrag order, so any other position means Paket Data.
                if (position == 0)
                    tvTitle.setText("Pulsa");
                else
                    tvTitle.setText("Paket Data");

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A stored non-null, non-zero value takes precedence and forces the Paket Data tab;
        // otherwise GOING_TO decides. This runs on every resume, so returning from another screen
        // also selects the tab again.
        if (sharedPrefManager.getPulsaOrPaketData() != null && sharedPrefManager.getPulsaOrPaketData() != 0) {
            viewPagerPulsaPaket.setCurrentItem(1);
            tvTitle.setText("Paket Data");
        } else if (getIntent().getExtras().getInt(GOING_TO) == 0) {
            viewPagerPulsaPaket.setCurrentItem(0);
            tvTitle.setText("Pulsa");
        } else {
            viewPagerPulsaPaket.setCurrentItem(1);
            tvTitle.setText("Paket Data");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the key that the Pulsa fragment sets to 0 before leaving for other screens.
        sharedPrefManager.removeKey("SP_WHEN_BACK_PULSA_OR_PAKET_DATA");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_ppob_pulsa_paketdata;
    }
}
