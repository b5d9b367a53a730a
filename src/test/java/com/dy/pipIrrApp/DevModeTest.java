/*
 * Starts the application with pipIrr.global.dev=true and checks that a request without a token is
 * accepted and stored in ym despite a pj tag.
 */
package com.dy.pipIrrApp;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * These properties replace the base class's own, so both database properties are repeated.
 */
@SpringBootTest(properties = {AppTestBase.DB_YM, AppTestBase.DB_PJ, "pipIrr.global.dev=true"})
class DevModeTest extends AppTestBase {
    @Test
    void devModeUsesDsNameForEveryRequestAndAsksNoToken() throws Exception {
        expect(mvc.perform(post("/issue/addIssueReport").header("tag", "pj")
                .contentType(MediaType.APPLICATION_JSON).content(DataSourceAndSsoTest.REPORT.formatted("dev"))), null);
        assertEquals(1, ym.queryForObject("SELECT COUNT(*) FROM ope_issue_report WHERE content = 'dev'", Integer.class));
    }
}
