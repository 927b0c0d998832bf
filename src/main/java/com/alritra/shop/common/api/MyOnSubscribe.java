/*
 * Adapts a View's clicks into an RxJava 1 Observable source.
 */
package com.alritra.shop.common.api;

import android.view.View;

import rx.Observable;
import rx.Subscriber;

/**
 * 把控件的点击转成 Observable: 每次点击发出被点击的 View, 可配合 throttleFirst 防止连续点击。
 */
public class MyOnSubscribe implements Observable.OnSubscribe<View> {

    private final View view;

    public MyOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void call(final Subscriber<? super View> subscriber) {
        // Subscribing replaces the view's click listener, and the stream never completes.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(v);
                }
            }
        });
    }
}
