// Stand-in for DCloud's io.dcloud.feature.internal.sdk.SDK: starts the web app (one at a time) in a plain
// android.webkit.WebView and lists its web views. The splash callbacks come as the runtime sends them:
// onCreateSplash at start, then (posted on the main looper) the ready call (pType -1) and onCloseSplash.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

import java.util.ArrayList;

public class SDK {

    public enum IntegratedMode {
        WEBAPP
    }

    static final ArrayList<IWebview> WEBVIEWS = new ArrayList<>();

    public static void initSDK(ICore core) {
    }

    /** Plug-in features are read from assets/data/dcloud_properties.xml when first called (Bridge). */
    public static void requestAllFeature() {
    }

    public static ArrayList<IWebview> obtainAllIWebview() {
        synchronized (WEBVIEWS) {
            return new ArrayList<>(WEBVIEWS);
        }
    }

    /** basePath: "/apps/<appid>" in the assets, or a folder on storage; the page is basePath/www/index.html. */
    public static IApp startWebApp(Activity activity, String basePath, String args,
                                   final IWebviewStateListener stateListener, final IOnCreateSplashView splash) {
        if (splash != null) {
            splash.onCreateSplash(activity);
        }
        final WebApp app = new WebApp(activity);
        synchronized (WEBVIEWS) {
            WEBVIEWS.clear();
            WEBVIEWS.add(app);
        }
        Bridge.reset();
        app.webView.loadUrl((basePath.startsWith("/apps/") ? "file:///android_asset" : "file://") + basePath + "/www/index.html");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onCallBack(-1, app);
                }
                if (splash != null) {
                    splash.onCloseSplash();
                }
            }
        });
        return app;
    }
}
