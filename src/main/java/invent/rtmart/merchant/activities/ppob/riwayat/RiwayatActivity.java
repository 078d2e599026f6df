/*
 * Hosts the PPOB history screen as two outer tabs: PrepaidFragment ("Isi Ulang") at index 0 and
 * PostpaidFragment ("Tagihan") at index 1. It registers itself as the listener of both fragments
 * so that it can badge each tab with that fragment's total. Intent extras choose the opening outer
 * tab and, for the chosen fragment only, its status sub-tab. When the screen was opened after a
 * purchase, going back also launches PPOBMainActivity.
 */
package invent.rtmart.merchant.activities.ppob.riwayat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.activities.ppob.PPOBMainActivity;
import invent.rtmart.merchant.adapter.OnBoardAdapter;

public class RiwayatActivity extends BaseActivity implements PostpaidFragment.OnSettingListener, PrepaidFragment.OnSettingListener {
    public static String ORDERFRAGMENT_TAG = "ORDERFRAGMENT_TAG";
    public static String IS_AFTER_BUY = "IS_AFTER_BUY";
    /**
     * Both keys are read as ints: GOPAGE_SUBORDER picks the outer tab, and GOPAGE_SUBORDER_STATUS
     * picks the status tab inside the chosen fragment.
     */
    public static String GOPAGE_SUBORDER = "GOPAGE_SUBORDER";
    public static String GOPAGE_SUBORDER_STATUS = "GOPAGE_SUBORDER_STATUS";

    private TabLayout tabOrder;
    private ViewPager viewPagerOrder;
    private OrderFragmentListener orderFragmentListener;
    OnBoardAdapter onBoardAdapter;
    private ImageButton ibBack;
    /**
     * Stays 0, the prepaid page, when no extras arrive; getInt also returns 0 for a missing key.
     */
    private Integer tab = 0;
    private Integer subTab = 0;
    private boolean isAfterBuy = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_riwayat_ppob;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabOrder = findViewById(R.id.tabLayoutOrder);
        viewPagerOrder = findViewById(R.id.viewPagerOrder);
        onBoardAdapter = new OnBoardAdapter(getSupportFragmentManager());
        ibBack = findViewById(R.id.ibBack);

        if (getIntent().getExtras() != null) {
            tab = getIntent().getExtras().getInt(GOPAGE_SUBORDER);
            subTab = getIntent().getExtras().getInt(GOPAGE_SUBORDER_STATUS);
        }

        // Defaults to false, so back navigation is ordinary unless the caller sets this flag.
        if (getIntent().hasExtra(IS_AFTER_BUY)) isAfterBuy = getIntent().getExtras().getBoolean(IS_AFTER_BUY, false);

        tabOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        PrepaidFragment orderCustomerFragment = new PrepaidFragment();
        // Only the fragment matching tab gets the extras as arguments, so only it jumps to the
        // requested status tab. Tab 0 selects PrepaidFragment and tab 1 selects PostpaidFragment;
        // any other value gives neither fragment arguments.
        if (getIntent().getExtras() != null && tab == 0) orderCustomerFragment.setArguments(getIntent().getExtras());
        orderCustomerFragment.setOnSettingListener(this);
        // The order of adding fixes the page indices that the badge callbacks rely on: prepaid is
        // 0 and postpaid is 1.
        onBoardAdapter.addFrag(orderCustomerFragment, "Isi Ulang");


        PostpaidFragment orderMerchantFragment = new PostpaidFragment();
        if (getIntent().getExtras() != null && tab == 1) orderMerchantFragment.setArguments(getIntent().getExtras());
        orderMerchantFragment.setOnSettingListener(this);
        onBoardAdapter.addFrag(orderMerchantFragment, "Tagihan");

        viewPagerOrder.setAdapter(onBoardAdapter);
        tabOrder.setupWithViewPager(viewPagerOrder);

        if (tab == 0) {
            viewPagerOrder.setCurrentItem(tab);
        } else {
            viewPagerOrder.setCurrentItem(tab);
        }

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void setOrderFragmentListener(OrderFragmentListener orderFragmentListener) {
        this.orderFragmentListener = orderFragmentListener;
    }

    public interface OrderFragmentListener {
        void initialization();
    }


    @Override
    public void setNotifParent(Integer count) {
        // Receives the postpaid total. A positive count shows it on outer tab 1 with offset 10, so
        // 7 shows "7"; zero or less removes the badge.
        if (count > 0) {
            final BadgeDrawable badgeDrawable = tabOrder.getTabAt(1).getOrCreateBadge();

            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(count);
            badgeDrawable.setVerticalOffset(10);
            badgeDrawable.setBackgroundColor(getResources().getColor(R.color.icon_menu_tint));
        } else {
            tabOrder.getTabAt(1).removeBadge();
        }
    }

    @Override
    public void setNotifParentKonsumen(Integer count) {
        // Same rule for the prepaid total, applied to outer tab 0.
        if (count > 0) {
            final BadgeDrawable badgeDrawable = tabOrder.getTabAt(0).getOrCreateBadge();

            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(count);
            badgeDrawable.setVerticalOffset(10);
            badgeDrawable.setBackgroundColor(getResources().getColor(R.color.icon_menu_tint));
        } else {
            tabOrder.getTabAt(0).removeBadge();
        }
    }

    @Override
    public void onBackPressed() {
        // After a purchase, starts PPOBMainActivity with IS_AFTER_BUY set, then still runs the
        // normal back handling, which closes this screen.
        if (isAfterBuy) {
            Intent intent = new Intent(this, PPOBMainActivity.class);
            intent.putExtra(IS_AFTER_BUY, true);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
