/*
 * Shows a web page in a dsBridge DWebView with JavaScript, DOM storage and database enabled, and
 * exposes JsApi to the page under the namespace "alritra". The activity registers on EventBus in
 * onCreate. A WebviewEvent of type "close" is forwarded to the main page as a WebviewMainEvent,
 * and then this page finishes. Back first walks the web history. At the first page it posts a
 * "colseWebviewNotice" carrying the page name and type "back", then closes.
 */
package com.alritra.shop;

import android.os.Bundle;

import com.alritra.shop.plugin.JsApi;
import com.alritra.shop.plugin.WebviewEvent;
import com.alritra.shop.plugin.WebviewMainEvent;
import com.alritra.shop.ui.BActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * 通用网页页面(页面插件 openWebview 打开): extras title、url、name。
 * 网页通过 dsBridge 调用 alritra.close 关闭本页, 并通知主页面(colseWebviewNotice)。
 */
public class NewAlriTraWebViewActivity extends BActivity {

    public static final String TAG = "NewAlriTraWebView";
    DWebView web_view;
    public String url;
    public String title;
    public String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_alritra_web_view);
        // Registering lets onWebviewEvent receive WebviewEvent posts on the main thread.
        EventBus.getDefault().register(this);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        name = getIntent().getStringExtra("name");
        // tv_title comes from BActivity. The title extra may be null.
        tv_title.setText(title);

        web_view = findViewById(R.id.web_view);
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // This static switch affects every WebView in the process. Remote debugging is enabled
        // only when BuildConfig.DEBUG is true.
        DWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.addJavascriptObject(new JsApi(this), "alritra");
        // A null or empty url leaves the view blank.
        if (url != null && url.length() > 0) {
            web_view.loadUrl(url);
        }
    }

    /**
     * 网页调用 close: 通知主页面后关闭本页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebviewEvent(WebviewEvent event) {
        // Events of any other type are ignored.
        if ("close".equals(event.getType())) {
            EventBus.getDefault().post(new WebviewMainEvent(event.getMsg(), "close"));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (web_view != null && web_view.canGoBack()) {
            web_view.goBack();
            return;
        }
        // The payload tells the main page which named page was closed with the back key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            obj.put("type", "back");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new WebviewMainEvent(obj, "colseWebviewNotice"));
        super.onBackPressed();
    }
}
