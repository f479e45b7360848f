/*
 * Spring Data repository for warning rules; queryRuleDetailByLinkageRuleId returns the newest rule
 * for a linkage rule, breaks ties by the higher ruleId, and returns null when there is none.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.WarnRule;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface WarnRuleRepository extends JpaRepository<WarnRule, Long> {

    WarnRule findWarnRuleByRuleId(Long ruleId);

    /** 联动规则最新的告警规则 */
    @Query(value = "select * from cb_warn_rule where linkage_rule_id = ?1 order by create_date desc, rule_id desc limit 1", nativeQuery = true)
    WarnRule queryRuleDetailByLinkageRuleId(String linkageRuleId);
}
