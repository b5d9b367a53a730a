/*
 * Pins every request that passes through this filter to the data source named by the init
 * parameter dataSourceName, then clears the name so that pooled threads start clean.
 */
package com.dy.common.webFilter;

import com.dy.common.multiDataSource.DataSourceContext;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

/**
 * @Description: 开发阶段过滤器：每个请求都使用初始化参数dataSourceName指定的数据源
 */
public class DevOfDataSourceNameSetFilter implements Filter {
    private String dataSourceName;

    @Override
    public void init(FilterConfig filterConfig) {
        // Without the parameter the name is null, and routing falls back to the default data
        // source.
        dataSourceName = filterConfig.getInitParameter("dataSourceName");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        DataSourceContext.set(dataSourceName);
        try {
            chain.doFilter(request, response);
        } finally {
            DataSourceContext.remove();
        }
    }
}
