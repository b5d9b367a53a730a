/*
 * Tests the work-order endpoints and the MQTT test controller. Orders are added, published to the
 * workOrder topic, listed, read, and deleted by their dispatcher. Processing results are reported
 * by the inspector and approved or rejected in a fixed order: a pending result blocks another
 * report, a rejection allows a new one, and an approval blocks all further reports. The file needs
 * a broker on local port 1884, and its last test breaks and then restores the controller's broker
 * connection.
 */
package com.dy.pipIrrApp;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.util.ReflectionTestUtils;

import com.dy.pipIrrApp.workOrder.mqtt.MqttClientConnectorPool;
import com.dy.pipIrrApp.workOrder.mqtt.TestController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class WorkOrderCtrlTest extends AppTestBase {
    /**
     * Used only through reflection, to swap its broker address.
     */
    @Autowired
    private TestController testController;

    private long addOrder(long dispatcherId, long inspectorId, String content) throws Exception {
        expect(postJson("/workOrder/addWorkOrder", """
                {"dispatcherId":%d,"inspectorId":%d,"taskTypeId":1,"content":"%s"}""".formatted(dispatcherId, inspectorId, content)), null);
        return ym.queryForObject("SELECT MAX(id) FROM ope_work_order", Long.class);
    }

    /**
     * Reports a result with one image, one audio and two videos, the last video without a hash,
     * and returns the newest result id.
     */
    private long report(long orderId, String completeTime) throws Exception {
        expect(postJson("/workOrder/addProcessingResult", """
                {"workOrderId":%d,"inspectorId":2,"content":"done","completeTime":"%s","images":"[{\\"hash\\":3,\\"filePath\\":\\"/p/a.png\\"}]",
                 "audios":"[{\\"hash\\":4,\\"filePath\\":\\"/p/b.mp3\\"}]","videos":"[{\\"hash\\":5,\\"filePath\\":\\"/p/c.mp4\\"},{\\"filePath\\":\\"/p/d.mp4\\"}]"}"""
                .formatted(orderId, completeTime)), null);
        return ym.queryForObject("SELECT MAX(id) FROM ope_processing_result", Long.class);
    }

    /**
     * Returns the raw body, so callers look for 0001 or the message text.
     */
    private String approve(long orderId, long resultId, int approveResult) throws Exception {
        return postJson("/workOrder/approveProResult", """
                {"workOrderId":%d,"processingResultId":%d,"approveResult":%d}""".formatted(orderId, resultId, approveResult))
                .andReturn().getResponse().getContentAsString();
    }

    /** Subscribes to the work-order topic on the broker, collecting what arrives. */
    private static MqttClient subscribeWorkOrder(BlockingQueue<String> received) throws Exception {
        // A nanoTime client id keeps each subscriber distinct on the broker; memory persistence
        // leaves no files.
        MqttClient client = new MqttClient("tcp://127.0.0.1:1884", "test-" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        // Payloads are decoded with the platform's default charset.
        client.subscribe("workOrder", (topic, msg) -> received.add(new String(msg.getPayload())));
        return client;
    }

    @Test
    void addWorkOrderStoresAndPublishesIt() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        MqttClient sub = subscribeWorkOrder(received);
        long id = addOrder(1, 2, "publish me");
        // The published message names the inspector and the order as strings; poll waits ten
        // seconds and gives null on timeout.
        assertEquals("{\"inspectorId\":\"2\",\"workOrderId\":\"" + id + "\"}", received.poll(10, TimeUnit.SECONDS));
        sub.disconnect();
        // A new order starts in state 1 with no rejections; deleted is compared as a Long because
        // the column maps to one.
        assertEquals(Map.of("state", 1, "reject_times", 0, "deleted", 0L),
                ym.queryForMap("SELECT state, reject_times, deleted FROM ope_work_order WHERE id = ?", id));

        // Linking both a client report and an inspector report is refused, as is missing content;
        // the unchanged MAX(id) shows that neither was stored.
        expect(postJson("/workOrder/addWorkOrder", """
                {"dispatcherId":1,"inspectorId":2,"taskTypeId":1,"content":"x","clientReportId":1,"inspectorReportId":2}"""), "工单仅能关联一个问题上报");
        expect(postJson("/workOrder/addWorkOrder", "{\"dispatcherId\":1,\"inspectorId\":2,\"taskTypeId\":1}"), "工单内容不能为空");
        assertEquals(id, ym.queryForObject("SELECT MAX(id) FROM ope_work_order", Long.class));
    }

    @Test
    void deleteWorkOrderOnlyByItsDispatcherAndOnce() throws Exception {
        long id = addOrder(1, 2, "to delete");
        String body = "{\"workOrderId\":%d,\"dispatcherId\":%d}";
        // A wrong dispatcher gets the same answer as a missing order, and after a successful
        // delete a second delete is refused.
        expect(postJson("/workOrder/deleteWorkOrder", body.formatted(id, 9)), "您要删除的工单不存在");
        expect(postJson("/workOrder/deleteWorkOrder", body.formatted(id, 1)), null);
        expect(postJson("/workOrder/deleteWorkOrder", body.formatted(id, 1)), "您要删除的工单不存在");
        // deleted holds the deletion time in epoch seconds, expected within a minute of now.
        long deleted = ym.queryForObject("SELECT deleted FROM ope_work_order WHERE id = ?", Long.class, id);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - deleted) < 60);
        getWith("/workOrder/getOneWorkOrder", "workOrderId", "" + id).andExpect(jsonPath("$.code").value("1004"));
    }

    @Test
    void getWorkOrdersFiltersAndPages() throws Exception {
        ym.update("INSERT INTO ba_user(id, name, role_id) VALUES (40, '赵列表', 2), (41, '钱派单', 1)");
        long first = addOrder(41, 40, "list 1");
        long second = addOrder(41, 40, "list 2");
        long deleted = addOrder(41, 40, "list 3");
        expect(postJson("/workOrder/deleteWorkOrder", "{\"workOrderId\":%d,\"dispatcherId\":41}".formatted(deleted)), null);
        // Name fragments filter both people, and the deleted order is not counted. pageCurr 9,
        // beyond the two pages, is answered as page 2, whose item is the first order, so newer
        // orders come first.
        getWith("/workOrder/getWorkOrders", "inspector", "列", "dispatcher", "钱", "pageSize", "1", "pageCurr", "9")
                .andExpect(jsonPath("$.content.itemTotal").value(2)).andExpect(jsonPath("$.content.pageTotal").value(2))
                .andExpect(jsonPath("$.content.pageCurr").value(2)).andExpect(jsonPath("$.content.obj[0].id").value(first));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // State 1 with today's date range keeps the two live orders, newest first.
        getWith("/workOrder/getWorkOrders", "dispatcherId", "41", "state", "1", "timeStart", today, "timeStop", today)
                .andExpect(jsonPath("$.content.itemTotal").value(2)).andExpect(jsonPath("$.content.obj[0].id").value(second));
        getWith("/workOrder/getWorkOrders", "inspectorId", "40", "timeStart", "2000-01-01", "timeStop", "2000-01-02")
                .andExpect(jsonPath("$.content.itemTotal").value(0));
    }

    @Test
    void getOneWorkOrderHasNamesAndTaskType() throws Exception {
        // Dispatcher 1, inspector 3 and task type 1 are seed rows, so the names and the type text
        // come from those rows.
        long id = addOrder(1, 3, "one");
        getWith("/workOrder/getOneWorkOrder", "workOrderId", "" + id).andExpect(jsonPath("$.content.dispatcher").value("张派单"))
                .andExpect(jsonPath("$.content.inspector").value("王巡检")).andExpect(jsonPath("$.content.taskType").value("维修"))
                .andExpect(jsonPath("$.content.content").value("one"));
    }

    @Test
    void processingResultsFollowTheApprovalRules() throws Exception {
        long order = addOrder(1, 2, "rules");
        long firstResult = report(order, "2026-01-02 03:04:05");
        // While a result waits for approval, another report is refused.
        expect(postJson("/workOrder/addProcessingResult", """
                {"workOrderId":%d,"inspectorId":2,"content":"again","completeTime":"2026-01-02 03:04:05"}""".formatted(order)), "工单处理结果已上报，请勿重复上报");
        // A report without completeTime is refused.
        expect(postJson("/workOrder/addProcessingResult", "{\"workOrderId\":1,\"inspectorId\":2,\"content\":\"x\"}"), "完成时间不能为空");

        // approveResult 2 rejects: the result's state becomes 3 and the order's reject_times
        // becomes 1, and the rejected result cannot be approved afterwards.
        assertTrue(approve(order, firstResult, 2).contains("\"0001\""));
        assertEquals(3, ym.queryForObject("SELECT state FROM ope_processing_result WHERE id = ?", Integer.class, firstResult));
        assertEquals(1, ym.queryForObject("SELECT reject_times FROM ope_work_order WHERE id = ?", Integer.class, order));
        assertTrue(approve(order, firstResult, 1).contains("处理结果不存在或已完成审核"));

        // After a rejection a new report is accepted, and the rejected result is marked deleted.
        long secondResult = report(order, "2026-02-03 04:05:06");
        assertNotEquals(0L, ym.queryForObject("SELECT deleted FROM ope_processing_result WHERE id = ?", Long.class, firstResult));
        // approveResult 1 passes: the result's state becomes 2, and a second approval is refused.
        assertTrue(approve(order, secondResult, 1).contains("\"0001\""));
        assertTrue(approve(order, secondResult, 1).contains("处理结果不存在或已完成审核"));
        assertEquals(2, ym.queryForObject("SELECT state FROM ope_processing_result WHERE id = ?", Integer.class, secondResult));
        // The order takes state 2 and the approved result's complete time, and keeps its one
        // rejection.
        getWith("/workOrder/getOneWorkOrder", "workOrderId", "" + order).andExpect(jsonPath("$.content.state").value(2))
                .andExpect(jsonPath("$.content.completeTime").value("2026-02-03 04:05:06")).andExpect(jsonPath("$.content.rejectTimes").value(1));
        // Once a result has passed, any further report is refused.
        expect(postJson("/workOrder/addProcessingResult", """
                {"workOrderId":%d,"inspectorId":2,"content":"late","completeTime":"2026-01-02 03:04:05"}""".formatted(order)), "工单处理结果已通过");
        // There is one approval row per successful approve call: the rejection and the pass.
        assertEquals(2, ym.queryForObject("SELECT COUNT(*) FROM ope_approve_result WHERE work_order_id = ?", Integer.class, order));
    }

    @Test
    void getProResultGivesWebPathsOfItsFiles() throws Exception {
        long result = report(addOrder(1, 2, "files"), "2026-01-02 03:04:05");
        // Hash 3 gives fs1 and an image zip path that keeps .png. Audio hash 4 gives fs0 with no
        // zip path, video hash 5 gives a .jpg zip path, and the video without a hash gets no web
        // path.
        getWith("/workOrder/getProResult", "proResultId", "" + result)
                .andExpect(jsonPath("$.content.images[0].webPath").value("http://fs1/p/a.png"))
                .andExpect(jsonPath("$.content.images[0].webPathZip").value("http://fs1/p/a_s.png"))
                .andExpect(jsonPath("$.content.audios[0].webPath").value("http://fs0/p/b.mp3"))
                .andExpect(jsonPath("$.content.audios[0].webPathZip").doesNotExist())
                .andExpect(jsonPath("$.content.videos[0].webPathZip").value("http://fs1/p/c_s.jpg"))
                .andExpect(jsonPath("$.content.videos[1].webPath").doesNotExist());
    }

    @Test
    void deleteProResultOnlyByItsInspector() throws Exception {
        long order = addOrder(1, 2, "delete result");
        long result = report(order, "2026-01-02 03:04:05");
        String body = "{\"proResultId\":%d,\"inspectorId\":%d}";
        // Only the reporting inspector can delete a result, and only once; after that the order
        // accepts a new report.
        expect(postJson("/workOrder/deleteProResult", body.formatted(result, 3)), "您要删除的处理结果不存在");
        expect(postJson("/workOrder/deleteProResult", body.formatted(result, 2)), null);
        expect(postJson("/workOrder/deleteProResult", body.formatted(result, 2)), "您要删除的处理结果不存在");
        report(order, "2026-01-02 03:04:05");
    }

    @Test
    void getTaskTypesAndInspectors() throws Exception {
        // Index 1 holds the second seeded task type.
        getWith("/workOrder/getTaskTypes").andExpect(jsonPath("$.content[1].taskType").value("巡查"));
        // The fragment 王 matches only user 3, while the fragment 派单, found only in the name of
        // user 1 (whose role is 1), matches no one.
        getWith("/workOrder/getInspectors", "inspector", "王").andExpect(jsonPath("$.content.length()").value(1))
                .andExpect(jsonPath("$.content[0].id").value(3));
        getWith("/workOrder/getInspectors", "inspector", "派单").andExpect(jsonPath("$.content.length()").value(0));
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void mqttTestSendsAndReceives(CapturedOutput output) throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        MqttClient client = subscribeWorkOrder(received);
        // The path segment, quotes included, is published inside a JSON message with its quotes
        // escaped and val 100.00.
        getWith("/mqtt/mqtt/say \"hi\"").andExpect(content().string("成功！"));
        assertEquals("{ \"message\": \"say \\\"hi\\\"\", \"val\": 100.00}", received.poll(10, TimeUnit.SECONDS));

        // Subscribing twice must still log the message only once, as counted below.
        getWith("/mqtt/receive").andExpect(content().string("success"));
        getWith("/mqtt/receive").andExpect(content().string("success"));
        // Publishes with QoS 1 to report/1.
        client.publish("report/1", "pressure 0.3".getBytes(), 1, false);
        client.disconnect();
        // Waits up to five seconds for the log line, then half a second more so that a duplicate
        // delivery would show.
        for (int i = 0; i < 50 && !output.getOut().contains("消息内容为: pressure 0.3"); i++) Thread.sleep(100);
        Thread.sleep(500);
        // Splitting with limit -1 keeps trailing pieces, so the number of pieces minus one is the
        // exact number of occurrences.
        assertEquals(1, output.getOut().split("消息内容为: pressure 0.3", -1).length - 1);
    }

    @Test
    void mqttTestFailsWhileTheBrokerCannotBeReached() throws Exception {
        // Closing and clearing the static client forces the next request to connect anew.
        MqttClientConnectorPool.closeStaticClient();
        MqttClientConnectorPool.mqttClient = null;
        Object broker = ReflectionTestUtils.getField(testController, "broker");
        // Port 1 is unreachable, so publishing fails; restoring the address lets the next request
        // succeed again.
        ReflectionTestUtils.setField(testController, "broker", "tcp://127.0.0.1:1");
        getWith("/mqtt/mqtt/lost").andExpect(content().string("失败！"));
        ReflectionTestUtils.setField(testController, "broker", broker);
        getWith("/mqtt/mqtt/again").andExpect(content().string("成功！"));
    }
}
