/*
 * Manages upgrade packages on disk. It empties the per-type download directories from StorageUtil,
 * launches the system installer for an apk, and extracts a wgt archive either on the caller's
 * thread or on a new thread. The Unzip event is posted only after a full, error-free extraction.
 */
package com.alritra.shop.common.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 升级工具: 清除旧的升级包、安装 apk、解压 wgt 资源包。
 * 解压成功后发出 MessageEvent("Unzip"), 页面收到后保存版本号并提示重启。
 */
public class BGAUpgradeUtil {

    private static final String TAG = "BGAUpgradeUtil";

    /**
     * 删除以前下载的安装包
     */
    public static void deleteOldApk() {
        // Removes only the contents, so the directory stays in place for the next download.
        deleteChildren(StorageUtil.getApkDir());
    }

    /**
     * 删除以前下载的 wgt 资源包(下载 ver 版本之前调用)
     */
    public static void deleteOldWgt(String ver) {
        // Clears every file in the wgt directory, whatever its version.
        deleteChildren(StorageUtil.getWgtDir());
    }

    /**
     * 打开系统安装界面安装 apk; Android 7.0 及以上通过 FileProvider 提供文件
     */
    public static void installApk(File apkFile) {
        // An application context, not an Activity, so the NEW_TASK flag below is required to start
        // an activity from it.
        Context context = JiangNanShopApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Throws ActivityNotFoundException if nothing can handle the install intent.
        context.startActivity(intent);
    }

    /**
     * 解压 zipFileString 到 outPathString 目录(在当前线程), 成功后发出 MessageEvent("Unzip")
     */
    public static void UnZipFolder(String zipFileString, String outPathString) {
        try {
            // The post follows the unzip, so it is reached only if no IOException occurred.
            unzip(zipFileString, outPathString);
            EventBus.getDefault().post(new MessageEvent("Unzip"));
        } catch (IOException e) {
            // On failure nothing is posted, and any files already extracted stay on disk.
            Log.e(TAG, "解压失败: " + zipFileString, e);
        }
    }

    /**
     * 在子线程解压 zipFileString 到 outPathString 目录, 成功后发出 MessageEvent("Unzip")
     */
    public static void Unzip(final String zipFileString, final String outPathString) {
        // The event is then posted from this background thread, so subscribers' thread mode
        // decides where they run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UnZipFolder(zipFileString, outPathString);
            }
        }).start();
    }

    private static void unzip(String zipFileString, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        // The result is ignored; if the directory can't be created, writing the first entry fails
        // with an IOException.
        outDir.mkdirs();
        // Canonical paths resolve ".." and links, so entry paths can be compared reliably against
        // the output directory.
        String outCanonical = outDir.getCanonicalPath();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                String fileCanonical = file.getCanonicalPath();
                // Appending the separator stops a sibling such as /out2 from passing as inside
                // /out. An entry like "../x" resolves outside the directory and aborts the whole
                // extraction.
                if (!fileCanonical.equals(outCanonical)
                        && !fileCanonical.startsWith(outCanonical + File.separator)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                // Directory entries only create folders; they carry no data to copy.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Needed because an archive may list a file before any entry for its directory.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    // read returns -1 at the end of the current entry, not the whole archive. The
                    // 8192-byte buffer is reused for every entry, and existing files are
                    // overwritten.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, which then means
        // there is nothing to delete.
        if (children != null) {
            for (File child : children) {
                StorageUtil.deleteFile(child);
            }
        }
    }
}
