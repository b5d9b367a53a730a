/*
 * Registers three Kaptcha producers that share border, 200x60 size, font, colour and length
 * settings and differ only in their text generator. CaptchaSV selects among them by bean name.
 */
package com.dy.pipIrrApp.config;

import com.google.code.kaptcha.impl.DefaultKaptcha;
import com.google.code.kaptcha.util.Config;

import java.util.Properties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: 验证码生成器配置：字符、一位数算式、两位数算式各一个
 */
@Configuration
public class KaptchaConfig {

    @Bean(name = "captchaProducer")
    public DefaultKaptcha captchaProducer() {
        // Null keeps Kaptcha's default text producer and default character spacing.
        return kaptcha(null);
    }

    @Bean(name = "captchaProducerMath1")
    public DefaultKaptcha captchaProducerMath1() {
        return kaptcha(KaptchaMathOneTextCreator.class);
    }

    @Bean(name = "captchaProducerMath2")
    public DefaultKaptcha captchaProducerMath2() {
        return kaptcha(KaptchaMathTwoTextCreator.class);
    }

    private static DefaultKaptcha kaptcha(Class<?> textCreator) {
        Properties properties = new Properties();
        properties.setProperty("kaptcha.border", "no");
        properties.setProperty("kaptcha.image.width", "200");
        properties.setProperty("kaptcha.image.height", "60");
        properties.setProperty("kaptcha.textproducer.font.size", "36");
        properties.setProperty("kaptcha.textproducer.font.color", "blue");
        properties.setProperty("kaptcha.textproducer.char.length", "4");
        if (textCreator != null) {
            // Kaptcha instantiates the named class by reflection, so that class needs a public
            // no-argument constructor.
            properties.setProperty("kaptcha.textproducer.impl", textCreator.getName());
            properties.setProperty("kaptcha.textproducer.char.space", "1");
        }
        DefaultKaptcha kaptcha = new DefaultKaptcha();
        kaptcha.setConfig(new Config(properties));
        return kaptcha;
    }
}
