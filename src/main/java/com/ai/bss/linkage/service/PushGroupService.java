/*
 * Interface for push group maintenance: create, modify and delete each take a PushGroupDto, and
 * groups can be read paged, unpaged, or one at a time. The paged listing takes a PageInfo next to
 * the QueryPushGroupDto filter.
 */
package com.ai.bss.linkage.service;

import com.ai.bss.business.dto.linkage.PushGroupDto;
import com.ai.bss.business.dto.linkage.QueryPushGroupDto;
import com.ai.bss.infrastructure.protocol.PageInfo;

import java.util.List;

public interface PushGroupService {

    /**新增分组*/
    void createGroup(PushGroupDto pushGroupDto);

    /**修改分组*/
    void modifyGroup(PushGroupDto pushGroupDto);

    /**删除分组*/
    void deleteGroup(PushGroupDto pushGroupDto);

    /**查询分组列表*/
    List<PushGroupDto> queryGroupList(QueryPushGroupDto queryPushGroupDto, PageInfo pageInfo);

    /**查询分组*/
    List<PushGroupDto> queryAllGroup(QueryPushGroupDto pushGroupDto);

    /**查询分组详情*/
    PushGroupDto queryGroupDetail(PushGroupDto pushGroupDto);
}
