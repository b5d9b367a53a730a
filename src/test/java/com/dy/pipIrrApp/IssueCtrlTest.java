/*
 * Tests issue reports end to end: adding, listing with filters and pages, reading one with file
 * web paths, replying once, and deleting only by the reporting inspector. Media lists are sent as
 * JSON text strings whose items carry a hash and a file path. The mocked file manager turns each
 * numeric hash into a file server.
 */
package com.dy.pipIrrApp;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class IssueCtrlTest extends AppTestBase {

    /**
     * The second image's hash is the string x, which shows that non-numeric hashes get no web
     * path. The new id is taken as the largest id, so ids must grow.
     */
    private long addReport(long inspectorId, String content) throws Exception {
        expect(postJson("/issue/addIssueReport", """
                {"inspectorId":%d,"content":"%s","images":"[{\\"hash\\":6,\\"filePath\\":\\"/r/a.jpg\\"},{\\"hash\\":\\"x\\",\\"filePath\\":\\"/r/b.jpg\\"}]",
                 "audios":"[{\\"hash\\":7,\\"filePath\\":\\"/r/c.mp3\\"}]","videos":"[{\\"hash\\":8,\\"filePath\\":\\"/r/d.mp4\\"}]"}"""
                .formatted(inspectorId, content)), null);
        return ym.queryForObject("SELECT MAX(id) FROM ope_issue_report", Long.class);
    }

    @Test
    void addIssueReportStoresItAsReported() throws Exception {
        long id = addReport(2, "add");
        // A new report has state 1 and a report time.
        assertEquals(1, ym.queryForObject("SELECT state FROM ope_issue_report WHERE id = ? AND report_time IS NOT NULL", Integer.class, id));
        expect(postJson("/issue/addIssueReport", "{\"inspectorId\":2,\"content\":\" \"}"), "问题描述不能为空");
    }

    @Test
    void getIssueReportsFiltersAndPages() throws Exception {
        ym.update("INSERT INTO ba_user(id, name, role_id) VALUES (50, '孙上报', 2)");
        long first = addReport(50, "渠道渗漏 1");
        long second = addReport(50, "渠道渗漏 2");
        addReport(50, "other");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Name, content, state and today's date keep the first two reports. Page 2 of size 1 holds
        // the first, so newer reports come first. The video with hash 8 gets server fs0 and a zip
        // path whose extension is replaced by _s.jpg.
        getWith("/issue/getIssueReports", "inspectorName", "上报", "content", "渗漏", "state", "1",
                "timeStart", today, "timeStop", today, "pageSize", "1", "pageCurr", "2")
                .andExpect(jsonPath("$.content.itemTotal").value(2)).andExpect(jsonPath("$.content.obj[0].id").value(first))
                .andExpect(jsonPath("$.content.obj[0].inspectorName").value("孙上报"))
                .andExpect(jsonPath("$.content.obj[0].videos[0].webPathZip").value("http://fs0/r/d_s.jpg"));
        // The content filter matches a fragment, so 渗漏 2 leaves only the second report.
        getWith("/issue/getIssueReports", "inspectorId", "50", "content", "渗漏 2")
                .andExpect(jsonPath("$.content.itemTotal").value(1)).andExpect(jsonPath("$.content.obj[0].id").value(second));
        getWith("/issue/getIssueReports", "inspectorId", "50", "timeStart", "2000-01-01", "timeStop", "2000-01-01")
                .andExpect(jsonPath("$.content.itemTotal").value(0));
    }

    @Test
    void getOneIssueReportGivesWebPathsOnlyToNumericHashes() throws Exception {
        long id = addReport(2, "one");
        // Hash 6 gives fs0 and an image zip path a_s.jpg that keeps the extension. The x hash gets
        // no webPath, and audio hash 7 gives fs1 with no zip path.
        getWith("/issue/getOneIssueReport", "issueReportId", "" + id)
                .andExpect(jsonPath("$.content.images[0].webPath").value("http://fs0/r/a.jpg"))
                .andExpect(jsonPath("$.content.images[0].webPathZip").value("http://fs0/r/a_s.jpg"))
                .andExpect(jsonPath("$.content.images[1].webPath").doesNotExist())
                .andExpect(jsonPath("$.content.audios[0].webPath").value("http://fs1/r/c.mp3"))
                .andExpect(jsonPath("$.content.audios[0].webPathZip").doesNotExist());
        // An unknown id answers code 1004.
        getWith("/issue/getOneIssueReport", "issueReportId", "999999").andExpect(jsonPath("$.code").value("1004"));
    }

    @Test
    void replyReportOnceAndReadTheReply() throws Exception {
        long id = addReport(2, "reply");
        // Before any reply, reading the reply answers with this message.
        getWith("/issue/getReportReply", "reportId", "" + id).andExpect(jsonPath("$.msg").value("未获取到上报回复信息"));
        String body = "{\"reportId\":%d,\"replyContent\":\"%s\"}";
        expect(postJson("/issue/replyReport", body.formatted(id, "已处理")), null);
        // A second reply is refused, and so is a reply with empty content.
        expect(postJson("/issue/replyReport", body.formatted(id, "again")), "该问题上报已回复，请勿重复回复");
        expect(postJson("/issue/replyReport", "{\"reportId\":1}"), "回复内容不能为空");
        // a reply to a report that is gone is refused and not kept
        expect(postJson("/issue/replyReport", body.formatted(id + 1000, "x")), "巡检员问题上报状态修改失败");
        assertEquals(0, ym.queryForObject("SELECT COUNT(*) FROM ope_report_reply WHERE report_id = ?", Integer.class, id + 1000));
        // After the reply the report's state becomes 2.
        assertEquals(2, ym.queryForObject("SELECT state FROM ope_issue_report WHERE id = ?", Integer.class, id));
        // Reading the reply also returns the content of the report it answers.
        getWith("/issue/getReportReply", "reportId", "" + id).andExpect(jsonPath("$.content.replyContent").value("已处理"))
                .andExpect(jsonPath("$.content.reportContent").value("reply"));
    }

    @Test
    void deleteIssueReportOnlyByItsInspector() throws Exception {
        long id = addReport(2, "delete");
        String body = "{\"issueReportId\":%d,\"inspectorId\":%d}";
        // Another inspector's delete is refused as if the report did not exist.
        expect(postJson("/issue/deleteIssueReport", body.formatted(id, 3)), "您要删除的问题上报不存在");
        expect(postJson("/issue/deleteIssueReport", body.formatted(id, 2)), null);
        // Afterwards the report is not found, not listed, and cannot be deleted again.
        getWith("/issue/getOneIssueReport", "issueReportId", "" + id).andExpect(jsonPath("$.code").value("1004"));
        getWith("/issue/getIssueReports", "content", "delete").andExpect(jsonPath("$.content.itemTotal").value(0));
        expect(postJson("/issue/deleteIssueReport", body.formatted(id, 2)), "您要删除的问题上报不存在");
    }
}
