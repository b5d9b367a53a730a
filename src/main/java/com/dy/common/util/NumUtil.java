/*
 * Matches an optional sign followed by digits, so "+7" passes while "1.5" and null fail.
 */
package com.dy.common.util;

/**
 * @Description: 数字工具
 */
public class NumUtil {
    /**
     * 文本是否为整数
     */
    public static boolean isIntNumber(String str) {
        return str != null && str.matches("[-+]?\\d+");
    }
}
