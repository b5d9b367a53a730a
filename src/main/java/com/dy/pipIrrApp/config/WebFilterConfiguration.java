/*
 * Registers exactly one filter for all URLs, chosen by the pipIrr.global.dev property. When that
 * property is true, it registers DevOfDataSourceNameSetFilter and passes the configured
 * pipIrr.global.dsName as its dataSourceName init parameter; otherwise it registers
 * UserTokenFilter.
 */
package com.dy.pipIrrApp.config;

import com.dy.common.webFilter.DevOfDataSourceNameSetFilter;
import com.dy.common.webFilter.UserTokenFilter;

import jakarta.servlet.Filter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description:过滤器配置中心
 */
@Configuration
public class WebFilterConfiguration {

	/**
	 * Both properties must be present in configuration, or injection fails at startup.
	 */
	@Value("${pipIrr.global.dev}")
    public String isDevStage;	
	
	@Value("${pipIrr.global.dsName}")
	public String  dsName;
	
    /**
     * Both orders are 1, but only one of the two filters is ever registered, so they never compete
     * with each other.
     */
    private static final int order_UserTokenFilter = 1;
    private static final int order_DevOfDataSourceNameSetFilter = 1;

    /**
     * 用户访问过滤器注册，开发阶段注册数据源名称设置过滤器
     */
    @SuppressWarnings("unchecked")
	@Bean
    public FilterRegistrationBean<? extends Filter> RegFilter() {
        FilterRegistrationBean<Filter> filterRegistrationBean = new FilterRegistrationBean<Filter>();
        // The test trims and ignores case, so "true", " TRUE " and "True" select the dev filter,
        // while any other value, e.g. "yes" or "1", selects UserTokenFilter.
        if(isDevStage != null && !isDevStage.trim().equals("") && isDevStage.trim().equalsIgnoreCase("true")) {
        	filterRegistrationBean.setFilter(new DevOfDataSourceNameSetFilter());
        	filterRegistrationBean.addUrlPatterns("/*");
        	// The dev filter receives dsName as an init parameter rather than reading it from each
        	// request.
        	filterRegistrationBean.addInitParameter("dataSourceName", dsName);
        	filterRegistrationBean.setName("DevOfDataSourceNameSetFilter");
        	filterRegistrationBean.setOrder(order_DevOfDataSourceNameSetFilter);
        } else {
        	filterRegistrationBean.setFilter(new UserTokenFilter());
        	filterRegistrationBean.addUrlPatterns("/*");
        	filterRegistrationBean.setName("UserTokenFilter");
        	filterRegistrationBean.setOrder(order_UserTokenFilter);        	
        }
        
        return filterRegistrationBean;
    }

}
