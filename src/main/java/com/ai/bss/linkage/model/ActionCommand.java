/*
 * Persists one command of an action, linked by actionId, with an optional characteristic, operator
 * and value.
 */
package com.ai.bss.linkage.model;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 动作的指令
 */
@Data
@Entity
@Table(name = "cb_linkage_rule_action_command")
public class ActionCommand {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long actionCommandId;
    /**
     * Plain column, not a JPA relation; ActionCommandRepository finds and deletes commands by it.
     */
    private Long actionId;
    private String commandId;
    private String charId;
    private String operator;
    private String value;
}
