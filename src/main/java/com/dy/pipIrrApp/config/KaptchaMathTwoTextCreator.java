/*
 * Produces Kaptcha captcha text from two random operands, each from 0 to 99, handed to
 * CaptchaUtil.mathTextCreator; the returned map's resultString entry becomes the text.
 */
package com.dy.pipIrrApp.config;

import com.dy.pipIrrApp.util.CaptchaUtil;
import com.google.code.kaptcha.text.impl.DefaultTextCreator;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

/**
 * @Description: 两位数算式验证码文本
 */
public class KaptchaMathTwoTextCreator extends DefaultTextCreator {

    @Override
    public String getText() {
        Random random = new SecureRandom();
        // nextInt(100) returns 0 through 99 inclusive, so an operand may still be a single digit
        // such as 7 or 0.
        int x = random.nextInt(100);
        int y = random.nextInt(100);
        Map<String, String> result = CaptchaUtil.mathTextCreator(x, y);
        return result.get("resultString");
    }

}
