/*
 * Persists one member of a push group, linked by groupId.
 */
package com.ai.bss.linkage.model;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 推送组的对象
 */
@Data
@Entity
@Table(name = "cb_push_group_obj")
public class PushGroupObj {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long groupObjId;
    private Long groupId;
    private String objectId;
    private String objectName;
    /**
     * addPushObject writes GROUP_PUSH_OBJECT_TYPE_USER here, whatever the request holds.
     */
    private String objectType;
}
