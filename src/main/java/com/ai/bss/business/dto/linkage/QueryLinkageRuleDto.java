/*
 * Holds rule id, name and action type criteria for a linkage rule query.
 */
package com.ai.bss.business.dto.linkage;

import lombok.Data;

@Data
public class QueryLinkageRuleDto {
    private Long ruleId;
    private String ruleName;
    private String actionType;
}
