/*
 * Generates increasing Long IDs from the clock under one class-wide lock and appends the shared
 * two-digit suffix.
 */
package com.dy.common.util;

import org.springframework.stereotype.Component;

/**
 * @Description: Long型ID生成器：毫秒时间*1000加序号，末两位为后缀，多线程下不重复
 */
@Component
public class IDLongGenerator {
    private static int suffix = 0;
    private static long last = 0L;

    /**
     * 设置ID后缀(0-99)
     */
    public static void setSuffix(int idSuffix) {
        suffix = idSuffix;
    }

    public Long generate() {
        synchronized (IDLongGenerator.class) {
            // Within one millisecond t, successive calls give t*1000, then t*1000+1, and so on.
            last = Math.max(System.currentTimeMillis() * 1000, last + 1);
            return last * 100 + suffix;
        }
    }
}
