/*
 * Callbacks a pull-to-refresh frame uses to ask whether the content allows a refresh, and then to
 * start the refresh work.
 */
package com.alritra.shop.ui.widget.pulltorefresh;

import android.view.View;

public interface PtrHandler {


    /**
     * 检查是否可以做刷新，只有这个函数返回为true，刷新动作才会执行
     *
     * @return true 表示可以刷新
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * 刷新开始
     */
    void onRefreshBegin(PtrFrameLayout frame);

}
