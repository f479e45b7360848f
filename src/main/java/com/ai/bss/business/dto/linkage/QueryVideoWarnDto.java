/*
 * Holds a state and a warn-time range for querying video warnings.
 */
package com.ai.bss.business.dto.linkage;

import java.util.Date;

import lombok.Data;

@Data
public class QueryVideoWarnDto {
    private String state;
    private Date warnStartTime;
    private Date warnEndTime;
}
