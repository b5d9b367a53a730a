/*
 * Carries one generated captcha back to the caller. The image field is skipped in JSON, so clients
 * receive only the base64 form.
 */
package com.dy.pipIrrApp.captcha.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

import java.awt.image.BufferedImage;

/**
 * @Description: 验证码
 */
@Data
public class CaptchaDomain {
    /**
     * 验证码令牌，每次新生成
     */
    private String token;

    /**
     * 图中文本
     */
    private String text;

    /**
     * 验证码值：字符验证码为文本本身，算式验证码为算式结果
     */
    private String code;

    @JsonIgnore
    private BufferedImage image;

    /**
     * 图片的base64编码(jpg)
     */
    private String imageBase64;
}
