/*
 * Builds arithmetic captcha text as the expression and its answer joined by SEPARATOR, which
 * CaptchaSV later splits. Each call draws the operation from a new SecureRandom.
 */
package com.dy.pipIrrApp.util;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 验证码工具
 */
public class CaptchaUtil {
    /**
     * resultString中算式与结果之间的分隔符
     */
    public static final String SEPARATOR = "@";

    /**
     * 随机选一种运算生成算式，resultString为"算式@结果"，如"7*3=?@21"
     */
    public static Map<String, String> mathTextCreator(int x, int y) {
        String expression;
        int result;
        // With x=7 and y=3, the three equally likely cases give 7+3=?@10, 7-3=?@4 and 7*3=?@21.
        switch (new SecureRandom().nextInt(3)) {
            case 0 -> {
                expression = x + "+" + y;
                result = x + y;
            }
            case 1 -> {
                // 大数减小数，结果不为负
                expression = Math.max(x, y) + "-" + Math.min(x, y);
                result = Math.abs(x - y);
            }
            default -> {
                expression = x + "*" + y;
                result = x * y;
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("resultString", expression + "=?" + SEPARATOR + result);
        return map;
    }
}
