/*
 * Checks and requests single Android runtime permissions; the integer codes below are passed to
 * request and come back in the activity's permission result callback so the caller can tell
 * requests apart.
 */
package com.alritra.shop.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    /**
     * Distinct values 0 to 4, so each request kind maps to one code.
     */
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0;
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 2;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    public static final int PERMISSIONS_REQUEST_MULTI_IMAGE_SELECTOR = 4;

    public static boolean check(Context context, String name) {
        // A null context or name, and any exception below, count as granted, so check returns
        // false only when the system reports the permission as not granted.
        if (context == null || name == null)
            return true;
        int res;
        try {
            res = context.checkCallingOrSelfPermission(name);
            return res == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void request(Activity context, String permissions, int code){
        try {
            // Asks only when not yet granted; if it already is, no dialog appears and this call
            // produces no result callback.
            if (ContextCompat.checkSelfPermission(context, permissions)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context,
                        new String[]{permissions},
                        code);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
