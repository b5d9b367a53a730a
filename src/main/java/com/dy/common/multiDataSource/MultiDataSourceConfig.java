/*
 * Builds one Druid pool per entry under pipIrr.datasources and wraps them in a routing data source
 * that picks a pool by the name in DataSourceContext. The class is loaded through the Import on
 * EnableMultiDataSource.
 */
package com.dy.common.multiDataSource;

import com.alibaba.druid.pool.DruidDataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * @Description: 多数据源配置：pipIrr.datasources下每个名称一个数据源，
 * 未设置名称时使用pipIrr.global.dsName指定的数据源
 */
public class MultiDataSourceConfig {

    @Bean
    @Primary
    public DataSource dataSource(Environment env) {
        // get() on an unbound result throws, so startup fails when no entry exists under the
        // prefix.
        Map<String, Properties> confs = Binder.get(env)
                .bind("pipirr.datasources", Bindable.mapOf(String.class, Properties.class)).get();
        Map<Object, Object> targets = new HashMap<>();
        confs.forEach((name, conf) -> {
            DruidDataSource ds = new DruidDataSource();
            ds.setName(name);
            ds.setUrl(conf.getProperty("url"));
            ds.setUsername(conf.getProperty("username"));
            // A missing password becomes an empty string, while url and username stay null when
            // absent.
            ds.setPassword(conf.getProperty("password", ""));
            ds.setValidationQuery("SELECT 1");
            targets.put(name, ds);
        });
        AbstractRoutingDataSource routing = new AbstractRoutingDataSource() {
            @Override
            protected Object determineCurrentLookupKey() {
                return DataSourceContext.get();
            }
        };
        routing.setTargetDataSources(targets);
        // A null or unknown key falls back to this default; if pipIrr.global.dsName names no
        // entry, the default is null and such lookups fail.
        routing.setDefaultTargetDataSource(targets.get(env.getRequiredProperty("pipIrr.global.dsName")));
        return routing;
    }
}
