/*
 * Runs a callback once, after a delay, on the Android main thread using an RxJava 1 timer. Each
 * instance keeps at most one pending timer in mSubscription.
 */
package com.alritra.shop.common.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 定时器: 延时后在主线程执行一次, cancel 可取消。
 */
public class RxTimer {

    private Subscription mSubscription;

    /**
     * milliseconds 毫秒后执行 next
     */
    public void timer(long milliseconds, final RxAction next) {
        // Cancelling first means a new call replaces any pending timer instead of letting both
        // fire.
        cancel();
        mSubscription = Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (next != null) {
                        // number is the single value Observable.timer emits, which is 0.
                        next.action(number);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 取消还没执行的定时
     */
    public void cancel() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    public interface RxAction {
        void action(long number);
    }
}
