/*
 * Around advice for methods annotated with SsoAop. Outside the dev stage it takes the token that
 * UserTokenFilter stored for this thread and asks the single sign-on service whether that token is
 * logged in. The method proceeds only on a true answer; otherwise the no-login BaseResponse
 * replaces the method's result, so annotated methods need a return type that can hold it.
 */
package com.dy.common.aop;

import com.dy.common.webFilter.UserTokenFilter;
import com.dy.common.webUtil.BaseResponseUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * @Description: 登录检查：向单点登录服务询问请求的token是否已登录，未登录则不执行接口方法。开发阶段不检查
 */
@Aspect
@Component
public class SsoCheckAspect {
    private static final Logger log = LoggerFactory.getLogger(SsoCheckAspect.class);

    @Value("${pipIrr.global.dev}")
    private String isDevStage;

    @Value("${pipIrr.global.ssoUrl}")
    private String ssoUrl;

    @Autowired
    private RestTemplate restTemplate;

    @Around("@annotation(com.dy.common.aop.SsoAop)")
    public Object check(ProceedingJoinPoint point) throws Throwable {
        // Only the value true, in any case and with surrounding spaces trimmed, turns the check
        // off.
        if (!"true".equalsIgnoreCase(isDevStage.trim())) {
            String token = UserTokenFilter.getToken();
            Boolean logined = null;
            if (token != null && !token.isBlank()) {
                try {
                    logined = restTemplate.getForObject(ssoUrl + "?token={token}", Boolean.class, token);
                } catch (RestClientException e) {
                    log.error("登录检查异常", e);
                }
            }
            // A blank token, a failed call and an empty reply all leave logined null, which counts
            // as not logged in.
            if (!Boolean.TRUE.equals(logined)) {
                return BaseResponseUtils.buildNoLogin();
            }
        }
        return point.proceed();
    }
}
