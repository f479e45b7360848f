// Stand-in for the platform's terminal DTO (com.ai.bss.terminal).
package com.ai.bss.terminal.dto;

import lombok.Data;

@Data
public class TerminalDto {

    private String resourceName;

    private Long specId;

    private String specName;

    private String iconUrl;

    private String resourceState;

    private String resourceStateDisplay;
}
