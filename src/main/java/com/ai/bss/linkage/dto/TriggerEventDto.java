/*
 * View of a TriggerEvent condition, with eventName and charName added beside the ids they label.
 */
package com.ai.bss.linkage.dto;

import lombok.Data;

@Data
public class TriggerEventDto {
    private Long triggerEventId;
    private Long triggerId;
    private String eventId;
    private String eventName;
    private String valueType;
    private String charId;
    private String charName;
    private String operator;
    private String value;
}
