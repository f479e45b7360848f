/*
 * Exercises the video warn endpoints over HTTP and checks the stored rows with SQL. add posts a
 * warn for rule 7, sensor 1001 and camera 1003 at the given time. list posts a paged query and
 * also checks that total equals the number of rows returned, which holds only while results fit in
 * one page of 10. Tests rely on the first two warns added getting ids 1 and 2.
 */
package com.ai.bss.linkage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VideoWarnControllerTest extends LinkageTestBase {

    /**
     * The value is already quoted, so it splices into the JSON as is. It falls between the two
     * warn times the tests add, so as a start bound it keeps only the later warn and as an end
     * bound only the earlier one.
     */
    private static final String APRIL = "\"2026-04-01T00:00:00.000+0000\"";

    private JSONObject add(String warnTime) {
        return post("/dmp/videoWarn/addVideoWarn", "{\"ruleId\":7,\"resourceId\":\"1001\",\"videoResourceId\":\"1003\","
                + "\"description\":\"d\",\"warnTime\":\"" + warnTime + "\"}");
    }

    private JSONArray list(String params) {
        JSONObject answer = post("/dmp/videoWarn/queryVideoWarnList",
                "{\"pageNumber\":1,\"pageSize\":10,\"businessParams\":" + params + "}");
        assertEquals("0", answer.getString("code"));
        assertEquals(answer.getIntValue("total"), answer.getJSONArray("data").size());
        return answer.getJSONArray("data");
    }

    @Test
    public void addVideoWarnStoresAnUnhandledLevelFiveWarnWithItsRule() {
        // The request gives no level or state, so the endpoint must fill in level '5' and state
        // '0' itself.
        assertEquals("0", add("2026-03-01T10:00:00.000+0000").getString("code"));
        assertEquals(1, count("select count(*) from cb_video_warn where rule_id=7 and resource_id='1001'"
                + " and video_resource_id='1003' and level='5' and state='0' and description='d'"));
    }

    @Test
    public void queryVideoWarnListGivesNamesAndFiltersByStateAndTime() {
        add("2026-03-01T10:00:00.000+0000");
        add("2026-05-01T10:00:00.000+0000");
        // Marks the earlier warn as handled directly in the table, so each state has exactly one
        // row.
        jdbc.update("update cb_video_warn set state='1' where warn_id=1");
        JSONArray all = list("{}");
        assertEquals(2, all.size());
        // Results come newest first, so the later warn 2 is at index 0, with its sensor, camera
        // and state names looked up.
        JSONObject newest = all.getJSONObject(0);
        assertEquals(2L, (long) newest.getLong("warnId"));
        assertEquals("传感器A", newest.getString("resourceName"));
        assertEquals("摄像头A", newest.getString("videoResourceName"));
        assertEquals("待处理", newest.getString("stateName"));
        assertEquals(1L, (long) list("{\"state\":\"1\"}").getJSONObject(0).getLong("warnId"));
        assertEquals(1, list("{\"state\":\"1\"}").size());
        assertEquals(2L, (long) list("{\"warnStartTime\":" + APRIL + "}").getJSONObject(0).getLong("warnId"));
        assertEquals(1, list("{\"warnStartTime\":" + APRIL + "}").size());
        assertEquals(1, list("{\"warnEndTime\":" + APRIL + "}").size());
        // Filters combine: the handled warn lies before the start bound, so nothing matches.
        assertEquals(0, list("{\"state\":\"1\",\"warnStartTime\":" + APRIL + "}").size());
    }

    @Test
    public void changeVideoWarnStateHandlesIt() {
        add("2026-03-01T10:00:00.000+0000");
        add("2026-05-01T10:00:00.000+0000");
        JSONObject answer = post("/dmp/videoWarn/changeVideoWarnState", "{\"warnId\":1,\"state\":\"1\",\"handlePerson\":\"张三\"}");
        assertEquals("0", answer.getString("code"));
        assertEquals(1, count("select count(*) from cb_video_warn where warn_id=1 and state='1'"
                + " and handle_person='张三' and handle_time is not null"));
        assertEquals(1, count("select count(*) from cb_video_warn where state='0' and handle_time is null"));
    }

    @Test
    public void errorPaths() {
        JSONObject noVideo = post("/dmp/videoWarn/addVideoWarn", "{\"ruleId\":7,\"resourceId\":\"1001\"}");
        assertEquals("请求参数videoResourceId不能为空", noVideo.getString("message"));
        assertEquals(0, count("select count(*) from cb_video_warn"));
        JSONObject unknown = post("/dmp/videoWarn/changeVideoWarnState", "{\"warnId\":99,\"state\":\"1\"}");
        assertEquals("-1", unknown.getString("code"));
        assertEquals("videoWarn is null", unknown.getString("message"));
    }
}
