/*
 * Checks the linkage-rule management endpoints by posting JSON and then reading both the answers
 * and the rule tables directly. A rule spans the rule row, its triggers and their event
 * conditions, its actions and their commands, and warn rules with their push rows. The tests check
 * create, modify, bind, state change and removal against those tables, and check that detail and
 * list queries fill in display names. Ids such as rule 1 or trigger 1 assume the tables start
 * empty in each test and number from 1.
 */
package com.ai.bss.linkage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LinkageRuleControllerTest extends LinkageTestBase {

    /**
     * Prefix joined to the endpoint names in this class.
     */
    private static final String P = "/dmp/linkageRule/";
    /**
     * The tables a linkage rule writes to; removeRule is expected to empty each of them except
     * cb_warn_rule, which also holds independent warn rules.
     */
    private static final String[] RULE_TABLES = {"cb_linkage_rule", "cb_linkage_rule_trigger", "cb_linkage_rule_trigger_event",
            "cb_linkage_rule_action", "cb_linkage_rule_action_command", "cb_warn_rule", "cb_warn_push", "cb_warn_push_obj"};

    /** 完整规则：设备1001触发（两个事件条件），动作：设备控制1002、告警规则、摄像头1003视频监控 */
    private static String fullRule(String name) {
        // Written with single quotes for readability and turned into JSON by replacing every '
        // with a double quote, so the name passed in must not contain a quote. The rule has one
        // trigger on 1001 with a compare condition and a regex condition, a control action with
        // two commands, one warn rule with one push, and a video action on 1003.
        return ("{'ruleName':'" + name + "','description':'高温联动','takeEffectType':'2','week':'1,3,5',"
                + "'dateTime':'2026-12-01','startTime':'08:00','endTime':'18:00',"
                + "'triggerList':[{'triggerType':'1','specId':2001,'deviceId':'1001','deviceList':[{'resourceId':'1001'}],"
                + "'eventList':[{'eventId':'3001','valueType':'1','charId':'5001','operator':'1','value':'30'},"
                + "{'eventId':'3001','valueType':'2','charId':'5002','value':'^on$'}]}],"
                + "'actionList':[{'actionType':'1','specId':2001,'deviceId':'1002','commandList':["
                + "{'commandId':'4001','charId':'5002','operator':'5','value':'1'},{'commandId':'4001','charId':'5001','value':'0'}]},"
                + "{'actionType':'2','warnRuleList':[{'ruleName':'" + name + "告警','level':'2','pushContent':'高温',"
                + "'warnPushDtoList':[{'pushType':'1','objectType':'1','warnPushObjDtoList':[{'objectId':1,'objectName':'张三'}]}]}]},"
                + "{'actionType':'3','specId':2002,'deviceId':'1003'}]}").replace('\'', '"');
    }

    /**
     * Posts, asserts success with the whole answer as the failure message, and returns the answer
     * for further checks.
     */
    private JSONObject ok(String path, Object body) {
        JSONObject answer = post(path, body);
        assertEquals(answer.toJSONString(), "0", answer.getString("code"));
        return answer;
    }

    /**
     * Returns the data part of queryRuleDetail, the view in which names are looked up for the
     * stored ids.
     */
    private JSONObject detail(long ruleId) {
        return ok(P + "queryRuleDetail", "{\"ruleId\":" + ruleId + "}").getJSONObject("data");
    }

    /**
     * Minimal rule with only a name, for tests that need rule rows but no triggers or actions.
     */
    private void createRule(String name) {
        ok(P + "createRule", "{\"ruleName\":\"" + name + "\"}");
    }

    @Test
    public void addRuleKeepsEverythingAndDetailNamesIt() {
        ok(P + "addRule", fullRule("高温"));
        // The first rule of a test gets id 1; addRule stores it stopped (state 0) and keeps the
        // schedule fields as sent.
        Map<String, Object> row = jdbc.queryForMap("select * from cb_linkage_rule where rule_id = 1");
        assertEquals("0", row.get("state"));
        assertEquals("2", row.get("take_effect_type"));
        assertEquals("1,3,5", row.get("week"));
        assertEquals("2026-12-01", row.get("date_time"));
        assertEquals("08:00", row.get("start_time"));
        assertEquals("18:00", row.get("end_time"));

        // Detail adds names looked up from the ids: trigger type, model, device, event and
        // characteristic.
        JSONObject rule = detail(1);
        assertEquals("高温", rule.getString("ruleName"));
        JSONObject trigger = rule.getJSONArray("triggerList").getJSONObject(0);
        assertEquals("设备触发", trigger.getString("triggerTypeName"));
        assertEquals("温度传感器", trigger.getString("specName"));
        assertEquals("传感器A", trigger.getString("deviceName"));
        assertEquals("传感器A", trigger.getJSONArray("deviceList").getJSONObject(0).getString("resourceName"));
        JSONArray events = trigger.getJSONArray("eventList");
        assertEquals(2, events.size());
        assertEquals("温度事件", events.getJSONObject(0).getString("eventName"));
        assertEquals("温度", events.getJSONObject(0).getString("charName"));
        assertEquals("状态", events.getJSONObject(1).getString("charName"));
        // Regex values come back unchanged.
        assertEquals("^on$", events.getJSONObject(1).getString("value"));

        JSONArray actions = rule.getJSONArray("actionList");
        assertEquals(3, actions.size());
        JSONObject control = actions.getJSONObject(0);
        assertEquals("设备控制", control.getString("actionTypeName"));
        assertEquals("温度传感器", control.getString("specName"));
        assertEquals("传感器B", control.getString("deviceName"));
        // Both commands of the control action are kept, including the second one, which has no
        // operator.
        assertEquals(2, control.getJSONArray("commandList").size());
        assertEquals("开关指令", control.getJSONArray("commandList").getJSONObject(0).getString("commandName"));
        assertEquals("状态", control.getJSONArray("commandList").getJSONObject(0).getString("charName"));
        assertEquals("告警规则", actions.getJSONObject(1).getString("actionTypeName"));
        JSONObject warnRule = actions.getJSONObject(1).getJSONArray("warnRuleList").getJSONObject(0);
        assertEquals("高温告警", warnRule.getString("ruleName"));
        assertEquals("高温", warnRule.getString("linkageRuleName"));
        JSONObject video = actions.getJSONObject(2);
        assertEquals("视频监控", video.getString("actionTypeName"));
        assertEquals("摄像头", video.getString("specName"));
        assertEquals("摄像头A", video.getString("deviceName"));
        // The video action gets a generated command with no characteristic; its commandId is the
        // single vm spec of model 2002.
        JSONObject vm = video.getJSONArray("commandList").getJSONObject(0);
        assertEquals("发起视频监控", vm.getString("commandName"));
        assertNull(vm.getString("charId"));
        String vmSpecs = "select count(*) from bs_spec where resource_spec_id = 2002 and message_topic = 'vm'";
        assertEquals(1, count(vmSpecs));
        assertEquals(vm.getString("commandId"), jdbc.queryForObject(
                "select spec_id from bs_spec where resource_spec_id = 2002", String.class));

        // A second rule with a video action must reuse that spec, so the count stays at 1.
        ok(P + "addRule", fullRule("高温2"));
        assertEquals(1, count(vmSpecs));
    }

    @Test
    public void createRuleSavesRuleTriggersAndActions() {
        // createRule with a full body stores the same parts as addRule: 1 trigger, 2 event
        // conditions, 3 actions, 3 commands and 1 warn rule whose linkage_rule_id is the rule id
        // as a string.
        ok(P + "createRule", fullRule("门磁"));
        assertEquals("0", jdbc.queryForObject("select state from cb_linkage_rule where rule_name = '门磁'", String.class));
        assertEquals(1, count("select count(*) from cb_linkage_rule_trigger where rule_id = 1 and device_id = '1001'"));
        assertEquals(2, count("select count(*) from cb_linkage_rule_trigger_event where trigger_id = 1"));
        assertEquals(3, count("select count(*) from cb_linkage_rule_action where rule_id = 1"));
        assertEquals(3, count("select count(*) from cb_linkage_rule_action_command"));
        assertEquals(1, count("select count(*) from cb_warn_rule where linkage_rule_id = '1'"));
    }

    @Test
    public void createRuleRefusesDuplicateOrMissingName() {
        createRule("门磁");
        // A second rule with a name already in use is refused, and so is a body without ruleName;
        // only the first rule is stored.
        assertEquals("ruleName已经存在", post(P + "createRule", "{\"ruleName\":\"门磁\"}").getString("message"));
        assertEquals("请求参数ruleName不能为空", post(P + "createRule", "{\"description\":\"x\"}").getString("message"));
        assertEquals(1, count("select count(*) from cb_linkage_rule"));
    }

    @Test
    public void queryRuleListPagesNewestFirstAndFiltersByName() {
        createRule("规则1");
        createRule("规则2");
        createRule("其他3");
        // Sets create_date from rule_id so that higher ids are newer: rule 3 is one day after rule
        // 2, which is one day after rule 1.
        jdbc.update("update cb_linkage_rule set create_date = date_add('2026-01-01', interval rule_id day)");
        JSONObject page1 = ok(P + "queryRuleList", "{\"pageNumber\":1,\"pageSize\":2,\"businessParams\":{}}");
        assertEquals(3, page1.getIntValue("total"));
        JSONArray data = page1.getJSONArray("data");
        assertEquals(2, data.size());
        assertEquals("其他3", data.getJSONObject(0).getString("ruleName"));
        assertEquals("规则2", data.getJSONObject(1).getString("ruleName"));
        // A rule made by createRule is stopped and is shown as 停用.
        assertEquals("停用", data.getJSONObject(0).getString("stateName"));
        JSONArray page2 = ok(P + "queryRuleList", "{\"pageNumber\":2,\"pageSize\":2,\"businessParams\":{}}").getJSONArray("data");
        assertEquals(1, page2.size());
        assertEquals("规则1", page2.getJSONObject(0).getString("ruleName"));

        // The name filter matches names containing the text, so 规则 finds 规则1 and 规则2 but not 其他3.
        JSONObject named = ok(P + "queryRuleList", "{\"pageNumber\":1,\"pageSize\":10,\"businessParams\":{\"ruleName\":\"规则\"}}");
        assertEquals(2, named.getIntValue("total"));
        assertEquals(2, named.getJSONArray("data").size());
    }

    @Test
    public void queryAllRuleListFiltersByNameAndActionTypeListingEachRuleOnce() {
        ok(P + "addRule", fullRule("高温"));
        createRule("门磁");
        // Without filters both rules are listed; actionType 3 finds only the rule with a video
        // action, and lists it once even though it has three actions.
        assertEquals(2, ok(P + "queryAllRuleList", "{}").getJSONArray("data").size());
        JSONArray byName = ok(P + "queryAllRuleList", "{\"ruleName\":\"门\"}").getJSONArray("data");
        assertEquals(1, byName.size());
        assertEquals("门磁", byName.getJSONObject(0).getString("ruleName"));
        JSONArray byType = ok(P + "queryAllRuleList", "{\"actionType\":\"3\"}").getJSONArray("data");
        assertEquals(1, byType.size());
        assertEquals("高温", byType.getJSONObject(0).getString("ruleName"));
    }

    @Test
    public void queryRuleListByTerminalFindsRulesOfDeviceOrModel() {
        ok(P + "addRule", fullRule("高温"));
        // Found by trigger device 1001 with all three actions, and by model 2001 from the same
        // trigger; 1002 is only an action target here, so it finds nothing.
        JSONArray byDevice = ok(P + "queryRuleListByTerminal", "{\"deviceId\":\"1001\"}").getJSONArray("data");
        assertEquals(1, byDevice.size());
        assertEquals("高温", byDevice.getJSONObject(0).getString("ruleName"));
        assertEquals(3, byDevice.getJSONObject(0).getJSONArray("actionList").size());
        assertEquals(1, ok(P + "queryRuleListByTerminal", "{\"specId\":\"2001\"}").getJSONArray("data").size());
        assertEquals(0, ok(P + "queryRuleListByTerminal", "{\"deviceId\":\"1002\"}").getJSONArray("data").size());
        // 规则有两个触发器绑定同一设备时只列一次
        ok(P + "createRule", "{\"ruleName\":\"双触发\",\"triggerList\":[{\"specId\":2001,\"deviceId\":\"1002\"},{\"specId\":2001,\"deviceId\":\"1002\"}]}");
        // Two triggers on 1002 still give one row.
        assertEquals(1, ok(P + "queryRuleListByTerminal", "{\"deviceId\":\"1002\"}").getJSONArray("data").size());
    }

    @Test
    public void changeRuleStateShowsInDetail() {
        // 触发事件未选特征
        ok(P + "createRule", "{\"ruleName\":\"门磁\",\"triggerList\":[{\"triggerType\":\"1\",\"specId\":2001,\"eventList\":[{\"eventId\":\"3002\"}]}]}");
        // Switching to state 1 shows as 启用 in detail; the event without charId comes back with a
        // null charName.
        ok(P + "changeRuleState", "{\"ruleId\":1,\"state\":\"1\"}");
        JSONObject rule = detail(1);
        assertEquals("1", rule.getString("state"));
        assertEquals("启用", rule.getString("stateName"));
        JSONObject event = rule.getJSONArray("triggerList").getJSONObject(0).getJSONArray("eventList").getJSONObject(0);
        assertEquals("门磁事件", event.getString("eventName"));
        assertNull(event.getString("charName"));
    }

    @Test
    public void bindDeviceSetsDeviceOfGivenTriggerAndAction() {
        ok(P + "addRule", fullRule("高温"));
        ok(P + "bindDevice", "{\"triggerList\":[{\"triggerId\":1,\"deviceId\":\"1002\"}],"
                + "\"actionList\":[{\"actionId\":1,\"deviceId\":\"1001\"},{\"actionId\":3}]}");
        assertEquals("1002", jdbc.queryForObject("select device_id from cb_linkage_rule_trigger where trigger_id = 1", String.class));
        assertEquals("1001", jdbc.queryForObject("select device_id from cb_linkage_rule_action where action_id = 1", String.class));
        // Action 3 was sent without deviceId, and its stored device_id becomes an empty string
        // rather than null.
        assertEquals("", jdbc.queryForObject("select device_id from cb_linkage_rule_action where action_id = 3", String.class));
    }

    @Test
    public void modifyRuleReplacesTriggersActionsAndWarnRule() {
        ok(P + "addRule", fullRule("高温"));
        ok(P + "modifyRule", ("{'ruleId':1,'ruleName':'门磁','triggerList':[{'triggerType':'1','specId':2001,"
                + "'eventList':[{'eventId':'3002','valueType':'1','charId':'5002','operator':'5','value':'1'}]}],"
                + "'actionList':[{'actionType':'2','warnRuleList':[{'ruleName':'门磁告警','level':'1'}]}]}").replace('\'', '"'));
        // modifyRule replaces rather than merges: only the new trigger, event, action and warn
        // rule remain, the old commands and push rows are gone, and the name changes.
        assertEquals("门磁", jdbc.queryForObject("select rule_name from cb_linkage_rule where rule_id = 1", String.class));
        assertEquals(1, count("select count(*) from cb_linkage_rule_trigger"));
        assertEquals(1, count("select count(*) from cb_linkage_rule_trigger_event where event_id = '3002'"));
        assertEquals(1, count("select count(*) from cb_linkage_rule_trigger_event"));
        assertEquals(1, count("select count(*) from cb_linkage_rule_action where action_type = '2'"));
        assertEquals(1, count("select count(*) from cb_linkage_rule_action"));
        assertEquals(0, count("select count(*) from cb_linkage_rule_action_command"));
        assertEquals(1, count("select count(*) from cb_warn_rule"));
        assertEquals("门磁告警", jdbc.queryForObject("select rule_name from cb_warn_rule where linkage_rule_id = '1'", String.class));
        assertEquals(0, count("select count(*) from cb_warn_push"));
    }

    @Test
    public void removeRuleDeletesAllItsRowsButNotOtherWarnRules() {
        // This independent warn rule takes id 1, so the linkage rule's warn rule gets a later id.
        ok("/dmp/warnRule/createRule", "{\"ruleName\":\"独立告警\",\"level\":\"1\"}");
        ok(P + "addRule", fullRule("高温"));
        // count reads the single rule_id value here, not a row count, so this asserts that the id
        // is 2.
        assertEquals(2, count("select rule_id from cb_warn_rule where linkage_rule_id = '1'")); // 联动规则的告警规则为2
        ok(P + "removeRule", "{\"ruleId\":1}");
        // After removal each listed table is empty except cb_warn_rule, which keeps only the
        // independent rule.
        for (String table : RULE_TABLES) {
            assertEquals(table, "cb_warn_rule".equals(table) ? 1 : 0, count("select count(*) from " + table));
        }
        assertEquals("独立告警", jdbc.queryForObject("select rule_name from cb_warn_rule where rule_id = 1", String.class));
    }
}
