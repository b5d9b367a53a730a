/*
 * Defines a single Druid data source. Spring binds each spring.datasource property onto the
 * matching setter of the returned pool.
 */
package com.dy.common.singleDataSource;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: 单数据源配置：一个Druid数据源，取spring.datasource下的url、username、password
 */
@Configuration
public class DruidDataSourceConfig {

    @Bean
    @ConfigurationProperties(prefix = "spring.datasource")
    public DataSource dataSource() {
        return new DruidDataSource();
    }
}
