/*
 * Filter for push group queries: a null or empty groupIds selects every group, and a null
 * includePushObj counts as false.
 */
package com.ai.bss.business.dto.linkage;

import java.util.List;

import lombok.Data;

@Data
public class QueryPushGroupDto {
    private List<Long> groupIds;
    /** 是否查询推送对象 */
    private Boolean includePushObj;
}
