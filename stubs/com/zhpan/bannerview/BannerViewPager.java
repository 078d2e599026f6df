// Stands in for zhpan's BannerViewPager (com.zhpan.bannerview), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.List;

/**
 * A banner on a ViewPager2: one page per item through the adapter, turning to the next page
 * every interval (back to the first after the last), the neighbouring pages showing by the
 * reveal width, and an indicator following the page. The pager's own indicator sits at the
 * bottom until another IndicatorView is set in its place. Page style, indicator gravity, style
 * and slide mode are kept; this replacement has one plain look for pages and indicator.
 */
public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager2 viewPager;
    private final IndicatorView ownIndicator;
    private IndicatorView indicatorView;
    private BaseBannerAdapter<T, VH> adapter;
    private OnPageClickListener onPageClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval = 3000;
    private int pageMargin;
    private int revealWidth;
    private int pageStyle;
    private int indicatorGravity;
    private int indicatorStyle;
    private int indicatorSlideMode;
    private int indicatorNormalColor;
    private int indicatorCheckedColor;
    private boolean indicatorColorSet;
    private int indicatorGap = -1;
    private int indicatorRadius = -1;
    private int indicatorHeight = -1;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            int count = adapter != null ? adapter.getItemCount() : 0;
            if (count > 1) {
                // The step from the last page back to the first scrolls backwards past every page,
                // while the library loops by default and moves forward to the first page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ownIndicator = new IndicatorView(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        addView(ownIndicator, indicatorParams);
        indicatorView = ownIndicator;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.setCurrentPosition(position);
                startLoop();
            }
        });
    }

    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        ownIndicator.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T, VH> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        viewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
        applyReveal();
        return this;
    }

    public BannerViewPager<T, VH> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        applyReveal();
        return this;
    }

    public BannerViewPager<T, VH> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        this.indicatorSlideMode = slideMode;
        return this;
    }

    /** Uses the given view as the indicator in place of the pager's own. */
    public BannerViewPager<T, VH> setIndicatorView(IndicatorView indicator) {
        removeView(ownIndicator);
        indicatorView = indicator;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorStyle(int style) {
        this.indicatorStyle = style;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderGap(int gap) {
        indicatorGap = gap;
        return this;
    }

    /** Sliders are twice the radius wide. */
    public BannerViewPager<T, VH> setIndicatorSliderRadius(int radius) {
        indicatorRadius = radius;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorHeight(int height) {
        indicatorHeight = height;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicatorNormalColor = normalColor;
        indicatorCheckedColor = checkedColor;
        indicatorColorSet = true;
        return this;
    }

    public BannerViewPager<T, VH> setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
        adapter.setPageClickListener(onPageClickListener);
        viewPager.setAdapter(adapter);
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
        return this;
    }

    /**
     * Drops the page animation a page style would add. This replacement adds no page animation of
     * its own, so nothing is removed; the page margin and reveal stay.
     */
    public void removeDefaultPageTransformer() {
    }

    public List<T> getData() {
        return adapter.getData();
    }

    /** Shows these items as the banner's pages, from the first, and starts turning them. */
    public void create(List<T> data) {
        adapter.setData(data);
        viewPager.setCurrentItem(0, false);
        applyIndicatorSettings();
        indicatorView.setPageSize(data.size());
        indicatorView.setCurrentPosition(0);
        startLoop();
    }

    private void applyIndicatorSettings() {
        if (indicatorColorSet) {
            indicatorView.setSliderColor(indicatorNormalColor, indicatorCheckedColor);
        }
        if (indicatorGap >= 0) {
            indicatorView.setSliderGap(indicatorGap);
        }
        if (indicatorRadius >= 0) {
            indicatorView.setSliderWidth(indicatorRadius * 2);
        }
        if (indicatorHeight >= 0) {
            indicatorView.setSliderHeight(indicatorHeight);
        }
        indicatorView.setIndicatorStyle(indicatorStyle).setSlideMode(indicatorSlideMode);
    }

    private void applyReveal() {
        RecyclerView list = (RecyclerView) viewPager.getChildAt(0);
        int side = revealWidth + pageMargin;
        list.setPadding(side, 0, side, 0);
        list.setClipToPadding(false);
    }

    private void startLoop() {
        handler.removeCallbacks(loop);
        if (adapter != null && adapter.getItemCount() > 1 && isAttachedToWindow()) {
            handler.postDelayed(loop, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(loop);
        super.onDetachedFromWindow();
    }
}
