/*
 * View of a LinkageRule with its triggers and actions nested and a stateName for display; the
 * schedule fields copy the entity's columns.
 */
package com.ai.bss.linkage.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class LinkageRuleDto {
    private Long ruleId;
    private String ruleName;
    private String description;
    private String state;
    private String stateName;
    private Date createDate;
    private String takeEffectType;
    private String week;
    private String dateTime;
    private String startTime;
    private String endTime;
    private List<TriggerDto> triggerList;
    private List<ActionDto> actionList;
}
