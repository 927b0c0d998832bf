/*
 * Error consumer for RxJava 2 streams in which the implementer decides first and a shared fallback
 * covers common network failures. accept passes the throwable to onError, and a true result ends
 * handling there. On false, handleNetworkException shows a Tip for an unknown host, a socket
 * timeout or a refused connection, and does nothing for every other type.
 */
package com.alritra.shop.common.update;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.Tip;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.functions.Consumer;

public interface OnError extends Consumer<Throwable> {

    boolean onError(Throwable t) throws Exception;

    @Override
    default void accept(Throwable throwable) throws Exception {
        if (onError(throwable)) {
            return;
        }
        handleNetworkException(throwable);
    }

    static <T> boolean handleNetworkException(T throwable) {
        if (throwable instanceof UnknownHostException) {
            // 连接错误时显示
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
