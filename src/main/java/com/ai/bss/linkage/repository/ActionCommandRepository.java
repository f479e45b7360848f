/*
 * Spring Data repository for action commands; both derived methods filter on actionId.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.ActionCommand;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.List;

public interface ActionCommandRepository extends JpaRepository<ActionCommand, Long> {

    List<ActionCommand> findActionCommandsByActionId(Long actionId);

    void deleteByActionId(Long actionId);
}
