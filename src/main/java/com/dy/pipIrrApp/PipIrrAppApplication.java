/*
 * Starts the Spring Boot application with AspectJ proxying and multi-data-source support turned
 * on. It scans components under three package trees and registers MyBatis mappers from three DAO
 * packages, which makes the controllers, filters and configuration classes here and the shared
 * com.dy.common and com.dy.pipIrrGlobal beans part of one context.
 */
package com.dy.pipIrrApp;

import com.dy.common.multiDataSource.EnableMultiDataSource;
import com.dy.common.singleDataSource.DruidDataSourceConfig;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.FilterType;

/**
 * The exclusion filter matches by assignable type, so DruidDataSourceConfig and any subclass of it
 * are skipped by the scan even though they sit inside the scanned com.dy.common tree.
 */
@SpringBootApplication
@EnableAspectJAutoProxy // 提供代理对象处理数据源切换逻辑
@EnableMultiDataSource
@ComponentScan(basePackages = {
		"com.dy.common",
		"com.dy.pipIrrGlobal",
		"com.dy.pipIrrApp"
},
	excludeFilters = {
		// 忽略掉定义的DruidDataSourceConfig
		@ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = DruidDataSourceConfig.class)
	}
)
@MapperScan(basePackages = {
		"com.dy.pipIrrGlobal.daoOp",
		"com.dy.pipIrrGlobal.daoBa",
		"com.dy.pipIrrGlobal.daoFi"
})
public class PipIrrAppApplication {

	public static void main(String[] args) {
		SpringApplication.run(PipIrrAppApplication.class, args);
	}

}
