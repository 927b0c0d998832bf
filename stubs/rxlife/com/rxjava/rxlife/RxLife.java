// Stand-in for RxLife (com.rxjava.rxlife.RxLife): Observable.as(RxLife.as(owner)) gives a stream that is disposed
// when the owner (an activity) reaches ON_DESTROY; asOnMain also delivers on the main thread.
package com.rxjava.rxlife;

import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxLife {

    public static <T> ObservableConverter<T, ObservableLife<T>> as(LifecycleOwner owner) {
        return as(owner, false);
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(LifecycleOwner owner) {
        return as(owner, true);
    }

    private static <T> ObservableConverter<T, ObservableLife<T>> as(final LifecycleOwner owner, final boolean onMain) {
        return new ObservableConverter<T, ObservableLife<T>>() {
            @Override
            public ObservableLife<T> apply(Observable<T> upstream) {
                return new ObservableLife<>(onMain ? upstream.observeOn(AndroidSchedulers.mainThread()) : upstream, owner);
            }
        };
    }
}
