/*
 * Application subclass that publishes itself as a static instance when the process starts. It then
 * initialises, in order, the utility library, logging, Sentry, RxHttp on the shared OkHttp client,
 * and Umeng push. The push callbacks write the device token and the clicked notification's custom
 * payload into the default SPUtils store, where pages read them later.
 */
package com.alritra.shop;

import android.app.Application;
import android.content.Context;

import com.alritra.shop.common.api.BaseOkHttpClient;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.sentry.SentryUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import rxhttp.wrapper.param.RxHttp;

/**
 * 应用入口: 初始化工具类、日志、Sentry、RxHttp 的网络请求和推送。
 * getInstance() 在各处用作存储、提示和资源的 Context。
 */
public class JiangNanShopApplication extends Application {

    //友盟的 appkey 和推送密钥(占位值)
    public static final String UMENG_APPKEY = "000000000000000000000000";
    public static final String UMENG_MESSAGE_SECRET = "00000000000000000000000000000000";

    /**
     * Assigned in onCreate. Before that, getInstance returns null.
     */
    private static JiangNanShopApplication instance;

    public static JiangNanShopApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any library setup, so anything the initialisers below call can already
        // use getInstance.
        instance = this;
        Utils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        SentryUtils.init(this);
        //与 Retrofit 同一个客户端: 每个请求带上登录 token(X-alritra-Authorization) 和公共参数
        RxHttp.init(BaseOkHttpClient.create());
        initPush();
    }

    /**
     * 友盟推送: 注册成功后保存 deviceToken(页面通过 getDeviceToken 读取);
     * 点击通知时保存自定义内容 custom(页面通过 getPushJson 读取)。
     */
    private void initPush() {
        // UMConfigure.init must run before PushAgent is used. The channel name comes from
        // DevicesUtil for this install.
        UMConfigure.init(this, UMENG_APPKEY, DevicesUtil.getChannelName(this), UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Stored under the key "deviceToken", which each successful registration
                // overwrites.
                SPUtils.getInstance().put("deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                // A registration failure is only logged, and no token is stored.
                Logger.t("umeng").d("register failed: " + s + " " + s1);
            }
        });
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The payload is saved under "custom" before super runs, so it is already stored
                // when the default click handling continues.
                SPUtils.getInstance().put("custom", msg.custom);
                super.dealWithCustomAction(context, msg);
            }
        });
    }
}
