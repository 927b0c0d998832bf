// Stand-in for MPAndroidChart 3.x's Utils: the running SDK level.
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils {
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
