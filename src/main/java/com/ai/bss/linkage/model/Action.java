/*
 * Persists one action of a linkage rule in cb_linkage_rule_action, linked by a plain ruleId
 * column; the action's commands are ActionCommand rows keyed by actionId.
 */
package com.ai.bss.linkage.model;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 联动规则动作：1-设备控制 2-告警规则 3-视频监控
 */
@Data
@Entity
@Table(name = "cb_linkage_rule_action")
public class Action {
    /**
     * Filled from the database identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long actionId;
    private Long ruleId;
    private String actionType;
    private Long specId;
    private String deviceId;
    /** 设备id列表，以逗号分隔 */
    private String deviceIds;
}
