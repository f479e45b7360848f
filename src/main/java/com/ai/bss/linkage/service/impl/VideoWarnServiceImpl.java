/*
 * Serves video alarm records: a paged, filtered list turned into display DTOs, a state change for
 * one alarm, and creation of a new alarm. The list query builds a JPA Specification from optional
 * state and time filters, pages it newest-first, and fills in resource names and the state's
 * display text through other services. The two write methods check required fields, throwing
 * BaseException with code 10013 when one is absent, before any database access, then save through
 * the repository inside a transaction that rolls back on any Exception.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.QueryVideoWarnDto;
import com.ai.bss.business.dto.linkage.VideoWarnDto;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.linkage.constant.LinkageConsts;
import com.ai.bss.linkage.model.VideoWarn;
import com.ai.bss.linkage.repository.VideoWarnRepository;
import com.ai.bss.linkage.service.VideoWarnService;
import com.ai.bss.terminal.service.TerminalService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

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
public class VideoWarnServiceImpl implements VideoWarnService {

    private static final Logger log = LoggerFactory.getLogger(VideoWarnServiceImpl.class);

    @Autowired
    VideoWarnRepository videoWarnRepository;

    @Autowired
    CharacteristicSpecValueService characteristicSpecValueService;

    @Autowired
    TerminalService terminalService;

    /**
     * Returns only the current page's rows; the total match count is written back into the
     * caller's pageInfo, so pageInfo is both input and output.
     */
    @Override
    public List<VideoWarnDto> queryVideoWarnList(QueryVideoWarnDto queryWarnDto, PageInfo pageInfo) {
        String state = queryWarnDto.getState();
        Date warnStartTime = queryWarnDto.getWarnStartTime();
        Date warnEndTime = queryWarnDto.getWarnEndTime();
        // Each filter is added only when its value is present, so any mix of state, start time and
        // end time can be left unset.
        Specification<VideoWarn> specification = new Specification<VideoWarn>() {
            @Override
            public Predicate toPredicate(Root<VideoWarn> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<Predicate>();
                if (StringUtils.isNotEmpty(state)) {
                    list.add(criteriaBuilder.equal(root.get("state"), state));
                }
                // The time range is half-open: with start 10:00 and end 11:00, an alarm at 10:00
                // matches and one at 11:00 does not.
                if (warnStartTime != null) {
                    list.add(criteriaBuilder.greaterThanOrEqualTo(root.get("warnTime"), warnStartTime));
                }
                if (warnEndTime != null) {
                    list.add(criteriaBuilder.lessThan(root.get("warnTime"), warnEndTime));
                }
                // With no filters the array is empty, and criteriaBuilder.and() with no arguments
                // is an always-true conjunction, so every row matches.
                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        Sort sort = new Sort(new Sort.Order(Sort.Direction.DESC, "createDate"));
        // pageInfo's page number goes straight into PageRequest, whose page index is zero-based,
        // so page 0 is the first page.
        Pageable pageable = new PageRequest(pageInfo.getPageNumber(), pageInfo.getPageSize(), sort);
        Page<VideoWarn> videoWarnPage = videoWarnRepository.findAll(specification, pageable);
        List<VideoWarnDto> listResult = new ArrayList<VideoWarnDto>();
        // totalNumber is set only here; if findAll returned null, pageInfo keeps whatever total it
        // held before and the result is an empty list.
        if (videoWarnPage != null) {
            pageInfo.setTotalNumber(videoWarnPage.getTotalElements());
            List<VideoWarn> list = videoWarnPage.getContent();
            for (VideoWarn videoWarn : list) {
                VideoWarnDto videoWarnDto = new VideoWarnDto();
                videoWarnDto.setWarnId(videoWarn.getWarnId());
                videoWarnDto.setRuleId(videoWarn.getRuleId());
                videoWarnDto.setWarnName(videoWarn.getWarnName());
                videoWarnDto.setDescription(videoWarn.getDescription());
                videoWarnDto.setResourceId(videoWarn.getResourceId());
                // Each row makes two terminal-name lookups and one state-name lookup, so a page of
                // 10 alarms makes 30 service calls.
                String resourceName = terminalService.findResourceNameById(videoWarn.getResourceId());
                videoWarnDto.setResourceName(resourceName);
                videoWarnDto.setVideoResourceId(videoWarn.getVideoResourceId());
                String videoResourceName = terminalService.findResourceNameById(videoWarn.getVideoResourceId());
                videoWarnDto.setVideoResourceName(videoResourceName);
                videoWarnDto.setWarnTime(videoWarn.getWarnTime());
                videoWarnDto.setHandlePerson(videoWarn.getHandlePerson());
                videoWarnDto.setHandleTime(videoWarn.getHandleTime());
                videoWarnDto.setState(videoWarn.getState());
                // The stored state code is mapped to its display text under the alarm-state
                // characteristic spec, the same spec the app-side status counts group by.
                String stateName = characteristicSpecValueService.findBusinessSpecValueDisplayValue(LinkageConsts.WARN_STATE_SPEC_ID, videoWarn.getState());
                videoWarnDto.setStateName(stateName);
                videoWarnDto.setCreateDate(videoWarn.getCreateDate());
                videoWarnDto.setWarnDetail(videoWarn.getWarnDetail());
                listResult.add(videoWarnDto);
            }
        }
        return listResult;
    }

    /**
     * Overwrites state, handle person and handle time on an existing alarm; a null handlePerson in
     * the DTO clears the stored value.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void changeVideoWarnState(VideoWarnDto videoWarnDto) {
        if (videoWarnDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        if (videoWarnDto.getWarnId() == null) {
            throw new BaseException("10013", "请求参数warId不能为空");
        }
        if (videoWarnDto.getState() == null) {
            throw new BaseException("10013", "请求参数state不能为空");
        }
        // Defaulting the handle time changes the caller's DTO object as well as the saved record.
        if (videoWarnDto.getHandleTime() == null) {
            videoWarnDto.setHandleTime(new Date());
        }
        // The lookup runs only after all parameter checks pass; a missing alarm throws code 10012
        // rather than 10013.
        VideoWarn videoWarn = videoWarnRepository.findVideoWarnByWarnId(videoWarnDto.getWarnId());
        if (videoWarn == null) {
            throw new BaseException("10012", "videoWarn is null");
        }
        videoWarn.setWarnId(videoWarnDto.getWarnId());
        videoWarn.setState(videoWarnDto.getState());
        videoWarn.setHandlePerson(videoWarnDto.getHandlePerson());
        videoWarn.setHandleTime(videoWarnDto.getHandleTime());
        videoWarnRepository.save(videoWarn);
    }

    /**
     * Requires ruleId, resourceId and videoResourceId; every new alarm starts in the to-do state,
     * whatever state the DTO carries.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addVideoWarn(VideoWarnDto videoWarnDto) {
        if (videoWarnDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        if (videoWarnDto.getRuleId() == null) {
            throw new BaseException("10013", "请求参数ruleId不能为空");
        }
        if (videoWarnDto.getResourceId() == null) {
            throw new BaseException("10013", "请求参数resourceId不能为空");
        }
        if (videoWarnDto.getVideoResourceId() == null) {
            throw new BaseException("10013", "请求参数videoResourceId不能为空");
        }
        VideoWarn videoWarn = new VideoWarn();
        // Level is fixed to "5" for every video alarm; no value from the DTO is used.
        videoWarn.setLevel("5");
        videoWarn.setRuleId(videoWarnDto.getRuleId());
        // The name is built from resourceName by string concatenation, so a null resourceName
        // yields a name beginning with the text null.
        videoWarn.setWarnName(videoWarnDto.getResourceName() + "设备视频告警");
        videoWarn.setResourceId(videoWarnDto.getResourceId());
        videoWarn.setVideoResourceId(videoWarnDto.getVideoResourceId());
        videoWarn.setWarnDetail(videoWarnDto.getWarnDetail());
        videoWarn.setDescription(videoWarnDto.getDescription());
        videoWarn.setState(LinkageConsts.WARN_STATE_TODO);
        // warnTime and handleTime are copied as given, with no default, so either can be saved as
        // null.
        videoWarn.setWarnTime(videoWarnDto.getWarnTime());
        videoWarn.setHandlePerson(videoWarnDto.getHandlePerson());
        videoWarn.setHandleTime(videoWarnDto.getHandleTime());
        videoWarnRepository.save(videoWarn);
    }
}
