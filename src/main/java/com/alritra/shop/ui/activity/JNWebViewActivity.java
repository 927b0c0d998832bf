/*
 * Shows a titled page whose HTML comes from the title and content extras. The content is wrapped
 * by StringUtils.getHtmlData and loaded with no base URL, and a missing extra becomes an empty
 * string.
 */
package com.alritra.shop.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alritra.shop.R;
import com.alritra.shop.common.utils.StringUtils;
import com.alritra.shop.ui.BActivity;

/**
 * 文档页面（服务条款等）：标题和 HTML 内容由 extras title、content 传入
 */
public class JNWebViewActivity extends BActivity {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnweb_view);
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        tv_title.setText(title == null ? "" : title);
        // Replaces the back listener set in BActivity.setContentView with the same finish
        // behaviour.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        // With a null base URL, relative links and image paths in the content have no base address
        // to resolve against.
        webview.loadDataWithBaseURL(null, StringUtils.getHtmlData(content == null ? "" : content), "text/html", "utf-8", null);
    }
}
