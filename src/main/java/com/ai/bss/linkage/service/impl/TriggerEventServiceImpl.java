/*
 * Read-only service that lists a trigger's event conditions by passing the call to
 * TriggerEventRepository.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.bss.linkage.model.TriggerEvent;
import com.ai.bss.linkage.repository.TriggerEventRepository;
import com.ai.bss.linkage.service.TriggerEventService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class TriggerEventServiceImpl implements TriggerEventService {

    @Autowired
    TriggerEventRepository triggerEventRepository;

    @Override
    public List<TriggerEvent> findTriggerEventsByTriggerId(Long triggerId) {
        // Returns the repository list as it is; an unknown triggerId gives an empty list.
        return triggerEventRepository.findTriggerEventsByTriggerId(triggerId);
    }
}
