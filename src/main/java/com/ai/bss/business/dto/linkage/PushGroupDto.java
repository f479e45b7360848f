/*
 * Carries a push group with its members; PushGroupServiceImpl reads it on create and modify and
 * fills it on queries.
 */
package com.ai.bss.business.dto.linkage;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class PushGroupDto {
    private Long groupId;
    private String groupName;
    private String description;
    private String state;
    private Date createDate;
    private List<PushGroupObjDto> pushObjectList;
}
