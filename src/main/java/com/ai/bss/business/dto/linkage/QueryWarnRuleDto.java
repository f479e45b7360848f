/*
 * Holds id, name and linkage-rule id criteria for warning rule queries.
 */
package com.ai.bss.business.dto.linkage;

import lombok.Data;

@Data
public class QueryWarnRuleDto {
    private Long ruleId;
    private String ruleName;
    private String linkageRuleId;
}
