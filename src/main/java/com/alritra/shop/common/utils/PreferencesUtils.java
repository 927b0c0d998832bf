/*
 * Gives synchronous SharedPreferences access across three private files: a general file for
 * strings and booleans, one for version strings, and one for location strings. Each put uses
 * commit, which blocks until written and returns whether the write succeeded. Reads return the
 * given default when the key is absent. A key written through one file's methods is not seen
 * through another file's methods.
 */
package com.alritra.shop.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储(SharedPreferences), 作为 SPUtils 读不到时的备用值。
 * 版本信息和定位信息各有单独的存储文件。
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "jiangnan_shop";
    //版本信息
    public static final String VERSION_PREFERENCE_NAME = "jiangnan_shop_version";
    //高德定位信息
    public static final String AMP_PREFERENCE_NAME = "jiangnan_shop_amp";

    /**
     * Opens the named file through the application context on every call; this class keeps no
     * cached instance.
     */
    private static SharedPreferences sp(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context, PREFERENCE_NAME).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return sp(context, PREFERENCE_NAME).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sp(context, PREFERENCE_NAME).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return sp(context, PREFERENCE_NAME).edit().putBoolean(key, value).commit();
    }

    public static void removeKey(Context context, String key) {
        // The removal is committed synchronously, but its success flag is not returned to the
        // caller.
        sp(context, PREFERENCE_NAME).edit().remove(key).commit();
    }

    public static String getVString(Context context, String key, String defaultValue) {
        return sp(context, VERSION_PREFERENCE_NAME).getString(key, defaultValue);
    }

    public static boolean putVString(Context context, String key, String value) {
        return sp(context, VERSION_PREFERENCE_NAME).edit().putString(key, value).commit();
    }

    /**
     * Read-only here: no method in this class writes to the location file.
     */
    public static String getAmpString(Context context, String key, String defaultValue) {
        return sp(context, AMP_PREFERENCE_NAME).getString(key, defaultValue);
    }
}
