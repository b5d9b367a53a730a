/*
 * Produces Kaptcha captcha text from two random operands, each from 0 to 9, handed to
 * CaptchaUtil.mathTextCreator; the returned map's resultString entry becomes the text.
 */
package com.dy.pipIrrApp.config;

import com.dy.pipIrrApp.util.CaptchaUtil;
import com.google.code.kaptcha.text.impl.DefaultTextCreator;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

/**
 * @Description: 一位数算式验证码文本
 */
public class KaptchaMathOneTextCreator extends DefaultTextCreator {

    @Override
    public String getText() {
        // A new SecureRandom is built on every call rather than shared between calls.
        Random random = new SecureRandom();
        // nextInt(10) returns 0 through 9 inclusive, so zero is a possible operand.
        int x = random.nextInt(10);
        int y = random.nextInt(10);
        Map<String, String> result = CaptchaUtil.mathTextCreator(x, y);
        return result.get("resultString");
    }

}
