/*
 * Provides two time helpers: a daily staleness check on a saved timestamp, and a formatter that
 * turns a seconds-based timestamp into slash-separated date text.
 */
package com.alritra.shop.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。
 */
public class DateUtils {

    /**
     * token 刷新间隔: 一天
     */
    public static final long TOKEN_REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * 判断 token 是否需要刷新: 上次保存的时间("yyyy-MM-dd HH:mm:ss")距现在超过刷新间隔,
     * 或时间为空、无法解析时返回 true。
     */
    public static boolean onTimeCompare(String time) {
        if (time == null || time.length() == 0) {
            return true;
        }
        try {
            // Parsed in the device's default time zone. A time later than now gives a negative
            // difference, so it returns false.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return System.currentTimeMillis() - date.getTime() >= TOKEN_REFRESH_INTERVAL;
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * 秒级时间戳转成 "yyyy/MM/dd", 如 "1577808000" 转成 "2020/01/01"; 无法解析时原样返回。
     */
    public static String timeslashData(String time) {
        try {
            // " 60 " trims to 60, which becomes 60,000 milliseconds. A null or non-numeric input
            // throws inside the try, so the input is returned unchanged, including null.
            long seconds = Long.parseLong(time.trim());
            return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date(seconds * 1000L));
        } catch (Exception e) {
            return time;
        }
    }
}
