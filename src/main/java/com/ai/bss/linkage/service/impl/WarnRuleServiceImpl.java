/*
 * Stores warn rules and their push settings, and runs the linkage flow when a terminal reports an
 * event. createRule, modifyRule and removeRule keep one WarnRule row together with its WarnPush
 * and WarnPushObj child rows, and modifyRule replaces the whole child set each time. The two event
 * entry points resolve a linkage rule id from the event JSON, then judgeIfTriggerRule tests the
 * conditions of every trigger. On a match, executeAction handles each configured action: it saves
 * terminal commands, creates a warn record that also sends mail and Kafka pushes, or sends a video
 * alarm command through the device's gateway. The fields hold only injected configuration and
 * services, so no per-request state is shared between calls.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.PushGroupDto;
import com.ai.bss.business.dto.linkage.PushGroupObjDto;
import com.ai.bss.business.dto.linkage.QueryPushGroupDto;
import com.ai.bss.business.dto.linkage.QueryWarnRuleDto;
import com.ai.bss.business.dto.linkage.VideoWarnDto;
import com.ai.bss.characteristic.spec.model.CharacteristicSpec;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecService;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CheckSqlInjection;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.infrastructure.util.DateUtils;
import com.ai.bss.infrastructure.util.HttpServiceUtil;
import com.ai.bss.infrastructure.util.IotSessionManager;
import com.ai.bss.infrastructure.util.SessionUserUtils;
import com.ai.bss.linkage.comparer.EqualComparer;
import com.ai.bss.linkage.comparer.LargerComparer;
import com.ai.bss.linkage.comparer.LargerOrEqualComparer;
import com.ai.bss.linkage.comparer.NotEqualComparer;
import com.ai.bss.linkage.comparer.SmallerComparer;
import com.ai.bss.linkage.comparer.SmallerOrEqualComparer;
import com.ai.bss.linkage.constant.LinkageConsts;
import com.ai.bss.linkage.dto.WarnPushDto;
import com.ai.bss.linkage.dto.WarnPushObjDto;
import com.ai.bss.linkage.dto.WarnRuleDto;
import com.ai.bss.linkage.model.Action;
import com.ai.bss.linkage.model.ActionCommand;
import com.ai.bss.linkage.model.LinkageRule;
import com.ai.bss.linkage.model.Trigger;
import com.ai.bss.linkage.model.TriggerEvent;
import com.ai.bss.linkage.model.Warn;
import com.ai.bss.linkage.model.WarnPush;
import com.ai.bss.linkage.model.WarnPushObj;
import com.ai.bss.linkage.model.WarnRule;
import com.ai.bss.linkage.repository.WarnPushObjRepository;
import com.ai.bss.linkage.repository.WarnPushRepository;
import com.ai.bss.linkage.repository.WarnRuleRepository;
import com.ai.bss.linkage.service.ActionCommandService;
import com.ai.bss.linkage.service.ActionService;
import com.ai.bss.linkage.service.LinkageRuleService;
import com.ai.bss.linkage.service.PushGroupService;
import com.ai.bss.linkage.service.TriggerEventService;
import com.ai.bss.linkage.service.TriggerService;
import com.ai.bss.linkage.service.VideoWarnService;
import com.ai.bss.linkage.service.WarnRuleService;
import com.ai.bss.linkage.service.WarnService;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.command.service.TerminalCommandService;
import com.ai.bss.terminal.event.model.TerminalDataPoint;
import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.model.TerminalCha;
import com.ai.bss.terminal.model.TerminalRelation;
import com.ai.bss.terminal.service.TerminalRelationService;
import com.ai.bss.terminal.service.TerminalService;
import com.ai.bss.terminalSubscribePush.service.SubscribeSendService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WarnRuleServiceImpl implements WarnRuleService {

    private static final Logger log = LoggerFactory.getLogger(WarnRuleServiceImpl.class);
    /**
     * Broker list passed to subscribeSendService.sendForKafka when createWarnRecord forwards an
     * event to a subscriber.
     */
    @Value("${kafka.consumer.servers:Empty}")
    String kafkaServers;

    /**
     * Base URL for user lookup. getUserInfo appends the comma-joined user ids directly to it, so
     * the configured value must end exactly where the id list belongs.
     */
    @Value("${warn.iotsec.query.user.url:Empty}")
    String pushQueryUserUrl;

    //百必微系统
    @Value("${warn.bitpush.login.url:Empty}")
    String pushLoginUrl;
    /**
     * Endpoint for the first of the three mail calls in pushEmail, which sets up the sender
     * mailbox.
     */
    @Value("${warn.bitpush.mail.fromMail.url:Empty}")
    String pushFromMailUrl;
    @Value("${warn.bitpush.mail.toMail.url:Empty}")
    String pushToMailUrl;
    @Value("${warn.bitpush.mail.contentMail.url:Empty}")
    String pushContentMailUrl;

    /**
     * Account sent as "telephone" when loginBitPush logs in, and as "userId" on every mail call in
     * pushEmail.
     */
    @Value("${warn.push.mail.user:Empty}")
    String pushUser;
    @Value("${warn.push.mail.password:Empty}")
    String pushPassword;
    @Value("${warn.push.mail.fromMail:Empty}")
    String pushFromMail;
    @Value("${warn.push.mail.mailHost:Empty}")
    String pushMailHost;
    /**
     * Sent only in the sender-setup call of pushEmail, together with fromMail and mailHost.
     */
    @Value("${warn.push.mail.mailPassword:Empty}")
    String pushMailPassword;
    /**
     * Sent only in the final content-send call of pushEmail.
     */
    @Value("${warn.push.mail.userKey:Empty}")
    String pushUserKey;

    @Autowired
    WarnRuleRepository warnRuleRepository;

    @Autowired
    CharacteristicSpecValueService characteristicSpecValueService;

    @Autowired
    EntityManager entityManager;

    @Autowired
    LinkageRuleService linkageRuleService;

    @Autowired
    TriggerService triggerService;

    @Autowired
    TriggerEventService triggerEventService;

    @Autowired
    ActionService actionService;
    @Autowired
    ActionCommandService actionCommandService;

    /**
     * Service-typed dependency. createWarnRecord reads rule details through this bean rather than
     * calling the method on this object directly.
     */
    @Autowired
    WarnRuleService warnRuleService;

    @Autowired
    WarnService warnService;

    @Autowired
    TerminalCommandService terminalCommandService;

    @Autowired
    VideoWarnService videoWarnService;
    @Autowired
    TerminalService terminalService;
    @Autowired
    TerminalRelationService terminalRelationService;
    @Autowired
    CharacteristicSpecService characteristicSpecService;

    @Autowired
    SubscribeSendService subscribeSendService;

    @Autowired
    WarnPushRepository warnPushRepository;

    @Autowired
    WarnPushObjRepository warnPushObjRepository;

    @Autowired
    PushGroupService pushGroupService;

    /**
     * Gets the rows from findWarnRule, which also fills the page total when pageInfo is given. It
     * then replaces each row's level and state codes with display names, using two spec-value
     * lookups per row, so a page of 10 rows makes 20 lookups. A null or empty result is returned
     * unchanged.
     */
    @Override
    public List<WarnRuleDto> queryRuleList(QueryWarnRuleDto queryWarnRuleDto, PageInfo pageInfo) {
        List<WarnRuleDto> listResult = findWarnRule(queryWarnRuleDto, pageInfo);
        if (listResult != null && !listResult.isEmpty()) {
            for (WarnRuleDto warnRuleDto : listResult) {
                String levelName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.WARN_RULE_LEVEL_SPEC_ID, warnRuleDto.getLevel());
                warnRuleDto.setLevelName(levelName);
                String stateName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.WARN_RULE_STATE_SPEC_ID, warnRuleDto.getState());
                warnRuleDto.setStateName(stateName);
            }
        }
        return listResult;
    }

    /**
     * Builds a full detail DTO for one warn rule: its fields, the display names for level and
     * state, the linked linkage rule's name, and its push settings with their recipients.
     */
    @Override
    public WarnRuleDto queryRuleDetail(QueryWarnRuleDto queryWarnRuleDto) {
        if (queryWarnRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        if (queryWarnRuleDto.getRuleId() == null) {
            throw new BaseException("10013", "请求参数ruleId不能为空");
        }
        WarnRule warnRule = warnRuleRepository.findWarnRuleByRuleId(queryWarnRuleDto.getRuleId());
        WarnRuleDto warnRuleDto = new WarnRuleDto();
        // An unknown ruleId gives an empty DTO, not null. queryRuleDetailByLinkageRuleId, by
        // contrast, returns null when nothing matches.
        if (warnRule == null) {
            return warnRuleDto;
        }
        warnRuleDto.setRuleId(warnRule.getRuleId());
        warnRuleDto.setRuleName(warnRule.getRuleName());
        warnRuleDto.setPushContent(warnRule.getPushContent());
        warnRuleDto.setDescription(warnRule.getDescription());
        warnRuleDto.setLevel(warnRule.getLevel());
        String levelName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.WARN_RULE_LEVEL_SPEC_ID, warnRuleDto.getLevel());
        warnRuleDto.setLevelName(levelName);
        warnRuleDto.setLinkageRuleId(warnRule.getLinkageRuleId());
        // The linkage rule id is stored as a string. Long.parseLong throws NumberFormatException
        // if it is not numeric, and a linkage rule that is not found just leaves the name unset.
        if (StringUtils.isNotEmpty(warnRule.getLinkageRuleId())) {
            LinkageRule linkageRule = linkageRuleService.findLinkageRuleByRuleId(Long.parseLong(warnRule.getLinkageRuleId()));
            if (linkageRule != null) {
                warnRuleDto.setLinkageRuleName(linkageRule.getRuleName());
            }
        }
        warnRuleDto.setEmailAddress(warnRule.getEmailAddress());
        warnRuleDto.setState(warnRule.getState());
        String stateName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.WARN_RULE_STATE_SPEC_ID, warnRuleDto.getState());
        warnRuleDto.setStateName(stateName);
        warnRuleDto.setCreateDate(warnRule.getCreateDate());
        // Push settings are read from their own tables, and each one carries its own list of
        // recipient objects.
        List<WarnPushDto> list = queryWarnPushByRuleId(queryWarnRuleDto.getRuleId());
        warnRuleDto.setWarnPushDtoList(list);
        return warnRuleDto;
    }

    /**
     * Inserts a rule and its push settings in one transaction, so a failure in any addWarnPush
     * call rolls back the rule row as well.
     */
    @Transactional
    @Override
    public void createRule(WarnRuleDto warnRuleDto) {
        if (warnRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        if (warnRuleDto.getRuleName() == null) {
            throw new BaseException("10013", "请求参数ruleName不能为空");
        }
        WarnRule warnRule = new WarnRule();
        warnRule.setRuleName(warnRuleDto.getRuleName());
        warnRule.setPushContent(warnRuleDto.getPushContent());
        warnRule.setDescription(warnRuleDto.getDescription());
        warnRule.setLevel(warnRuleDto.getLevel());
        warnRule.setEmailAddress(warnRuleDto.getEmailAddress());
        warnRule.setLinkageRuleId(warnRuleDto.getLinkageRuleId());
        // A new rule always starts in the stopped state, whatever state the DTO carries. It has to
        // be switched on later through changeRuleState.
        warnRule.setState(LinkageConsts.WARN_RULE_STATE_STOP);
        // The push rows read warnRule.getRuleId() after this save, so the generated id must be
        // present on this instance by then. addWarnPush takes a primitive long, so a null id would
        // fail when unboxed.
        warnRuleRepository.save(warnRule);
        List<WarnPushDto> list = warnRuleDto.getWarnPushDtoList();
        if (list != null) {
            for (WarnPushDto warnPushDto : list) {
                addWarnPush(warnPushDto, warnRule.getRuleId());
            }
        }
    }

    /**
     * Partial update: a null or empty rule name, description, level, email address or linkage rule
     * id leaves the stored value as it is. pushContent is always overwritten, even with null.
     */
    @Transactional
    @Override
    public void modifyRule(WarnRuleDto warnRuleDto) {
        if (warnRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        if (warnRuleDto.getRuleId() == null) {
            throw new BaseException("10013", "请求参数ruleId不能为空");
        }
        WarnRule warnRule = warnRuleRepository.findWarnRuleByRuleId(warnRuleDto.getRuleId());
        if (warnRule == null) {
            throw new BaseException("10012", "规则不存在");
        }
        // Sets the id the entity was just loaded by, so save updates this same row.
        warnRule.setRuleId(warnRuleDto.getRuleId());
        if (StringUtils.isNotEmpty(warnRuleDto.getRuleName())) {
            warnRule.setRuleName(warnRuleDto.getRuleName());
        }
        if (StringUtils.isNotEmpty(warnRuleDto.getDescription())) {
            warnRule.setDescription(warnRuleDto.getDescription());
        }
        if (StringUtils.isNotEmpty(warnRuleDto.getLevel())) {
            warnRule.setLevel(warnRuleDto.getLevel());
        }
        if (StringUtils.isNotEmpty(warnRuleDto.getEmailAddress())) {
            warnRule.setEmailAddress(warnRuleDto.getEmailAddress());
        }
        if (StringUtils.isNotEmpty(warnRuleDto.getLinkageRuleId())) {
            warnRule.setLinkageRuleId(warnRuleDto.getLinkageRuleId());
        }
        warnRule.setPushContent(warnRuleDto.getPushContent());
        warnRuleRepository.save(warnRule);

        // Push settings are replaced as a whole: all existing push and recipient rows are deleted,
        // then the DTO list is re-added. A null list leaves the rule with no push settings. Both
        // steps run in the same transaction.
        deleteWarnPushByRuleId(warnRule.getRuleId());
        List<WarnPushDto> list = warnRuleDto.getWarnPushDtoList();
        if (list != null) {
            for (WarnPushDto warnPushDto : list) {
                addWarnPush(warnPushDto, warnRule.getRuleId());
            }
        }
    }

    /**
     * Deletes the child push rows before the rule itself, then deletes the rule using a new entity
     * that carries only the id.
     */
    @Transactional
    @Override
    public void removeRule(Long ruleId) {
        if (ruleId == null) {
            throw new BaseException("10013", "请求参数ruleId不能为空");
        }
        deleteWarnPushByRuleId(ruleId);

        WarnRule warnRule = new WarnRule();
        warnRule.setRuleId(ruleId);
        warnRuleRepository.delete(warnRule);
    }

    /**
     * Entry point for a raw terminal event. The event is converted to JSON so linkageRuleService
     * can match it against a linkage rule.
     */
    @Override
    public void linkageHandleEvent(TerminalEvent terminalEvent) {
        JSONObject terminalEventObject = (JSONObject) JSONObject.toJSON(terminalEvent);
        log.debug("联动处理原始的上报事件:" + terminalEventObject);

        Long ruleId = linkageRuleService.findRuleByEvent(terminalEventObject);
        log.debug("协同查询id，ruleId:{}" + ruleId);
        // An event that matches no linkage rule is ignored.
        if (ruleId == null) {
            return;
        }
        // A dataPointValue field marks an already-parsed event, which judgeIfTriggerRule reads per
        // characteristic. Otherwise the values are read from the raw detailInfo payload.
        if (terminalEventObject.getString("dataPointValue") != null) {   //如果是解析
            judgeIfTriggerRule(ruleId, terminalEventObject, true);

        } else {
            judgeIfTriggerRule(ruleId, terminalEventObject, false);
        }

    }

    /**
     * Same flow as linkageHandleEvent, but the JSON comes from a parsed data point. Its
     * dataPointValue normally selects the parsed reading mode.
     */
    @Override
    public void linkageHandleParsedEvent(TerminalDataPoint terminalDataPoint) {
        log.debug("联动处理解析后上报事件，{}", terminalDataPoint.toJSONString());
        JSONObject terminalEventObject = JSONObject.parseObject(terminalDataPoint.toJSONString());
        Long ruleId = linkageRuleService.findRuleByEvent(terminalEventObject);
        log.debug("协同查询id，ruleId:{}", ruleId);
        if (ruleId == null) {
            return;
        }
        if (terminalEventObject.getString("dataPointValue") != null) {   //如果是解析
            judgeIfTriggerRule(ruleId, terminalEventObject, true);
        } else {
            judgeIfTriggerRule(ruleId, terminalEventObject, false);
        }
    }

    /**
     * Here the query DTO's ruleId carries a linkage rule id, which is converted to a string for
     * the lookup, so a null id becomes the text "null". The caller's DTO is then overwritten with
     * the warn rule id and passed to queryRuleDetail.
     */
    @Override
    public WarnRuleDto queryRuleDetailByLinkageRuleId(QueryWarnRuleDto queryWarnRuleDto) {
        WarnRule warnRule = warnRuleRepository.queryRuleDetailByLinkageRuleId(queryWarnRuleDto.getRuleId() + "");
        if (warnRule == null) {
            return null;
        }
        queryWarnRuleDto.setRuleId(warnRule.getRuleId());
        return queryRuleDetail(queryWarnRuleDto);
    }

    /**
     * Unpaged query filtered only by linkage rule id. Unlike queryRuleList, it does not fill the
     * level and state display names.
     */
    @Override
    public List<WarnRuleDto> queryWarnRuleListByLinkageRuleId(String linkageRuleId) {
        QueryWarnRuleDto queryWarnRuleDto = new QueryWarnRuleDto();
        queryWarnRuleDto.setLinkageRuleId(linkageRuleId);
        List<WarnRuleDto> warnRuleDtoList = findWarnRule(queryWarnRuleDto, null);
        return warnRuleDtoList;
    }

    /**
     * Copies the requested state onto the stored rule exactly as given; the value is not validated
     * here.
     */
    @Override
    public void changeRuleState(WarnRuleDto warnRuleDto) {
        if (warnRuleDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        if (warnRuleDto.getRuleId() == null) {
            throw new BaseException("10013", "请求参数ruleId不能为空");
        }
        WarnRule warnRule = warnRuleRepository.findWarnRuleByRuleId(warnRuleDto.getRuleId());
        if (warnRule == null) {
            throw new BaseException("10012", "规则不存在");
        }
        warnRule.setState(warnRuleDto.getState());
        warnRuleRepository.save(warnRule);
    }

    /**
     * Converts each push row to a DTO and loads its recipient rows by pushId. The recipient list
     * is set only when the repository returns a non-null list, and a rule without pushes gives an
     * empty list.
     */
    private List<WarnPushDto> queryWarnPushByRuleId(long ruleId) {
        List<WarnPush> list = warnPushRepository.findByRuleId(ruleId);
        List<WarnPushDto> listDto = new ArrayList<>();
        if (list != null) {
            for (WarnPush warnPush : list) {
                WarnPushDto warnPushDto = new WarnPushDto();
                warnPushDto.setPushId(warnPush.getPushId());
                warnPushDto.setRuleId(warnPush.getRuleId());
                warnPushDto.setPushType(warnPush.getPushType());
                warnPushDto.setObjectType(warnPush.getObjectType());
                warnPushDto.setDescription(warnPush.getDescription());
                warnPushDto.setState(warnPush.getState());
                List<WarnPushObj> listObj = warnPushObjRepository.findByPushId(warnPush.getPushId());
                if (listObj != null) {
                    List<WarnPushObjDto> listObjDto = new ArrayList<>();
                    for (WarnPushObj warnPushObj : listObj) {
                        WarnPushObjDto warnPushObjDto = new WarnPushObjDto();
                        warnPushObjDto.setPushObjId(warnPushObj.getPushObjId());
                        warnPushObjDto.setPushId(warnPushObj.getPushId());
                        warnPushObjDto.setObjectId(warnPushObj.getObjectId());
                        warnPushObjDto.setObjectName(warnPushObj.getObjectName());
                        warnPushObjDto.setDescription(warnPushObj.getDescription());
                        warnPushObjDto.setState(warnPushObj.getState());
                        listObjDto.add(warnPushObjDto);
                    }
                    warnPushDto.setWarnPushObjDtoList(listObjDto);
                }
                listDto.add(warnPushDto);
            }
        }
        return listDto;
    }

    /**
     * Saves the push row first so its generated pushId can be written into each recipient row.
     * Both the push and every recipient are stored with state "1".
     */
    private void addWarnPush(WarnPushDto warnPushDto, long ruleId) {
        WarnPush warnPush = new WarnPush();
        warnPush.setRuleId(ruleId);
        warnPush.setPushType(warnPushDto.getPushType());
        warnPush.setObjectType(warnPushDto.getObjectType());
        warnPush.setDescription(warnPushDto.getDescription());
        warnPush.setState("1");
        warnPushRepository.save(warnPush);
        List<WarnPushObjDto> list = warnPushDto.getWarnPushObjDtoList();
        if (list != null) {
            for (WarnPushObjDto warnPushObjDto : list) {
                WarnPushObj warnPushObj = new WarnPushObj();
                warnPushObj.setPushId(warnPush.getPushId());
                warnPushObj.setObjectId(warnPushObjDto.getObjectId());
                warnPushObj.setObjectName(warnPushObjDto.getObjectName());
                warnPushObj.setDescription(warnPushObjDto.getDescription());
                warnPushObj.setState("1");
                warnPushObjRepository.save(warnPushObj);
            }
        }
    }

    /**
     * Recipient rows are removed for each push before the push rows themselves. When the lookup
     * returns null, neither delete runs.
     */
    private void deleteWarnPushByRuleId(long ruleId) {
        List<WarnPush> list = warnPushRepository.findByRuleId(ruleId);
        if (list != null) {
            for (WarnPush warnPush : list) {
                warnPushObjRepository.deleteByPushId(warnPush.getPushId());
            }
            warnPushRepository.deleteByRuleId(ruleId);
        }
    }

    /**
     * Each trigger of the linkage rule is tested on its own, and a matching trigger runs
     * executeAction once. Within one trigger all events must match, because the loop stops at the
     * first failed comparison. Example: events "temp > 30" and "humidity < 20" with reported
     * values 35 and 25: the first adds "desc值为:35.0," and the second fails, so no action runs.
     * Events whose charId is empty or unknown are skipped and do not change the result.
     */
    private void judgeIfTriggerRule(Long ruleId, JSONObject terminalEventObject, Boolean isParsed) {
        log.debug("判断设备触发规则入参：ruleId:{},terminalEventObject:{},isParsed:{}" + ruleId + "\n" + terminalEventObject + "\n" + isParsed);
        List<Trigger> triggerList = triggerService.findTriggersByRuleId(ruleId);
        String detailInfo;
        Iterator<Trigger> triggerIterator = triggerList.iterator();
        while (triggerIterator.hasNext()) {
            Trigger trigger = triggerIterator.next();
            List<TriggerEvent> triggerEventList = triggerEventService.findTriggerEventsByTriggerId(trigger.getTriggerId());
            Iterator<TriggerEvent> triggerEventIterator = triggerEventList.iterator();
            // The result and both message buffers are reset for every trigger, so messages never
            // carry over between triggers.
            Boolean compareResult = false;
            StringBuilder alarmMsgs = new StringBuilder();
            StringBuilder alarmProperty = new StringBuilder();
            JSONObject charJson = null;
            while (triggerEventIterator.hasNext()) {

                TriggerEvent triggerEvent = triggerEventIterator.next();
                // charId is stored as a string and parsed to a Long to load the characteristic
                // spec. Its charSpecCode is the key used to find the reported value.
                CharacteristicSpec characteristicSpec = StringUtils.isEmpty(triggerEvent.getCharId()) ? null : characteristicSpecService.acquireCharacteristicSpec(Long.parseLong(triggerEvent.getCharId()));
                log.debug("获得属性名称:{}", JSONObject.toJSONString(characteristicSpec));
                if (characteristicSpec == null) {
                    continue;
                }
                String operator = triggerEvent.getOperator();
                String triggerValue = triggerEvent.getValue();
                String strValue;
                Double value;

                // Parsed mode: dataPointValue may hold escaped JSON, so every backslash is removed
                // before parsing. The entry under charSpecCode is an object that supplies both
                // "value" and "description".
                if (isParsed) {
                    String dataPointValue = terminalEventObject.getString("dataPointValue");
                    dataPointValue = dataPointValue.replace("\\", "");

                    charJson = JSONObject.parseObject(dataPointValue).getJSONObject(characteristicSpec.getCharSpecCode());
                    strValue = charJson == null ? null : charJson.getString("value");
                    value = charJson == null ? null : charJson.getDouble("value");
                } else {
                    // Raw mode: detailInfo may be wrapped in extra quote characters. These are
                    // stripped from both ends, so "\"{...}\"" becomes {...}, and the value is then
                    // read from data.<charSpecCode>.
                    detailInfo = terminalEventObject.getString("detailInfo").replaceAll("^\"*", "").replaceAll("\"*$", "");
                    log.debug("获得的数据detailInfo:{}" + detailInfo);
                    strValue = JSONObject.parseObject(detailInfo).getJSONObject("data").getString(characteristicSpec.getCharSpecCode());
                    value = JSONObject.parseObject(detailInfo).getJSONObject("data").getDouble(characteristicSpec.getCharSpecCode());
                    // A description object is built from the spec name so that the message code
                    // below works the same way in both modes.
                    charJson = new JSONObject();
                    charJson.put("description", characteristicSpec.getCharSpecName());
                }
                log.debug("解析后的数据value:{}" + value);
                log.debug("触发条件target:{}" + triggerEvent);
                // A missing numeric value throws for every value type, including regex and script.
                // This stops the remaining events and triggers for this event.
                if (value == null) {
                    throw new BaseException("消息格式有误 或告警规则已过时");
                }
                // Numeric comparison. The trigger value is parsed as the reference, and a
                // non-numeric value throws NumberFormatException. Each comparer is given the
                // reference first and the reported value second.
                if (LinkageConsts.LINKAGE_RULE_TRIGGER_VALUE_TYPE_COMPARE.equals(triggerEvent.getValueType())) {  //数值判断
                    Double reference = Double.parseDouble(triggerValue);
                    switch (operator) {
                        case "1": //大于
                            compareResult = new LargerComparer(reference, value).compare();
                            break;
                        case "2": //大于等于
                            compareResult = new LargerOrEqualComparer(reference, value).compare();
                            break;
                        case "3": //小于
                            compareResult = new SmallerComparer(reference, value).compare();
                            break;
                        case "4": //小于等于
                            compareResult = new SmallerOrEqualComparer(reference, value).compare();
                            break;
                        case "5": //等于
                            compareResult = new EqualComparer(reference, value).compare();
                            break;
                        case "6": //不等于
                            compareResult = new NotEqualComparer(reference, value).compare();
                            break;
                        // Codes 7 and 8 throw. Any code not listed here leaves compareResult as
                        // the previous event of this trigger set it, or false for the first event.
                        case "7":
                            throw new BaseException("暂不支持此种逻辑");
                        case "8":
                            throw new BaseException("暂不支持此种逻辑");
                        default:
                            break;
                    }
                } else if (LinkageConsts.LINKAGE_RULE_TRIGGER_VALUE_TYPE_REGULAR.equals(triggerEvent.getValueType())) {    // 正则表达式判断
                    // The regex and script modes test the string form of the reported value, not
                    // the Double.
                    compareResult = CommonUtils.executeRegularExpression(triggerValue, strValue);
                } else if (LinkageConsts.LINKAGE_RULE_TRIGGER_VALUE_TYPE_JS.equals(triggerEvent.getValueType())) {   // 脚本判断
                    compareResult = CommonUtils.executeJavaScript(triggerValue, strValue);
                } else {
                    // An unknown value type counts as a failed match, so the loop below stops at
                    // this event.
                    compareResult = false;
                }
                // AND rule: the first failing event ends the evaluation of this trigger.
                if (!compareResult) {
                    break;
                }
                // Adds "description值为:value,"; value is a Double, so a reading of 35 appears as
                // "35.0". alarmProperty collects the descriptions only.
                alarmMsgs.append(charJson.getString("description") + "值为:" + value);
                alarmMsgs.append(",");
                alarmProperty.append(charJson.getString("description"));
                alarmProperty.append(",");
            }

            log.debug("判断结果：compareResult:{}" + compareResult);
            // Only a trigger whose last evaluated event matched reaches this point. If every event
            // was skipped, compareResult stays false.
            if (compareResult) {
                String msg = alarmMsgs.toString();
                String alarmArr = alarmProperty.toString();
                log.debug("msg:{}, alarmArr:{}", msg, alarmProperty);
                // The trailing comma is cut from both strings: "A值为:1.0,B值为:2.0," becomes
                // "A值为:1.0,B值为:2.0".
                executeAction(ruleId, terminalEventObject, isParsed, msg.substring(0, msg.length() - 1), alarmArr.substring(0, alarmArr.length() - 1));
            }
        }
    }

    /**
     * Turns a command addressed to a device into gateway commands. For every trigger that
     * references the device, each action of that trigger's rule gets a command through
     * saveTerminalCommand, whatever its action type.
     */
    @Override
    public void sendCommandByTriggerDevice(TerminalCommand terminalCommand) {
        if (terminalCommand == null || terminalCommand.getResourceId() == null) {
            throw new BaseException("10013", "参数resourceId不能为空");
        }
        String detailInfo = terminalCommand.getDetailInfo();
        String type = "0";
        String startTime = "";
        String endTime = "";
        // Defaults "0", "" and "" remain only if parsing throws, for example when detailInfo is
        // null. Keys missing from valid JSON replace the defaults with null.
        try {
            JSONObject detailInfoObj = JSONObject.parseObject(detailInfo);
            type = detailInfoObj.getString("type");
            startTime = detailInfoObj.getString("startTime");
            endTime = detailInfoObj.getString("endTime");
        } catch (Exception e) {
            log.error("sendCommandByTriggerDevice:" + e.getMessage());
        }

        List<Trigger> triggerList = triggerService.findByDeviceId(terminalCommand.getResourceId().toString());
        // A null trigger list returns at once, and an empty list sends nothing.
        if (triggerList == null) {
            return;
        }
        Long ruleId = null;
        List<Action> actionList = null;
        Iterator<Action> actionIterator = null;
        for (Trigger trigger : triggerList) {
            ruleId = trigger.getRuleId();
            actionList = actionService.findActionsByRuleId(ruleId);
            actionIterator = actionList.iterator();
            log.debug("需要执行的列表：actionList:{}", JSON.toJSONString(actionList));
            while (actionIterator.hasNext()) {
                Action action = actionIterator.next();
                // The topic of the incoming command is reused for each generated command.
                saveTerminalCommand(action, type, startTime, endTime, terminalCommand.getTopic());
            }
        }
    }

    /**
     * Runs every action of the matched rule in order. Type "1" sends the action's stored commands,
     * "2" creates a warn record and pushes, and "3" sends a video alarm command. An action with a
     * null type throws.
     */
    private void executeAction(Long ruleId, JSONObject terminalEventObject, Boolean isParsed, String alarmMsgs, String alarmArr) {
        List<Action> actionList = actionService.findActionsByRuleId(ruleId);
        String resourceId = terminalEventObject.getString("resourceId");
        String resourceName = terminalEventObject.getString("resourceName");
        String eventTime = terminalEventObject.getString("eventTime");
        Iterator<Action> actionIterator = actionList.iterator();
        log.debug("需要执行的列表：actionList:{}" + JSON.toJSONString(actionList));
        while (actionIterator.hasNext()) {
            Action action = actionIterator.next();
            String actionType = action.getActionType();
            if (actionType.equals("1")) {
                sendCommand(action, null, null);

            }
            // Failures while creating the warn record are only logged, so later actions still run.
            if (actionType.equals("2")) {
                try {
                    createWarnRecord(ruleId, terminalEventObject, isParsed, alarmMsgs, alarmArr);
                } catch (Exception e) {
                    log.error("生成一条告警记录错误", e);
                }
            }
            if (actionType.equals("3")) {
                // 视频告警接口
                log.debug(" 视频联动 下发指令.....");
                // 获取设备特征
                Terminal terminal = terminalService.findTerminalByResoureId(action.getDeviceId());

                // The video device must sit below a gateway. The exception below is thrown before
                // any command is saved and stops the remaining actions.
                String upResourceId = getUpGatewayResourceId(terminal.getResourceId());
                List<TerminalCha> terminalChaList = terminal.getTerminalChaList();
                // The command detail is the video terminal's characteristics, keyed by spec code,
                // plus commandType "alarm". It is serialised to JSON and sent on topic "vm" to the
                // gateway.
                Map terminalChaMap = new HashMap();
                if (terminalChaList != null) {
                    for (TerminalCha terminalCha : terminalChaList) {
                        terminalChaMap.put(terminalCha.getChaSpecCode(), terminalCha.getValue());
                    }
                }
                terminalChaMap.put("commandType", "alarm");
                TerminalCommand terminalCommandNew = new TerminalCommand();
                terminalCommandNew.setCustomerId(SessionUserUtils.getSessionUserId());
                if (StringUtils.isEmpty(upResourceId)) {
                    throw new BaseException("视频联动设备没有绑定为网关的子设备");
                }
                terminalCommandNew.setResourceId(upResourceId);
                terminalCommandNew.setTopic("vm");
                terminalCommandNew.setDetailInfo(JSONObject.toJSONString(terminalChaMap));
                log.debug(" 视频联动 下发指令:" + (JSONObject.toJSONString(terminalCommandNew)));
                terminalCommandService.saveTerminalCommand(terminalCommandNew);

                // 保存数据库
                try {
                    VideoWarnDto videoWarnDto = new VideoWarnDto();
                    videoWarnDto.setRuleId(ruleId);
                    videoWarnDto.setResourceId(resourceId);
                    videoWarnDto.setResourceName(resourceName);
                    videoWarnDto.setVideoResourceId(terminal.getResourceId());
                    videoWarnDto.setWarnName("视频告警");
                    videoWarnDto.setDescription("视频告警");
                    // Uses the first 19 characters of eventTime, the length of a "yyyy-MM-dd
                    // HH:mm:ss" value. A shorter or missing eventTime throws, and that is caught
                    // and logged without undoing the command already saved.
                    videoWarnDto.setWarnTime(DateUtils.convertDate(eventTime.substring(0, 19)));
                    videoWarnDto.setWarnDetail("");
                    videoWarnService.addVideoWarn(videoWarnDto);
                } catch (Exception e) {
                    log.error("保存视频告警数据失败！" + e.getMessage());
                }

            }

        }

    }

    /**
     * ruleId is the linkage rule id. Nothing happens unless a warn rule is bound to it. Otherwise
     * a warn is saved, mail pushes run, and the enriched event goes to a matching subscriber over
     * Kafka.
     */
    private void createWarnRecord(Long ruleId, JSONObject terminalEventObject, Boolean isParsed, String alarmMsgs, String alarmArr) throws ParseException {
        // 创建告警记录  告警推送
        QueryWarnRuleDto queryWarnRuleDto = new QueryWarnRuleDto();
        queryWarnRuleDto.setRuleId(ruleId);
        WarnRuleDto warnRuleDto = warnRuleService.queryRuleDetailByLinkageRuleId(queryWarnRuleDto);
        if (warnRuleDto != null) {
            // eventTimeStr must include milliseconds after a space, for example "yyyy-MM-dd
            // HH:mm:ss SSS". A mismatch throws ParseException, which executeAction logs.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            Warn warn = new Warn();
            warn.setRuleId(ruleId); //绑定规则id
            warn.setResourceId(terminalEventObject.getString("resourceId")); //下挂设备id
            warn.setWarnName(terminalEventObject.getString("eventSpecName"));
            warn.setDescription(alarmMsgs); // 描述信息为所有触发条件的集合
            warn.setLevel(warnRuleDto.getLevel());
            warn.setWarnTime(sdf.parse(terminalEventObject.getString("eventTimeStr")));
            // The whole event JSON is stored as the warn detail, and level is taken from the warn
            // rule.
            warn.setWarnDetail(terminalEventObject.toJSONString()); // 告警详细信息 为上报的告警json数据
            warn.setState(LinkageConsts.WARN_STATE_TODO);
            // Reassigned so the saved entity, with its generated warnId, is the one used for the
            // subscription push.
            warn = warnService.saveWarn(warn);
            //告警推送
            List<WarnPushDto> list = warnRuleDto.getWarnPushDtoList();
            // Runs after the warn is saved, using the recipients and push content of the warn
            // rule.
            pushWarnInfo(list, warnRuleDto.getPushContent());

            //订阅推送
            String deviceId = terminalEventObject.getString("resourceId");
            String specId = terminalEventObject.getString("resourceSpecId");
            Long subscriberId = subscribeSendService.findSubscriberAlarmByIds(specId, deviceId);
            if (subscriberId != null) {
                // These keys are written into the caller's event object. Any later trigger or warn
                // for the same event therefore sees them, including in its stored detail.
                terminalEventObject.put("warnId", warn.getWarnId());
                terminalEventObject.put("alarmMsg", warnRuleDto.getDescription() + " " + alarmMsgs);
                terminalEventObject.put("alarmArr", alarmArr);
                terminalEventObject.put("subscriberDataType", "4");

                // The message goes to topic "uploadInfoPush", keyed by the subscriber id turned
                // into a string.
                subscribeSendService.sendForKafka(subscriberId + "", kafkaServers, "uploadInfoPush", terminalEventObject.toJSONString());
            }
        }
    }

    /**
     * Creates one terminal command for each ActionCommand. A non-empty topic is used in place of
     * the command spec id, and non-empty content replaces the stored command value. executeAction
     * passes nulls, so the spec id and the stored value are always used there.
     */
    private void sendCommand(Action action, String commandContent, String commandTopic) {
        List<ActionCommand> actionCommandList = actionCommandService.findActionCommandsByActionId(action.getActionId());
        Iterator<ActionCommand> actionCommandIterator = actionCommandList.iterator();
        while (actionCommandIterator.hasNext()) {
            ActionCommand actionCommand = actionCommandIterator.next();
            TerminalCommand terminalCommand = new TerminalCommand();
            terminalCommand.setCustomerId(SessionUserUtils.getSessionUserId());
            // An empty device id is stored as null rather than as an empty string.
            terminalCommand.setResourceId(StringUtils.isNotEmpty(action.getDeviceId()) ? action.getDeviceId() : null);
            if (commandTopic != null && !StringUtils.isEmpty(commandTopic)) {
                terminalCommand.setTopic(commandTopic);
            } else {
                terminalCommand.setCommandSpecId(Long.parseLong(actionCommand.getCommandId()));
            }
            if (!StringUtils.isEmpty(commandContent)) {
                terminalCommand.setDetailInfo(commandContent);
            } else {
                terminalCommand.setDetailInfo(actionCommand.getValue());
            }
            terminalCommandService.saveTerminalCommand(terminalCommand);
        }
    }

    /**
     * Native query over warn rules left-joined to linkage rules, newest first. The name filter is
     * a substring LIKE and the linkage id filter is an exact match. Only the columns registered
     * with addScalar are returned, and they are copied by alias onto WarnRuleDto.
     */
    private List<WarnRuleDto> findWarnRule(QueryWarnRuleDto queryWarnRuleDto, PageInfo pageInfo) {

        //SQL注入检查
        CheckSqlInjection.checkObject(queryWarnRuleDto);
        // The column aliases must equal WarnRuleDto property names, because aliasToBean maps
        // values by alias.
        StringBuilder sqlValue = new StringBuilder("SELECT a.rule_id ruleId,a.rule_name ruleName,a.description,a.push_content pushContent,a.email_address emailAddress,")
                .append("a.level,a.linkage_rule_id linkageRuleId,b.rule_name linkageRuleName,a.state,a.create_date createDate ");

        StringBuilder sqlFrom = new StringBuilder(" from cb_warn_rule a left join cb_linkage_rule b on a.LINKAGE_RULE_ID = b.RULE_ID ");
        // "where 1=1" lets each optional filter be appended with " and".
        StringBuilder sqlParam = new StringBuilder(" where 1=1");
        Map<String, Object> params = new HashMap<>();

        if (StringUtils.isNotEmpty(queryWarnRuleDto.getRuleName())) {
            sqlParam.append(" and a.rule_name like :ruleName");
            params.put("ruleName", "%" + queryWarnRuleDto.getRuleName() + "%");
        }
        if (StringUtils.isNotEmpty(queryWarnRuleDto.getLinkageRuleId())) {
            sqlParam.append(" and a.linkage_rule_id = :linkageRuleId");
            params.put("linkageRuleId", queryWarnRuleDto.getLinkageRuleId());
        }
        sqlParam.append(" order by a.CREATE_DATE desc ");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            query.setParameter(param.getKey(), param.getValue());
        }
        query.unwrap(SQLQuery.class).addScalar("ruleId", StandardBasicTypes.LONG)
                .addScalar("linkageRuleId", StandardBasicTypes.STRING)
                .addScalar("ruleName", StandardBasicTypes.STRING)
                .addScalar("description", StandardBasicTypes.STRING)
                .addScalar("emailAddress", StandardBasicTypes.STRING)
                .addScalar("level", StandardBasicTypes.STRING)
                .addScalar("linkageRuleName", StandardBasicTypes.STRING)
                .addScalar("state", StandardBasicTypes.STRING)
                .addScalar("createDate", StandardBasicTypes.TIMESTAMP)
                .setResultTransformer(Transformers.aliasToBean(WarnRuleDto.class));
        if (pageInfo != null) {
            // Page numbers start at zero: page 2 with size 10 starts at row 20. The total is
            // counted with the same SQL and parameters before the page is fetched.
            query.setFirstResult(pageInfo.getPageSize() * pageInfo.getPageNumber());
            query.setMaxResults(pageInfo.getPageSize());
            pageInfo.setTotalNumber(countWarnRule(sqlStr, params));
        }
        List<WarnRuleDto> list = query.getResultList();

        return list;
    }

    /**
     * Wraps the full listing SQL, including its order by, in a subquery and binds the same named
     * parameters. This keeps the count consistent with the filters.
     */
    private long countWarnRule(String sqlStr, Map<String, Object> params) {

        StringBuilder sql = new StringBuilder("select count(1) num from (" + sqlStr + ") t1");
        Query query = entityManager.createNativeQuery(sql.toString());
        for (Map.Entry<String, Object> param : params.entrySet()) {
            query.setParameter(param.getKey(), param.getValue());
        }
        query.unwrap(SQLQuery.class).addScalar("num", StandardBasicTypes.LONG);
        return (Long) query.getSingleResult();
    }

    /**
     * Returns the upstream terminal whose product spec type equals this fixed type code, or ""
     * when none does. If several match, the last one in the list wins.
     */
    private String getUpGatewayResourceId(String resourceId) {
        String upResourceId = "";
        TerminalRelation terminalRelation = new TerminalRelation();
        terminalRelation.setResourceId(resourceId);
        List<TerminalRelation> terminalRelas = terminalRelationService.findUpTerminalRelations(terminalRelation);
        if (terminalRelas != null) {
            for (TerminalRelation terminalRela : terminalRelas) {
                ResourceSpec resourceSpec = terminalService.findProductInfoByResourceId(terminalRela.getResourceId());
                if (resourceSpec.getResourceSpecType().equals(701003003L)) {
                    upResourceId = terminalRela.getResourceId();
                }
            }
        }
        return upResourceId;
    }

    /**
     * Collects recipients by push type. WeChat recipients are taken from object names or group
     * members. Email and SMS recipients are resolved to user records through the user query
     * service, keeping their "email" and "link_phone" fields. After one login, the email list is
     * passed to pushEmail, which returns early when it is empty.
     */
    private void pushWarnInfo(List<WarnPushDto> list, String pushContent) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<String> listEmail = new ArrayList<>();
        List<String> listMessage = new ArrayList<>();
        List<String> listWechat = new ArrayList<>();
        for (WarnPushDto warnPushDto : list) {
            List<WarnPushObjDto> warnPushObjDtoList = warnPushDto.getWarnPushObjDtoList();
            if (warnPushObjDtoList == null || warnPushObjDtoList.size() == 0) {
                continue;
            }
            String pushType = warnPushDto.getPushType();
            String objectType = warnPushDto.getObjectType();
            // The WeChat branch always ends with continue, so WeChat pushes never reach the user
            // lookup below.
            if (LinkageConsts.WARN_PUSH_TYPE_WECHAT.equals(pushType)) { //微信推送
                if (LinkageConsts.GROUP_PUSH_OBJECT_TYPE_USER.equals(objectType)) {  //用户
                    for (WarnPushObjDto warnPushObjDto : warnPushObjDtoList) {
                        listWechat.add(warnPushObjDto.getObjectName());
                    }
                    continue;
                } else if (LinkageConsts.WARN_PUSH_OBJECT_TYPE_GROUP.equals(objectType)) { //用户组
                    List<Long> listGroupIds = new ArrayList<>();
                    for (WarnPushObjDto warnPushObjDto : warnPushObjDtoList) {
                        listGroupIds.add(warnPushObjDto.getObjectId());
                    }
                    listWechat.addAll(getPushGroupWechatInfo(listGroupIds));
                }
                continue;
            }

            // For other push types, object ids are either user ids resolved directly, or group ids
            // first expanded to their member user ids.
            List<Long> listIds = new ArrayList<>();
            for (WarnPushObjDto warnPushObjDto : warnPushObjDtoList) {
                listIds.add(warnPushObjDto.getObjectId());
            }
            JSONArray jsonArray = new JSONArray();
            if (LinkageConsts.GROUP_PUSH_OBJECT_TYPE_USER.equals(objectType)) {  //用户
                jsonArray = getUserInfo(listIds);
            } else if (LinkageConsts.WARN_PUSH_OBJECT_TYPE_GROUP.equals(objectType)) { //用户组
                jsonArray = getPushGroupUserInfo(listIds);
            }
            // A failed lookup, or an object type that is neither user nor group, leaves no users,
            // so this push setting is skipped.
            if (jsonArray == null || jsonArray.size() == 0) {
                log.error("listIds不存在，listIds=" + listIds);
                continue;
            }
            if (LinkageConsts.WARN_PUSH_TYPE_EMAIL.equals(pushType)) { //邮件推送
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonUser = jsonArray.getJSONObject(i);
                    if (jsonUser.containsKey("email")) {
                        listEmail.add(jsonUser.getString("email"));
                    }
                }
            } else if (LinkageConsts.WARN_PUSH_TYPE_MESSAGE.equals(pushType)) { //短信推送
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonUser = jsonArray.getJSONObject(i);
                    if (jsonUser.containsKey("link_phone")) {
                        listMessage.add(jsonUser.getString("link_phone"));
                    }
                }
            }
        }
        //调用百必微系统
        String sessionId = loginBitPush();
        // Login returns "" on failure, and in that case no mail is sent.
        if (StringUtils.isEmpty(sessionId)) {
            return;
        }
        if (listEmail != null || listEmail.size() > 0) {  //邮件推送
            pushEmail(listEmail, pushContent, sessionId);
        }
    }

    /**
     * Reads the first page of up to 1000 groups, including their push objects, and collects each
     * object's name. Null or empty input, or a null group list, returns null.
     */
    private List<String> getPushGroupWechatInfo(List<Long> listIds) {
        if (listIds == null || listIds.size() == 0) {
            return null;
        }
        QueryPushGroupDto queryPushGroupDto = new QueryPushGroupDto();
        queryPushGroupDto.setGroupIds(listIds);
        queryPushGroupDto.setIncludePushObj(true);
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(0);
        pageInfo.setPageSize(1000);
        List<PushGroupDto> pushGroupDtoList = pushGroupService.queryGroupList(queryPushGroupDto, pageInfo);
        if (pushGroupDtoList == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (PushGroupDto pushGroupDto : pushGroupDtoList) {
            List<PushGroupObjDto> pushObjectList = pushGroupDto.getPushObjectList();
            if (pushObjectList == null || pushObjectList.size() == 0) {
                continue;
            }
            for (PushGroupObjDto pushGroupObjDto : pushObjectList) {
                list.add(pushGroupObjDto.getObjectName());
            }
        }
        return list;
    }

    /**
     * Expands groups into member user ids and returns their user records through getUserInfo. Each
     * member objectId must be numeric, or Long.parseLong throws.
     */
    private JSONArray getPushGroupUserInfo(List<Long> listIds) {
        if (listIds == null || listIds.size() == 0) {
            return null;
        }
        QueryPushGroupDto queryPushGroupDto = new QueryPushGroupDto();
        queryPushGroupDto.setGroupIds(listIds);
        queryPushGroupDto.setIncludePushObj(true);
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(0);
        pageInfo.setPageSize(1000);
        List<PushGroupDto> pushGroupDtoList = pushGroupService.queryGroupList(queryPushGroupDto, pageInfo);
        if (pushGroupDtoList == null) {
            return null;
        }
        List<Long> listUserIds = new ArrayList<>();
        for (PushGroupDto pushGroupDto : pushGroupDtoList) {
            List<PushGroupObjDto> pushObjectList = pushGroupDto.getPushObjectList();
            if (pushObjectList == null || pushObjectList.size() == 0) {
                continue;
            }
            for (PushGroupObjDto pushGroupObjDto : pushObjectList) {
                listUserIds.add(Long.parseLong(pushGroupObjDto.getObjectId()));
            }
        }
        return getUserInfo(listUserIds);
    }

    /**
     * Joins the ids with commas, so [3, 7] becomes "3,7", and appends them to the query URL. The
     * access token comes from the current IoT session. Only a response code of "200" returns the
     * "data" array; any other code returns null.
     */
    private JSONArray getUserInfo(List<Long> listIds) {
        if (listIds == null || listIds.size() == 0) {
            return null;
        }
        String strIds = "";
        for (Long userId : listIds) {
            strIds += userId + ",";
        }
        Map<String, String> mapHead = new HashMap<>();
        mapHead.put("accessToken", IotSessionManager.getInstance().getSession().getIotSecSessionUser().getAccessToken());
        log.debug("getUserInfo mapHead accessToken present=" + StringUtils.isNotEmpty(mapHead.get("accessToken")));
        String result = HttpServiceUtil.sendGet(pushQueryUserUrl + strIds.substring(0, strIds.length() - 1), Charset.forName("UTF-8"), mapHead);
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (!"200".equals(jsonObject.getString("code"))) {
            return null;
        }
        return jsonObject.getJSONArray("data");
    }

    /**
     * A resultCode of "0" means success, and the session id is read from result.sessionId. Any
     * other code is logged and gives "".
     */
    private String loginBitPush() {
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", pushUser);
        map.put("password", pushPassword);
        String result = HttpServiceUtil.sendPostRequest(pushLoginUrl, map, Charset.forName("UTF-8"));
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (!"0".equals(jsonObject.getString("resultCode"))) {
            log.error("loginBitPush error=" + jsonObject.getString("resultMsg"));
            return "";
        }
        JSONObject resultJson = jsonObject.getJSONObject("result");
        return resultJson.getString("sessionId");
    }

    /**
     * Makes three POSTs with the same sessionId in this order: sender setup, recipients as BCC,
     * then sending the push content as both subject and body. A failed step is logged but does not
     * stop the later steps.
     */
    private void pushEmail(List<String> listEmails, String content, String sessionId) {
        if (listEmails == null || listEmails.size() == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", pushUser);
        map.put("sessionId", sessionId);
        map.put("fromMail", pushFromMail);
        map.put("mailHost", pushMailHost);
        map.put("mailPassword", pushMailPassword);
        String result = HttpServiceUtil.sendPostRequest(pushFromMailUrl, map, Charset.forName("UTF-8"));
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (jsonObject == null) {
            log.error("fromMail set error." + result);
        }
        Map<String, Object> mapTo = new HashMap<>();
        mapTo.put("userId", pushUser);
        mapTo.put("sessionId", sessionId);
        mapTo.put("fromMail", pushFromMail);
        mapTo.put("bccMails", listEmails);
        result = HttpServiceUtil.sendPostRequest(pushToMailUrl, mapTo, Charset.forName("UTF-8"));
        jsonObject = JSONObject.parseObject(result);
        if (jsonObject == null || !"0".equals(jsonObject.getString("resultCode"))) {
            log.error("toMail set error." + (jsonObject == null ? result : jsonObject.getString("errorMsg")));
        }
        Map<String, Object> mapSend = new HashMap<>();
        mapSend.put("userId", pushUser);
        mapSend.put("sessionId", sessionId);
        mapSend.put("userKey", pushUserKey);
        mapSend.put("subject", content);
        mapSend.put("content", content);
        result = HttpServiceUtil.sendPostRequest(pushContentMailUrl, mapSend, Charset.forName("UTF-8"));
        jsonObject = JSONObject.parseObject(result);
        if (jsonObject == null || !"0".equals(jsonObject.getString("resultCode"))) {
            log.error("contentMail send error." + (jsonObject == null ? result : jsonObject.getString("errorMsg")));
        }
    }

    /**
     * Builds a gateway command from the video terminal's characteristics. The type, startTime and
     * endTime keys are added only when the terminal has a characteristics list. It throws if the
     * device is not below a gateway, and that check runs only after the terminal and relation
     * lookups.
     */
    private void saveTerminalCommand(Action action, String type, String startTime, String endTime, String topic) {
        // 视频告警接口
        // 获取设备特征
        Terminal terminal = terminalService.findTerminalByResoureId(action.getDeviceId());

        String upResourceId = getUpGatewayResourceId(terminal.getResourceId());
        List<TerminalCha> terminalChaList = terminal.getTerminalChaList();
        Map terminalChaMap = new HashMap();
        if (terminalChaList != null) {
            for (TerminalCha terminalCha : terminalChaList) {
                terminalChaMap.put(terminalCha.getChaSpecCode(), terminalCha.getValue());
            }
            terminalChaMap.put("type", type);
            terminalChaMap.put("startTime", startTime);
            terminalChaMap.put("endTime", endTime);
        }
        TerminalCommand terminalCommandNew = new TerminalCommand();
        terminalCommandNew.setCustomerId(SessionUserUtils.getSessionUserId());
        if (StringUtils.isEmpty(upResourceId)) {
            throw new BaseException("视频联动设备没有绑定为网关的子设备");
        }
        terminalCommandNew.setResourceId(upResourceId);
        terminalCommandNew.setTopic(topic);
        terminalCommandNew.setDetailInfo(JSONObject.toJSONString(terminalChaMap));
        terminalCommandService.saveTerminalCommand(terminalCommandNew);
    }

}
