/*
 * MyBatis mapper that stores a captcha token, its code and its expiry.
 */
package com.dy.pipIrrGlobal.daoBa;

import com.dy.pipIrrGlobal.pojoBa.BaCaptcha;

import org.apache.ibatis.annotations.Mapper;

/**
 * 验证码
 */
@Mapper
public interface BaCaptchaMapper {
    int insert(BaCaptcha po);
}
