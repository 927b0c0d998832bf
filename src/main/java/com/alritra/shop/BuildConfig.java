package com.alritra.shop;

/**
 * 构建信息(Gradle 会生成这个类; 这里的构建没有 Gradle, 所以手写)。
 * BUILD_TYPE 为 "debug"、"Pre"(预发布) 或 "release"。
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.alritra.shop";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
