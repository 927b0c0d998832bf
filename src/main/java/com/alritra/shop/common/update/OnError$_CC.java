/*
 * Static forms of the OnError default logic that take the handler as an explicit argument. The
 * Object overload casts its argument to Throwable and calls the handler's own accept. The
 * Throwable overload gives the handler's onError the first chance and, when that returns false,
 * falls back to the shared network-error tips below.
 */
package com.alritra.shop.common.update;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.Tip;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 自定义异常处理
 */
public final class OnError$_CC {

    public static void $default$accept(OnError handler, Object o) throws Exception {
        handler.accept((Throwable) o);
    }

    public static void $default$accept(OnError handler, Throwable throwable) throws Exception {
        if (handler.onError(throwable)) {
            return;
        }
        handleNetworkException(throwable);
    }

    /**
     * Returns true only when the throwable is one of the three network exception types and a tip
     * was shown; any other value returns false with no message.
     */
    public static <T> boolean handleNetworkException(T throwable) {
        if (throwable instanceof UnknownHostException) {
            // 连接错误时显示网络不可用
            if (!NetworkUtil.isNetworkAvailables(JiangNanShopApplication.getInstance())) {
                Tip.show("当前无网络，请检查你的网络设置");
            } else {
                Tip.show("网络连接不可用，请稍后再试");
            }
            return true;
        } else if (throwable instanceof SocketTimeoutException) {
            // 连接超时显示
            Tip.show("连接超时，请稍后再试");
            return true;
        } else if (throwable instanceof ConnectException) {
            Tip.show("网络不给力，请稍后重试");
            return true;
        }
        return false;
    }
}
