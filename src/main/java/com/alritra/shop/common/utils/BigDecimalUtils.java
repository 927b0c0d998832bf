/*
 * Formats a double as its shortest decimal text for display.
 */
package com.alritra.shop.common.utils;

import java.math.BigDecimal;

/**
 * 金额显示工具
 */
public class BigDecimalUtils {

    /**
     * 去掉金额多余的小数位：10.0 显示为 "10"，10.50 显示为 "10.5"
     */
    public static String doubleTrans(double num) {
        // Going through String.valueOf keeps 0.1 as "0.1" instead of its long binary expansion,
        // and 1.0E10 prints as "10000000000". NaN or Infinity throw NumberFormatException.
        return new BigDecimal(String.valueOf(num)).stripTrailingZeros().toPlainString();
    }
}
