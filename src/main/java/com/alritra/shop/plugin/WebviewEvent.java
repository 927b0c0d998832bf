/*
 * Event that pairs an untyped payload with a type string; both are set only in the constructor and
 * returned unchanged by the getters.
 */
package com.alritra.shop.plugin;

/**
 * 网页(JsApi)发给网页页面(NewAlriTraWebViewActivity)的事件: msg 为页面传来的参数, type 如 "close"。
 */
public class WebviewEvent {

    private Object msg;
    private String type;

    public WebviewEvent(Object msg, String type) {
        this.msg = msg;
        this.type = type;
    }

    public Object getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }
}
