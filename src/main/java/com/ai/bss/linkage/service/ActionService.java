/*
 * Interface for finding actions, as a list by linkage rule id or as one by action id.
 */
package com.ai.bss.linkage.service;

import com.ai.bss.linkage.model.Action;

import java.util.List;

public interface ActionService {

    /**根据联动规则编号查找动作*/
    List<Action> findActionsByRuleId(Long ruleId);

    /**根据动作ID查找动作*/
    Action findActionsByActionId(Long actionId);
}
