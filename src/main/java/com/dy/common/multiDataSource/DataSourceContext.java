/*
 * Per-thread data source name read by the routing data source; filters remove it after each
 * request so that a pooled thread does not carry it over.
 */
package com.dy.common.multiDataSource;

/**
 * @Description: 当前请求(线程)所用数据源的名称
 */
public class DataSourceContext {
    private static final ThreadLocal<String> context = new ThreadLocal<>();

    public static void set(String dataSourceName) {
        context.set(dataSourceName);
    }

    public static String get() {
        return context.get();
    }

    public static void remove() {
        context.remove();
    }
}
