// Stand-in for DCloud's io.dcloud.common.util.ImageLoaderUtil: the runtime's image cache; nothing to set up here.
package io.dcloud.common.util;

import android.support.v4.app.FragmentActivity;

public class ImageLoaderUtil {
    public static void initImageLoaderL(FragmentActivity activity) {
    }
}
