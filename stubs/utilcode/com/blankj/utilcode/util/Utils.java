// Stand-in for UtilCode (com.blankj.utilcode.util.Utils): the application the utils work in, and the activity
// on top (for permission requests). init(Application) in Application.onCreate lets it see every activity from
// the first; without it the current application is looked up when first needed.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class Utils {

    private static Application app;
    private static WeakReference<Activity> top = new WeakReference<>(null);

    public static void init(Application application) {
        if (application == null || application == app) {
            return;
        }
        app = application;
        top = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                top = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                top = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (top.get() == activity) {
                    top = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * If ActivityThread.currentApplication() gives null and no application was set before, init
     * ignores the null and this returns null, whereas UtilCode's getApp throws a
     * NullPointerException when it cannot find the application.
     */
    public static Application getApp() {
        try {
            init((Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
        return app;
    }

    static Activity getTopActivity() {
        getApp();
        Activity a = top.get();
        return a == null || a.isFinishing() ? null : a;
    }
}
