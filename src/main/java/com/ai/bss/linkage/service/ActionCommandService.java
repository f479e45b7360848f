/*
 * Interface for looking up action-command relations by the id of their action.
 */
package com.ai.bss.linkage.service;

import com.ai.bss.linkage.model.ActionCommand;

import java.util.List;

public interface ActionCommandService {

    /**根据actionId查找动作指令关系*/
    List<ActionCommand> findActionCommandsByActionId(Long actionId);

}
