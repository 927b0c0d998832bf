/*
 * Converts dp to pixels using the display density and reports the screen width in pixels, both
 * read from the context's resources; for example, 10 dp at density 3.0 gives 30.0 px.
 */
package com.alritra.shop.common.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class UIUtil {

    public static float dp2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
