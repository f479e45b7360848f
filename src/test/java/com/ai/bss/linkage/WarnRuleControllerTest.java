/*
 * Drives the warn rule endpoints under P and checks the answers against the rule, push and push
 * object tables. Bodies are written with single quotes, which fastjson's parseObject accepts, and
 * are then posted as objects. ok fails with the whole answer unless code is "0". warnRule creates
 * a rule that points at a linkage rule id and carries push settings, each with its own list of
 * push objects. Tests rely on rules and linkage rules getting ids 1, 2 and so on in creation
 * order.
 */
package com.ai.bss.linkage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WarnRuleControllerTest extends LinkageTestBase {

    private static final String P = "/dmp/warnRule/";
    /**
     * Two push settings in this order: push type 1 to two objects of object type 1, and push type
     * 2 to one object of type 2. The detail answers are expected in the same order.
     */
    private static final String PUSH = "[{'pushType':'1','objectType':'1','warnPushObjDtoList':"
            + "[{'objectId':1,'objectName':'张三'},{'objectId':2,'objectName':'李四'}]},"
            + "{'pushType':'2','objectType':'2','warnPushObjDtoList':[{'objectId':7,'objectName':'值班组'}]}]";

    private JSONObject ok(String path, String body) {
        JSONObject answer = post(P + path, JSON.parseObject(body));
        // Passing the answer as the assertion message shows the server's error whenever the code
        // is not "0".
        assertEquals(answer.toJSONString(), "0", answer.getString("code"));
        return answer;
    }

    private void linkageRule(String name) {
        // Goes through the linkage rule endpoint outside P, which gives warn rules a linkage rule
        // id to point at.
        assertEquals("0", post("/dmp/linkageRule/createRule", "{\"ruleName\":\"" + name + "\"}").getString("code"));
    }

    private void warnRule(String name, String level, String linkageRuleId, String push) {
        ok("createRule", "{'ruleName':'" + name + "','level':'" + level + "','pushContent':'温度过高',"
                + "'emailAddress':'a@example.com','linkageRuleId':'" + linkageRuleId + "','warnPushDtoList':" + push + "}");
    }

    private JSONObject detail(long ruleId) {
        return ok("queryRuleDetail", "{'ruleId':" + ruleId + "}").getJSONObject("data");
    }

    @Test
    public void createRuleKeepsRulesWithPushSettingsShownByQueryRuleDetail() {
        linkageRule("联动1");
        warnRule("告警A", "2", "1", PUSH);
        warnRule("告警B", "3", "1", "[{'pushType':'1','objectType':'1','warnPushObjDtoList':[{'objectId':2,'objectName':'李四'}]}]");
        assertEquals(2, count("select count(*) from cb_warn_rule"));
        assertEquals(3, count("select count(*) from cb_warn_push"));
        // A has two pushes, with two and one objects, and B has one push with one object: 3 pushes
        // and 4 objects.
        assertEquals(4, count("select count(*) from cb_warn_push_obj"));

        JSONObject a = detail(1);
        assertEquals("告警A", a.getString("ruleName"));
        assertEquals("二级告警", a.getString("levelName"));
        assertEquals("温度过高", a.getString("pushContent"));
        assertEquals("a@example.com", a.getString("emailAddress"));
        // A new rule starts in state '0', which is named as disabled.
        assertEquals("0", a.getString("state"));
        assertEquals("停用", a.getString("stateName"));
        // The linkage rule name is looked up from id '1'.
        assertEquals("联动1", a.getString("linkageRuleName"));
        JSONArray push = a.getJSONArray("warnPushDtoList");
        assertEquals(2, push.size());
        JSONObject mail = push.getJSONObject(0), sms = push.getJSONObject(1);
        assertEquals("1", mail.getString("pushType"));
        assertEquals("1", mail.getString("objectType"));
        assertEquals(2, mail.getJSONArray("warnPushObjDtoList").size());
        assertEquals("张三", mail.getJSONArray("warnPushObjDtoList").getJSONObject(0).getString("objectName"));
        assertEquals(1L, (long) mail.getJSONArray("warnPushObjDtoList").getJSONObject(0).getLong("objectId"));
        assertEquals("2", sms.getString("pushType"));
        assertEquals("2", sms.getString("objectType"));
        assertEquals("值班组", sms.getJSONArray("warnPushObjDtoList").getJSONObject(0).getString("objectName"));

        JSONObject b = detail(2);
        assertEquals("三级告警", b.getString("levelName"));
        // B's single push keeps only its own object.
        assertEquals(1, b.getJSONArray("warnPushDtoList").size());
        assertEquals("李四", b.getJSONArray("warnPushDtoList").getJSONObject(0)
                .getJSONArray("warnPushObjDtoList").getJSONObject(0).getString("objectName"));
    }

    @Test
    public void queryRuleListPagesAndFiltersByRuleNameAndLinkageRule() {
        linkageRule("联动1");
        linkageRule("联动2");
        warnRule("高温告警", "1", "1", "[]");
        warnRule("低温告警", "2", "1", "[]");
        warnRule("门磁告警", "3", "2", "[]");

        JSONObject page1 = ok("queryRuleList", "{'pageNumber':1,'pageSize':2,'businessParams':{}}");
        // total counts all three rules while the page holds two; page 2 holds the third.
        assertEquals(3L, (long) page1.getLong("total"));
        assertEquals(2, page1.getJSONArray("data").size());
        JSONObject page2 = ok("queryRuleList", "{'pageNumber':2,'pageSize':2,'businessParams':{}}");
        assertEquals(1, page2.getJSONArray("data").size());

        // ruleName matches part of the name.
        JSONObject byName = ok("queryRuleList", "{'pageNumber':1,'pageSize':10,'businessParams':{'ruleName':'门磁'}}");
        assertEquals(1L, (long) byName.getLong("total"));
        JSONObject rule = byName.getJSONArray("data").getJSONObject(0);
        assertEquals("门磁告警", rule.getString("ruleName"));
        assertEquals("三级告警", rule.getString("levelName"));
        assertEquals("停用", rule.getString("stateName"));
        assertEquals("联动2", rule.getString("linkageRuleName"));

        JSONObject byLinkage = ok("queryRuleList", "{'pageNumber':1,'pageSize':10,'businessParams':{'linkageRuleId':'1'}}");
        assertEquals(2L, (long) byLinkage.getLong("total"));
        for (Object o : byLinkage.getJSONArray("data")) {
            assertEquals("联动1", ((JSONObject) o).getString("linkageRuleName"));
        }
    }

    @Test
    public void modifyRuleChangesGivenFieldsAndReplacesPushSettings() {
        linkageRule("联动1");
        warnRule("告警A", "2", "1", PUSH);
        // The modify leaves out emailAddress and linkageRuleId, which must keep their values,
        // while its push list replaces the old pushes and their objects.
        ok("modifyRule", "{'ruleId':1,'ruleName':'告警A2','level':'4','warnPushDtoList':"
                + "[{'pushType':'1','objectType':'2','warnPushObjDtoList':[{'objectId':9,'objectName':'新组'}]}]}");

        JSONObject a = detail(1);
        assertEquals("告警A2", a.getString("ruleName"));
        assertEquals("四级告警", a.getString("levelName"));
        assertEquals("a@example.com", a.getString("emailAddress"));
        assertEquals("1", a.getString("linkageRuleId"));
        assertEquals(1, count("select count(*) from cb_warn_push"));
        assertEquals(1, count("select count(*) from cb_warn_push_obj"));
        // Old pushes 1 and 2 are deleted rather than updated in place; the replacement gets a new
        // id.
        assertEquals(0, count("select count(*) from cb_warn_push where push_id < 3"));
        assertEquals("新组", jdbc.queryForObject("select object_name from cb_warn_push_obj", String.class));
    }

    @Test
    public void changeRuleStateSetsState() {
        // An empty linkageRuleId is accepted.
        warnRule("告警A", "2", "", "[]");
        ok("changeRuleState", "{'ruleId':1,'state':'1'}");
        assertEquals("1", jdbc.queryForObject("select state from cb_warn_rule where rule_id = 1", String.class));
        // State '1' is named as enabled.
        assertEquals("启用", detail(1).getString("stateName"));
    }

    @Test
    public void removeRuleDeletesRuleWithPushSettingsAndObjects() {
        warnRule("告警A", "2", "", PUSH);
        // B's push and object must survive the removal of A, so the delete is limited to rule 1's
        // rows.
        warnRule("告警B", "2", "", "[{'pushType':'1','objectType':'1','warnPushObjDtoList':[{'objectId':1,'objectName':'张三'}]}]");
        ok("removeRule", "{'ruleId':1}");
        assertEquals(0, count("select count(*) from cb_warn_rule where rule_id = 1"));
        assertEquals(0, count("select count(*) from cb_warn_push where rule_id = 1"));
        assertEquals(1, count("select count(*) from cb_warn_push"));
        assertEquals(1, count("select count(*) from cb_warn_push_obj"));
    }

    @Test
    public void missingParametersUnknownRuleAndSqlInjectionAreRefused() {
        assertError("createRule", "{'level':'1'}", "请求参数ruleName不能为空");
        assertEquals(0, count("select count(*) from cb_warn_rule"));
        assertError("queryRuleDetail", "{}", "请求参数ruleId不能为空");
        // An unknown rule id is refused with a message rather than ignored.
        assertError("changeRuleState", "{'ruleId':99,'state':'1'}", "规则不存在");
        // A quote in ruleName gets the query refused with code -1 and no data.
        JSONObject injected = post(P + "queryRuleList",
                JSON.parseObject("{'pageNumber':1,'pageSize':10,'businessParams':{'ruleName':\"x' or '1'='1\"}}"));
        assertEquals("-1", injected.getString("code"));
        assertNull(injected.get("data"));
    }

    /**
     * Posts under P and expects code -1 with exactly the given message.
     */
    private void assertError(String path, String body, String message) {
        JSONObject answer = post(P + path, JSON.parseObject(body));
        assertEquals("-1", answer.getString("code"));
        assertEquals(message, answer.getString("message"));
    }
}
