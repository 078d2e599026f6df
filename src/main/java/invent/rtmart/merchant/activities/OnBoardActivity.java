/*
 * Shows three onboarding pages in a swipeable ViewPager with a slider indicator bound to it.
 * onCreate adds the three fragments to OnBoardAdapter in order, attaches the adapter, sets up the
 * indicator and links it to the pager, then listens for page changes to toggle the indicator.
 */
package invent.rtmart.merchant.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.indicator.IndicatorView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.fragment.OnBoardFragment1;
import invent.rtmart.merchant.fragment.OnBoardFragment2;
import invent.rtmart.merchant.fragment.OnBoardFragment3;

public class OnBoardActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private IndicatorView pageIndicatorView;
    private OnBoardAdapter onBoardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);
        viewPager = findViewById(R.id.viewPager);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);

        // The order of addFrag calls sets the page order: OnBoardFragment1 is page 0 and
        // OnBoardFragment3 is page 2.
        onBoardAdapter = new OnBoardAdapter(getSupportFragmentManager());
        onBoardAdapter.addFrag(new OnBoardFragment1());
        onBoardAdapter.addFrag(new OnBoardFragment2());
        onBoardAdapter.addFrag(new OnBoardFragment3());

        viewPager.setAdapter(onBoardAdapter);
        pageIndicatorView.setSliderColor(getResources().getColor(R.color.colorIndicatorInActive), getResources().getColor(R.color.icon_menu_tint))
        .setSliderWidth(40)
        .setSliderHeight(40)
        .setSlideMode(3)
        .setIndicatorStyle(0)
        .setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // The literal 2 is the index of the third fragment added above, so adding or
                // removing pages means changing this value too. Moving back to page 0 or 1 shows
                // the indicator again.
                @Override
                public void onPageSelected(int position) {
                    // the indicator is hidden on the last page
                    if (position == 2)
                        pageIndicatorView.setVisibility(View.GONE);
                    else pageIndicatorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
    }
}
