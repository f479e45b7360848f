/*
 * One target of a warning push setting, keyed by a numeric objectId.
 */
package com.ai.bss.linkage.dto;

import lombok.Data;

@Data
public class WarnPushObjDto {
    private Long pushObjId;
    private Long pushId;
    private Long objectId;
    private String objectName;
    private String description;
    private String state;
}
