/*
 * Two connectivity checks. One looks only at the currently active network. The other scans every
 * network the ConnectivityManager reports and succeeds on the first one in the CONNECTED state.
 * Both return false when the service cannot be obtained.
 */
package com.alritra.shop.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断。
 */
public class NetworkUtil {

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service there is nothing to ask, so the check reports no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否有可用的网络(任一网络已连接)
     */
    public static boolean isNetworkAvailables(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Both the array and each entry are null-checked, so a null result or a null element is
        // skipped rather than failing.
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null) {
            for (NetworkInfo info : infos) {
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
