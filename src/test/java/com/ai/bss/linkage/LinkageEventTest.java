/*
 * Exercises the linkage runtime end to end over HTTP. Helpers add rules through addRule and switch
 * them on or off with changeRuleState. They build device events, post them to the event endpoints,
 * and measure the effect by counting rows in the command, warning and video-warning tables. The
 * tests cover running every action of a matched rule, the parsed-event variant, commanding a
 * camera through sendCommandByTriggerDevice, the comparison operators, regex and script
 * conditions, refusals for bad events, and which rule wins when several match.
 */
package com.ai.bss.linkage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 设备事件触发联动规则（linkageHandleEvent、linkageHandleParsedEvent）与按触发设备下发指令 */
public class LinkageEventTest extends LinkageTestBase {

    /**
     * Video-monitoring action on camera 1003 of model 2002, reused by several rules; the tests
     * later find its command under resource 1004 with topic vm, not under 1003.
     */
    private static final String VIDEO = "{\"actionType\":\"3\",\"specId\":2002,\"deviceId\":\"1003\"}";
    /**
     * Counts every issued terminal command; callers append where clauses to it, so it must not
     * contain one itself.
     */
    private static final String CMDS = "select count(*) from res_terminal_command";

    /** 新增规则（触发器：事件3001，设备device或仅型号2001），按state启停，返回规则id */
    private long rule(String name, String device, String valueType, String charId, String op, String value,
                      String state, String... actions) {
        // Builds one trigger with a single event-3001 condition. Leaving out deviceId when device
        // is null binds the rule to the whole model 2001 instead of one device. The value goes
        // through JSON.toJSONString so regex or script text such as 1|2 or value > 30 arrives
        // quoted and escaped.
        String trigger = "{\"triggerType\":\"1\",\"specId\":2001" + (device == null ? "" : ",\"deviceId\":\"" + device + "\"")
                + ",\"eventList\":[{\"eventId\":\"3001\",\"valueType\":\"" + valueType + "\",\"charId\":\"" + charId
                + "\",\"operator\":\"" + op + "\",\"value\":" + JSON.toJSONString(value) + "}]}";
        JSONObject answer = post("/dmp/linkageRule/addRule", "{\"ruleName\":\"" + name + "\",\"triggerList\":[" + trigger
                + "],\"actionList\":[" + String.join(",", actions) + "]}");
        // The whole answer is the failure message, so a rejected rule shows the server's reason.
        assertEquals(answer.toJSONString(), "0", answer.getString("code"));
        // The id is looked up by name rather than read from the answer, so rule names must be
        // unique within a test or queryForObject fails on several rows.
        long id = jdbc.queryForObject("select rule_id from cb_linkage_rule where rule_name = ?", Long.class, name);
        // State is set after creation because addRule stores rules stopped; passing "0" leaves the
        // rule stopped.
        state(id, state);
        return id;
    }

    /**
     * Switches a rule on ("1") or off ("0"); tests turn finished rules off so they cannot fire
     * again in later steps.
     */
    private void state(long ruleId, String state) {
        assertEquals("0", post("/dmp/linkageRule/changeRuleState", "{\"ruleId\":" + ruleId + ",\"state\":\"" + state + "\"}").getString("code"));
    }

    /** 设备控制动作：给1002下发指令4001，值为value */
    private static String command(String value) {
        // The value ends up in the command row's detail_info, which is how tests tell which rule
        // issued a command, e.g. command("device") against command("model").
        return "{\"actionType\":\"1\",\"specId\":2001,\"deviceId\":\"1002\",\"commandList\":[{\"commandId\":\"4001\",\"value\":\"" + value + "\"}]}";
    }

    /** 温度>30的比较规则 */
    private long compare(String name, String device, String op, String value, String... actions) {
        // Every comparison rule watches characteristic 5001 with value type 1 and is switched on
        // at once; operator and reference come from the caller, and fullRule passes operator 1
        // with 30.
        return rule(name, device, "1", "5001", op, value, "1", actions);
    }

