/*
 * Persists a trigger of a linkage rule, linked by ruleId; its conditions are TriggerEvent rows
 * keyed by triggerId.
 */
package com.ai.bss.linkage.model;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 联动规则触发器
 */
@Data
@Entity
@Table(name = "cb_linkage_rule_trigger")
public class Trigger {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long triggerId;
    private Long ruleId;
    private String triggerType;
    private Long specId;
    /**
     * When both deviceId and deviceIds are null or empty, the LinkageRuleRepository lookups treat
     * the trigger as spec-wide for specId.
     */
    private String deviceId;
    /** 设备id列表，以逗号分隔 */
    private String deviceIds;
    private String cron;
}
