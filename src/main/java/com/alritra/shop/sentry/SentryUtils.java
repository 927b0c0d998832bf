/*
 * Sends exceptions and warning messages to Sentry, tagging each report with the current user and
 * city read from local preferences. init must run once first to install the global client. Each
 * send method then has initUserInfo rewrite the user and tags on the shared Sentry context before
 * capturing, and setBreadcrumb adds to that same context.
 */
package com.alritra.shop.sentry;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.Constant;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.utils.PreferencesUtils;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.Breadcrumb;
import io.sentry.event.BreadcrumbBuilder;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.UserBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

import java.util.HashMap;
import java.util.Map;

public class SentryUtils {

    //初始化sentry
    public static void init(Context context) {
        String dns = Constant.SENTRY_DNS;
        // Installs the process-wide client that every other static Sentry call in this class goes
        // through, so it must run before any send or breadcrumb method.
        Sentry.init(dns, new AndroidSentryClientFactory(context));
    }

    /**
     * 数据错误信息上传Sentry(已含用户信息:cityCode,userId)
     *
     * @param throwable 错误信息
     */
    public static void sendSentryExcepiton(Throwable throwable) {
        initUserInfo();
        Sentry.capture(throwable);
    }

    /**
     * 数据错误信息上传Sentry(包含用户基本信息)
     *
     * @param event 错误信息
     */
    public static void sendSentryExcepiton(Event event) {
        initUserInfo();
        Sentry.capture(event);
    }

    /**
     * 数据错误信息上传Sentry(包含用户基本信息)
     *
     * @param throwable 错误信息
     */
    public static void sendSentryExcepiton(EventBuilder throwable) {
        initUserInfo();
        Sentry.capture(throwable);
    }

    public static void sendSentryExcepiton(String logger, Throwable throwable) {
        initUserInfo();
        // Wraps the throwable in a WARNING event with a fixed message and the caller's logger
        // name; the EventBuilder overload it delegates to calls initUserInfo again, so the
        // preferences are read twice.
        sendSentryExcepiton(new EventBuilder()
            .withMessage("try catch msg")
            .withLevel(Event.Level.WARNING)
            .withLogger(logger)
            .withSentryInterface(new ExceptionInterface(throwable)));
    }

    public static void sendsendSentryExcepitonMessage(String message) {
        // Carries only the text at WARNING level, with no exception; user data is attached by the
        // EventBuilder overload.
        sendSentryExcepiton(new EventBuilder().withMessage(message).withLevel(Event.Level.WARNING));
    }

    public static void setBreadcrumb(String message) {
        // Breadcrumbs stay on the shared context and travel with later captured events rather than
        // being sent alone.
        Sentry.getContext()
            .recordBreadcrumb(new BreadcrumbBuilder().setMessage(message).setType(Breadcrumb.Type.DEFAULT).build());
    }

    public static void initUserInfo() {
        Map<String, Object> map = new HashMap<>();
        // Each value comes from the default SPUtils store, falling back to PreferencesUtils and
        // then to the literal default only when the key is missing; with city_code absent from
        // both, CityCode gets the fixed default code while the code tag below gets an empty value.
        map.put("CityCode", SPUtils.getInstance()
            .getString("city_code", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "city_code", "104104101")));
        map.put("SiteCode", SPUtils.getInstance()
            .getString("site_code", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "site_code", "")));
        map.put("UserType", SPUtils.getInstance()
            .getString("user_type", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "user_type", "")));
        map.put("id", SPUtils.getInstance()
            .getString("user_id", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "user_id", "")));
        map.put("username", SPUtils.getInstance()
            .getString("user_name",
                PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "user_name", "")));

        Sentry.getContext().setUser(new UserBuilder().setData(map).build());

        // The version comes from a separate version_file store, with getVString as its fallback.
        Sentry.getContext().addTag("app_version",
                SPUtils
                    .getInstance("version_file")
                    .getString("version",PreferencesUtils.getVString(JiangNanShopApplication.getInstance(),
                    "version", "")));
        Sentry.getContext().addTag("code",SPUtils.getInstance().getString("city_code",
            PreferencesUtils.getString(JiangNanShopApplication.getInstance(),
            "city_code","")));
        Sentry.getContext().addTag("name",SPUtils.getInstance().getString("city_name",
            PreferencesUtils.getString(JiangNanShopApplication.getInstance(),
            "city_name","")));
    }

}
