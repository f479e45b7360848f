/*
 * Holds device, spec and state criteria for a linkage rule query.
 */
package com.ai.bss.business.dto.linkage;

import lombok.Data;

@Data
public class QueryLinkageRuleByTerminalDto {
    private String deviceId;
    private String specId;
    private String state;
}
