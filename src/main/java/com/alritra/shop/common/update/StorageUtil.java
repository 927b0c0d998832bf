/*
 * Places upgrade packages under the app's external files directory, falling back to internal
 * storage, with one subdirectory for apk files and one for wgt files. File names are built from
 * the version string. deleteFile removes trees recursively.
 */
package com.alritra.shop.common.update;

import android.content.Context;

import com.alritra.shop.JiangNanShopApplication;

import java.io.File;

/**
 * 升级包的存放位置: 每个版本一个文件, apk 和 wgt 各放一个目录。
 */
public class StorageUtil {

    private static final String DIR_APK = "upgrade_apk";
    private static final String DIR_WGT = "upgrade_wgt_download";

    /**
     * Each call recreates the directory if it was deleted in the meantime.
     */
    public static File getApkDir() {
        return getDir(DIR_APK);
    }

    public static File getWgtDir() {
        return getDir(DIR_WGT);
    }

    /**
     * 版本 ver 的安装包, 如 alritra_1.2.0.apk
     */
    public static File getApkFile(String ver) {
        return new File(getApkDir(), "alritra_" + ver + ".apk");
    }

    /**
     * 版本 ver 的 wgt 资源包, 如 1.2.0.wgt
     */
    public static File getWgtFile(String ver) {
        // ver is used as given, so "2.0" yields 2.0.wgt.
        return new File(getWgtDir(), ver + ".wgt");
    }

    /**
     * 删除文件或目录(包括目录里的全部内容)
     */
    public static void deleteFile(File file) {
        // A null or missing file is a no-op, which makes repeated deletes harmless.
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete removes only empty directories. The boolean
        // results are ignored, so a failed delete is silent.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    private static File getDir(String name) {
        Context context = JiangNanShopApplication.getInstance();
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
