/*
 * Registers GenerateIdSetSuffixListener as a servlet context listener with order 1, so it receives
 * the web application's context start and stop events. The listener instance is created directly
 * with new rather than taken from the Spring context.
 */
package com.dy.pipIrrApp.config;

import com.dy.common.webListener.GenerateIdSetSuffixListener;

import jakarta.servlet.ServletContextListener;

import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description:web监听器注册中心
 */
@Configuration
public class WebListenerConfiguration {

    private static final int order_idSetSuffix = 1;

    /**
     * id/序列号后置设置listener
     */
    @SuppressWarnings("unchecked")
	@Bean
    public ServletListenerRegistrationBean<? extends ServletContextListener> regIdSuffixListener() {
        // The builder is typed with the concrete listener class, while the method returns the
        // wildcard ServletContextListener type.
        ServletListenerRegistrationBean<GenerateIdSetSuffixListener> listenerRegistrationBean = new ServletListenerRegistrationBean<GenerateIdSetSuffixListener>();
        listenerRegistrationBean.setListener(new GenerateIdSetSuffixListener());
        // Order 1 places this listener relative to any other ServletListenerRegistrationBean
        // registered in the same context.
        listenerRegistrationBean.setOrder(order_idSetSuffix);
        return listenerRegistrationBean;
    }

}
