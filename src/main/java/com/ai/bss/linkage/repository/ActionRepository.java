/*
 * Spring Data repository for rule actions, which finds and deletes them by their linkage rule id.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.Action;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.List;

public interface ActionRepository extends JpaRepository<Action, Long> {

    List<Action> findActionsByRuleId(Long ruleId);

    void deleteByRuleId(Long ruleId);
}