    /**
     * Builds the event in the shape linkageHandleEvent reads: device in resourceId, spec ids 2001
     * and 3001, and the reading nested as detailInfo.data.{code: value}. Tests remove single keys
     * afterwards to provoke the missing-field errors.
     */
    private static JSONObject ev(String device, String code, Object value) {
        JSONObject e = JSON.parseObject("{\"resourceSpecId\":2001,\"eventSpecId\":3001,\"resourceName\":\"传感器A\",\"eventSpecName\":\"温度事件\","
                + "\"eventTime\":\"2026-12-10 10:00:00\",\"eventTimeStr\":\"2026-12-10 10:00:00 000\"}");
        e.put("resourceId", device);
        JSONObject data = new JSONObject();
        data.put(code, value);
        e.put("detailInfo", new JSONObject().fluentPut("data", data));
        return e;
    }

    private JSONObject fire(JSONObject event) {
        return post("/dmp/warnRule/linkageHandleEvent", event);
    }

    /** 发出1001的事件，返回新增的指令数 */
    private int fired(String code, Object value) {
        // The before/after difference keeps the result independent of commands issued earlier in
        // the same test; warnings and video warnings are not counted here.
        int before = count(CMDS);
        assertEquals("0", fire(ev("1001", code, value)).getString("code"));
        return count(CMDS) - before;
    }

    /**
     * The group is created first so the type-2 push, which names objectId 1, can refer to it. The
     * rule fires on device 1001 above 30 and carries all three action kinds: control, warning and
     * video.
     */
    private long fullRule() {
        assertEquals("0", post("/dmp/pushGroup/createGroup",
                "{\"groupName\":\"值班组\",\"pushObjectList\":[{\"objectId\":\"2\",\"objectName\":\"李四\",\"objectType\":\"1\"}]}").getString("code"));
        String warn = "{\"actionType\":\"2\",\"warnRuleList\":[{\"ruleName\":\"高温告警\",\"level\":\"2\",\"pushContent\":\"温度过高\",\"warnPushDtoList\":["
                + "{\"pushType\":\"1\",\"objectType\":\"1\",\"warnPushObjDtoList\":[{\"objectId\":1,\"objectName\":\"张三\"}]},"
                + "{\"pushType\":\"1\",\"objectType\":\"2\",\"warnPushObjDtoList\":[{\"objectId\":1,\"objectName\":\"值班组\"}]}]}]}";
        return compare("高温联动", "1001", "1", "30", command("on"), warn, VIDEO);
    }

    /**
     * Sum of commands, warnings and video warnings; 0 means the rule left no effect of any kind.
     */
    private int rows() {
        return count(CMDS) + count("select count(*) from cb_warn") + count("select count(*) from cb_video_warn");
    }

    @Test
    public void eventRunsAllActionsOfTheRule() {
        long ruleId = fullRule();
        // 25 does not pass the threshold of 30, so nothing may be written and no mail may be
        // logged.
        assertEquals("0", fire(ev("1001", "temperature", 25)).getString("code"));
        assertEquals(0, rows());
        assertFalse(output.toString().contains("mail sent"));

        assertEquals("0", fire(ev("1001", "temperature", 35)).getString("code"));
        // The control action gives one command for 1002 carrying value on.
        assertEquals(1, count(CMDS + " where resource_id = '1002' and command_spec_id = 4001 and detail_info = 'on'"));
        // The video action's command is stored for resource 1004 under topic vm, with channel 1 in
        // its JSON detail.
        String vm = jdbc.queryForObject("select detail_info from res_terminal_command where resource_id = '1004' and topic = 'vm'", String.class);
        assertEquals("1", JSON.parseObject(vm).getString("channel"));
        // Exactly two commands: the control one and the video one.
        assertEquals(2, count(CMDS));

        JSONObject warns = post("/dmp/warn/queryWarnList", "{\"pageNumber\":1,\"pageSize\":10,\"businessParams\":{}}");
        assertEquals(1L, (long) warns.getLong("total"));
        JSONObject warn = warns.getJSONArray("data").getJSONObject(0);
        // The description is built from the reading, so integer 35 shows as 35.0.
        assertEquals("温度值为:35.0", warn.getString("description"));
        assertEquals("1001", warn.getString("resourceId"));
        assertEquals("2", warn.getString("level"));
        JSONObject videos = post("/dmp/videoWarn/queryVideoWarnList", "{\"pageNumber\":1,\"pageSize\":10,\"businessParams\":{}}");
        assertEquals(1L, (long) videos.getLong("total"));
        assertEquals("1003", videos.getJSONArray("data").getJSONObject(0).getString("videoResourceId"));
        assertEquals(ruleId, (long) videos.getJSONArray("data").getJSONObject(0).getLong("ruleId"));

        // The warn action's pushes must appear in the captured console output: one mail to two
        // recipients with the push content as subject, and an upload push with subscriber 9.
        String log = output.toString();
        assertTrue(log, log.matches("(?s).*mail sent from \\S* to zs@example.com,ls@example.com subject: 温度过高.*"));
        assertTrue(log, log.matches("(?s).*uploadInfoPush subscriber: 9 .*"));
    }

