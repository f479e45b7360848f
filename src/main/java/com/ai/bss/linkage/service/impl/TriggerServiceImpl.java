/*
 * Read-only service over TriggerRepository: triggers by rule, by a single device id, or one
 * trigger by its id.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.bss.linkage.model.Trigger;
import com.ai.bss.linkage.repository.TriggerRepository;
import com.ai.bss.linkage.service.TriggerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class TriggerServiceImpl implements TriggerService {

    @Autowired
    TriggerRepository triggerRepository;

    @Override
    public List<Trigger> findTriggersByRuleId(Long linkageRuleId) {
        return triggerRepository.findTriggersByRuleId(linkageRuleId);
    }

    /**
     * Returns only triggers whose deviceId column equals the argument; triggers that name the
     * device only in deviceIds are left out.
     */
    @Override
    public List<Trigger> findByDeviceId(String deviceId) {
        return triggerRepository.findByDeviceId(deviceId);
    }

    /**
     * Returns null for an absent id; a null id makes findById throw IllegalArgumentException.
     */
    @Override
    public Trigger findTriggerByTriggerId(Long triggerId) {
        return triggerRepository.findById(triggerId).orElse(null);
    }
}
