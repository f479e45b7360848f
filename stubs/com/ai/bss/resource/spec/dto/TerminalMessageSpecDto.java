// Stand-in for the platform's terminal message (command) spec DTO (com.ai.bss.resource.spec).
package com.ai.bss.resource.spec.dto;

import lombok.Data;

@Data
public class TerminalMessageSpecDto {

    private Long specId;

    private Long resourceSpecId;

    private String specName;

    private String messageCode;

    private String messageTopic;

    private String messageSpecType;
}
