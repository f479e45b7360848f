// Stand-in for the platform's terminal data point bean (com.ai.bss.terminal.event).
package com.ai.bss.terminal.event.model;

import com.alibaba.fastjson.JSON;

public class TerminalDataPoint extends TerminalEvent {

    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
