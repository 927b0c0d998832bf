/*
 * Extends GridLayoutManager without changing any behaviour; it only forwards its constructor
 * arguments.
 */
package com.alritra.shop.common.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局管理器（门店图片九宫格），放在页面中随内容撑开高度（support 28 的 GridLayoutManager 自动测量，wrap_content 即可）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * spanCount is the number of columns for a vertical grid; reverseLayout lays items out from
     * the end.
     */
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
