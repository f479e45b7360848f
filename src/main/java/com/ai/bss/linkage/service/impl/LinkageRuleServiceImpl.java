/*
 * Stores, changes, queries and resolves linkage rules. Each rule has triggers (each with trigger
 * events) and actions (each with action commands, or with warn rules linked to the rule). Writes
 * first save the rule row so its id exists, then add the child rows. A modify deletes every child
 * row and adds the submitted ones again, and a remove deletes the children before the rule itself.
 * Reads turn entities into DTOs, filling display names from the spec, terminal and warn-rule
 * services. Two static maps cache the trigger-type and action-type display names; they are
 * refreshed on each detail read and then used while the DTOs are built.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.QueryLinkageRuleByTerminalDto;
import com.ai.bss.business.dto.linkage.QueryLinkageRuleDto;
import com.ai.bss.business.spec.model.BusinessSpec;
import com.ai.bss.business.spec.service.BusinessSpecService;
import com.ai.bss.characteristic.spec.model.CharacteristicSpec;
import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecService;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CheckSqlInjection;
import com.ai.bss.linkage.constant.LinkageConsts;
import com.ai.bss.linkage.dto.ActionCommandDto;
import com.ai.bss.linkage.dto.ActionDto;
import com.ai.bss.linkage.dto.LinkageRuleDto;
import com.ai.bss.linkage.dto.TriggerDto;
import com.ai.bss.linkage.dto.TriggerEventDto;
import com.ai.bss.linkage.dto.WarnRuleDto;
import com.ai.bss.linkage.model.Action;
import com.ai.bss.linkage.model.ActionCommand;
import com.ai.bss.linkage.model.LinkageRule;
import com.ai.bss.linkage.model.Trigger;
import com.ai.bss.linkage.model.TriggerEvent;
import com.ai.bss.linkage.repository.ActionCommandRepository;
import com.ai.bss.linkage.repository.ActionRepository;
import com.ai.bss.linkage.repository.LinkageRuleRepository;
import com.ai.bss.linkage.repository.TriggerEventRepository;
import com.ai.bss.linkage.repository.TriggerRepository;
import com.ai.bss.linkage.service.ActionService;
import com.ai.bss.linkage.service.LinkageRuleService;
import com.ai.bss.linkage.service.TriggerService;
import com.ai.bss.linkage.service.WarnRuleService;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.dto.TerminalMessageSpecDto;
import com.ai.bss.resource.spec.service.ResourceSpecModelService;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.repository.TerminalRepository;
import com.ai.bss.terminal.service.TerminalProductService;
import com.ai.bss.terminal.service.TerminalService;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean. All collaborators are field-injected, so instances created outside the
 * container have null repositories and services.
 */
@Service
public class LinkageRuleServiceImpl implements LinkageRuleService {
    private static final Logger log = LoggerFactory.getLogger(LinkageRuleServiceImpl.class);

    @Autowired
    LinkageRuleRepository linkageRuleRepository;
    @Autowired
    TriggerRepository triggerRepository;
    @Autowired
    TriggerService triggerService;
    @Autowired
    TriggerEventRepository triggerEventRepository;
    @Autowired
    ActionRepository actionRepository;
    @Autowired
    ActionService actionService;
    @Autowired
    ActionCommandRepository actionCommandRepository;
    @Autowired
    CharacteristicSpecService characteristicSpecService;
    @Autowired
    CharacteristicSpecValueService characteristicSpecValueService;
    @Autowired
    TerminalRepository terminalRepository;
    @Autowired
    TerminalProductService terminalProductService;
    @Autowired
    BusinessSpecService businessSpecService;
    @Autowired
    ResourceSpecService resourceSpecService;
    @Autowired
    ResourceSpecModelService resourceSpecModelService;
    @Autowired
    TerminalService terminalService;

    /**
     * Used only by queryAllRuleList and queryRuleListByTerminal, which build native SQL instead of
     * going through the repositories.
     */
    @Autowired
    EntityManager entityManager;

    @Autowired
    WarnRuleService warnRuleService;

    /**
     * Static, so one map is shared by every instance and thread. It maps a trigger-type value to
     * its display name. getTriggerListByRuleId adds or overwrites entries, buildTriggerDto reads
     * them, and nothing ever removes an entry.
     */
    private static Map<String, String> triggerTypeDic = Collections.synchronizedMap(new HashMap<>());
    /**
     * Same pattern as triggerTypeDic, for action types: getActionListByRuleId fills it and
     * buildActionDto reads it.
     */
    private static Map<String, String> actionTypeDic = Collections.synchronizedMap(new HashMap<>());

    @Override
    @Transactional
    public void createRule(LinkageRuleDto linkageRuleDto) {
        // A null dto and a null ruleName are both rejected with code 10013 before any database
        // access.
        if (linkageRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }else {
            if(linkageRuleDto.getRuleName() == null){
                throw new BaseException("10013", "请求参数ruleName不能为空");
            }

            // Duplicate names are rejected before anything is written, so a failed check leaves no
            // partial rule behind.
            int count = linkageRuleRepository.countByRuleName(linkageRuleDto.getRuleName());
            if (count > 0) {
                throw new BaseException("10013", "ruleName已经存在");
            }

            // 保存规则
            LinkageRule linkageRule = new LinkageRule();
            linkageRule.setRuleName(linkageRuleDto.getRuleName());
            linkageRule.setDescription(linkageRuleDto.getDescription());
            // New rules always start in the stopped state. The submitted state is ignored here;
            // changeRuleState is the method that moves a rule to another state.
            linkageRule.setState(LinkageConsts.LINKAGE_RULE_STATE_STOP);
            // The rule must be saved first because the ruleId read just below comes from this
            // saved entity, and every trigger and action row is keyed to it.
            linkageRuleRepository.save(linkageRule);

            // Trigger
            List<TriggerDto> list = linkageRuleDto.getTriggerList();
            // A null or empty trigger list adds nothing, so a rule can be stored with no triggers.
            addRuleTrigger(linkageRule.getRuleId(), list);

            // Action
            List<ActionDto> listAction = linkageRuleDto.getActionList();
            // Runs inside the same transaction as the rule insert, so an exception while saving
            // actions or warn rules rolls back the whole rule.
            addRuleAction(linkageRule.getRuleId(), listAction);
        }
    }

