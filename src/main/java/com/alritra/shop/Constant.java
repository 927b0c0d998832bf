package com.alritra.shop;

/**
 * 第三方平台的 appid 和 key。这里只放占位值, 发布时替换成自己申请的值。
 */
public class Constant {

    //微信开放平台
    public static final String WECHAT_APPID = "wx0000000000000000";
    public static final String WECHAT_SECRET = "00000000000000000000000000000000";
    //QQ 互联
    public static final String QQ_APPID = "100000000";
    //新浪微博
    public static final String SINA_APP_KEY = "0000000000";
    public static final String SINA_REDIRECT_URL = "https://m.shop.example";
    //Sentry 的 DSN, 为空时 Sentry 不上报
    public static final String SENTRY_DNS = "";
}
