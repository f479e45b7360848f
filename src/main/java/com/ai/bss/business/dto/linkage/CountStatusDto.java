/*
 * Carries one status code with its display name and a count.
 */
package com.ai.bss.business.dto.linkage;

import lombok.Data;

@Data
public class CountStatusDto {
    private String statusCode;
    private String statusName;
    private Long countValue;
}
