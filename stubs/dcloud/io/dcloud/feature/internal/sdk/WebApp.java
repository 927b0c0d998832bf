// Part of the DCloud stand-in (io.dcloud): the running web app, its root view and its one window (IWebview) in
// one object; the main view is a plain android.webkit.WebView. evalJS hands each script to the WebView and keeps
// it in order (Bridge.evaluated).
package io.dcloud.feature.internal.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class WebApp implements IApp, IApp.IWebAppRootView, IWebview {

    final Activity activity;
    final WebView webView;
    final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());
    IAppStatusListener statusListener;

    @SuppressLint("SetJavaScriptEnabled")
    WebApp(Activity activity) {
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void evalJS(final String js) {
        scripts.add(js);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public IApp obtainApp() {
        return this;
    }

    @Override
    public IWebAppRootView obtainWebAppRootView() {
        return this;
    }

    @Override
    public View obtainMainView() {
        return webView;
    }

    @Override
    public void setIAppStatusListener(IAppStatusListener listener) {
        statusListener = listener;
    }
}
