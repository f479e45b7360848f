/*
 * Lists an action's commands by passing the call straight to ActionCommandRepository, with no
 * extra filtering or ordering.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.bss.linkage.model.ActionCommand;
import com.ai.bss.linkage.repository.ActionCommandRepository;
import com.ai.bss.linkage.service.ActionCommandService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class ActionCommandServiceImpl implements ActionCommandService {

    /**
     * Spring injects this field; it has no access modifier, so it is package-private.
     */
    @Autowired
    ActionCommandRepository actionCommandRepository;

    @Override
    public List<ActionCommand> findActionCommandsByActionId(Long actionId) {
        // An unknown actionId gives an empty list, not null.
        return actionCommandRepository.findActionCommandsByActionId(actionId);
    }
}
