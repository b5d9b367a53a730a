/*
 * Servlet filter that copies a non-blank tag request header into DataSourceContext before passing
 * the request down the chain, so that later code in the same request can pick that data source. A
 * missing or blank header is only logged, and the request still continues.
 * DataSourceFilterConfiguration registers it for every URL.
 */
package com.dy.pipIrrApp.config;

import com.dy.common.multiDataSource.DataSourceContext;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(DataSourceFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // do nothing
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws ServletException, IOException {
        // The cast assumes an HTTP request; any other ServletRequest type would throw
        // ClassCastException here.
        HttpServletRequest httpRequest = (HttpServletRequest)servletRequest;
        // Because the header is trimmed before the length test, a value such as "  " is treated as
        // absent; a non-blank value is stored exactly as sent, untrimmed.
        String dataSourceName = httpRequest.getHeader("tag");
        // 设置数据源名称
        if(dataSourceName == null || dataSourceName.trim().length() <= 0) {
        	log.info("用户未选择数据源");
        } else {
        	log.info("APP开发，设置数据源名称为:" + dataSourceName);
        	DataSourceContext.set(dataSourceName);
        }

        // 执行后面的过滤器
        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {
        // do nothing
    }

}
