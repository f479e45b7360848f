/*
 * Persists one event condition of a trigger, linked by triggerId.
 */
package com.ai.bss.linkage.model;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 触发器的事件条件
 */
@Data
@Entity
@Table(name = "cb_linkage_rule_trigger_event")
public class TriggerEvent {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long triggerEventId;
    private Long triggerId;
    /**
     * Compared with the event id argument of the LinkageRuleRepository lookups.
     */
    private String eventId;
    /** 值类型：1比较值 2正则 3JS */
    private String valueType;
    /**
     * The valueType column decides which lookup sees this row: compare rows go to one set of
     * lookups, and regex and JS rows to the other.
     */
    private String charId;
    private String operator;
    private String value;
}
