/*
 * Interface for video warns: a paged query taking a QueryVideoWarnDto filter and a PageInfo, a
 * state change, and adding a new warn, the last two each taking a VideoWarnDto.
 */
package com.ai.bss.linkage.service;

import com.ai.bss.business.dto.linkage.QueryVideoWarnDto;
import com.ai.bss.business.dto.linkage.VideoWarnDto;
import com.ai.bss.infrastructure.protocol.PageInfo;

import java.util.List;

public interface VideoWarnService {

    /**查询视频告警*/
    List<VideoWarnDto> queryVideoWarnList(QueryVideoWarnDto queryVideoWarnDto, PageInfo pageInfo);

    /**修改视频告警状态*/
    void changeVideoWarnState(VideoWarnDto videoWarnDto);

    /**添加视频告警*/
    void addVideoWarn(VideoWarnDto videoWarnDto);

}
