// Stand-in for PictureSelector 2.x's PictureFileUtils: deleteCacheDirFile removes the files that
// PictureSelector.obtainMultipleResult copied into the cache.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {
    public static void deleteCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), "picture_selector").listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
