/*
 * Holds the web page parameters; the three fields are strings that may each be null if absent.
 */
package com.alritra.shop.common.api.bean;

/**
 * 页面打开网页时传入的参数: {"name","title","url"}。
 */
public class WebBean {

    private String name;
    private String title;
    private String url;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
