// Stand-in for UtilCode (com.blankj.utilcode.util.LogUtils): writes to android.util.Log, tag "LogUtils" unless
// one is given; json(tag, value) uses the first argument as the tag.
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(Object... contents) {
        Log.d(TAG, text(contents));
    }

    public static void dTag(String tag, Object... contents) {
        Log.d(tag, text(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, text(contents));
    }

    public static void iTag(String tag, Object... contents) {
        Log.i(tag, text(contents));
    }

    public static void wTag(String tag, Object... contents) {
        Log.w(tag, text(contents));
    }

    /**
     * Logs String.valueOf(content) unchanged; UtilCode's LogUtils.json pretty-prints JSON text
     * before logging it.
     */
    public static void json(Object content) {
        Log.d(TAG, String.valueOf(content));
    }

    public static void json(String tag, Object content) {
        Log.d(tag, String.valueOf(content));
    }

    private static String text(Object[] contents) {
        return contents != null && contents.length == 1 ? String.valueOf(contents[0]) : Arrays.toString(contents);
    }
}
