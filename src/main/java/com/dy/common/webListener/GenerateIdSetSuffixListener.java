/*
 * At startup copies pipIrr.global.idSuffix, or 0 when unset, into IDLongGenerator. The root Spring
 * web context must already exist, or the lookup throws IllegalStateException.
 */
package com.dy.common.webListener;

import com.dy.common.util.IDLongGenerator;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * @Description: 启动时从配置pipIrr.global.idSuffix设置ID后缀
 */
public class GenerateIdSetSuffixListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        Integer suffix = WebApplicationContextUtils.getRequiredWebApplicationContext(sce.getServletContext())
                .getEnvironment().getProperty("pipIrr.global.idSuffix", Integer.class, 0);
        // Because the suffix is set once here, it applies to every ID generated afterwards.
        IDLongGenerator.setSuffix(suffix);
    }
}
