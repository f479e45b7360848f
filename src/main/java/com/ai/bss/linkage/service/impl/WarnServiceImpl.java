/*
 * Serves alarm records from the warn repository. It returns one sorted page of alarms that match
 * optional filters, converting each to a DTO whose level and state codes are looked up in
 * characteristic spec values. It also updates an existing alarm's state and handler inside a
 * transaction, and saves new alarms with default state and read flags. Finally, it counts this
 * year's alarms per level for a pie chart. The injected repository and spec value service are the
 * only shared state.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.QueryWarnDto;
import com.ai.bss.business.dto.linkage.WarnDto;
import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.linkage.constant.LinkageConsts;
import com.ai.bss.linkage.model.PieVO;
import com.ai.bss.linkage.model.Warn;
import com.ai.bss.linkage.model.WarnPieVO;
import com.ai.bss.linkage.repository.WarnRepository;
import com.ai.bss.linkage.service.WarnService;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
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

@Service
public class WarnServiceImpl implements WarnService {

    private static final Logger log = LoggerFactory.getLogger(WarnServiceImpl.class);
    @Autowired
    WarnRepository warnRepository;

    @Autowired
    CharacteristicSpecValueService characteristicSpecValueService;

    /**
     * 查询告警列表信息
     */
    @Override
    public List<WarnDto> queryWarnList(final QueryWarnDto queryWarnDto, PageInfo pageInfo) {

        // The filter values are copied into final locals so the anonymous Specification can
        // capture them. Its predicate is built only when the repository runs the query.
        final String level = queryWarnDto.getLevel();
        final String state = queryWarnDto.getState();
        final String resourceId = queryWarnDto.getResourceId();
        final String warnName = queryWarnDto.getWarnName();
        final Date warnStartTime = queryWarnDto.getWarnStartTime();
        final Date warnEndTime = queryWarnDto.getWarnEndTime();
        final List<String> resourceIdList = queryWarnDto.getResourceIdList();
        final List<String> levelArray = queryWarnDto.getLevelArray();

        // 查询条件
        Specification<Warn> specification = new Specification<Warn>() {
            @Override
            public Predicate toPredicate(Root<Warn> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                // Only non-empty criteria are added, and all of them are joined with AND. With no
                // criteria, and() over an empty array is an always-true conjunction, so every
                // alarm matches.
                List<Predicate> list = new ArrayList<>();
                // 等级筛选
                if (StringUtils.isNotEmpty(level)) {
                    list.add(criteriaBuilder.equal(root.get("level"), level));
                }
                // 状态筛选
                if (StringUtils.isNotEmpty(state)) {
                    list.add(criteriaBuilder.equal(root.get("state"), state));
                }
                // 资源id筛选
                if (StringUtils.isNotEmpty(resourceId)) {
                    list.add(criteriaBuilder.equal(root.get("resourceId"), resourceId));
                }
                // 资源 id List 筛选
                if (CollectionUtils.isNotEmpty(resourceIdList)) {
                    CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("resourceId"));
                    // This loop variable shadows the outer resourceId and takes each list element
                    // in turn. The IN clause is ANDed with any single resourceId filter, so a row
                    // must satisfy both.
                    for (String resourceId : resourceIdList) {
                        in.value(resourceId);
                    }
                    list.add(in);
                }
                // 等级列表筛选
                if (CollectionUtils.isNotEmpty(levelArray)) {
                    // As with resources, a single level and a level list can both apply. For
                    // example, level "2" with levelArray ["1","3"] matches nothing.
                    CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("level"));
                    for (String level : levelArray) {
                        in.value(level);
                    }
                    list.add(in);
                }
                // 告警源名称模糊查询
                if (StringUtils.isNotEmpty(warnName)) {
                    // Only the LIKE pattern uses the trimmed name, so " pump " becomes "%pump%".
                    // The emptiness check runs on the untrimmed value, so a name of only spaces
                    // gives "%%", which matches every non-null name.
                    list.add(criteriaBuilder.like(root.get("warnName"), "%" + warnName.trim() + "%"));
                }
				// 告警时间
				if (warnStartTime != null) {
					// The start bound is inclusive and the end bound below is exclusive, giving
					// the range [warnStartTime, warnEndTime).
					list.add(criteriaBuilder.greaterThanOrEqualTo(root.get("warnTime"), warnStartTime));
				}

				if (warnEndTime != null) {
					list.add(criteriaBuilder.lessThan(root.get("warnTime"), warnEndTime));
				}

                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };

        // 排序
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        // The page number is passed to Spring Data unchanged, and Spring Data counts pages from
        // zero. Newest createDate comes first.
        Pageable pageable = new PageRequest(pageInfo.getPageNumber(), pageInfo.getPageSize(), sort);
        Page<Warn> warnPage = warnRepository.findAll(specification, pageable);
        List<WarnDto> listResult = new ArrayList<WarnDto>();
        if (warnPage != null) {
            // The total match count is written back into the caller's pageInfo. That argument is
            // how the total reaches the caller, since only the current page's rows are returned.
            pageInfo.setTotalNumber(warnPage.getTotalElements());
            List<Warn> list = warnPage.getContent();

            CharacteristicSpecValue chaSpecValue = null;
            for (Warn warn : list) {
                WarnDto warnDto = new WarnDto();
                warnDto.setWarnId(warn.getWarnId());
                warnDto.setRuleId(warn.getRuleId());
                warnDto.setResourceId(warn.getResourceId());
                warnDto.setWarnName(warn.getWarnName());
                warnDto.setDescription(warn.getDescription());
				warnDto.setLevel(warn.getLevel());
                // The level is first set to the raw code. When a spec value is found it is
                // replaced by that value and its display name, otherwise levelName stays unset.
                // Each row makes one lookup here and one more for state.
                chaSpecValue = characteristicSpecValueService.findBusinessSpecValue(LinkageConsts.WARN_RULE_LEVEL_SPEC_ID, warn.getLevel());
                if (chaSpecValue != null) {
                    warnDto.setLevel(chaSpecValue.getValue());
                    warnDto.setLevelName(chaSpecValue.getDisplayValue());
                }
                warnDto.setWarnTime(warn.getWarnTime());
                warnDto.setHandlePerson(warn.getHandlePerson());
                warnDto.setHandleTime(warn.getHandleTime());
                warnDto.setState(warn.getState());
                String stateName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.WARN_STATE_SPEC_ID,
                        warn.getState());
                warnDto.setStateName(stateName);
                warnDto.setCreateDate(warn.getCreateDate());
                warnDto.setWarnDetail(warn.getWarnDetail());
				warnDto.setIsRead(warn.getIsRead());
                listResult.add(warnDto);
            }
        }

        return listResult;
    }

    /**
     * 修改告警状态
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void changeWarnState(WarnDto warnDto) {

        // The checks run in order: whole request, then warnId, then state, each failing with code
        // 10013. The handler fields may be null and are copied as they are.
        if (warnDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        if (warnDto.getWarnId() == null) {
            throw new BaseException("10013", "请求参数warId不能为空");
        }
        if (warnDto.getState() == null) {
            throw new BaseException("10013", "请求参数state不能为空");
        }
        // An unknown warnId raises an exception. Because rollbackFor covers Exception, checked
        // exceptions also roll the transaction back.
        Warn warn = warnRepository.findWarnByWarnId(warnDto.getWarnId());
        if (warn == null) {
            throw new BaseException("报警消息不存在");
        }
        warn.setWarnId(warnDto.getWarnId());
        warn.setState(warnDto.getState());
        warn.setHandlePerson(warnDto.getHandlePerson());
        warn.setHandleTime(warnDto.getHandleTime());
        warnRepository.save(warn);
    }

    /**
     * 保存告警，告警处理状态默认设置为未处理
     */
    @Override
    public Warn saveWarn(Warn warn) {
        if (warn == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        // The state defaults to the to-do constant only when the caller left it null. The read
        // flag below is always reset, even if the caller set one.
        if (warn.getState() == null) {
            warn.setState(LinkageConsts.WARN_STATE_TODO);
        }
        warn.setIsRead(LinkageConsts.WARN_READ_TODO);
        return warnRepository.save(warn);
    }

    @Override
    public WarnPieVO warnStatistics() {
        // The current year is formatted as a four-digit string, so the statistics cover only
        // alarms counted for this calendar year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date date = new Date(System.currentTimeMillis());
        List<Object[]> objects = this.warnRepository
                .countByLevelYear(format.format(date));
        Map<String, Long> map = objects.stream()
                .map(
                        m -> {
                            // Each row is [count, level spec value id]. The id must be a numeric
                            // string, or parseLong throws. When the spec value exists, its value
                            // overwrites the id in the row array itself; otherwise the id string
                            // stays as the key.
                            CharacteristicSpecValue characteristicSpecValue = characteristicSpecValueService.acquireCharacteristicSpecValue(Long.parseLong((String) m[1]));
                            if (characteristicSpecValue != null) {
                                m[1] = characteristicSpecValue.getValue();
                            }
                            return m;
                        }
                )
                .collect(
                        Collectors.toMap(
                                e -> String.valueOf(e[1]),
                                e -> ((BigInteger) e[0]).longValue(),
                                Long::sum
                        )
                );

        WarnPieVO warnPieVO = new WarnPieVO();
        // An AtomicReference holds the running total because the lambda cannot reassign a local
        // variable.
        AtomicReference<Long> total = new AtomicReference<>(0L);
        List<PieVO> data = new ArrayList<>();
        map.forEach((k, v) -> {
            // Keys "1" to "5" become level labels from one to five, and any other key is shown
            // unchanged. The map's iteration order decides the order of the slices.
            switch (k) {
                case "1":
                    k = "一级告警";
                    break;
                case "2":
                    k = "二级告警";
                    break;
                case "3":
                    k = "三级告警";
                    break;
                case "4":
                    k = "四级告警";
                    break;
                case "5":
                    k = "五级告警";
                    break;
            }
            data.add(new PieVO(k, v));
            total.updateAndGet(v1 -> v1 + v);
        });
        warnPieVO.setData(data);
        warnPieVO.setTotal(total.get());
        return warnPieVO;
    }

}
