/*
 * Makes a file and its parent directory readable by all users, and the directory searchable, so
 * another process can open the file by its path.
 */
package com.alritra.shop.common.utils;

import java.io.File;

/**
 * 系统相关操作。
 */
public class SystemManager {

    /**
     * 让安装程序能读取下载的安装包: 文件及其所在目录设为所有人可读。
     */
    public static void setPermission(String path) {
        File file = new File(path);
        file.setReadable(true, false);
        File parent = file.getParentFile();
        // A bare file name has no parent, so in that case only the file itself is changed.
        if (parent != null) {
            parent.setReadable(true, false);
            parent.setExecutable(true, false);
        }
    }
}
