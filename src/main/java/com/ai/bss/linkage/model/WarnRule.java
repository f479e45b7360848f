/*
 * Persists a warning rule, tied to a linkage rule through the string column linkageRuleId.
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
 * 告警规则
 */
@Data
@Entity
@Table(name = "cb_warn_rule")
public class WarnRule {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long ruleId;
    private String ruleName;
    private String description;
    private String pushContent;
    private String emailAddress;
    private String level;
    /**
     * Stored as text although LinkageRule ids are Long, so queryRuleDetailByLinkageRuleId takes
     * the id as a String.
     */
    private String linkageRuleId;
    private String state;
    /**
     * Set on insert; used to pick the newest rule for a linkage rule.
     */
    @CreationTimestamp
    private Date createDate;
}
