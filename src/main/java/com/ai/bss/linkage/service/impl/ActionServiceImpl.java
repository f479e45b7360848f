/*
 * Read-only service over ActionRepository that lists the actions of a rule and loads one action by
 * id.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.bss.linkage.model.Action;
import com.ai.bss.linkage.repository.ActionRepository;
import com.ai.bss.linkage.service.ActionService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class ActionServiceImpl implements ActionService {

    @Autowired
    ActionRepository actionRepository;

    @Override
    public List<Action> findActionsByRuleId(Long ruleId) {
        return actionRepository.findActionsByRuleId(ruleId);
    }

    /**
     * Maps an absent id to null instead of an empty Optional, so callers must check for null.
     */
    @Override
    public Action findActionsByActionId(Long actionId) {
        // A null actionId makes findById throw IllegalArgumentException.
        return actionRepository.findById(actionId).orElse(null);
    }
}
