/*
 * Row that ties a captcha token to the code expected back, until the expiration time.
 */
package com.dy.pipIrrGlobal.pojoBa;

import lombok.Data;

/**
 * 验证码记录
 */
@Data
public class BaCaptcha {
    private String token;
    private String code;

    /**
     * 过期时间(毫秒)
     */
    private Long expiration;
}
