/*
 * Persists one recipient of a warning push setting, linked by pushId; objectId is numeric here,
 * unlike the string objectId of PushGroupObj.
 */
package com.ai.bss.linkage.model;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 告警推送对象
 */
@Data
@Entity
@Table(name = "cb_warn_push_obj")
public class WarnPushObj {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pushObjId;
    private Long pushId;
    private Long objectId;
    private String objectName;
    private String description;
    private String state;
}
