/*
 * View of a Warn row enriched for display: levelName, stateName and specName sit beside their
 * codes, and the resource's spec, icon and current state are attached.
 */
package com.ai.bss.business.dto.linkage;

import java.util.Date;

import lombok.Data;

@Data
public class WarnDto {
    private Long warnId;
    private Long ruleId;
    private String resourceId;
    private String resourceName;
    private String warnName;
    private String description;
    private String level;
    private String levelName;
    private Date warnTime;
    private String warnDetail;
    private String state;
    private String stateName;
    private String handlePerson;
    private Date handleTime;
    private String isRead;
    private Date createDate;
    private Long specId;
    private String specName;
    private String iconUrl;
    private String resourceState;
    private String resourceStateDisplay;
}
