/*
 * Generic view contract for presenter injection, context access, loading display and toasts.
 */
package com.alritra.shop.common.presenter;

import android.content.Context;

/**
 * {@link BaseView} 是一个公共 View 接口
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    Context getContextFromView();

    void showLoading(String message);

    void dismissLoading();

    void showToast(String message);

}
