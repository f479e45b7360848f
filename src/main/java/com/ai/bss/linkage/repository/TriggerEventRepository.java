/*
 * Spring Data repository for trigger event conditions, which finds and deletes them by triggerId.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.TriggerEvent;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.List;

public interface TriggerEventRepository extends JpaRepository<TriggerEvent, Long> {

    List<TriggerEvent> findTriggerEventsByTriggerId(Long triggerId);

    void deleteByTriggerId(Long triggerId);
}
