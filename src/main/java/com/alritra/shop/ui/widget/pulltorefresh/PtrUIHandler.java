/*
 * Callbacks through which header views follow the pull-to-refresh cycle: reset, prepare, refresh
 * begin and complete, plus every position change, reported with the frame's status byte and
 * PtrIndicator.
 */
package com.alritra.shop.ui.widget.pulltorefresh;

import com.alritra.shop.ui.widget.pulltorefresh.indicator.PtrIndicator;

public interface PtrUIHandler {

    // 重置View的状态
    void onUIReset(PtrFrameLayout frame);

    // 下拉前，可以初始化一些需要的状态信息,当这个view被添加的时候, 或者经过重置后。
    void onUIRefreshPrepare(PtrFrameLayout frame);

    // 刷新开始api回调开始前
    void onUIRefreshBegin(PtrFrameLayout frame);

    // 刷新完成
    void onUIRefreshComplete(PtrFrameLayout frame);

    // 刷新，下拉、位移各种变换
    void onUIPositionChange(PtrFrameLayout frame, boolean isOnScreen, byte status, PtrIndicator ptrIndicator);
}
