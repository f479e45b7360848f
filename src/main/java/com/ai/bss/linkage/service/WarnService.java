package com.ai.bss.linkage.service;

import com.ai.bss.business.dto.linkage.QueryWarnDto;
import com.ai.bss.business.dto.linkage.WarnDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.linkage.model.Warn;
import com.ai.bss.linkage.model.WarnPieVO;

import java.util.List;

/**
 * warn相关接口定义；
 */

public interface WarnService {

    /**查询告警*/
    public List<WarnDto> queryWarnList(QueryWarnDto queryReq, PageInfo pageInfo);

    /**修改告警状态*/
    void changeWarnState(WarnDto warnDto);

    /**保存告警信息*/
    Warn saveWarn(Warn warn);

    /**近一年告警统计*/
    WarnPieVO warnStatistics();

}
