/*
 * View of an ActionCommand row, with commandName and charName added beside the ids they label.
 */
package com.ai.bss.linkage.dto;

import lombok.Data;

@Data
public class ActionCommandDto {
    private Long actionCommandId;
    private Long actionId;
    private String commandId;
    private String commandName;
    private String charId;
    private String charName;
    private String operator;
    private String value;
}
