/*
 * Exposes close to page JavaScript through the dsbridge; a call posts an EchatWebviewEvent
 * carrying "close" on the default EventBus.
 */
package com.alritra.shop.plugin;

import android.webkit.JavascriptInterface;

import org.greenrobot.eventbus.EventBus;

import wendu.dsbridge.CompletionHandler;

public class EchatJsApi {
    @JavascriptInterface
    public void close(Object msg, CompletionHandler handler)   {
        EventBus.getDefault().post(new EchatWebviewEvent("close"));
    }
}
