/*
 * Exposes POST endpoints under /dmp/pushGroup that hand push-group requests to PushGroupService.
 * Groups are created, modified or deleted from a PushGroupDto, listed either paged or in full, and
 * fetched one at a time for detail. Each handler catches only BaseException and returns its
 * message as an error result; the write endpoints answer with an empty success.
 */
package com.ai.bss.linkage.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.PushGroupDto;
import com.ai.bss.business.dto.linkage.QueryPushGroupDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.linkage.service.PushGroupService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/dmp/pushGroup")
public class PushGroupController {
	@Autowired
	PushGroupService pushGroupService;

	@RequestMapping(value = "createGroup", method = RequestMethod.POST)
	public ResponseResult createGroup(@RequestBody PushGroupDto request) {
		try {
			pushGroupService.createGroup(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}

	@RequestMapping(value = "modifyGroup", method = RequestMethod.POST)
	public ResponseResult modifyGroup(@RequestBody PushGroupDto request) {
		try {
			pushGroupService.modifyGroup(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}

	@RequestMapping(value = "deleteGroup", method = RequestMethod.POST)
	public ResponseResult deleteGroup(@RequestBody PushGroupDto request) {
		try {
			pushGroupService.deleteGroup(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}

	@RequestMapping(value = "queryGroupList", method = RequestMethod.POST)
	public ResponseResult queryGroupList(@RequestBody RequestParams<QueryPushGroupDto> queryPushGroupDto) {
		// The request page is lowered by one, so page 1 reaches the service as 0; a page number of
		// 0 in the request would become -1.
		int pageNumber = queryPushGroupDto.getPageNumber() - 1;
		int pageSize = queryPushGroupDto.getPageSize();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageSize(pageSize);
		pageInfo.setPageNumber(pageNumber);
		try {
			List<PushGroupDto> list = pushGroupService.queryGroupList(queryPushGroupDto.getBusinessParams(), pageInfo);
			// getTotalNumber is read only after queryGroupList has run with the same PageInfo, so
			// the response pairs that page with the count left in the object.
			return ResponseResult.sucess(pageInfo.getTotalNumber(), list);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}

	@RequestMapping(value = "queryAllGroup", method = RequestMethod.POST)
	public ResponseResult queryAllGroup(@RequestBody QueryPushGroupDto queryPushGroupDto) {
		try {
			// No paging object is created here, so the service gets only the filter and the
			// response has no total.
			List<PushGroupDto> list = pushGroupService.queryAllGroup(queryPushGroupDto);
			return ResponseResult.sucess(list);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}

	@RequestMapping(value = "queryGroupDetail", method = RequestMethod.POST)
	public ResponseResult queryGroupDetail(@RequestBody PushGroupDto pushGroupDto) {
		try {
			// The detail query is keyed by a PushGroupDto, the same type the write endpoints
			// accept, and returns a single group.
			PushGroupDto pushGroup = pushGroupService.queryGroupDetail(pushGroupDto);
			return ResponseResult.sucess(pushGroup);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}
}
