/*
 * Tests saving and listing inspections. A first save starts an inspection with its track and
 * distance. A save carrying inspectId appends points, adds distance and can set the stop time, and
 * two list endpoints filter and page the results. The file also checks that IDLongGenerator gives
 * no duplicates across two threads.
 */
package com.dy.pipIrrApp;

import com.dy.common.util.IDLongGenerator;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class InspectCtrlTest extends AppTestBase {
    /**
     * Two points 0.01 degree of longitude apart at latitude 40. STEP is about 6371 × 0.000174533 ×
     * 0.766 ≈ 0.852 km, the distance expected between them.
     */
    private static final String POINTS = "[{\"lng\":116.0,\"lat\":40.0},{\"lng\":116.01,\"lat\":40.0}]";
    /** 0.01 degree of longitude at latitude 40, in km */
    private static final double STEP = 6371 * Math.toRadians(0.01) * Math.cos(Math.toRadians(40));

    private double distance(long inspectId) {
        return ym.queryForObject("SELECT distance FROM ope_inspect WHERE id = ?", Double.class, inspectId);
    }

    @Test
    void saveStartsAndContinuesAnInspection() throws Exception {
        // One request starts inspections for two inspectors; the content array answers with the
        // new ids and gives inspector ids as strings.
        String res = postJson("/inspect/save", """
                [{"inspectorId":2,"startTime":"2026-03-01 08:00:00","tracks":%s},{"inspectorId":3,"tracks":%s}]"""
                .formatted(POINTS, POINTS)).andExpect(jsonPath("$.content[0].inspectorId").value("2"))
                .andReturn().getResponse().getContentAsString();
        // The non-greedy match takes the first inspectId, the one for inspector 2.
        long id = Long.parseLong(res.replaceAll(".*?\"inspectId\":\"(\\d+)\".*", "$1"));
        assertEquals(STEP, distance(id), 1e-6);

        // Continuing returns no content, and the one new point, 0.01 degree further east, adds a
        // second STEP.
        expect(postJson("/inspect/save", """
                [{"inspectorId":2,"inspectId":%d,"stopTime":"2026-03-01 09:00:00","tracks":[{"lng":116.02,"lat":40.0}]}]"""
                .formatted(id)), null).andExpect(jsonPath("$.content").doesNotExist());
        assertEquals(2 * STEP, distance(id), 1e-6);
        assertEquals(3, ym.queryForObject("SELECT COUNT(*) FROM ope_track WHERE inspect_id = ?", Integer.class, id));
        assertEquals("2026-03-01 09:00:00", ym.queryForObject("SELECT stop_time FROM ope_inspect WHERE id = ?", String.class, id));

        // An item with an empty track list and an empty request list are refused with different
        // messages.
        expect(postJson("/inspect/save", "[{\"inspectorId\":2,\"tracks\":[]}]"), "巡检轨迹不能为空");
        expect(postJson("/inspect/save", "[]"), "您提交的巡检轨迹为空");
    }

    @Test
    void getInspectsAndRecordsListInspections() throws Exception {
        // A user of its own lets the name filter match only this test's inspections in the shared
        // database.
        ym.update("INSERT INTO ba_user(id, name, role_id) VALUES (60, '周巡线', 2)");
        for (String start : new String[]{"2026-04-01 08:00:00", "2026-04-03 08:00:00", "2026-04-02 08:00:00"}) {
            expect(postJson("/inspect/save", "[{\"inspectorId\":60,\"startTime\":\"%s\",\"tracks\":%s}]".formatted(start, POINTS)), null);
        }
        // Of the three inspections, the date filter keeps the two that start on its two days, so
        // the stop date includes its own day; with one item per page there are two pages.
        getWith("/inspect/getInspects", "inspectorName", "巡线", "timeStart", "2026-04-02", "timeStop", "2026-04-03", "pageSize", "1")
                .andExpect(jsonPath("$.content.itemTotal").value(2)).andExpect(jsonPath("$.content.pageTotal").value(2))
                .andExpect(jsonPath("$.content.obj[0].startTime").value("2026-04-02 08:00:00"))
                .andExpect(jsonPath("$.content.obj[0].inspectorName").value("周巡线"))
                .andExpect(jsonPath("$.content.obj[0].tracks[1].lng").value(116.01));
        // Records come newest start first, whatever the order in which they were saved.
        getWith("/inspect/getInspectRecords", "inspectorId", "60", "pageSize", "2", "pageCurr", "1")
                .andExpect(jsonPath("$.content.itemTotal").value(3))
                .andExpect(jsonPath("$.content.obj[0].startTime").value("2026-04-03 08:00:00"))
                .andExpect(jsonPath("$.content.obj[1].startTime").value("2026-04-02 08:00:00"));
    }

    @Test
    void idGeneratorGivesDistinctIdsAcrossThreads() throws Exception {
        // Two threads take 5000 ids each from one generator; a set of 10000 means none repeated.
        IDLongGenerator generator = new IDLongGenerator();
        Set<Long> ids = ConcurrentHashMap.newKeySet();
        Runnable work = () -> { for (int i = 0; i < 5000; i++) ids.add(generator.generate()); };
        Thread a = new Thread(work), b = new Thread(work);
        a.start(); b.start(); a.join(); b.join();
        assertEquals(10000, ids.size());
    }
}