    /**
     * Same validation and child handling as createRule. The difference is that the schedule fields
     * (takeEffectType, week, dateTime, startTime, endTime) are copied onto the rule as well.
     */
    @Override
    @Transactional
    public void addRule(LinkageRuleDto linkageRuleDto){
        if (linkageRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }else {
            if(linkageRuleDto.getRuleName() == null){
                throw new BaseException("10013", "请求参数ruleName不能为空");
            }

            int count = linkageRuleRepository.countByRuleName(linkageRuleDto.getRuleName());
            if (count > 0) {
                throw new BaseException("10013", "ruleName已经存在");
            }

            // 保存规则
            LinkageRule linkageRule = new LinkageRule();
            linkageRule.setRuleName(linkageRuleDto.getRuleName());
            linkageRule.setDescription(linkageRuleDto.getDescription());
            linkageRule.setTakeEffectType(linkageRuleDto.getTakeEffectType());
            linkageRule.setWeek(linkageRuleDto.getWeek());
            linkageRule.setDateTime(linkageRuleDto.getDateTime());
            linkageRule.setStartTime(linkageRuleDto.getStartTime());
            linkageRule.setEndTime(linkageRuleDto.getEndTime());
            // Like createRule, the rule is stored stopped whatever state the dto carries.
            linkageRule.setState(LinkageConsts.LINKAGE_RULE_STATE_STOP);
            linkageRuleRepository.save(linkageRule);

            // Trigger
            List<TriggerDto> list = linkageRuleDto.getTriggerList();
            addRuleTrigger(linkageRule.getRuleId(), list);

            // Action
            List<ActionDto> listAction = linkageRuleDto.getActionList();
            addRuleAction(linkageRule.getRuleId(),listAction);
        }
    }

    /**
     * Replaces a rule's name, description and all of its children. Only ruleId is required. If no
     * rule has that id, the method returns without error and writes nothing.
     */
    @Override
    @Transactional
    public void modifyRule(LinkageRuleDto linkageRuleDto){
        if (linkageRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        } else {
            if(linkageRuleDto.getRuleId() == null){
                throw new BaseException("10013", "请求参数ruleId不能为空");
            }

            LinkageRule linkageRule = linkageRuleRepository.findLinkageRuleByRuleId(linkageRuleDto.getRuleId());
            if(linkageRule == null){
                return;
            }else {
                // 更新数据
                linkageRule.setRuleName(linkageRuleDto.getRuleName());
                linkageRule.setDescription(linkageRuleDto.getDescription());
                linkageRuleRepository.save(linkageRule);

                // Unboxed once here, because the delete and add helpers below take the id as a
                // long.
                long ruleId = linkageRule.getRuleId();

                //删除旧的数据
                deleteRuleTrigger(ruleId);
                // This also removes the warn rules linked to the rule, and addRuleAction recreates
                // them from any type 2 actions in the dto.
                deleteRuleAction(ruleId);

                // Trigger
                List<TriggerDto> list = linkageRuleDto.getTriggerList();
                addRuleTrigger(ruleId,list);

                // Action
                List<ActionDto> listAction = linkageRuleDto.getActionList();
                addRuleAction(ruleId,listAction);
            }
        }
    }

    /**
     * Deletes trigger events and triggers, then warn rules, action commands and actions, and only
     * then the rule row. Child rows are gone before the parent row is deleted.
     */
    @Override
    @Transactional
    public void removeRule(LinkageRuleDto linkageRuleDto){
        if (linkageRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        } else {
            if(linkageRuleDto.getRuleId() == null){
                throw new BaseException("10013", "请求参数ruleId不能为空");
            }

            long ruleId = linkageRuleDto.getRuleId();
            deleteRuleTrigger(ruleId);
            deleteRuleAction(ruleId);

            // The delete uses a fresh entity that carries only the id. The rule is not loaded
            // first, so whether an unknown id fails or is ignored depends on the repository's
            // delete behaviour.
            LinkageRule linkageRule = new LinkageRule();
            linkageRule.setRuleId(ruleId);
            linkageRuleRepository.delete(linkageRule);
        }
    }

    /**
     * Paged, filtered list of rules. Both arguments must be non-null. The page number from
     * pageInfo goes straight to PageRequest, which counts from zero. The total count is written
     * back into pageInfo as a side effect.
     */
    @Override
    public List<LinkageRuleDto> queryRuleList(QueryLinkageRuleDto queryLinkageRuleDto,PageInfo pageInfo) {
        String ruleName = queryLinkageRuleDto.getRuleName();

        Specification<LinkageRule> specification = new Specification<LinkageRule>() {
            @Override
            public Predicate toPredicate(Root<LinkageRule> root, CriteriaQuery<?> criteriaQuery,
                    CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                // Without a name filter the predicate list stays empty, and and() over an empty
                // array matches every row.
                if (StringUtils.isNotEmpty(ruleName)) {
                    // Substring match: ruleName "door" becomes the pattern "%door%".
                    list.add(criteriaBuilder.like(root.get("ruleName"), "%" + ruleName + "%"));
                }

                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };

        // Newest rules come first.
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        Pageable pageable = new PageRequest(pageInfo.getPageNumber(), pageInfo.getPageSize(), sort);
        Page<LinkageRule> linkageRulePage = linkageRuleRepository.findAll(specification, pageable);

        List<LinkageRuleDto> listResult = new ArrayList<>();
        if (linkageRulePage != null) {
            // Total rows matching the filter across all pages, not just the size of this page.
            pageInfo.setTotalNumber(linkageRulePage.getTotalElements());
            List<LinkageRule> list = linkageRulePage.getContent();
            for (LinkageRule linkageRule : list) {
                LinkageRuleDto linkageRuleDto = new LinkageRuleDto();
                linkageRuleDto.setRuleId(linkageRule.getRuleId());
                linkageRuleDto.setRuleName(linkageRule.getRuleName());
                linkageRuleDto.setDescription(linkageRule.getDescription());
                linkageRuleDto.setState(linkageRule.getState());
                // Resolved once per row, so a page of 20 rules makes 20 display-name lookups.
                // Triggers and actions are not loaded in this list view.
                String stateName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.LINKAGE_RULE_STATE_SPEC_ID, linkageRule.getState());
                linkageRuleDto.setStateName(stateName);
                linkageRuleDto.setCreateDate(linkageRule.getCreateDate());

                listResult.add(linkageRuleDto);
            }
        }

        return listResult;
    }

