/*
 * Persists one push setting of a warning rule, linked by ruleId; its recipients are WarnPushObj
 * rows keyed by pushId.
 */
package com.ai.bss.linkage.model;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 告警推送设置：推送类型 1邮箱 2短信 3微信；对象类型 1用户 2推送组
 */
@Data
@Entity
@Table(name = "cb_warn_push")
public class WarnPush {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pushId;
    private Long ruleId;
    private String pushType;
    /**
     * Decides whether the WarnPushObj rows name users or push groups, as the class comment lists.
     */
    private String objectType;
    private String description;
    private String state;
}
