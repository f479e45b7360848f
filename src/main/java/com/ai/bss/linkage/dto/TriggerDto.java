/*
 * View of a Trigger with its event conditions nested and names added for display.
 */
package com.ai.bss.linkage.dto;

import com.ai.bss.terminal.model.Terminal;
import java.util.List;

import lombok.Data;

@Data
public class TriggerDto {
    private Long triggerId;
    private Long ruleId;
    private String triggerType;
    private String triggerTypeName;
    private Long specId;
    private String specName;
    private String deviceId;
    private String deviceName;
    /**
     * Expanded form of the entity's comma-separated deviceIds.
     */
    private List<Terminal> deviceList;
    private String cron;
    private List<TriggerEventDto> eventList;
}
