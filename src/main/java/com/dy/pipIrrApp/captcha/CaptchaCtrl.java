/*
 * Serves two GET endpoints that each create a captcha through CaptchaSV and record its token, code
 * and an expiry 180 seconds ahead through the same service before answering. The JSON endpoint
 * first copies the tag header into DataSourceContext, then clears the text and code so the client
 * receives the token without the answer. The image endpoint records the captcha in the same way
 * but streams only the picture, as JPEG, into the response body.
 */
package com.dy.pipIrrApp.captcha;

import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.pipIrrApp.captcha.dto.CaptchaDomain;
import com.dy.pipIrrGlobal.pojoBa.BaCaptcha;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description:系统信息安全之验证码生成器
 */
@RestController
@RequestMapping(path = "captcha")
public class CaptchaCtrl {
    private static final Logger log = LoggerFactory.getLogger(CaptchaCtrl.class);
    
    /**
     * One service both generates captchas and persists them, so creation and storage run against
     * whatever data source the context holds at call time.
     */
    @Autowired
    private CaptchaSV captchaSV;

    /**
     * 产生一个验证码,返回JSON格式
     * @param request 请求数据
     * @param type 类型,默认字符
     * @return 验证码结果集
     */
    @GetMapping(value = "/get")
    @ResponseBody
    public BaseResponse<CaptchaDomain> getCaptcha(HttpServletRequest request, @RequestParam(value = "type", required = false, defaultValue = "char") String type) {
    	// The data source is chosen before the service is called so that both createGoogleCaptcha
    	// and addCaptcha use it; a null, empty or whitespace-only header only logs and leaves
    	// DataSourceContext untouched.
    	String dataSourceName = request.getHeader("tag");
    	if(dataSourceName == null || dataSourceName.trim().length() <= 0) {
    		log.info("用户未选择数据源");
    	} else {
         	log.info("微信开发，设置数据源名称为:" + dataSourceName);
         	DataSourceContext.set(dataSourceName);
    	}
    	
    	// The type parameter is passed through unchecked and defaults to "char" when the request
    	// omits it.
    	CaptchaDomain captchaDomain = captchaSV.createGoogleCaptcha(type);

        if(null != captchaDomain) {
            // 计算有效时间,并记录
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Expiry is stored in epoch milliseconds, e.g. a request at 1,000,000 ms gets
            // expiration 1,180,000 ms.
            calendar.add(Calendar.SECOND, 180);
            BaCaptcha baCaptcha = new BaCaptcha();
            baCaptcha.setToken(captchaDomain.getToken());
            baCaptcha.setCode(captchaDomain.getCode());
            baCaptcha.setExpiration(calendar.getTimeInMillis());
            captchaSV.addCaptcha(baCaptcha);

            // 处理关键数据，返回给前端
            captchaDomain.setText(null);
            // These fields are cleared only after addCaptcha has saved the code; clearing them
            // earlier would store a null code.
            captchaDomain.setCode(null);

            return BaseResponseUtils.buildSuccess(captchaDomain);
        }
        
        // Reached only when the service returns null, in which case the endpoint yields no body
        // instead of a BaseResponse.
        return null;
    }

    /**
     * 产生一个图形验证码
     * @param request 请求数据
     * @param response 响应数据
     * @param type 类型,默认是字符
     */
    @GetMapping("/get/image")
    public void getCaptchaImage(HttpServletRequest request, HttpServletResponse response, @RequestParam(value = "type",required = false,defaultValue = "char") String type) {
    	// This path does not read the tag header itself, so the data source is whatever the
    	// context already holds for the request, for example from DataSourceFilter.
    	CaptchaDomain captchaDomain = captchaSV.createGoogleCaptcha(type);

        // 计算有效时间,并记录
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 180);
        BaCaptcha baCaptcha = new BaCaptcha();
        baCaptcha.setToken(captchaDomain.getToken());
        baCaptcha.setCode(captchaDomain.getCode());
        baCaptcha.setExpiration(calendar.getTimeInMillis());
        captchaSV.addCaptcha(baCaptcha);

        // Declared outside the try block so the finally block can close the stream whether or not
        // the write succeeded.
        ServletOutputStream out = null;
        try {
            response.setContentType("image/jpeg");
            out = response.getOutputStream();
            ImageIO.write(captchaDomain.getImage(), "jpg", out);
            out.flush();
        } catch (Exception e) {
            // Failures are only printed, so the client may receive an empty or partly written
            // image with the JPEG content type already set.
            e.printStackTrace();
        } finally {
            try {
                if(out != null) {
                    out.close();
                    out = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
