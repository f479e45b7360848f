/*
 * View of a VideoWarn row for display: resourceName, videoResourceName and stateName sit beside
 * the ids and state code they label.
 */
package com.ai.bss.business.dto.linkage;

import java.util.Date;

import lombok.Data;

@Data
public class VideoWarnDto {
    private Long warnId;
    private Long ruleId;
    private String resourceId;
    private String resourceName;
    private String videoResourceId;
    private String videoResourceName;
    private String warnName;
    private String description;
    private Date warnTime;
    private String warnDetail;
    private String state;
    private String stateName;
    private String handlePerson;
    private Date handleTime;
    private Date createDate;
}
