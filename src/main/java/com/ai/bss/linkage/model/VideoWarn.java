/*
 * Persists a video warning, which points to both a resource and a video resource and records its
 * handling status.
 */
package com.ai.bss.linkage.model;

import lombok.Data;
import org.hibernate.annotations.CreationTimestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import java.util.Date;

/**
 * 视频告警
 */
@Data
@Entity
@Table(name = "cb_video_warn")
public class VideoWarn {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long warnId;
    private Long ruleId;
    private String resourceId;
    private String videoResourceId;
    private String warnName;
    private String description;
    private String level;
    private Date warnTime;
    /**
     * Mapped as a large object, so detail text is not held to an ordinary string column length.
     */
    @Lob
    private String warnDetail;
    private String state;
    /**
     * handlePerson and handleTime record who handled the warning and when.
     */
    private String handlePerson;
    private Date handleTime;
    /**
     * Filled on insert, apart from warnTime.
     */
    @CreationTimestamp
    private Date createDate;
}
