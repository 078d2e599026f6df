/*
 * Gates both touch hooks on one flag: while it is false, the pager neither takes a gesture from
 * its children nor handles one itself, yet setCurrentItem still changes pages.
 */
package invent.rtmart.merchant.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off. With paging disabled, touches are left to the
 * pages themselves and only code (or tabs) can change the page.
 */
public class NonSwipeViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves every gesture with the page's own views, so lists inside a
        // page still scroll.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
