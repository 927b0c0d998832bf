package com.alritra.shop.plugin;

/**
 * 发给主页面(JNMainActivity)的事件: mObject 为传给页面 JS 的参数(JSON 对象),
 * mType 为要调用的页面方法, 如 "colseWebviewNotice"、"UNIPAY_OK"、"close"。
 */
public class WebviewMainEvent {

    private Object mObject;
    private String mType;

    public WebviewMainEvent(Object mObject, String mType) {
        this.mObject = mObject;
        this.mType = mType;
    }

    public Object getmObject() {
        return mObject;
    }

    public String getmType() {
        return mType;
    }
}
