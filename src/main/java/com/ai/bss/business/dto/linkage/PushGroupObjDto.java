/*
 * One member of a push group; createGroup and modifyGroup ignore objectType and store the user
 * type instead.
 */
package com.ai.bss.business.dto.linkage;

import lombok.Data;

@Data
public class PushGroupObjDto {
    private String objectId;
    private String objectName;
    private String objectType;
}