    @Test
    public void parsedEventRunsTheRule() {
        fullRule();
        JSONObject event = ev("1001", "x", 0);
        // Same rule, but the reading arrives as dataPointValue.{code}.value instead of
        // detailInfo.data, so the old detailInfo is removed first.
        event.remove("detailInfo");
        event.put("dataPointValue", JSON.parseObject("{\"temperature\":{\"value\":25,\"description\":\"温度\"}}"));
        assertEquals("0", post("/dmp/warnRule/linkageHandleParsedEvent", event).getString("code"));
        assertEquals(0, rows());

        // The same event object is changed in place and posted again; the rule is still on, so
        // this post must produce every effect.
        event.getJSONObject("dataPointValue").getJSONObject("temperature").put("value", 35);
        assertEquals("0", post("/dmp/warnRule/linkageHandleParsedEvent", event).getString("code"));
        assertEquals(1, count(CMDS + " where resource_id = '1002' and detail_info = 'on'"));
        assertEquals(1, count(CMDS + " where resource_id = '1004' and topic = 'vm'"));
        assertEquals("温度值为:35.0", jdbc.queryForObject("select description from cb_warn", String.class));
        assertEquals(1, count("select count(*) from cb_video_warn"));
    }

    @Test
    public void sendCommandByTriggerDeviceCommandsTheCameraGateway() {
        // The request names only trigger device 1001, yet the command is expected under resource
        // 1004, so the target comes from this rule's video action.
        rule("视频联动", "1001", "1", "5001", "1", "30", "1", VIDEO);
        // detailInfo is sent as a JSON string inside the JSON body, hence the double encoding; the
        // stored detail keeps its fields and gains channel 1.
        JSONObject answer = post("/dmp/terminalCommand/sendCommandByTriggerDevice", "{\"resourceId\":\"1001\",\"topic\":\"vm\",\"detailInfo\":"
                + JSON.toJSONString("{\"type\":\"1\",\"startTime\":\"2026-12-10 10:00:00\",\"endTime\":\"2026-12-10 10:05:00\"}") + "}");
        assertEquals("0", answer.getString("code"));
        assertEquals(1, count(CMDS));
        JSONObject detail = JSON.parseObject(jdbc.queryForObject(
                "select detail_info from res_terminal_command where resource_id = '1004' and topic = 'vm'", String.class));
        assertEquals("1", detail.getString("type"));
        assertEquals("2026-12-10 10:00:00", detail.getString("startTime"));
        assertEquals("2026-12-10 10:05:00", detail.getString("endTime"));
        assertEquals("1", detail.getString("channel"));

        // Without resourceId the call is refused with -1 and no command is added.
        answer = post("/dmp/terminalCommand/sendCommandByTriggerDevice", "{\"topic\":\"vm\"}");
        assertEquals("-1", answer.getString("code"));
        assertEquals("参数resourceId不能为空", answer.getString("message"));
        assertEquals(1, count(CMDS));
    }

