package com.alritra.shop.common.utils;

import com.zhihu.matisse.filter.Filter;

/**
 * 选图过滤: gif 图片的宽高不能小于 minWidth x minHeight, 大小不能超过 maxSize 字节。
 */
public class GifSizeFilter extends Filter {

    private int mMinWidth;
    private int mMinHeight;
    private int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }
}
