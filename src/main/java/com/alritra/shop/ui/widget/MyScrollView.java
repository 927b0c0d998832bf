/*
 * ScrollView with its height capped at 200dp: shorter content keeps its own height, and longer
 * content scrolls inside the cap.
 */
package com.alritra.shop.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 更新说明的滚动区域: 内容较多时高度不超过 200dp, 超出部分滚动。
 */
public class MyScrollView extends ScrollView {

    private static final int MAX_HEIGHT_DP = 200;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = (int) (MAX_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // Replaces the parent's height spec with an AT_MOST spec for the cap, for example 400px at
        // density 2. The parent's own height limit is not consulted.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
