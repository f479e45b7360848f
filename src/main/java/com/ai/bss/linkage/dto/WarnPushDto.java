/*
 * One push setting of a warning rule, with its target objects nested.
 */
package com.ai.bss.linkage.dto;

import java.util.List;

import lombok.Data;

@Data
public class WarnPushDto {
    private Long pushId;
    private Long ruleId;
    private String pushType;
    private String objectType;
    private String description;
    private String state;
    private List<WarnPushObjDto> warnPushObjDtoList;
}
