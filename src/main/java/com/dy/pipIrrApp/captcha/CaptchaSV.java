/*
 * Produces a captcha by choosing one of three Kaptcha producers, splitting math texts into the
 * displayed expression and the expected answer, and rendering the image as base64 JPEG under a
 * fresh random token. Recording the token and answer is a separate step through addCaptcha, which
 * passes the row straight to the mapper, so expiry is set by the caller.
 */
package com.dy.pipIrrApp.captcha;

import com.dy.pipIrrApp.captcha.dto.CaptchaDomain;
import com.dy.pipIrrApp.util.CaptchaUtil;
import com.dy.pipIrrGlobal.daoBa.BaCaptchaMapper;
import com.dy.pipIrrGlobal.pojoBa.BaCaptcha;
import com.google.code.kaptcha.Producer;

import jakarta.annotation.Resource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 验证码生成与记录
 */
@Service
public class CaptchaSV {
    @Resource(name = "captchaProducer")
    private Producer captchaProducer;
    @Resource(name = "captchaProducerMath1")
    private Producer captchaProducerMath1;
    @Resource(name = "captchaProducerMath2")
    private Producer captchaProducerMath2;
    @Autowired
    private BaCaptchaMapper baCaptchaMapper;

    /**
     * 生成验证码
     * @param type char-字符，math1-一位数算式，math2-两位数算式，其他按字符
     */
    public CaptchaDomain createGoogleCaptcha(String type) {
        // A null type throws NullPointerException, since a switch on a String dereferences it.
        Producer producer = switch (type) {
            case "math1" -> captchaProducerMath1;
            case "math2" -> captchaProducerMath2;
            default -> captchaProducer;
        };
        String text = producer.createText();
        String code = text;
        // Math producers yield text such as "7*3=?@21": the image shows "7*3=?" and code becomes
        // "21". Text without the separator is both shown and expected.
        int sep = text.lastIndexOf(CaptchaUtil.SEPARATOR);
        if (sep >= 0) {
            code = text.substring(sep + 1);
            text = text.substring(0, sep);
        }
        BufferedImage image = producer.createImage(text);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            // The stream is in memory, and any write failure is rethrown unchecked rather than
            // returned.
            throw new UncheckedIOException(e);
        }
        CaptchaDomain captchaDomain = new CaptchaDomain();
        captchaDomain.setToken(UUID.randomUUID().toString());
        captchaDomain.setText(text);
        captchaDomain.setCode(code);
        captchaDomain.setImage(image);
        captchaDomain.setImageBase64(Base64.getEncoder().encodeToString(out.toByteArray()));
        return captchaDomain;
    }

    /**
     * 记录验证码
     */
    public void addCaptcha(BaCaptcha baCaptcha) {
        baCaptchaMapper.insert(baCaptcha);
    }
}
