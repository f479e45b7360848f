/*
 * Spring Data repository for warning push settings, which finds and deletes them by warning rule
 * id.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.WarnPush;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.List;

public interface WarnPushRepository extends JpaRepository<WarnPush, Long> {

    List<WarnPush> findByRuleId(Long ruleId);

    void deleteByRuleId(Long ruleId);
}
