/*
 * View of a WarnRule with display names for level, state and the linked linkage rule, and its push
 * settings nested; linkageRuleId stays a string, as in the entity.
 */
package com.ai.bss.linkage.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class WarnRuleDto {
    private Long ruleId;
    private String ruleName;
    private String description;
    private String pushContent;
    private String emailAddress;
    private String level;
    private String levelName;
    private String linkageRuleId;
    private String linkageRuleName;
    private String state;
    private String stateName;
    private Date createDate;
    private List<WarnPushDto> warnPushDtoList;
}
