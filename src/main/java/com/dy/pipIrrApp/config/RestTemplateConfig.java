/*
 * Registers one RestTemplate bean with default settings, available for injection wherever outgoing
 * HTTP calls are made.
 */
package com.dy.pipIrrApp.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * @Description: RestTemplate配置
 */
@Configuration
public class RestTemplateConfig {

    /**
     * 相对于httpclient,更加简洁的restTemplate
     */
	@Bean
    public RestTemplate restTemplate() {
		return new RestTemplate();
    }

}
