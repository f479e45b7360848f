/*
 * Spring Data repository for triggers, looked up by rule id or by a single deviceId.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.Trigger;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.List;

public interface TriggerRepository extends JpaRepository<Trigger, Long> {

    List<Trigger> findTriggersByRuleId(Long ruleId);

    /**
     * Matches only the deviceId column, not the comma-separated deviceIds.
     */
    List<Trigger> findByDeviceId(String deviceId);

    void deleteByRuleId(Long ruleId);
}
