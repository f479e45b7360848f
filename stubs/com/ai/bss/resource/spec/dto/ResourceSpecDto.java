// Stand-in for the platform's resource spec DTO (com.ai.bss.resource.spec).
package com.ai.bss.resource.spec.dto;

import lombok.Data;

@Data
public class ResourceSpecDto {

    private String specName;
}
