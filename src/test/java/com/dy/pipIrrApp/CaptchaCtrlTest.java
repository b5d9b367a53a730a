/*
 * Tests the captcha endpoints and the math text creator. A JSON captcha is stored in the data
 * source named by the tag header, the image endpoint adds one row to the default database, and
 * each generated expression is checked against its stated answer.
 */
package com.dy.pipIrrApp;

import com.dy.pipIrrApp.util.CaptchaUtil;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class CaptchaCtrlTest extends AppTestBase {

    @Test
    void getStoresTheResultOfTheMathCaptchaInTheTaggedDataSource() throws Exception {
        // Besides the code, the response must not contain text, code or image fields, leaving only
        // the token and the Base64 image that are read below.
        String res = mvc.perform(get("/captcha/get").param("type", "math2").header("tag", "pj"))
                .andExpect(jsonPath("$.code").value("0001")).andExpect(jsonPath("$.content.text").doesNotExist())
                .andExpect(jsonPath("$.content.code").doesNotExist()).andExpect(jsonPath("$.content.image").doesNotExist())
                .andReturn().getResponse().getContentAsString();
        // These regexes over the raw body take the value after the last occurrence of each key,
        // because the leading .* is greedy.
        String token = res.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        String image = res.replaceAll(".*\"imageBase64\":\"([^\"]+)\".*", "$1");
        assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image))));
        var row = pj.queryForMap("SELECT code, expiration FROM ba_captcha WHERE token = ?", token);
        assertTrue(((String) row.get("code")).matches("\\d+"));
        // Expiry is expected 180000 ms (three minutes) after now, with five seconds allowed for
        // the request itself.
        assertEquals(System.currentTimeMillis() + 180_000, (Long) row.get("expiration"), 5_000);
    }

    @Test
    void getImageAnswersAJpegAndStoresItsCode() throws Exception {
        // Counted before the call because the database is shared with every other test.
        int before = ym.queryForObject("SELECT COUNT(*) FROM ba_captcha", Integer.class);
        byte[] jpeg = mvc.perform(get("/captcha/get/image")).andExpect(content().contentType("image/jpeg"))
                .andReturn().getResponse().getContentAsByteArray();
        assertNotNull(ImageIO.read(new ByteArrayInputStream(jpeg)));
        assertEquals(before + 1, ym.queryForObject("SELECT COUNT(*) FROM ba_captcha", Integer.class));
    }

    @Test
    void mathCodeIsTheResultOfItsExpressionForEachOperation() {
        Set<String> seen = new HashSet<>();
        // Keeps sampling until all three operators have appeared, up to 300 tries.
        for (int i = 0; i < 300 && seen.size() < 3; i++) {
            String[] parts = CaptchaUtil.mathTextCreator(7, 12).get("resultString").split("@");
            // Splits between a digit and the operator that follows it, and again after the
            // operator. For example, 12-5=? becomes 12, -, 5, so the text after @ must be 7.
            String[] expr = parts[0].replace("=?", "").split("(?<=\\d)(?=[-+*])|(?<=[-+*])");
            int x = Integer.parseInt(expr[0]), y = Integer.parseInt(expr[2]);
            int expected = switch (expr[1]) { case "+" -> x + y; case "-" -> x - y; default -> x * y; };
            assertEquals(String.valueOf(expected), parts[1], parts[0]);
            // Subtraction results are also expected never to be negative.
            assertTrue(expected >= 0);
            seen.add(expr[1]);
        }
        assertEquals(Set.of("+", "-", "*"), seen);
    }
}