    /* 不带分页 */
    @Override
    public List<LinkageRuleDto> queryAllRuleList(QueryLinkageRuleDto queryLinkageRuleDto) {
        // The dto must be non-null: it is passed to the injection check and then read directly.
        CheckSqlInjection.checkObject(queryLinkageRuleDto);

        String ruleName = queryLinkageRuleDto.getRuleName();
        // actionType filters on the joined action rows, so a rule is returned when any one of its
        // actions has that type.
        String actionType = queryLinkageRuleDto.getActionType();

        // The column aliases must match LinkageRuleDto property names exactly, because aliasToBean
        // below fills the DTO by alias. distinct collapses the duplicate rows the left join
        // produces for a rule with several actions.
        StringBuilder sqlValue = new StringBuilder("SELECT distinct a.rule_id ruleId,a.rule_name ruleName,a.description,a.state,a.create_date createDate ");
        StringBuilder sqlFrom = new StringBuilder(" from cb_linkage_rule a left join cb_linkage_rule_action b on a.RULE_ID = b.RULE_ID ");
        // The constant true condition lets every optional filter be appended with a leading " and"
        // whichever ones are present.
        StringBuilder sqlParam = new StringBuilder(" where 1=1");

        if (StringUtils.isNotEmpty(ruleName)) {
            sqlParam.append(" and a.rule_name like :ruleName");
        }

        if (StringUtils.isNotEmpty(actionType)) {
            sqlParam.append(" and b.action_type = :actionType");
        }

        // Appended last so it follows whichever filters were added.
        sqlParam.append(" order by a.CREATE_DATE desc ");

        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        // Parameters are bound under the same conditions that appended their placeholders. Binding
        // a name that is not in the SQL, or leaving a placeholder unbound, would make the query
        // fail.
        if (StringUtils.isNotEmpty(ruleName)) {
            query.setParameter("ruleName", "%" + ruleName + "%");
        }
        if (StringUtils.isNotEmpty(actionType)) {
            query.setParameter("actionType", actionType);
        }

        // Declares the Java type of each aliased column, for example ruleId as Long and createDate
        // as Timestamp, so aliasToBean can call the typed setters. Only these five fields are
        // filled; stateName and the trigger and action lists stay unset.
        query.unwrap(SQLQuery.class).addScalar("ruleId", StandardBasicTypes.LONG)
                .addScalar("ruleName", StandardBasicTypes.STRING).addScalar("description", StandardBasicTypes.STRING)
                .addScalar("state", StandardBasicTypes.STRING).addScalar("createDate", StandardBasicTypes.TIMESTAMP)
                .setResultTransformer(Transformers.aliasToBean(LinkageRuleDto.class));

        // Always the first 500 rows in creation-date order. There is no paging and no total count,
        // so rules beyond 500 are not returned.
        query.setFirstResult(0);
        query.setMaxResults(500);
        List<LinkageRuleDto> list = query.getResultList();
        return list;
    }

    /* 根据终端id、规格id和状态查询规则 */
    @Override
    public List<LinkageRuleDto> queryRuleListByTerminal(QueryLinkageRuleByTerminalDto queryLinkageRuleByTerminalDto) {
        CheckSqlInjection.checkObject(queryLinkageRuleByTerminalDto);

        String deviceId = queryLinkageRuleByTerminalDto.getDeviceId();
        String specId = queryLinkageRuleByTerminalDto.getSpecId();
        String state = queryLinkageRuleByTerminalDto.getState();

        StringBuilder sqlValue = new StringBuilder("SELECT distinct a.rule_id ruleId,a.rule_name ruleName,a.description,a.state,a.create_date createDate ");
        // Joins triggers rather than actions, so deviceId and specId match a rule when any one of
        // its triggers has them.
        StringBuilder sqlFrom = new StringBuilder(" from cb_linkage_rule a left join cb_linkage_rule_trigger b on a.RULE_ID = b.RULE_ID ");
        StringBuilder sqlParam = new StringBuilder(" where 1=1");

        if (StringUtils.isNotEmpty(deviceId)) {
            // Matches only the single deviceId column, not the comma-joined deviceIds list that
            // addRuleTrigger also stores.
            sqlParam.append(" and b.device_id = :deviceId");
        }

        if (StringUtils.isNotEmpty(specId)) {
            sqlParam.append(" and b.spec_id = :specId");
        }

        if (StringUtils.isNotEmpty(state)) {
            sqlParam.append(" and a.state = :state");
        }

        sqlParam.append(" order by a.CREATE_DATE desc ");

        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        if (StringUtils.isNotEmpty(deviceId)) {
            query.setParameter("deviceId", deviceId);
        }
        if (StringUtils.isNotEmpty(specId)) {
            query.setParameter("specId", specId);
        }
        if (StringUtils.isNotEmpty(state)) {
            query.setParameter("state", state);
        }

        // Same alias-to-bean mapping as queryAllRuleList. The result rows carry only the five
        // selected columns until the actions are added below.
        query.unwrap(SQLQuery.class).addScalar("ruleId", StandardBasicTypes.LONG)
                .addScalar("ruleName", StandardBasicTypes.STRING).addScalar("description", StandardBasicTypes.STRING)
                .addScalar("state", StandardBasicTypes.STRING).addScalar("createDate", StandardBasicTypes.TIMESTAMP)
                .setResultTransformer(Transformers.aliasToBean(LinkageRuleDto.class));

        // Capped at 500 rules, like queryAllRuleList.
        query.setFirstResult(0);
        query.setMaxResults(500);
        List<LinkageRuleDto> list = query.getResultList();

        // One action lookup per rule, each with its own command, spec and terminal lookups. A rule
        // with no actions gets a null actionList, not an empty list.
        if(list != null && !list.isEmpty()){
            for(LinkageRuleDto linkageRuleDto : list){
                List<ActionDto> listAction = getActionListByRuleId(linkageRuleDto.getRuleId());
                linkageRuleDto.setActionList(listAction);
            }
        }
        return list;
    }

