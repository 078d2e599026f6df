// Stands in for zhpan's BannerViewPager (com.zhpan.bannerview), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

public final class BannerUtils {

    private BannerUtils() {
    }

    /** Converts dp to whole pixels with the screen's density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
