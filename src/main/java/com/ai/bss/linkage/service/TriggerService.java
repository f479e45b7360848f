/*
 * Interface for looking up triggers three ways: as lists by linkage rule id or by device id, or as
 * one by trigger id.
 */
package com.ai.bss.linkage.service;

import com.ai.bss.linkage.model.Trigger;

import java.util.List;

public interface TriggerService {

    /**根据LinkageRuleId查找Trigger*/
    List<Trigger> findTriggersByRuleId(Long linkageRuleId);

    /**根据DeviceId查找Trigger*/
    List<Trigger> findByDeviceId(String deviceId);

    /**根据TriggerId查找Trigger*/
    Trigger findTriggerByTriggerId(Long triggerId);
}
