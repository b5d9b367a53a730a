/*
 * Saves the request's token header in a thread-local so that SsoCheckAspect can read it during the
 * same request. On the way out it clears both the token and the DataSourceContext name.
 */
package com.dy.common.webFilter;

import com.dy.common.multiDataSource.DataSourceContext;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

/**
 * @Description: 用户访问过滤器：取请求头token，保存给本次请求的登录检查使用
 */
public class UserTokenFilter implements Filter {
    private static final ThreadLocal<String> token = new ThreadLocal<>();

    public static String getToken() {
        return token.get();
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // The cast assumes an HTTP request; a missing header stores null, which the aspect treats
        // as not logged in.
        token.set(((HttpServletRequest) request).getHeader("token"));
        try {
            chain.doFilter(request, response);
        } finally {
            token.remove();
            DataSourceContext.remove();
        }
    }
}
