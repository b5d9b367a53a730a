/*
 * Registers DataSourceFilter for every URL pattern under the name "DataSourceFilter" with order 1,
 * which is the same order value used by the filters WebFilterConfiguration registers.
 */
package com.dy.pipIrrApp.config;

import jakarta.servlet.Filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataSourceFilterConfiguration {

    @Bean
    public FilterRegistrationBean<? extends Filter> DataSourceFilter() {
        FilterRegistrationBean<Filter> filterRegistrationBean = new FilterRegistrationBean<Filter>();
        filterRegistrationBean.setFilter(new DataSourceFilter());
        filterRegistrationBean.addUrlPatterns("/*");
        filterRegistrationBean.setName("DataSourceFilter");
        filterRegistrationBean.setOrder(1);
        return filterRegistrationBean;
    }

}
