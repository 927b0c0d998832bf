/*
 * A single shared instance that configures an X5 WebView so an H5 face-verification page can run.
 */
package com.alritra.shop;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * H5 刷脸认证的网页设置: 打开 JS、本地存储、文件访问和自动播放, 页面才能调用摄像头录制和上传。
 */
public class WBH5FaceVerifySDK {

    private static WBH5FaceVerifySDK instance;

    /**
     * Lazy creation under synchronized gives one instance per process, even with concurrent first
     * calls.
     */
    public static synchronized WBH5FaceVerifySDK getInstance() {
        if (instance == null) {
            instance = new WBH5FaceVerifySDK();
        }
        return instance;
    }

    private WBH5FaceVerifySDK() {
    }

    /**
     * Turns on JavaScript, file access and storage for the page. setTextZoom(100) keeps the system
     * font size from changing the layout, and mixed content is allowed.
     */
    public void setWebViewSettings(WebView webView, Context context) {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setTextZoom(100);
        webSetting.setSavePassword(false);
        // Lets the page start media without a tap first.
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
}
