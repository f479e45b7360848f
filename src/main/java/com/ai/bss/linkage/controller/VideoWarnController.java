/*
 * Exposes POST endpoints under /dmp/videoWarn for video warnings: a paged list, a state change and
 * adding a warning. Each is forwarded to VideoWarnService, and only a BaseException is turned into
 * an error result.
 */
package com.ai.bss.linkage.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.QueryVideoWarnDto;
import com.ai.bss.business.dto.linkage.VideoWarnDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.linkage.service.VideoWarnService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/dmp/videoWarn")
public class VideoWarnController {
	@Autowired
	VideoWarnService videoWarnService;

	@RequestMapping(value = "/queryVideoWarnList", method = RequestMethod.POST)
	public ResponseResult queryVideoWarnList(@RequestBody RequestParams<QueryVideoWarnDto> request) {
		// As in the other paged endpoints, the page number from the request is reduced by one
		// before PageInfo is filled, so page 3 goes to the service as 2.
		int pageNumber = request.getPageNumber() - 1;
		int pageSize = request.getPageSize();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageSize(pageSize);
		pageInfo.setPageNumber(pageNumber);
		try {
			List<VideoWarnDto> list = videoWarnService.queryVideoWarnList(request.getBusinessParams(), pageInfo);
			// The total is taken from PageInfo after the service call, so it reflects what the
			// service left in the object for this query.
			return ResponseResult.sucess(pageInfo.getTotalNumber(), list);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}

	@RequestMapping(value = "/changeVideoWarnState", method = RequestMethod.POST)
	public ResponseResult changeVideoWarnState(@RequestBody VideoWarnDto request) {
		try {
			// changeVideoWarnState and addVideoWarn return no payload; success means only that the
			// service call ended without a BaseException.
			videoWarnService.changeVideoWarnState(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}

	@RequestMapping(value = "/addVideoWarn", method = RequestMethod.POST)
	public ResponseResult addVideoWarn(@RequestBody VideoWarnDto request) {
		try {
			videoWarnService.addVideoWarn(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}
}