    /**
     * Full view of one rule with state name, triggers and actions. Returns null when the id is
     * unknown. triggerList or actionList is null when the rule has none.
     */
    @Override
    public LinkageRuleDto queryRuleDetail(QueryLinkageRuleDto queryLinkageRuleDto) {
        if (queryLinkageRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }else {
            if(queryLinkageRuleDto.getRuleId() == null){
                throw new BaseException("10013", "请求参数ruleId不能为空");
            }

            LinkageRuleDto linkageRuleDto = new LinkageRuleDto();
            // The elapsed milliseconds of each lookup step are logged at debug level only and do
            // not affect the result.
            long start = System.currentTimeMillis();
            LinkageRule linkageRule = linkageRuleRepository.findLinkageRuleByRuleId(queryLinkageRuleDto.getRuleId());
            long end = System.currentTimeMillis();
            log.debug("findLinkageRuleByRuleId 耗时："+(end-start)+"毫秒");

            if(linkageRule == null){
                return null;
            }else {
                linkageRuleDto.setRuleId(linkageRule.getRuleId());
                linkageRuleDto.setRuleName(linkageRule.getRuleName());
                linkageRuleDto.setDescription(linkageRule.getDescription());
                linkageRuleDto.setState(linkageRule.getState());
                String stateName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.LINKAGE_RULE_STATE_SPEC_ID, linkageRule.getState());
                linkageRuleDto.setStateName(stateName);
                linkageRuleDto.setCreateDate(linkageRule.getCreateDate());

                // Trigger
                start = System.currentTimeMillis();
                // This call also refreshes the shared trigger-type name cache before building the
                // trigger DTOs.
                List<TriggerDto> listTrigger = getTriggerListByRuleId(linkageRule.getRuleId());
                end = System.currentTimeMillis();
                log.debug("getTriggerListByRuleId 耗时："+(end-start)+"毫秒");
                linkageRuleDto.setTriggerList(listTrigger);

                // Action
                start = System.currentTimeMillis();
                // This call also refreshes the shared action-type name cache. Every action's DTO
                // includes the warn rules linked to this rule.
                List<ActionDto> listAction = getActionListByRuleId(linkageRule.getRuleId());
                end = System.currentTimeMillis();
                log.debug("getActionListByRuleId 耗时："+(end-start)+"毫秒");
                linkageRuleDto.setActionList(listAction);

                return linkageRuleDto;
            }
        }
    }

    /**
     * Copies the dto's state onto the stored rule exactly as given, with no check of its value. An
     * unknown ruleId is ignored silently.
     */
    @Override
    @Transactional
    public void changeRuleState(LinkageRuleDto linkageRuleDto) {
        if (linkageRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }else {
            if(linkageRuleDto.getRuleId() == null){
                throw new BaseException("10013", "请求参数ruleId不能为空");
            }

            LinkageRule linkageRule  = linkageRuleRepository.findLinkageRuleByRuleId(linkageRuleDto.getRuleId());
            if(linkageRule != null){
                linkageRule.setState(linkageRuleDto.getState());
                linkageRuleRepository.save(linkageRule);
            }
        }
    }

    /**
     * Changes only the single deviceId of triggers and actions that already exist, found by their
     * ids. The rule itself and the comma-joined deviceIds are left alone. Ids that match no row
     * are skipped. Each triggerId and actionId must be non-null, because findById rejects a null
     * id.
     */
    @Override
    @Transactional
    public void bindDevice(LinkageRuleDto linkageRuleDto){
        //绑定Trigger的设备
        List<TriggerDto> listTrigger = linkageRuleDto.getTriggerList();
        if(listTrigger != null && !listTrigger.isEmpty()){
            Trigger trigger = null;
            for(TriggerDto triggerDto : listTrigger){
                Optional<Trigger> optional = triggerRepository.findById(triggerDto.getTriggerId());
                trigger = optional.orElse(null);
                if(trigger == null){
                    continue;
                }else {
                    // A null or empty deviceId unbinds the device by storing an empty string
                    // rather than null.
                    if(StringUtils.isNotEmpty(triggerDto.getDeviceId())){
                        trigger.setDeviceId(triggerDto.getDeviceId());
                    }else {
                        trigger.setDeviceId("");
                    }
                    triggerRepository.save(trigger);
                }
            }
        }

        //绑定Action的设备
        List<ActionDto> listAction = linkageRuleDto.getActionList();
        // Handled the same way as triggers: unknown actionIds are skipped, and an empty deviceId
        // is stored as an empty string.
        if(listAction != null && !listAction.isEmpty()){
            Action action = null;
            for(ActionDto actionDto : listAction){
                Optional<Action> optional = actionRepository.findById(actionDto.getActionId());
                action = optional.orElse(null);
                if(action == null){
                    continue;
                }else {
                    if(StringUtils.isNotEmpty(actionDto.getDeviceId())){
                        action.setDeviceId(actionDto.getDeviceId());
                    }else {
                        action.setDeviceId("");
                    }
                    actionRepository.save(action);
                }
            }
        }
    }

    /**
     * Returns the id of the rule that applies to a terminal event, or null when none does. It
     * tries four lookups in a fixed order, so a rule bound to the exact device always wins over
     * one bound to its spec. eventSpecId and resourceId are always required. resourceSpecId is
     * read only if the device-level alarm lookup misses.
     */
    @Override
    public Long findRuleByEvent(JSONObject terminalEventObject) {
        //根据事件、设备查询报警规则
        Long eventSpecId = terminalEventObject.getLong("eventSpecId");
        if(eventSpecId == null){
            throw new BaseException("消息缺少eventSpecId");
        }

        String resourceId = terminalEventObject.getString("resourceId");
        if(StringUtils.isEmpty(resourceId)){
            throw new BaseException("消息缺少resourceId");
        }

        log.debug("查询报警规则：设备id resourceId:{},事件id eventSpecId:{}",resourceId,eventSpecId);
        // The "Last" repository methods return a single id even when several rules could match.
        Long ruleId = linkageRuleRepository.findLastLinkageRuleByResourceIdAndEventId(resourceId,eventSpecId);
        log.debug("规则id ruleId:{}",ruleId);
        if(ruleId != null){
            return ruleId;
        }

        //根据事件、型号查询报警规则
        Long resourceSpecId = terminalEventObject.getLong("resourceSpecId");
        if(resourceSpecId == null){
            throw new BaseException("消息缺少resourceSpecId");
        }

        ruleId = linkageRuleRepository.findLastLinkageRuleBySpecIdAndEventId(resourceSpecId,eventSpecId);
        if(ruleId != null){
            return ruleId;
        }

        //根据事件、设备查询表达式规则
        ruleId = linkageRuleRepository.findLastLinkageByResourceIdAndEventId(resourceId,eventSpecId);
        if(ruleId != null){
            return ruleId;
        }

        //根据事件、型号查询表达式规则
        ruleId = linkageRuleRepository.findLastLinkageBySpecIdAndEventId(resourceSpecId,eventSpecId);
        // Null when all four lookups miss, and the caller must handle that.
        return ruleId;
    }

    @Override
    public LinkageRule findLinkageRuleByRuleId(long ruleId) {
        // Returns whatever the repository returns, including null for an unknown id.
        return linkageRuleRepository.findLinkageRuleByRuleId(ruleId);
    }

    @Override
    public List<Trigger> findTriggersByDeviceId(String resourceId) {
        return triggerService.findByDeviceId(resourceId);
    }

    /**
     * Creates one Trigger row per dto and then its event rows. A dto carrying the id of a trigger
     * that still exists keeps that id, so the save targets that row instead of inserting a new
     * one. A null or empty list does nothing.
     */
    private void addRuleTrigger(Long ruleId,List<TriggerDto> list){
        if(list != null && !list.isEmpty()){
            List<Terminal> deviceList = null;
            Trigger trigger = null;
            Trigger oldTrigger = null;
            for(TriggerDto triggerDto : list){
                trigger = new Trigger();
                trigger.setRuleId(ruleId);
                trigger.setTriggerType(triggerDto.getTriggerType());
                trigger.setSpecId(triggerDto.getSpecId());
                deviceList = triggerDto.getDeviceList();

                // A triggerId with no stored trigger is dropped, so the trigger is inserted under
                // a new id.
                if(triggerDto.getTriggerId() != null){
                    oldTrigger = triggerService.findTriggerByTriggerId(triggerDto.getTriggerId());
                    if(oldTrigger != null){
                        trigger.setTriggerId(oldTrigger.getTriggerId());
                    }
                }

                // The selected devices are stored as one string of resource ids, each followed by
                // a comma. For example, devices A and B give "A,B,", trailing comma included. A
                // null device list leaves deviceIds unset.
                if(triggerDto.getDeviceList() != null){
                    StringBuilder deviceIds = new StringBuilder();
                    for(Terminal terminal : deviceList){
                        deviceIds.append(terminal.getResourceId()).append(",");
                    }
                    trigger.setDeviceIds(deviceIds.toString());
                }

                // The single deviceId is stored alongside deviceIds. bindDevice and
                // queryRuleListByTerminal use this field, not the list.
                trigger.setDeviceId(triggerDto.getDeviceId());
                trigger.setCron(triggerDto.getCron());
                // Saved before the events, because addTriggerEvent needs the trigger id this save
                // provides.
                triggerRepository.save(trigger);

                // The id is unboxed to long here, so the trigger must have an id after the save.
                addTriggerEvent(trigger.getTriggerId(), triggerDto.getEventList());
            }
        }
    }

    /**
     * Builds all event rows for one trigger and writes them in a single saveAll. A null or empty
     * list writes nothing.
     */
    private void addTriggerEvent(long triggerId,List<TriggerEventDto> list) {
        if (list != null && !list.isEmpty()) {
            List<TriggerEvent> listEvent = new ArrayList<>();
            for (TriggerEventDto triggerEventDto : list) {
                TriggerEvent triggerEvent = new TriggerEvent();
                triggerEvent.setTriggerId(triggerId);
                triggerEvent.setEventId(triggerEventDto.getEventId());
                triggerEvent.setValueType(triggerEventDto.getValueType());
                // charId is copied as given. It may be empty, and buildTriggerEventDto then skips
                // the characteristic name lookup.
                triggerEvent.setCharId(triggerEventDto.getCharId());
                triggerEvent.setOperator(triggerEventDto.getOperator());
                triggerEvent.setValue(triggerEventDto.getValue());

                listEvent.add(triggerEvent);
            }

            triggerEventRepository.saveAll(listEvent);
        }
    }

    /**
     * Saves each action, then writes its children by type: commands for type 1, warn rules for
     * type 2, and a video command for type 3. After that the action is saved again with its device
     * list. Every dto's actionType must be non-null, because it is compared with equals.
     */
    private void addRuleAction(Long ruleId,List<ActionDto> list){
        if(list != null && !list.isEmpty()) {
            Action action = null;
            Action oldAction = null;
            for(ActionDto actionDto : list) {
                action = new Action();
                action.setRuleId(ruleId);
                action.setActionType(actionDto.getActionType());
                //设备控制、视频监控 设置specId
                if(actionDto.getActionType().equals("1") || actionDto.getActionType().equals("3")) {
                    action.setSpecId(actionDto.getSpecId());
                    action.setDeviceId(actionDto.getDeviceId());
                }
                // The first save provides the actionId that the command rows written by
                // addActionCommand and videoAction are keyed to.
                actionRepository.save(action);
                /*视频监控 动作的指令也放在command表中*/
                // 动作类型：1-设备控制 2-告警规则 3-视频监控
                if(actionDto.getActionType().equals("1")){
                    addActionCommand(action.getActionId(), actionDto.getCommandList());
                }
                if(actionDto.getActionType().equals("2")){
                    // Warn rules are linked to the linkage rule id, not to the action.
                    // deleteRuleAction and buildActionDto find them by rule id the same way.
                    addActionWarnRule(action.getRuleId(), actionDto.getWarnRuleList());
                }
                if(actionDto.getActionType().equals("3")){
                    videoAction(actionDto, action);
                }
                // When the dto carries the id of an existing action, that id is put on the entity
                // before the second save, so the second save targets the existing row. The command
                // rows above were keyed to the id from the first save.
                if(actionDto.getActionId() != null){
                    oldAction = actionService.findActionsByActionId(actionDto.getActionId());
                    if(oldAction != null){
                        action.setActionId(oldAction.getActionId());
                    }
                }

                // Same comma-terminated format as trigger deviceIds, for example "A,B,".
                if(actionDto.getDeviceList() != null){
                    StringBuilder deviceIds = new StringBuilder();
                    for(Terminal device : actionDto.getDeviceList()){
                        deviceIds.append(device.getResourceId()).append(",");
                    }
                    action.setDeviceIds(deviceIds.toString());
                }
                // The second save stores deviceIds and any replaced id from the steps above.
                actionRepository.save(action);
            }
        }
    }

    /**
     * Links a video-monitoring action to its command. Message specs with topic "vm" in the dto
     * become command ids; for example, a vm spec with specId 7 gives commandId "7". If there are
     * none, a new down-command message spec is created for the action's spec, and its id becomes
     * the command.
     */
    private void videoAction(ActionDto actionDto, Action action){
        List<TerminalMessageSpecDto> specCommandList = actionDto.getSpecCommandList();
        List<ActionCommandDto> commandDtoList = new ArrayList<>();
        if(specCommandList != null){
            for(TerminalMessageSpecDto terminalMessageSpecDto : specCommandList){
                // Every entry must have a non-null messageTopic and, when the topic is "vm", a
                // non-null specId.
                if(terminalMessageSpecDto.getMessageTopic().equals("vm")){
                    ActionCommandDto commandDto = new ActionCommandDto();
                    commandDto.setCommandId(terminalMessageSpecDto.getSpecId().toString());
                    commandDtoList.add(commandDto);
                }
            }
        }
        // The list is never null at this point, so only the size check matters: a new spec is
        // created only when the dto supplied no vm spec.
        if(commandDtoList == null ||commandDtoList.size() == 0){
            TerminalMessageSpecDto terminalMessageSpecDto = new TerminalMessageSpecDto();
            terminalMessageSpecDto.setMessageTopic("vm");
            terminalMessageSpecDto.setMessageSpecType("MESSAGE_TYPE_DOWN_COMMAND");
            terminalMessageSpecDto.setSpecName("发起视频监控");
            terminalMessageSpecDto.setMessageCode("videoMonitoring");
            terminalMessageSpecDto.setResourceSpecId(actionDto.getSpecId());
            try {
                // The saved spec returned by the service replaces the local one, because only the
                // returned object is read for the new specId.
                terminalMessageSpecDto = resourceSpecModelService.saveTerminalMessageSpec(terminalMessageSpecDto);
                ActionCommandDto commandDto = new ActionCommandDto();
                commandDto.setCommandId(terminalMessageSpecDto.getSpecId().toString());
                commandDtoList.add(commandDto);
            } catch(Exception e){
                log.debug("视频监控 指令已存在，不需要重新创建");
            }
        }
        // With an empty list this writes nothing.
        addActionCommand(action.getActionId(), commandDtoList);
    }

    /**
     * Writes all command rows for one action in a single saveAll. A null or empty list writes
     * nothing.
     */
    private void addActionCommand(long actionId,List<ActionCommandDto> list){
        if(list != null && !list.isEmpty()) {
            List<ActionCommand> listAction = new ArrayList<>();
            for (ActionCommandDto actionCommandDto : list) {
                ActionCommand actionCommand = new ActionCommand();
                actionCommand.setActionId(actionId);
                // commandId is stored as a string. buildActionCommandDto later parses it as a
                // long, so it must stay numeric.
                actionCommand.setCommandId(actionCommandDto.getCommandId());
                actionCommand.setCharId(actionCommandDto.getCharId());
                actionCommand.setOperator(actionCommandDto.getOperator());
                actionCommand.setValue(actionCommandDto.getValue());

                listAction.add(actionCommand);
            }

            actionCommandRepository.saveAll(listAction);
        }
    }

    /**
     * Links each warn rule to the linkage rule and creates it through WarnRuleService. The
     * caller's dto objects are changed in place. ruleId must be non-null, because it is converted
     * with toString.
     */
    private void addActionWarnRule(Long ruleId, List<WarnRuleDto> warnRuleList){
        if(warnRuleList != null && !warnRuleList.isEmpty()){
            for (WarnRuleDto warnRuleDto : warnRuleList){
                warnRuleDto.setLinkageRuleId(ruleId.toString());
                warnRuleService.createRule(warnRuleDto);
            }
        }
    }

    /**
     * Events are deleted trigger by trigger before their triggers, so no event row is left
     * pointing at a removed trigger.
     */
    private void deleteRuleTrigger(long ruleId){
        List<Trigger> list = triggerRepository.findTriggersByRuleId(ruleId);
        for(Trigger trigger : list){
            triggerEventRepository.deleteByTriggerId(trigger.getTriggerId());
        }

        triggerRepository.deleteByRuleId(ruleId);
    }

    /**
     * Removes warn rules linked to the rule first, then each action's commands, then the actions,
     * mirroring the order in which addRuleAction created them.
     */
    private void deleteRuleAction(long ruleId){
        // Warn rules are found by the linkage rule id as a string, the same key addActionWarnRule
        // stores.
        for (WarnRuleDto warnRuleDto : warnRuleService.queryWarnRuleListByLinkageRuleId(String.valueOf(ruleId))) {
            warnRuleService.removeRule(warnRuleDto.getRuleId());
        }

        List<Action> list = actionRepository.findActionsByRuleId(ruleId);
        for(Action action : list){
            actionCommandRepository.deleteByActionId(action.getActionId());
        }

        actionRepository.deleteByRuleId(ruleId);
    }

    /**
     * Returns the rule's triggers as DTOs, or null when it has none. Before building them it
     * reloads all trigger-type display names into the shared cache, so buildTriggerDto sees
     * current names.
     */
    private List<TriggerDto> getTriggerListByRuleId(long ruleId){
        List<Trigger> list = triggerRepository.findTriggersByRuleId(ruleId);
        if(list != null && !list.isEmpty()){
            List<TriggerDto> listResult = new ArrayList<>();
            List<CharacteristicSpecValue> triggerTypeList = characteristicSpecValueService.findBusinessSpecValueByCharSpecId(LinkageConsts.LINKAGE_RULE_TRIGGER_TYPE_SPEC_ID);
            for(CharacteristicSpecValue triggerType : triggerTypeList){
                // An entry is written when the cached name differs from the stored one, or is
                // missing, because get then returns null and equals(null) is false. For example, a
                // renamed type overwrites its old name, and an unchanged one is left as is.
                if(!triggerType.getDisplayValue().equals(triggerTypeDic.get(triggerType.getValue()))){
                    triggerTypeDic.put(triggerType.getValue(), triggerType.getDisplayValue());
                }
            }
            TriggerDto triggerDto = null;
            for(Trigger trigger : list){
                triggerDto = new TriggerDto();
                buildTriggerDto(triggerDto, trigger);
                listResult.add(triggerDto);
            }
            return listResult;
        }else {
            return null;
        }
    }

    /**
     * Fills one trigger DTO. Names for type, spec, device and events come from the cache and
     * lookup services, and each is set only when the lookup gives a non-empty result.
     */
    private void buildTriggerDto(TriggerDto triggerDto, Trigger trigger){
        triggerDto.setTriggerId(trigger.getTriggerId());
        triggerDto.setRuleId(trigger.getRuleId());
        triggerDto.setTriggerType(trigger.getTriggerType());

        String triggerTypeName = triggerTypeDic.get(trigger.getTriggerType());
        if(!StringUtils.isEmpty(triggerTypeName)){
            triggerDto.setTriggerTypeName(triggerTypeName);
        }

        triggerDto.setSpecId(trigger.getSpecId());
        String specName = businessSpecService.findSpecNameById(trigger.getSpecId());
        if(!StringUtils.isEmpty(specName)){
            triggerDto.setSpecName(specName);
        }

        triggerDto.setDeviceId(trigger.getDeviceId());
        if(!StringUtils.isEmpty(trigger.getDeviceIds())){
            String deviceIds = trigger.getDeviceIds();
            // The stored comma-terminated string is passed whole to the terminal service, which
            // resolves it into the device list.
            List<Terminal> terminalList = terminalService.findTerminalDtoByResoureIds(deviceIds);
            triggerDto.setDeviceList(terminalList);
        }
        if(StringUtils.isNotEmpty(trigger.getDeviceId())){
            String resourceName = terminalService.findResourceNameById(trigger.getDeviceId());
            if(resourceName != null){
                triggerDto.setDeviceName(resourceName);
            }
        }
        triggerDto.setCron(trigger.getCron());

        //Trigger Event
        List<TriggerEvent> listEvent = triggerEventRepository.findTriggerEventsByTriggerId(trigger.getTriggerId());
        if (listEvent != null && !listEvent.isEmpty()){
            List<TriggerEventDto> listEventDto = new ArrayList<>();
            for (TriggerEvent triggerEvent : listEvent){
                buildTriggerEventDto(triggerEvent, listEventDto);
            }

            triggerDto.setEventList(listEventDto);
        }
    }

    /**
     * Maps one event row and appends it to the given list. eventId must be a numeric string,
     * because Long.parseLong throws on anything else, including null.
     */
    private void buildTriggerEventDto(TriggerEvent triggerEvent, List<TriggerEventDto> listEventDto){
        TriggerEventDto triggerEventDto = new TriggerEventDto();
        triggerEventDto.setTriggerEventId(triggerEvent.getTriggerEventId());
        String eventName = businessSpecService.findSpecNameById(Long.parseLong(triggerEvent.getEventId()));
        if(eventName != null){
            triggerEventDto.setEventName(eventName);
        }
        // charId is optional: when it is empty, no lookup runs and charName stays unset. When it
        // is present, it must be numeric.
        String charName = StringUtils.isEmpty(triggerEvent.getCharId()) ? null : characteristicSpecService.findCharSpecNameById(Long.parseLong(triggerEvent.getCharId()));
        if(charName != null){
            triggerEventDto.setCharName(charName);
        }
        triggerEventDto.setTriggerId(triggerEvent.getTriggerId());
        triggerEventDto.setValueType(triggerEvent.getValueType());
        triggerEventDto.setEventId(triggerEvent.getEventId());
        triggerEventDto.setCharId(triggerEvent.getCharId());
        triggerEventDto.setOperator(triggerEvent.getOperator());
        triggerEventDto.setValue(triggerEvent.getValue());

        listEventDto.add(triggerEventDto);
    }


    /**
     * Builds action DTOs using the spec lookup from terminalProductService and the device name
     * from terminalRepository. The DTO is added to the result before its commands are attached,
     * which still works because the list holds the same object. Returns null when the rule has no
     * actions.
     */
    private List<ActionDto> getActionListByRuleIdBak(long ruleId){
        List<Action> list = actionRepository.findActionsByRuleId(ruleId);
        if(list != null && !list.isEmpty()){
            List<ActionDto> listAction = new ArrayList<>();
            for(Action action : list){
                ActionDto actionDto = new ActionDto();
                actionDto.setActionId(action.getActionId());
                actionDto.setRuleId(ruleId);
                actionDto.setActionType(action.getActionType());
                // The type name is looked up under LINKAGE_RULE_TRIGGER_TYPE_SPEC_ID with the
                // action type as the value.
                String actionTypeName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.LINKAGE_RULE_TRIGGER_TYPE_SPEC_ID, action.getActionType());
                actionDto.setActionTypeName(actionTypeName);
                actionDto.setSpecId(action.getSpecId());
                ResourceSpecDto resourceSpec = terminalProductService.findResourceSpec(action.getSpecId());
                if(resourceSpec != null){
                    actionDto.setSpecName(resourceSpec.getSpecName());
                }
                actionDto.setDeviceId(action.getDeviceId());
                if(StringUtils.isNotEmpty(action.getDeviceId())){
                    Terminal terminal = terminalRepository.findByResourceId(action.getDeviceId());
                    if(terminal != null){
                        actionDto.setDeviceName(terminal.getResourceName());
                    }
                }

                listAction.add(actionDto);

                List<ActionCommand> listCommand = actionCommandRepository.findActionCommandsByActionId(action.getActionId());
                if(listCommand != null && !listCommand.isEmpty()){
                    List<ActionCommandDto> listCommandDto = new ArrayList<>();
                    // Both stay null throughout the loop, so the command and characteristic names
                    // are never set in this method.
                    BusinessSpec businessSpec = null;
                    CharacteristicSpec characteristicSpec = null;

                    for(ActionCommand actionCommand : listCommand){
                        ActionCommandDto actionCommandDto = new ActionCommandDto();
                        actionCommandDto.setActionCommandId(actionCommand.getActionCommandId());
                        actionCommandDto.setActionId(actionCommand.getActionId());
                        actionCommandDto.setCommandId(actionCommand.getCommandId());
                        if(businessSpec != null){
                            actionCommandDto.setCommandName(businessSpec.getSpecName());
                        }
                        if(characteristicSpec != null){
                            actionCommandDto.setCharName(characteristicSpec.getCharSpecName());
                        }
                        actionCommandDto.setCharId(actionCommand.getCharId());
                        actionCommandDto.setOperator(actionCommand.getOperator());
                        actionCommandDto.setValue(actionCommand.getValue());

                        listCommandDto.add(actionCommandDto);
                    }

                    actionDto.setCommandList(listCommandDto);
                }
            }

            return listAction;
        }else {
            return null;
        }
    }

    /**
     * Returns the rule's actions as DTOs, or null when it has none. It first refreshes the shared
     * action-type name cache the same way getTriggerListByRuleId refreshes the trigger-type cache.
     */
    private List<ActionDto> getActionListByRuleId(long ruleId){
        List<Action> list = actionRepository.findActionsByRuleId(ruleId);
        if(list != null && !list.isEmpty()){
            List<ActionDto> listResult = new ArrayList<>();
            List<CharacteristicSpecValue> actionTypeList = characteristicSpecValueService.findBusinessSpecValueByCharSpecId(LinkageConsts.LINKAGE_RULE_ACTION_TYPE_SPEC_ID);
            for(CharacteristicSpecValue actionType : actionTypeList){
                // Adds missing entries and overwrites changed display names. Entries no longer
                // present in the spec values stay in the map.
                if(!actionType.getDisplayValue().equals(actionTypeDic.get(actionType.getValue()))){
                    actionTypeDic.put(actionType.getValue(), actionType.getDisplayValue());
                }
            }
            ActionDto actionDto = null;
            for(Action action : list) {
                actionDto = new ActionDto();
                buildActionDto(actionDto, action);
                listResult.add(actionDto);
            }
            return listResult;
        }else {
            return null;
        }
    }

    /**
     * Fills one action DTO with type, spec and device names, its commands, and the warn rules of
     * its linkage rule. The warn rules are found by rule id, so every action of a rule gets the
     * same warn rule list.
     */
    private void buildActionDto(ActionDto actionDto, Action action){
        actionDto.setActionId(action.getActionId());
        actionDto.setRuleId(action.getRuleId());
        actionDto.setActionType(action.getActionType());
        String actionTypeName = actionTypeDic.get(action.getActionType());
        if(!StringUtils.isEmpty(actionTypeName)){
            actionDto.setActionTypeName(actionTypeName);
        }

        actionDto.setSpecId(action.getSpecId());
        String specName = businessSpecService.findSpecNameById(action.getSpecId());
        if(!StringUtils.isEmpty(specName)){
            actionDto.setSpecName(specName);
        }

        actionDto.setDeviceId(action.getDeviceId());
        // Same comma-terminated deviceIds handling as triggers. A null or empty string leaves
        // deviceList unset.
        if(!StringUtils.isEmpty(action.getDeviceIds())){
            String deviceIds = action.getDeviceIds();
            List<Terminal> terminalList = terminalService.findTerminalDtoByResoureIds(deviceIds);
            actionDto.setDeviceList(terminalList);

        }
        if(StringUtils.isNotEmpty(action.getDeviceId())){
            String resourceName = terminalService.findResourceNameById(action.getDeviceId());
            if(!StringUtils.isEmpty(resourceName)){
                actionDto.setDeviceName(resourceName);
            }
        }

        //ActionCommand
        List<ActionCommand> listCommand = actionCommandRepository.findActionCommandsByActionId(action.getActionId());
        if(listCommand != null && !listCommand.isEmpty()){
            List<ActionCommandDto> listCommandDto = new ArrayList<>();
            for(ActionCommand actionCommand : listCommand){
                buildActionCommandDto(actionCommand, listCommandDto);
            }

            actionDto.setCommandList(listCommandDto);
        }

        // action.getRuleId() must be non-null, because toString is called on it.
        List<WarnRuleDto> warnRuleList = warnRuleService.queryWarnRuleListByLinkageRuleId(action.getRuleId().toString());
        actionDto.setWarnRuleList(warnRuleList);
    }

    /**
     * Maps one command row and appends it to the given list. commandId must be numeric, because it
     * is parsed as a long for the name lookup.
     */
    private void buildActionCommandDto(ActionCommand actionCommand, List<ActionCommandDto> listCommandDto){
        ActionCommandDto actionCommandDto = new ActionCommandDto();
        actionCommandDto.setActionCommandId(actionCommand.getActionCommandId());
        actionCommandDto.setActionId(actionCommand.getActionId());
        actionCommandDto.setCommandId(actionCommand.getCommandId());

        String commandName = businessSpecService.findSpecNameById(Long.parseLong(actionCommand.getCommandId()));
        if(!StringUtils.isEmpty(commandName)){
            actionCommandDto.setCommandName(commandName);
        }

        // charId is optional: when it is empty, no characteristic lookup runs. When it is present,
        // it must be numeric.
        String charName = StringUtils.isEmpty(actionCommand.getCharId()) ? null : characteristicSpecService.findCharSpecNameById(Long.parseLong(actionCommand.getCharId()));
        if(!StringUtils.isEmpty(charName)){
            actionCommandDto.setCharName(charName);
        }
        actionCommandDto.setCharId(actionCommand.getCharId());
        actionCommandDto.setOperator(actionCommand.getOperator());
        actionCommandDto.setValue(actionCommand.getValue());

        listCommandDto.add(actionCommandDto);
    }
}
