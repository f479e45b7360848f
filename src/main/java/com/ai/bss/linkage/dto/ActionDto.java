/*
 * View of one linkage rule action that holds, per actionType, a device or device list, the
 * commands to send, or the warning rules to raise.
 */
package com.ai.bss.linkage.dto;

import com.ai.bss.resource.spec.dto.TerminalMessageSpecDto;
import com.ai.bss.terminal.model.Terminal;
import java.util.List;

import lombok.Data;

@Data
public class ActionDto {
    private Long actionId;
    private Long ruleId;
    /** 动作类型：1-设备控制 2-告警规则 3-视频监控 */
    private String actionType;
    private String actionTypeName;
    private Long specId;
    private String specName;
    private String deviceId;
    private String deviceName;
    /**
     * Expanded form of the entity's comma-separated deviceIds.
     */
    private List<Terminal> deviceList;
    private List<ActionCommandDto> commandList;
    /** 型号的指令规格，视频监控时取其中的vm指令 */
    private List<TerminalMessageSpecDto> specCommandList;
    private List<WarnRuleDto> warnRuleList;
}
