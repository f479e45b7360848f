/*
 * Criteria for querying warnings; level, resourceId and specId each have a list counterpart for
 * matching several values at once.
 */
package com.ai.bss.business.dto.linkage;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class QueryWarnDto {
    private Long warnId;
    private String level;
    private List<String> levelArray;
    private String state;
    private String resourceId;
    private List<String> resourceIdList;
    private String warnName;
    private Date warnStartTime;
    private Date warnEndTime;
    private Long specId;
    private List<Long> specIdArray;
}
