/*
 * Shared setup for the linkage tests: the full application on a fixed port, a JdbcTemplate on the
 * same database for direct checks, console capture, and JSON POST helpers that return the parsed
 * answer.
 */
package com.ai.bss.linkage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * 测试基类：服务在固定端口启动（告警推送经HTTP调用本服务内的替身），连接MariaDB的库linkage_test，每个测试前执行fixture.sql。
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/${test.db:linkage_test}?createDatabaseIfNotExist=true",
        "server.port=${test.port:18080}"})
@Sql("/fixture.sql")
public abstract class LinkageTestBase {

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    // Captures console output for each test, so assertions can look for logged pushes such as sent
    // mail.
    @Rule
    public OutputCapture output = new OutputCapture();

    /** POST一个JSON（字符串或对象），返回应答 */
    protected JSONObject post(String path, Object body) {
        // Fresh headers on each call, because the three-argument form sets the content type on the
        // object it is given.
        return post(path, body, new HttpHeaders());
    }

    protected JSONObject post(String path, Object body, HttpHeaders headers) {
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        // Strings are sent as they are; other bodies are serialized with fastjson first.
        String json = body instanceof String ? (String) body : JSON.toJSONString(body);
        return JSON.parseObject(rest.postForObject(path, new HttpEntity<>(json, headers), String.class));
    }

    // Returns the first column of a single-row result as an int; it works for any one-value query,
    // not only count(*).
    protected int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
