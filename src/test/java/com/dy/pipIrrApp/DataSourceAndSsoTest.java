/*
 * Checks that the tag header picks the pj database and that its absence picks ym. It also checks
 * that the issue-report endpoint refuses requests whose token is missing or unknown to the sign-in
 * server.
 */
package com.dy.pipIrrApp;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class DataSourceAndSsoTest extends AppTestBase {
    static final String REPORT = "{\"inspectorId\":2,\"content\":\"%s\"}";

    /**
     * Weights pj rows by 100, so one row only in ym gives 1 and one row only in pj gives 100.
     */
    private int count(String content) {
        return ym.queryForObject("SELECT COUNT(*) FROM ope_issue_report WHERE content = ?", Integer.class, content)
                + 100 * pj.queryForObject("SELECT COUNT(*) FROM ope_issue_report WHERE content = ?", Integer.class, content);
    }

    @Test
    void tagHeaderChoosesTheDataSourceAndItsAbsenceTheDefault() throws Exception {
        expect(mvc.perform(post("/issue/addIssueReport").header("token", "good").header("tag", "pj")
                .contentType(MediaType.APPLICATION_JSON).content(REPORT.formatted("tag pj"))), null);
        assertEquals(100, count("tag pj"));
        expect(postJson("/issue/addIssueReport", REPORT.formatted("no tag")), null);
        assertEquals(1, count("no tag"));
    }

    @Test
    void ssoHandlerRunsOnlyForALoggedInToken() throws Exception {
        // A missing header and an unknown token must both get code 1005 and store nothing.
        for (String token : new String[]{null, "unknown"}) {
            var req = post("/issue/addIssueReport").contentType(MediaType.APPLICATION_JSON).content(REPORT.formatted("sso"));
            if (token != null) req.header("token", token);
            mvc.perform(req).andExpect(jsonPath("$.code").value("1005")).andExpect(jsonPath("$.msg").value("用户未登录"));
        }
        assertEquals(0, count("sso"));
        // The same body with the good token is stored, showing that the refusals came from the
        // token alone.
        expect(postJson("/issue/addIssueReport", REPORT.formatted("sso")), null);
        assertEquals(1, count("sso"));
    }

}
