package com.ai.bss.linkage.service;

import com.ai.bss.business.dto.linkage.CountStatusDto;
import com.ai.bss.business.dto.linkage.QueryWarnDto;
import com.ai.bss.business.dto.linkage.WarnDto;
import com.ai.bss.infrastructure.protocol.PageInfo;

import java.util.List;

/**
 * app告警管理接口定义；
 */
public interface WarnAppQueryService {

    /**用来处理状态下分别有多少个看板*/
    List<CountStatusDto> countWarnStatus(QueryWarnDto queryWarnDto);

    /**分页查询*/
    List<WarnDto> queryPageWarnList(QueryWarnDto queryWarnDto, PageInfo pageInfo);

    /**告警详情*/
    WarnDto queryWarnInfo(Long warnId);
}
