/*
 * Shared base for the controller tests. It boots the whole application with MockMvc against two
 * MariaDB databases, which it drops, recreates from sql/schema.sql and seeds once, when the class
 * is loaded. The static ym and pj handles let tests read and write those databases directly, while
 * the two property strings point the application's data sources at the same database names. Before
 * each test, mocked answers are bound to the application's RestTemplate; postJson, getWith and
 * expect then build signed-in requests and check the common response envelope.
 */
package com.dy.pipIrrApp;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.web.client.ExpectedCount;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.client.RestTemplate;

import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.hamcrest.Matchers.startsWith;

/**
 * Runs the program on two fresh test databases; the sign-in server (knowing the token "good")
 * and the file-manager server (file server "http://fs{hash % 2}") are answered through the
 * RestTemplate bean.
 */
@SpringBootTest(properties = {AppTestBase.DB_YM, AppTestBase.DB_PJ})
@AutoConfigureMockMvc
public abstract class AppTestBase {
    // Subclasses that declare their own @SpringBootTest properties repeat these two strings, so
    // they keep using the same databases.
    static final String DB_YM = "pipIrr.datasources.ym.url=jdbc:mariadb://127.0.0.1:3306/pipIrr_test_ym";
    static final String DB_PJ = "pipIrr.datasources.pj.url=jdbc:mariadb://127.0.0.1:3306/pipIrr_test_pj";
    // Static, so the databases are rebuilt only once per JVM, before any context starts. Every
    // test class and test then shares their rows, which is why tests find new rows by MAX(id) or
    // insert users of their own.
    protected static final JdbcTemplate ym = db("pipIrr_test_ym");
    protected static final JdbcTemplate pj = db("pipIrr_test_pj");

    @Autowired
    protected MockMvc mvc;
    @Autowired
    private RestTemplate restTemplate;

    // Connects as root with an empty password to a local server on the default port, so a local
    // MariaDB must be running. Any failure becomes an IllegalStateException during class loading.
    private static JdbcTemplate db(String name) {
        try {
            JdbcTemplate root = new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/", "root", ""));
            root.execute("DROP DATABASE IF EXISTS " + name);
            root.execute("CREATE DATABASE " + name + " DEFAULT CHARSET utf8mb4");
            JdbcTemplate db = new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/" + name, "root", ""));
            String schema = new ClassPathResource("sql/schema.sql").getContentAsString(StandardCharsets.UTF_8);
            // Splits on a semicolon followed by optional spaces and a line break, and runs only
            // the pieces that contain CREATE, so other statements in the file are skipped. A
            // semicolon that is not at a line end does not split.
            for (String sql : schema.split(";\\s*\\n")) {
                if (sql.contains("CREATE")) db.execute(sql);
            }
            // Seed rows the tests rely on: user 1 has role 1, users 2 and 3 have role 2, and there
            // are task types 1 and 2.
            db.execute("INSERT INTO ba_role(id, name) VALUES (1, '管理员'), (2, '巡检员')");
            db.execute("INSERT INTO ba_user(id, name, role_id) VALUES (1, '张派单', 1), (2, '李巡检', 2), (3, '王巡检', 2)");
            db.execute("INSERT INTO ope_task_type(id, task_type) VALUES (1, '维修'), (2, '巡查')");
            return db;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeEach
    void answerOtherServers() {
        // A new mock server is bound for each test; ignoreExpectOrder and manyTimes let either
        // expectation answer any number of calls in any order.
        MockRestServiceServer server = MockRestServiceServer.bindTo(restTemplate).ignoreExpectOrder(true).build();
        server.expect(ExpectedCount.manyTimes(), requestTo(startsWith("http://127.0.0.1:8091/sso/check")))
                .andRespond(req -> withSuccess(String.valueOf(req.getURI().getQuery().equals("token=good")),
                        MediaType.APPLICATION_JSON).createResponse(req));
        server.expect(ExpectedCount.manyTimes(), requestTo(startsWith("http://127.0.0.1:8092/fm/parseHashcode")))
                .andRespond(req -> withSuccess("{\"fileWebUrl\":\"http://fs" + Integer.parseInt(req.getURI().getQuery().substring(9)) % 2 + "\"}",
                        MediaType.APPLICATION_JSON).createResponse(req));
    }

    // Always sends the token good, so requests pass the mocked sign-in check.
    protected ResultActions postJson(String url, String json) throws Exception {
        return mvc.perform(post(url).header("token", "good").contentType(MediaType.APPLICATION_JSON).content(json));
    }

    protected ResultActions getWith(String url, String... params) throws Exception {
        var req = get(url).header("token", "good");
        // Params are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < params.length; i += 2) req.param(params[i], params[i + 1]);
        return mvc.perform(req);
    }

    /** Expects success, or else the error message msg. */
    protected ResultActions expect(ResultActions res, String msg) throws Exception {
        // A null msg means success is recognised only by code 0001; otherwise success must be
        // false and the message must match exactly.
        return msg == null ? res.andExpect(jsonPath("$.code").value("0001"))
                : res.andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.msg").value(msg));
    }
}
