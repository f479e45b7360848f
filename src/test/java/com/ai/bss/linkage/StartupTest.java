/*
 * Smoke tests for a freshly started application: on an empty database the rule list and the warn
 * statistics answer code "0" with nothing counted, and running data.sql again must neither
 * duplicate dictionary rows nor change their values.
 */
package com.ai.bss.linkage;

import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import static org.junit.Assert.assertEquals;

public class StartupTest extends LinkageTestBase {

    @Test
    public void startsAgainstMariaDbAndAnswers() {
        JSONObject answer = post("/dmp/linkageRule/queryAllRuleList", "{}");
        assertEquals("0", answer.getString("code"));
        assertEquals(0, answer.getJSONArray("data").size());

        JSONObject statistics = JSONObject.parseObject(rest.getForObject("/dmp/warn/WarnStatistics", String.class));
        assertEquals("0", statistics.getString("code"));
        assertEquals(0L, (long) statistics.getJSONObject("data").getLong("total"));
    }

    @Test
    public void dictionaryRowsStayOnceAfterASecondStart() {
        // data.sql 已在启动时执行一次，再执行一次如同第二次启动
        new ResourceDatabasePopulator(new ClassPathResource("data.sql")).execute(jdbc.getDataSource());
        // 17 is the row count for dictionary specs 802001 to 802006 after one run; a script that
        // inserted them again would double it.
        assertEquals(17, count("select count(*) from rb_cha_spec_val where cha_spec_id between 802001 and 802006"));
        assertEquals("一级告警", jdbc.queryForObject("select display_value from rb_cha_spec_val where id = 1", String.class));
    }
}
