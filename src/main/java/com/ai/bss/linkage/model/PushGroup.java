/*
 * Persists a push group; its members are PushGroupObj rows that share its groupId.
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
 * 推送组
 */
@Data
@Entity
@Table(name = "cb_push_group")
public class PushGroup {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long groupId;
    private String groupName;
    private String description;
    /**
     * createGroup sets it to GROUP_STATE_NORMAL.
     */
    private String state;
    /**
     * Set on insert; group queries sort by it, newest first.
     */
    @CreationTimestamp
    private Date createDate;
}
