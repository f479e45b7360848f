/*
 * Manages push groups and their members in two tables linked by groupId: one PushGroup row per
 * group and one PushGroupObj row per member. Each write checks the request, then saves the group
 * first so its generated groupId exists before the members are written. Each write runs in a
 * single transaction, so a failure rolls back both tables together. Queries filter by an optional
 * list of ids, sort newest first, and build PushGroupDto objects, loading members only when asked.
 * Failed checks throw BaseException with code 10013.
 */
package com.ai.bss.linkage.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.PushGroupDto;
import com.ai.bss.business.dto.linkage.PushGroupObjDto;
import com.ai.bss.business.dto.linkage.QueryPushGroupDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.linkage.constant.LinkageConsts;
import com.ai.bss.linkage.model.PushGroup;
import com.ai.bss.linkage.model.PushGroupObj;
import com.ai.bss.linkage.repository.PushGroupObjRepository;
import com.ai.bss.linkage.repository.PushGroupRepository;
import com.ai.bss.linkage.service.PushGroupService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PushGroupServiceImpl implements PushGroupService {

    /**
     * Holds the group headers; members sit in pushGroupObjRepository, and every write keeps the
     * two tables in step.
     */
    @Autowired
    PushGroupRepository pushGroupRepository;

    @Autowired
    PushGroupObjRepository pushGroupObjRepository;

    /**
     * Only groupName is required. The state is forced to GROUP_STATE_NORMAL and Hibernate sets
     * createDate, so any groupId, state or createDate in the request is ignored.
     */
    @Override
    @Transactional
    public void createGroup(PushGroupDto pushGroupDto) {
        if (pushGroupDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        // Rejects only null; an empty or blank name passes.
        if (pushGroupDto.getGroupName() == null) {
            throw new BaseException("10013", "请求参数groupName不能为空");
        }
        PushGroup pushGroup = new PushGroup();
        pushGroup.setGroupName(pushGroupDto.getGroupName());
        pushGroup.setDescription(pushGroupDto.getDescription());
        pushGroup.setState(LinkageConsts.GROUP_STATE_NORMAL);
        // With identity generation, save inserts at once and sets groupId on this entity, which
        // addPushObject needs as the members' key.
        pushGroupRepository.save(pushGroup);
        // A null member list creates a group with no members.
        addPushObject(pushGroup.getGroupId(), pushGroupDto.getPushObjectList());
    }

    /**
     * Partial update: a null or empty name or description keeps the old value, so neither can be
     * cleared this way. An unknown groupId returns quietly without an error.
     */
    @Override
    @Transactional
    public void modifyGroup(PushGroupDto pushGroupDto) {
        checkGroupId(pushGroupDto);
        PushGroup pushGroup = pushGroupRepository.findPushGroupByGroupId(pushGroupDto.getGroupId());
        if (pushGroup == null) {
            return;
        }
        if (StringUtils.isNotEmpty(pushGroupDto.getGroupName())) {
            pushGroup.setGroupName(pushGroupDto.getGroupName());
        }
        if (StringUtils.isNotEmpty(pushGroupDto.getDescription())) {
            pushGroup.setDescription(pushGroupDto.getDescription());
        }
        pushGroupRepository.save(pushGroup);

        //给出推送对象时，删除旧的推送对象
        if (pushGroupDto.getPushObjectList() != null) {
            // A null list leaves the members alone, while an empty list deletes them all and adds
            // none; sending [] empties the group.
            pushGroupObjRepository.deleteByGroupId(pushGroup.getGroupId());
            // Members are replaced as a whole, so they get new groupObjId values on every modify
            // that supplies a list.
            addPushObject(pushGroup.getGroupId(), pushGroupDto.getPushObjectList());
        }
    }

    /**
     * Deletes the members before the group, in one transaction. An unknown groupId deletes nothing
     * and raises no error.
     */
    @Override
    @Transactional
    public void deleteGroup(PushGroupDto pushGroupDto) {
        checkGroupId(pushGroupDto);
        pushGroupObjRepository.deleteByGroupId(pushGroupDto.getGroupId());
        pushGroupRepository.deleteByGroupId(pushGroupDto.getGroupId());
    }

    /**
     * Paged query in which pageInfo is both input and output: its page number and size pick the
     * page, and its total number is overwritten with the count of all matching groups. PageRequest
     * counts from 0, so page 1 with size 10 returns groups 11 to 20, newest first.
     */
    @Override
    public List<PushGroupDto> queryGroupList(QueryPushGroupDto queryPushGroupDto, PageInfo pageInfo) {
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        Pageable pageable = new PageRequest(pageInfo.getPageNumber(), pageInfo.getPageSize(), sort);
        Page<PushGroup> pushGroupPage = pushGroupRepository.findAll(buildSpecification(queryPushGroupDto), pageable);
        pageInfo.setTotalNumber(pushGroupPage.getTotalElements());
        return buildPushGroupDtoList(pushGroupPage.getContent(), queryPushGroupDto);
    }

    /**
     * Uses the same filter and order as queryGroupList but without paging, so it loads every
     * matching group.
     */
    @Override
    public List<PushGroupDto> queryAllGroup(QueryPushGroupDto queryPushGroupDto) {
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        List<PushGroup> list = pushGroupRepository.findAll(buildSpecification(queryPushGroupDto), sort);
        return buildPushGroupDtoList(list, queryPushGroupDto);
    }

    /**
     * Always includes members, whatever includePushObj would say, and returns null for an unknown
     * group.
     */
    @Override
    public PushGroupDto queryGroupDetail(PushGroupDto pushGroupDto) {
        checkGroupId(pushGroupDto);
        PushGroup pushGroup = pushGroupRepository.findPushGroupByGroupId(pushGroupDto.getGroupId());
        if (pushGroup == null) {
            return null;
        }
        return buildPushGroupDto(pushGroup, true);
    }

    /**
     * Shared guard for modify, delete and detail; it rejects a null request or a null groupId
     * before any repository call.
     */
    private void checkGroupId(PushGroupDto pushGroupDto) {
        if (pushGroupDto == null) {
            throw new BaseException("10013", "请求参数不能为空");
        }
        if (pushGroupDto.getGroupId() == null) {
            throw new BaseException("10013", "请求参数groupId不能为空");
        }
    }

    /**
     * Saves one PushGroupObj per entry, in list order, each with the user object type; duplicate
     * objectIds are stored as separate rows.
     */
    private void addPushObject(Long groupId, List<PushGroupObjDto> list) {
        if (list == null) {
            return;
        }
        for (PushGroupObjDto pushGroupObjDto : list) {
            PushGroupObj pushGroupObj = new PushGroupObj();
            pushGroupObj.setGroupId(groupId);
            pushGroupObj.setObjectId(pushGroupObjDto.getObjectId());
            pushGroupObj.setObjectName(pushGroupObjDto.getObjectName());
            pushGroupObj.setObjectType(LinkageConsts.GROUP_PUSH_OBJECT_TYPE_USER);
            pushGroupObjRepository.save(pushGroupObj);
        }
    }

    /**
     * Builds the where clause for the query. A non-empty groupIds list becomes an IN filter, so
     * [3, 7] selects only groups 3 and 7.
     */
    private Specification<PushGroup> buildSpecification(QueryPushGroupDto queryPushGroupDto) {
        return (root, criteriaQuery, criteriaBuilder) -> {
            // A null filter object falls through to the match-all case.
            if (queryPushGroupDto != null && CollectionUtils.isNotEmpty(queryPushGroupDto.getGroupIds())) {
                return root.get("groupId").in(queryPushGroupDto.getGroupIds());
            }
            // and() with no arguments is a conjunction with nothing in it, which is always true,
            // so every group matches.
            return criteriaBuilder.and();
        };
    }

    private List<PushGroupDto> buildPushGroupDtoList(List<PushGroup> list, QueryPushGroupDto queryPushGroupDto) {
        // Boolean.TRUE.equals treats a null flag as false without unboxing it.
        boolean includePushObj = queryPushGroupDto != null && Boolean.TRUE.equals(queryPushGroupDto.getIncludePushObj());
        List<PushGroupDto> listResult = new ArrayList<>();
        // Keeps the input order, so the repository's newest-first sort carries through to the
        // result.
        for (PushGroup pushGroup : list) {
            listResult.add(buildPushGroupDto(pushGroup, includePushObj));
        }
        return listResult;
    }

    /**
     * Copies the header fields. When includePushObj is true, it runs one findByGroupId query per
     * group, so a page of N groups costs N extra queries. Otherwise pushObjectList stays null,
     * which callers can tell apart from an empty list, meaning a group with no members.
     */
    private PushGroupDto buildPushGroupDto(PushGroup pushGroup, boolean includePushObj) {
        PushGroupDto pushGroupDto = new PushGroupDto();
        pushGroupDto.setGroupId(pushGroup.getGroupId());
        pushGroupDto.setGroupName(pushGroup.getGroupName());
        pushGroupDto.setDescription(pushGroup.getDescription());
        pushGroupDto.setState(pushGroup.getState());
        pushGroupDto.setCreateDate(pushGroup.getCreateDate());
        if (includePushObj) {
            List<PushGroupObjDto> pushObjectList = new ArrayList<>();
            for (PushGroupObj pushGroupObj : pushGroupObjRepository.findByGroupId(pushGroup.getGroupId())) {
                PushGroupObjDto pushGroupObjDto = new PushGroupObjDto();
                pushGroupObjDto.setObjectId(pushGroupObj.getObjectId());
                pushGroupObjDto.setObjectName(pushGroupObj.getObjectName());
                pushGroupObjDto.setObjectType(pushGroupObj.getObjectType());
                pushObjectList.add(pushGroupObjDto);
            }
            pushGroupDto.setPushObjectList(pushObjectList);
        }
        return pushGroupDto;
    }
}
