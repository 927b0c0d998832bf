/*
 * Holds a shared helper that presenters call to drop their pending RxJava subscriptions.
 */
package com.alritra.shop.common.utils;

import rx.subscriptions.CompositeSubscription;

/**
 * 公共方法。
 */
public class CommonUtils {

    /**
     * 取消 presenter 中所有未完成的请求
     */
    public static void unSubscribeCompositeSubscription(CompositeSubscription compositeSubscription) {
        // Null or empty composites are skipped. That leaves an empty composite reusable, whereas
        // after unsubscribe any later add is unsubscribed immediately.
        if (compositeSubscription != null && compositeSubscription.hasSubscriptions()) {
            compositeSubscription.unsubscribe();
        }
    }
}
