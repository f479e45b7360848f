/*
 * Drives the warn and warn-app endpoints over HTTP and checks both the answers and the stored
 * rows. Most tests start from saveThree: warns A, B and C on devices 1001, 1002 and 1003, with
 * rising times in the current year. names reduces a page to the letters after each name's
 * four-character prefix, in answer order, so "C,A" means C came first; counts turns a status count
 * answer into a sorted map string. Permission filters travel in the privObject and privOrg
 * headers, which headers builds. Tests rely on warns getting ids from 1 in the order they are
 * saved.
 */
package com.ai.bss.linkage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.Year;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.springframework.http.HttpHeaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WarnControllerTest extends LinkageTestBase {

    /**
     * The year is taken relative to now, so the current-year statistics hold whenever the tests
     * run; day(1, ...) gives the same month and day one year earlier.
     */
    private static String day(int yearsBack, String monthDay) {
        return (Year.now().getValue() - yearsBack) + "-" + monthDay + "T10:00:00.000+0000";
    }

    private void save(String resourceId, String name, String level, String state, String warnTime) {
        JSONObject w = new JSONObject();
        w.put("resourceId", resourceId);
        w.put("warnName", name);
        w.put("level", level);
        w.put("state", state);
        w.put("warnTime", warnTime);
        w.put("description", "d");
        assertEquals("0", post("/dmp/warn/saveWarn", w).getString("code"));
    }

    /** A (1001, level 1, state 0), B (1002, 2, 1), C (1003, 3, 2), saved in this order */
    private void saveThree() {
        save("1001", "高温告警A", "1", "0", day(0, "03-01"));
        save("1002", "低温告警B", "2", "1", day(0, "05-01"));
        save("1003", "门磁告警C", "3", "2", day(0, "07-01"));
    }

    private static HttpHeaders headers(String... nameValues) {
        HttpHeaders h = new HttpHeaders();
        // Reads the arguments as name, value pairs, so it needs an even count.
        for (int i = 0; i < nameValues.length; i += 2) {
            h.set(nameValues[i], nameValues[i + 1]);
        }
        return h;
    }

    /**
     * Wraps the filter in the paging envelope and fails the test unless code is "0".
     */
    private JSONObject page(String path, String params, HttpHeaders h, int pageNumber, int pageSize) {
        String body = "{\"pageNumber\":" + pageNumber + ",\"pageSize\":" + pageSize + ",\"businessParams\":" + params + "}";
        JSONObject answer = post(path, body, h);
        assertEquals("0", answer.getString("code"));
        return answer;
    }

    /** warn names of the answer's page, in order */
    private String names(String path, String params, HttpHeaders h) {
        JSONArray data = page(path, params, h, 1, 10).getJSONArray("data");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            s.append(i > 0 ? "," : "").append(data.getJSONObject(i).getString("warnName").substring(4));
        }
        return s.toString();
    }

    private String counts(String body, HttpHeaders h) {
        JSONObject answer = post("/dmp/warnApp/countWarnStatus", body, h);
        // The TreeMap orders states by code, with "all" after the digits, so the string does not
        // depend on the order of the answer.
        Map<String, Long> m = new TreeMap<>();
        for (Object o : answer.getJSONArray("data")) {
            m.put(((JSONObject) o).getString("statusCode"), ((JSONObject) o).getLong("countValue"));
        }
        return m.toString();
    }

    @Test
    public void saveWarnStoresUnhandledUnreadWarnUnlessStateGiven() {
        // A null state must default to '0', while the given '2' is kept; both rows start unread.
        save("1001", "高温告警A", "1", null, day(0, "03-01"));
        save("1002", "低温告警B", "2", "2", day(0, "05-01"));
        assertEquals(1, count("select count(*) from cb_warn where resource_id='1001' and warn_name='高温告警A'"
                + " and level='1' and description='d' and state='0' and is_read='0' and warn_time is not null"));
        assertEquals(1, count("select count(*) from cb_warn where resource_id='1002' and state='2' and is_read='0'"));
    }

    @Test
    public void queryWarnListPagesNewestFirstWithNames() {
        saveThree();
        // Results come newest first by warn time: page 1 of size 2 holds C then B, total still
        // counts all three, and page 2 holds only A.
        JSONObject first = page("/dmp/warn/queryWarnList", "{}", new HttpHeaders(), 1, 2);
        assertEquals(3, first.getIntValue("total"));
        JSONArray data = first.getJSONArray("data");
        assertEquals(2, data.size());
        assertEquals("门磁告警C", data.getJSONObject(0).getString("warnName"));
        assertEquals("三级告警", data.getJSONObject(0).getString("levelName"));
        assertEquals("持续", data.getJSONObject(0).getString("stateName"));
        assertEquals("已处理", data.getJSONObject(1).getString("stateName"));
        JSONArray second = page("/dmp/warn/queryWarnList", "{}", new HttpHeaders(), 2, 2).getJSONArray("data");
        assertEquals("高温告警A", second.getJSONObject(0).getString("warnName"));
        assertEquals("一级告警", second.getJSONObject(0).getString("levelName"));
    }

    @Test
    public void queryWarnListFiltersNarrowTheList() {
        saveThree();
        String path = "/dmp/warn/queryWarnList";
        HttpHeaders none = new HttpHeaders();
        assertEquals("B", names(path, "{\"level\":\"2\"}", none));
        // levelArray matches any of the listed levels.
        assertEquals("C,A", names(path, "{\"levelArray\":[\"1\",\"3\"]}", none));
        assertEquals("C", names(path, "{\"state\":\"2\"}", none));
        assertEquals("A", names(path, "{\"resourceId\":\"1001\"}", none));
        assertEquals("C,B", names(path, "{\"resourceIdList\":[\"1002\",\"1003\"]}", none));
        // warnName matches part of the name: this character is shared by the names of A and B but
        // not by C's.
        assertEquals("B,A", names(path, "{\"warnName\":\"温\"}", none));
        // A start bound between A and B keeps B and C; an end bound between B and C keeps A and B.
        assertEquals("C,B", names(path, "{\"warnStartTime\":\"" + day(0, "04-01") + "\"}", none));
        assertEquals("B,A", names(path, "{\"warnEndTime\":\"" + day(0, "06-01") + "\"}", none));
        // Filters combine, leaving only B.
        assertEquals("B", names(path, "{\"warnStartTime\":\"" + day(0, "04-01") + "\",\"warnEndTime\":\""
                + day(0, "06-01") + "\",\"level\":\"2\",\"state\":\"1\"}", none));
    }

    @Test
    public void changeWarnStateHandlesTheWarnAndLogsIt() {
        saveThree();
        JSONObject answer = post("/dmp/warn/changeWarnState",
                "{\"warnId\":1,\"state\":\"1\",\"handlePerson\":\"张三\",\"handleTime\":\"" + day(0, "03-02") + "\"}");
        assertEquals("0", answer.getString("code"));
        assertEquals(1, count("select count(*) from cb_warn where warn_id=1 and state='1' and handle_person='张三'"
                + " and handle_time is not null"));
        // Only warn 1 gets a handler.
        assertEquals(1, count("select count(*) from cb_warn where handle_person is not null"));
        // Handling must also write output containing the handling text.
        assertTrue(output.toString().contains("告警处理"));
    }

    @Test
    public void warnStatisticsCountsThisYearsWarnsByLevel() {
        save("1001", "高温告警A", "1", "0", day(0, "03-01"));
        save("1001", "高温告警D", "1", "0", day(0, "06-15"));
        save("1002", "低温告警B", "2", "0", day(0, "05-01"));
        save("1003", "门磁告警C", "3", "0", day(1, "06-15"));
        JSONObject data = JSONObject.parseObject(rest.getForObject("/dmp/warn/WarnStatistics", String.class))
                .getJSONObject("data");
        // C is dated last year and only the current year counts, so total is 3 and no level-3
        // entry appears.
        assertEquals(3L, (long) data.getLong("total"));
        Map<String, Long> byLevel = new TreeMap<>();
        for (Object o : data.getJSONArray("data")) {
            byLevel.put(((JSONObject) o).getString("name"), ((JSONObject) o).getLong("value"));
        }
        assertEquals("{一级告警=2, 二级告警=1}", byLevel.toString());
    }

    @Test
    public void countWarnStatusCountsPerStateWithAll() {
        saveThree();
        save("1001", "高温告警D", "1", null, day(0, "08-01"));
        // A and D, whose state defaulted, are state 0, B is 1 and C is 2; all is the sum.
        assertEquals("{0=2, 1=1, 2=1, all=4}", counts("{}", new HttpHeaders()));
        // 两个状态同名时仍按状态值分别计数
        jdbc.update("insert into rb_cha_spec_val (id, cha_spec_id, value, display_value, data_status) values (99, 802002, '3', '持续', '1')");
        try {
            save("1002", "门磁告警E", "3", "3", day(0, "09-01"));
            assertEquals("{0=2, 1=1, 2=1, 3=1, all=5}", counts("{}", new HttpHeaders()));
        } finally {
            // Removing the extra dictionary row in finally keeps it from reaching other tests when
            // an assertion fails.
            jdbc.update("delete from rb_cha_spec_val where id = 99");
        }
    }

    @Test
    public void countWarnStatusKeepsToTheModelAndPermittedDevicesAndOrgs() {
        saveThree();
        save("1001", "高温告警D", "1", null, day(0, "08-01"));
        // Model 2001 is expected to cover devices 1001 and 1002, so C drops out, while states with
        // no warns still show 0.
        assertEquals("{0=2, 1=1, 2=0, all=3}", counts("{\"specId\":2001}", new HttpHeaders()));
        assertEquals("{0=0, 1=1, 2=0, all=1}", counts("{}", headers("privObject", "1002")));
        // privOrg 1 covers devices 1001 and 1003, dropping B.
        assertEquals("{0=2, 1=0, 2=1, all=3}", counts("{}", headers("privOrg", "1")));
        // The two headers widen each other: a warn counts when either its device or its org is
        // permitted, so all four come back.
        assertEquals("{0=2, 1=1, 2=1, all=4}", counts("{}", headers("privObject", "1002", "privOrg", "1")));
        // The model filter still narrows within the org: model 2001 in org 1 leaves A and D.
        assertEquals("{0=2, 1=0, 2=0, all=2}", counts("{\"specId\":2001}", headers("privOrg", "1")));
    }

    @Test
    public void queryPageWarnListGivesThePermittedDevicesWarns() {
        saveThree();
        // privObject takes a comma-separated list of devices.
        assertEquals("C,A", names("/dmp/warnApp/queryPageWarnList", "{}", headers("privObject", "1001,1003")));
    }

    @Test
    public void queryPageWarnListKeepsToOrgsAndModelsOrTheGivenDevice() {
        saveThree();
        String path = "/dmp/warnApp/queryPageWarnList";
        assertEquals("B", names(path, "{}", headers("privOrg", "2")));
        assertEquals("C", names(path, "{\"specId\":2002}", new HttpHeaders()));
        assertEquals("B,A", names(path, "{\"specIdArray\":[2001,2003]}", new HttpHeaders()));
        // Org 1 together with models 2001 and 2003 leaves only A.
        assertEquals("A", names(path, "{\"specIdArray\":[2001,2003]}", headers("privOrg", "1")));
        // A given resourceId is used in place of privObject: B comes back although only 1001 is
        // permitted.
        assertEquals("B", names(path, "{\"resourceId\":\"1002\"}", headers("privObject", "1001")));
    }

    @Test
    public void queryWarnInfoGivesTheDeviceAndMarksTheWarnRead() {
        saveThree();
        // Reading the details also marks the warn as read, and joins in the device, model, icon,
        // device state and level name.
        JSONObject answer = post("/dmp/warnApp/queryWarnInfo", "{\"warnId\":1}");
        assertEquals("0", answer.getString("code"));
        JSONObject w = answer.getJSONObject("data");
        assertEquals("高温告警A", w.getString("warnName"));
        assertEquals("传感器A", w.getString("resourceName"));
        assertEquals("温度传感器", w.getString("specName"));
        assertEquals("/icon/a.png", w.getString("iconUrl"));
        assertEquals("1", w.getString("resourceState"));
        assertEquals("一级告警", w.getString("levelName"));
        // Only warn 1 flips; B and C stay unread.
        assertEquals(1, count("select count(*) from cb_warn where warn_id=1 and is_read='1'"));
        assertEquals(2, count("select count(*) from cb_warn where is_read='0'"));
    }

    @Test
    public void errorPaths() {
        saveThree();
        JSONObject noId = post("/dmp/warn/changeWarnState", "{\"state\":\"1\",\"handlePerson\":\"张三\"}");
        assertEquals("-1", noId.getString("code"));
        assertEquals("请求参数warId不能为空", noId.getString("message"));
        // The refused request must leave every warn unhandled.
        assertEquals(0, count("select count(*) from cb_warn where state='1' and handle_person is not null"));
        JSONObject unknown = post("/dmp/warnApp/queryWarnInfo", "{\"warnId\":99}");
        assertEquals("报警消息不存在", unknown.getString("message"));
    }
}