    @Test
    public void compareOperatorsAndExpressionsDecide() {
        // {operator, reference, value that meets it, value that doesn't}
        String[][] cases = {{"2", "30", "30", "29.9"}, {"3", "30", "29.9", "30"}, {"4", "30", "30", "30.1"},
                {"5", "30", "30", "30.1"}, {"6", "30", "31", "30"}};
        // Each operator gets its own rule whose command value equals the operator code. The
        // non-matching value is fired first, so a wrong match shows as 1 instead of 0. Example:
        // operator 2 with reference 30 must ignore 29.9 and fire on 30.
        for (String[] c : cases) {
            long id = compare("op" + c[0], "1001", c[0], c[1], command(c[0]));
            assertEquals("operator " + c[0] + " on " + c[3], 0, fired("temperature", Double.valueOf(c[3])));
            assertEquals("operator " + c[0] + " on " + c[2], 1, fired("temperature", Double.valueOf(c[2])));
            // Turning the rule off before the next case keeps one comparison rule live, so each
            // fired count belongs to one operator.
            state(id, "0");
        }
        // Value type 2 on characteristic 5002 matches status against the pattern 1|2, so status 2
        // fires and status 3 does not.
        long regex = rule("正则", "1001", "2", "5002", "1", "1|2", "1", command("re"));
        assertEquals(0, fired("status", 3));
        assertEquals(1, fired("status", 2));
        state(regex, "0");
        // Value type 3 takes a script expression over value; this rule stays on because it is the
        // last one.
        rule("脚本", "1001", "3", "5001", "1", "value > 30", "1", command("js"));
        assertEquals(0, fired("temperature", 25));
        assertEquals(1, fired("temperature", 35));
        // The single js row shows the expression rule fired once, on 35 and not on 25.
        assertEquals(1, count(CMDS + " where detail_info = 'js'"));
    }

    @Test
    public void stoppedOrMissingRuleAndBadEventsDoNothing() {
        // Created stopped (state 0): a reading over the threshold must add nothing until the rule
        // is switched on.
        long id = rule("停用规则", "1001", "1", "5001", "1", "30", "0", command("on"));
        assertEquals(0, fired("temperature", 35));
        state(id, "1");
        // 规则绑定了1001，同型号的1002没有规则
        JSONObject answer = fire(ev("1002", "temperature", 35));
        assertEquals("0", answer.getString("code"));
        assertEquals(0, count(CMDS));
        // The same event on 1001 now fires, showing the rule became active.
        assertEquals(1, fired("temperature", 35));

        // Each missing key is refused with -1 and its own message; the command count stays at the
        // single one from above.
        JSONObject event = ev("1001", "temperature", 35);
        event.remove("resourceId");
        answer = fire(event);
        assertEquals("-1", answer.getString("code"));
        assertEquals("消息缺少resourceId", answer.getString("message"));
        event = ev("1001", "temperature", 35);
        event.remove("eventSpecId");
        answer = fire(event);
        assertEquals("-1", answer.getString("code"));
        assertEquals("消息缺少eventSpecId", answer.getString("message"));
        assertEquals(1, count(CMDS));

        // 事件缺少条件的属性：不按0比较（温度<30会误触发），报消息格式有误
        compare("低温规则", "1001", "3", "30", command("low"));
        answer = fire(ev("1001", "status", 1));
        assertEquals("-1", answer.getString("code"));
        assertEquals("消息格式有误 或告警规则已过时", answer.getString("message"));
        // Still 1: the incomplete event made no rule issue a command.
        assertEquals(1, count(CMDS));
    }

    @Test
    public void deviceRuleBeatsModelRuleCompareBeatsExpressionNewestWins() {
        // Three rules match 1001 at 35: a device compare rule, a model compare rule and a device
        // script rule; only the device compare rule issues its command.
        compare("设备规则", "1001", "1", "30", command("device"));
        compare("型号规则", null, "1", "30", command("model"));
        rule("设备脚本", "1001", "3", "5001", "1", "value > 30", "1", command("script"));
        assertEquals(1, fired("temperature", 35));
        assertEquals(1, count(CMDS + " where detail_info = 'device'"));

        // 1002 has no device rule, so the model rule applies.
        assertEquals("0", fire(ev("1002", "temperature", 35)).getString("code"));
        assertEquals(1, count(CMDS + " where detail_info = 'model'"));

        // A newer device compare rule takes over for 1001; the total of 3 is device, model and
        // newer.
        compare("较新设备规则", "1001", "1", "30", command("newer"));
        assertEquals(1, fired("temperature", 35));
        assertEquals(1, count(CMDS + " where detail_info = 'newer'"));
        assertEquals(3, count(CMDS));
    }
}
