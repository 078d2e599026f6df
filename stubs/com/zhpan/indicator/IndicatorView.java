// Stands in for zhpan's ViewPagerIndicator (com.zhpan.indicator), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of sliders, one per page, the current page's in the checked colour. It follows a
 * ViewPager given to {@link #setupWithViewPager} or a banner that reports its pages to it.
 * Sliders are drawn in one plain look (rounded rectangles of the slider width and height, fully
 * round when both are equal); the style and slide mode are kept but do not change the drawing.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.DKGRAY;
    private float sliderWidth;
    private float sliderHeight;
    private float sliderGap;
    private int slideMode;
    private int indicatorStyle;
    private int pageSize;
    private int currentPosition;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        sliderWidth = 8 * density;
        sliderHeight = 8 * density;
        sliderGap = 8 * density;
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
        return this;
    }

    public IndicatorView setSliderWidth(float sliderWidth) {
        this.sliderWidth = sliderWidth;
        requestLayout();
        return this;
    }

    public IndicatorView setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
        requestLayout();
        return this;
    }

    public IndicatorView setSliderGap(float sliderGap) {
        this.sliderGap = sliderGap;
        requestLayout();
        return this;
    }

    public IndicatorView setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        return this;
    }

    public IndicatorView setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        return this;
    }

    /** Shows one slider per page of the pager's adapter and follows the selected page. */
    public void setupWithViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        setPageSize(adapter != null ? adapter.getCount() : 0);
        setCurrentPosition(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(position);
            }
        });
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(pageSize * sliderWidth + Math.max(0, pageSize - 1) * sliderGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(sliderHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - sliderHeight) / 2f;
        float radius = Math.min(sliderWidth, sliderHeight) / 2f;
        for (int i = 0; i < pageSize; i++) {
            float left = getPaddingLeft() + i * (sliderWidth + sliderGap);
            paint.setColor(i == currentPosition ? checkedColor : normalColor);
            canvas.drawRoundRect(left, top, left + sliderWidth, top + sliderHeight, radius, radius, paint);
        }
    }
}
