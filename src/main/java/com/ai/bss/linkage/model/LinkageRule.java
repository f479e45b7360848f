/*
 * Persists the header of a linkage rule; its triggers and actions live in their own tables and
 * point back through ruleId.
 */
package com.ai.bss.linkage.model;

import lombok.Data;
import org.hibernate.annotations.CreationTimestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import java.util.Date;

/**
 * 联动规则
 */
@Data
@Entity
@Table(name = "cb_linkage_rule")
public class LinkageRule {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long ruleId;
    private String ruleName;
    private String description;
    /**
     * Rules whose state equals LINKAGE_RULE_STATE_STOP are skipped by the LinkageRuleRepository
     * lookups.
     */
    private String state;
    private String takeEffectType;
    private String week;
    private String dateTime;
    private String startTime;
    private String endTime;
    /**
     * Set by Hibernate on insert; the lookups order by it to pick the newest rule.
     */
    @CreationTimestamp
    private Date createDate;
}
