// Stand-in for the platform's operation log service (com.ai.bss.log.utils): writes operations to the application log.
package com.ai.bss.log.utils;

import com.ai.bss.log.constant.LogInfoState;
import com.alibaba.fastjson.JSON;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class LogInfoUtil {

    public void insertLog(LogInfoState state, String operation, Object data) {
        log.info("操作日志 state={} operation={} data={}", state, operation, JSON.toJSONString(data));
    }
}
