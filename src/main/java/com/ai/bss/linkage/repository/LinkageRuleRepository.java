/*
 * Looks up linkage rules by name count and by id, and through four native MySQL queries that each
 * return the id of the newest non-stopped rule whose trigger carries a given event. Each query
 * joins rule, trigger and trigger event, then appends one scope fragment (a trigger bound to the
 * device, or a spec-wide trigger with no device) and one condition fragment (compare, or regex and
 * JS).
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.constant.LinkageConsts;
import com.ai.bss.linkage.model.LinkageRule;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

/**
 * In every native query ?1 is the resource or spec id and ?2 the event id, matching the argument
 * order. BY_DEVICE finds a device in deviceIds through find_in_set: 'd2' in 'd1,d2' gives position
 * 2, but 'd1, d2' would not match.
 */
public interface LinkageRuleRepository extends JpaRepository<LinkageRule, Long>, JpaSpecificationExecutor<LinkageRule> {

    /** 未停用的规则及其触发事件 */
    String RULE_EVENT = "select r.rule_id from cb_linkage_rule r join cb_linkage_rule_trigger t on t.rule_id = r.rule_id"
            + " join cb_linkage_rule_trigger_event e on e.trigger_id = t.trigger_id"
            + " where r.state <> '" + LinkageConsts.LINKAGE_RULE_STATE_STOP + "' and e.event_id = ?2";
    /** 触发器绑定了该设备 */
    String BY_DEVICE = " and (t.device_id = ?1 or find_in_set(?1, t.device_ids) > 0)";
    /** 触发器为该型号且未绑定设备 */
    String BY_SPEC = " and t.spec_id = ?1 and (t.device_id is null or t.device_id = '') and (t.device_ids is null or t.device_ids = '')";
    /**
     * Keeps only compare-type event rows; a rule qualifies if any of its events with that id uses
     * this type.
     */
    String COMPARE = " and e.value_type = '" + LinkageConsts.LINKAGE_RULE_TRIGGER_VALUE_TYPE_COMPARE + "'";
    /**
     * Accepts the regular-expression and JS value types together.
     */
    String EXPRESSION = " and e.value_type in ('" + LinkageConsts.LINKAGE_RULE_TRIGGER_VALUE_TYPE_REGULAR + "','"
            + LinkageConsts.LINKAGE_RULE_TRIGGER_VALUE_TYPE_JS + "')";
    /**
     * Ties on createDate go to the higher ruleId; limit 1 makes each lookup return one id, or null
     * when none matches.
     */
    String NEWEST = " order by r.create_date desc, r.rule_id desc limit 1";

    int countByRuleName(String ruleName);

    /**
     * Returns null when no row has the id.
     */
    LinkageRule findLinkageRuleByRuleId(Long ruleId);

    /** 根据设备、事件查找最新的报警规则 */
    @Query(value = RULE_EVENT + BY_DEVICE + COMPARE + NEWEST, nativeQuery = true)
    Long findLastLinkageRuleByResourceIdAndEventId(String resourceId, Long eventSpecId);

    /** 根据型号、事件查找最新的报警规则 */
    @Query(value = RULE_EVENT + BY_SPEC + COMPARE + NEWEST, nativeQuery = true)
    Long findLastLinkageRuleBySpecIdAndEventId(Long resourceSpecId, Long eventSpecId);

    /** 根据设备、事件查找最新的表达式规则 */
    @Query(value = RULE_EVENT + BY_DEVICE + EXPRESSION + NEWEST, nativeQuery = true)
    Long findLastLinkageByResourceIdAndEventId(String resourceId, Long eventSpecId);

    /** 根据型号、事件查找最新的表达式规则 */
    @Query(value = RULE_EVENT + BY_SPEC + EXPRESSION + NEWEST, nativeQuery = true)
    Long findLastLinkageBySpecIdAndEventId(Long resourceSpecId, Long eventSpecId);
}
