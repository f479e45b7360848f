/*
 * Answers alarm queries for the app side, restricted by the session user's permitted resources and
 * organisations. Status counts come from a native SQL query that left-joins the alarm-state spec
 * values to alarms on the user's visible terminals, then a synthetic "all" row is added. The paged
 * list first resolves which terminal resource ids the user may see, again by native SQL, and hands
 * them to WarnService for the actual listing. Fetching one alarm's detail marks it as read in the
 * same transaction and merges terminal and spec-value display data into a WarnDto. Both SQL
 * builders use the same rule: device and org permission lists are joined with OR when both exist.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.CountStatusDto;
import com.ai.bss.business.dto.linkage.QueryWarnDto;
import com.ai.bss.business.dto.linkage.WarnDto;
import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CheckSqlInjection;
import com.ai.bss.infrastructure.util.IotSecSessionUser;
import com.ai.bss.infrastructure.util.IotSessionManager;
import com.ai.bss.linkage.constant.LinkageConsts;
import com.ai.bss.linkage.model.Warn;
import com.ai.bss.linkage.repository.WarnRepository;
import com.ai.bss.linkage.service.WarnAppQueryService;
import com.ai.bss.linkage.service.WarnService;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.service.TerminalService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WarnAppQueryServiceImpl implements WarnAppQueryService {

    private static final Logger log = LoggerFactory.getLogger(WarnAppQueryServiceImpl.class);

    @Autowired
    WarnService warnService;

    @Autowired
    WarnRepository warnRepository;

    @Autowired
    EntityManager entityManager;

    @Autowired
    TerminalService terminalService;

    @Autowired
    CharacteristicSpecValueService characteristicSpecValueService;

    /**
     * Appends a total row whose count is the sum of all per-state counts; for example, states with
     * 3 and 5 alarms give an "all" row of 8.
     */
    @Override
    public List<CountStatusDto> countWarnStatus(QueryWarnDto queryWarnDto) {
        List<CountStatusDto> list = this.getCountWarnStatusNumber(queryWarnDto);
        Long allNum = 0L;
        for (CountStatusDto dto : list) {
            allNum = allNum + dto.getCountValue();
        }
        CountStatusDto allDto = new CountStatusDto();
        allDto.setStatusCode("all");
        allDto.setStatusName("所有");
        allDto.setCountValue(allNum);
        list.add(allDto);
        return list;
    }

    /**
     * Returns one row per active alarm-state spec value, including states with no alarms, because
     * counting runs over a left join from the spec values.
     */
    public List<CountStatusDto> getCountWarnStatusNumber(QueryWarnDto queryWarnDto) {
        // The DTO is passed to CheckSqlInjection before any of its fields are placed into the SQL
        // text built below.
        CheckSqlInjection.checkObject(queryWarnDto);
        IotSecSessionUser iotSecSessionUser = null;
        // If the session or its user cannot be obtained, the exception is logged at debug level
        // and iotSecSessionUser stays null, so no permission condition is added.
        try {
            iotSecSessionUser = IotSessionManager.getInstance().getSession().getIotSecSessionUser();
        } catch (Exception e) {
            log.debug("用户权限获取失败");
        }
        StringBuilder sqlDevice = new StringBuilder("");
        StringBuilder sqlOrg = new StringBuilder("");
        // Each permitted id list becomes a comma-joined IN clause; ids "11" and "12" give "
        // rt.RESOURCE_ID  in ( 11,12)".
        if (iotSecSessionUser != null) {
            if (iotSecSessionUser.getPrivObject() != null && iotSecSessionUser.getPrivObject().size() != 0) {
                String ids = "";
                for (String resId : iotSecSessionUser.getPrivObject()) {
                    if (ids.equals("")) {
                        ids = resId;
                    } else {
                        ids = ids + "," + resId;
                    }
                }
                sqlDevice.append(" rt.RESOURCE_ID  in ( ").append(ids).append(")");
            }

            if (iotSecSessionUser.getPrivOrg() != null && iotSecSessionUser.getPrivOrg().size() != 0) {
                String ids = "";
                for (String resId : iotSecSessionUser.getPrivOrg()) {
                    if (ids.equals("")) {
                        ids = resId;
                    } else {
                        ids = ids + "," + resId;
                    }
                }
                sqlOrg.append("  rt.ORG_ID  in ( ").append(ids).append(")");
            }
        }
        // The aliases statusCode, statusName and countValue must match the scalar names and
        // CountStatusDto property names registered on the query below.
        StringBuilder sqlValue = new StringBuilder(" select sv.VALUE statusCode,sv.DISPLAY_VALUE statusName,count(w.WARN_ID) countValue ");
        StringBuilder sqlFrom = new StringBuilder("from rb_cha_spec_val sv  ");
        // The sub-select is opened here and closed at the start of sqlParam, so the spec and
        // permission conditions appended in between become extra conditions on the join to
        // cb_warn.
        sqlFrom.append(" left join ( select w1.WARN_ID,w1.STATE,w1.resource_id from res_terminal rt ");
        sqlFrom.append(" join cb_warn w1 on w1.resource_id =rt.RESOURCE_ID ");

        // This " where 1=1 " ends up inside the sub-select, right before the closing parenthesis
        // added below.
        StringBuilder sqlParam = new StringBuilder(" where 1=1 ");
        if (queryWarnDto != null && queryWarnDto.getSpecId() != null) {
            sqlFrom.append(" and rt.SPEC_ID = " + queryWarnDto.getSpecId());
        }
        // permission conditions belong to the join inside the sub-select
        if (!sqlDevice.toString().equals("") && !sqlOrg.toString().equals("")) {
            // When both permission lists exist, an alarm is visible if its terminal matches either
            // the device list or the org list.
            sqlFrom.append(" and (").append(sqlDevice).append(" or ").append(sqlOrg).append(")");
        } else if (!sqlDevice.toString().equals("")) {
            sqlFrom.append(" and (").append(sqlDevice).append(")");
        } else if (!sqlOrg.toString().equals("")) {
            sqlFrom.append(" and (").append(sqlOrg).append(")");
        }
        // The outer WHERE keeps only values of the alarm-state spec with DATA_STATUS '1', and the
        // grouping gives one count per state code.
        sqlParam.append(" )w on w.STATE=sv.VALUE where sv.CHA_SPEC_ID=").append(LinkageConsts.WARN_STATE_SPEC_ID);
        sqlParam.append(" and sv.DATA_STATUS ='1' ");
        sqlParam.append(" group by sv.VALUE,sv.DISPLAY_VALUE ");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        log.debug("countWarnStatus APP sqlStr={}", sqlStr);
        Query query = entityManager.createNativeQuery(sqlStr);
        // Hibernate maps the three scalars by alias onto CountStatusDto beans, so the result list
        // holds DTOs, not object arrays.
        query.unwrap(SQLQuery.class).addScalar("statusCode", StandardBasicTypes.STRING).addScalar("statusName", StandardBasicTypes.STRING).addScalar("countValue", StandardBasicTypes.LONG)
                .setResultTransformer(Transformers.aliasToBean(CountStatusDto.class));
        return query.getResultList();
    }

    /**
     * A null DTO is replaced by an empty one so the session-based resource filter still applies.
     */
    @Override
    public List<WarnDto> queryPageWarnList(QueryWarnDto queryWarnDto, PageInfo pageInfo) {
        if (queryWarnDto == null) {
            queryWarnDto = new QueryWarnDto();
        }
        // When a single resourceId is given, the permission-based resource list is not computed
        // and not set on the DTO.
        if (StringUtils.isEmpty(queryWarnDto.getResourceId())) {
            List<String> resourceIdList = getSessionResourceIdList(queryWarnDto);
            queryWarnDto.setResourceIdList(resourceIdList);
        }
        return warnService.queryWarnList(queryWarnDto, pageInfo);
    }

    /**
     * Has a side effect: viewing the detail marks the alarm as read, within the same transaction
     * as the reads below.
     */
    @Override
    @Transactional
    public WarnDto queryWarnInfo(Long warnId) {
        // Throws BaseException if no alarm has this id, before any terminal or spec lookup runs.
        Warn warn = setReadedWarn(warnId);
        TerminalDto terminalDto = terminalService.findTerminalDtoByResoureId(warn.getResourceId());
        WarnDto warnDto = new WarnDto();
        warnDto.setWarnId(warn.getWarnId());
        warnDto.setWarnName(warn.getWarnName());
        warnDto.setDescription(warn.getDescription());
        warnDto.setWarnTime(warn.getWarnTime());
        // Level value and name are filled only when the level maps to a spec value under the
        // rule-level spec; otherwise both stay unset.
        CharacteristicSpecValue chaSpecValue = characteristicSpecValueService.findBusinessSpecValue(LinkageConsts.WARN_RULE_LEVEL_SPEC_ID, warn.getLevel());
        if (chaSpecValue != null) {
            warnDto.setLevel(chaSpecValue.getValue());
            warnDto.setLevelName(chaSpecValue.getDisplayValue());
        }
        warnDto.setState(warn.getState());
        String stateName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.WARN_STATE_SPEC_ID, warn.getState());
        warnDto.setStateName(stateName);
        warnDto.setResourceId(warn.getResourceId());
        warnDto.setResourceName(terminalDto.getResourceName());
        warnDto.setSpecId(terminalDto.getSpecId());
        warnDto.setSpecName(terminalDto.getSpecName());
        warnDto.setIconUrl(terminalDto.getIconUrl());
        warnDto.setResourceState(terminalDto.getResourceState());
        warnDto.setResourceStateDisplay(terminalDto.getResourceStateDisplay());
        return warnDto;
    }

    /**
     * Returns the RESOURCE_ID of every terminal matching the optional spec filters and the session
     * user's permissions, as strings.
     */
    private List<String> getSessionResourceIdList(QueryWarnDto queryWarnDto) {
        IotSecSessionUser iotSecSessionUser = null;
        try {
            iotSecSessionUser = IotSessionManager.getInstance().getSession().getIotSecSessionUser();
        } catch (Exception e) {
            log.debug("用户权限获取失败");
        }
        StringBuilder sqlDevice = new StringBuilder("");
        StringBuilder sqlOrg = new StringBuilder("");
        if (iotSecSessionUser != null) {
            if (iotSecSessionUser.getPrivObject() != null && iotSecSessionUser.getPrivObject().size() != 0) {
                String ids = "";
                for (String resId : iotSecSessionUser.getPrivObject()) {
                    if (ids.equals("")) {
                        ids = resId;
                    } else {
                        ids = ids + "," + resId;
                    }
                }
                sqlDevice.append(" r.RESOURCE_ID  in ( ").append(ids).append(")");
            }

            if (iotSecSessionUser.getPrivOrg() != null && iotSecSessionUser.getPrivOrg().size() != 0) {
                String ids = "";
                for (String resId : iotSecSessionUser.getPrivOrg()) {
                    if (ids.equals("")) {
                        ids = resId;
                    } else {
                        ids = ids + "," + resId;
                    }
                }
                sqlOrg.append("  r.ORG_ID  in ( ").append(ids).append(")");
            }
        }
        // The " where 1=1 " lets every later condition be appended uniformly with " and ".
        StringBuilder sqlValue = new StringBuilder(" select r.RESOURCE_ID resourceId from res_terminal r where 1=1 ");
        if (queryWarnDto != null && queryWarnDto.getSpecId() != null) {
            sqlValue.append(" and r.SPEC_ID= " + queryWarnDto.getSpecId());
        }
        // specIdArray becomes an IN list, for example [3, 7] gives " and r.SPEC_ID in (3,7) "; it
        // is ANDed with any single specId condition above.
        if (queryWarnDto != null && CollectionUtils.isNotEmpty(queryWarnDto.getSpecIdArray())) {
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(queryWarnDto.getSpecIdArray().get(0)));
            for (int i = 1; i < queryWarnDto.getSpecIdArray().size(); i++) {
                stringBuilder.append(",").append(queryWarnDto.getSpecIdArray().get(i));
            }
            sqlValue.append(" and r.SPEC_ID in (").append(stringBuilder).append(") ");
        }
        // Same OR rule as the status count; with no session user or no permission lists, no
        // permission condition is added.
        if (!sqlDevice.toString().equals("") && !sqlOrg.toString().equals("")) {
            sqlValue.append(" and (").append(sqlDevice).append(" or ").append(sqlOrg).append(") ");
        } else if (!sqlDevice.toString().equals("")) {
            sqlValue.append(" and (").append(sqlDevice).append(")");
        } else if (!sqlOrg.toString().equals("")) {
            sqlValue.append(" and (").append(sqlOrg).append(")");
        }
        Query query = entityManager.createNativeQuery(sqlValue.toString());
        // Declaring resourceId as a STRING scalar makes each result element a String rather than
        // an Object array.
        query.unwrap(SQLQuery.class).addScalar("resourceId", StandardBasicTypes.STRING);
        return query.getResultList();
    }

    /**
     * Called from queryWarnInfo through this, so there it runs inside that method's transaction.
     */
    @Transactional
    public Warn setReadedWarn(Long warnId) {
        Warn warn = warnRepository.findWarnByWarnId(warnId);
        if (warn == null) {
            throw new BaseException("报警消息不存在");
        }
        // An alarm already marked read is returned without a save; otherwise the flag is set and
        // the saved entity is returned.
        if (LinkageConsts.WARN_READ_DONE.equals(warn.getIsRead())) {
            return warn;
        }
        warn.setIsRead(LinkageConsts.WARN_READ_DONE);
        warn = warnRepository.save(warn);
        return warn;
    }
}
