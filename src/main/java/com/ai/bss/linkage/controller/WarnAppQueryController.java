/*
 * Exposes warning queries under /dmp/warnApp backed by WarnAppQueryService: per-status counts, a
 * paged warning list and one warning's details. Only the paged list catches BaseException and
 * turns it into an error result. The count and detail handlers let any exception from the service
 * leave the method.
 */
package com.ai.bss.linkage.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.CountStatusDto;
import com.ai.bss.business.dto.linkage.QueryWarnDto;
import com.ai.bss.business.dto.linkage.WarnDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.linkage.service.WarnAppQueryService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/dmp/warnApp")
public class WarnAppQueryController {
	private static final Logger log = LoggerFactory.getLogger(WarnAppQueryController.class);
	@Autowired
	WarnAppQueryService warnAppQueryService;

	/**
	 * 统计预警状态
	 * 
	 * @param queryWarnDto 查询条件
	 * @return 各状态统计结果
	 */
	@ResponseBody
	@RequestMapping(value = "/countWarnStatus", method = RequestMethod.POST)
	public ResponseResult countWarnStatus(@RequestBody QueryWarnDto queryWarnDto) {
		// There is no try block here, so a BaseException raised by countWarnStatus is not
		// converted into ResponseResult.error by this method.
		List<CountStatusDto> countMap = warnAppQueryService.countWarnStatus(queryWarnDto);
		return ResponseResult.sucess(countMap);
	}

	/**
	 * 分页查询预警
	 * 
	 * @param request 分页及查询条件
	 * @return 预警列表
	 */
	@RequestMapping(value = "queryPageWarnList", method = RequestMethod.POST)
	public ResponseResult queryPageWarnList(@RequestBody RequestParams<QueryWarnDto> request) {
		// The request page number is reduced by one for PageInfo, so page 1 goes to the service as
		// 0, and the total is read back from PageInfo after the query.
		int pageNumber = request.getPageNumber() - 1;
		int pageSize = request.getPageSize();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageSize(pageSize);
		pageInfo.setPageNumber(pageNumber);
		try {
			List<WarnDto> list = warnAppQueryService.queryPageWarnList(request.getBusinessParams(), pageInfo);
			return ResponseResult.sucess(pageInfo.getTotalNumber(), list);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}

	/**
	 * 查询预警详情
	 * 
	 * @param queryWarnDto 查询条件
	 * @return 预警详情
	 */
	@ResponseBody
	@RequestMapping(value = "/queryWarnInfo", method = RequestMethod.POST)
	public ResponseResult queryWarnInfo(@RequestBody QueryWarnDto queryWarnDto) {
		// Only warnId is taken from the query object; any other fields it carries are ignored by
		// this lookup.
		WarnDto warnDto = warnAppQueryService.queryWarnInfo(queryWarnDto.getWarnId());
		return ResponseResult.sucess(warnDto);
	}
}
