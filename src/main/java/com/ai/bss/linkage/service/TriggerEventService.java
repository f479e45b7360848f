/*
 * Interface for fetching the trigger events that belong to a given trigger id.
 */
package com.ai.bss.linkage.service;

import com.ai.bss.linkage.model.TriggerEvent;

import java.util.List;

public interface TriggerEventService {

    /**根据TriggerId查找相应的TriggerEvent*/
    List<TriggerEvent> findTriggerEventsByTriggerId(Long triggerId);
}
