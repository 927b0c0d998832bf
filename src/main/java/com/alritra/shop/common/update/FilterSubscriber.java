/*
 * Base RxJava 1 subscriber that turns a failure into a short user-facing message in the public
 * error field instead of passing the failure on. Subclasses supply onNext and onCompleted. To
 * react to a failure, a subclass overrides onError and calls this version first so that error is
 * filled in.
 */
package com.alritra.shop.common.update;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class FilterSubscriber<T> extends Subscriber<T> {

    public String error;

    @Override
    public void onError(Throwable e) {
        Log.d("DownloadService1", String.valueOf(e.getMessage()));
        Log.d("DownloadService2", String.valueOf(e.getLocalizedMessage()));
        // ConnectException is grouped with the two timeout types, so a refused connection gets the
        // same timeout text.
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException||e instanceof ConnectException) {
            error = "超时了";
        } else if (e instanceof HttpException) {
            error = "网络错误";
        } else if (e instanceof JsonSyntaxException) {
            error = "Json格式出错了";
        } else if (e instanceof UnknownHostException) {
            error="找不到主机-网络错误";
        } else {
            error = e.getMessage();
        }
    }

    @Override
    public abstract void onCompleted();
}
