// Stand-in for RxLifecycle by dhh (com.dhh.rxlifecycle.RxLifecycle, RxJava 1): with(activity).bindOnDestroy()
// ends a stream (and unsubscribes its source) when the activity is destroyed.
package com.dhh.rxlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;

public class RxLifecycle {

    private final Activity activity;

    private RxLifecycle(Activity activity) {
        this.activity = activity;
    }

    public static RxLifecycle with(Activity activity) {
        return new RxLifecycle(activity);
    }

    public <T> Observable.Transformer<T, T> bindOnDestroy() {
        final Observable<Activity> destroyed = Observable.create(new Action1<Emitter<Activity>>() {
            @Override
            public void call(final Emitter<Activity> emitter) {
                final Application app = activity.getApplication();
                final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityDestroyed(Activity a) {
                        if (a == activity) {
                            emitter.onNext(a);
                        }
                    }

                    @Override public void onActivityCreated(Activity a, Bundle b) { }
                    @Override public void onActivityStarted(Activity a) { }
                    @Override public void onActivityResumed(Activity a) { }
                    @Override public void onActivityPaused(Activity a) { }
                    @Override public void onActivityStopped(Activity a) { }
                    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                };
                app.registerActivityLifecycleCallbacks(callbacks);
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        app.unregisterActivityLifecycleCallbacks(callbacks);
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(destroyed);
            }
        };
    }
}
