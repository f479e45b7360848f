/*
 * Maps POST requests under /dmp/linkageRule onto LinkageRuleService, letting clients query linkage
 * rules in several ways and create, change, remove or bind them. Each handler passes its JSON body
 * straight to one service method and wraps the outcome in ResponseResult. Only BaseException is
 * caught and turned into an error result with its message. The paged query shares a PageInfo
 * object with the service so that the total count can be returned alongside the page.
 */
package com.ai.bss.linkage.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.QueryLinkageRuleByTerminalDto;
import com.ai.bss.business.dto.linkage.QueryLinkageRuleDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.linkage.dto.LinkageRuleDto;
import com.ai.bss.linkage.service.LinkageRuleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handler paths have no leading slash; Spring joins each one to this class prefix, giving for
 * example /dmp/linkageRule/queryRuleList.
 */
@RestController
@RequestMapping(value = "/dmp/linkageRule")
public class LinkageRuleController {
	@Autowired
	LinkageRuleService linkageRuleService;

	@RequestMapping(value = "queryRuleList", method = RequestMethod.POST)
	public ResponseResult queryRuleList(@RequestBody RequestParams<QueryLinkageRuleDto> queryLinkageRuleDto) {
		// The request's page number is lowered by one before it goes into PageInfo, so a client
		// asking for page 1 passes 0 to the service; page size is passed unchanged.
		int pageNumber = queryLinkageRuleDto.getPageNumber()-1;
		int pageSize = queryLinkageRuleDto.getPageSize();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageSize(pageSize);
		pageInfo.setPageNumber(pageNumber);
		try {
			List<LinkageRuleDto> list = linkageRuleService.queryRuleList(queryLinkageRuleDto.getBusinessParams(),
					pageInfo);
			// The total is read from the same PageInfo only after queryRuleList has run, so it
			// carries whatever count the service left there, returned alongside the page of rules.
			return ResponseResult.sucess(pageInfo.getTotalNumber(), list);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}
	
	@RequestMapping(value = "queryAllRuleList", method = RequestMethod.POST)
	public ResponseResult queryAllRuleList(@RequestBody QueryLinkageRuleDto queryLinkageRuleDto) {
		try {
			// No PageInfo is built here, and the response carries the list without a total count.
			List<LinkageRuleDto> list = linkageRuleService.queryAllRuleList(queryLinkageRuleDto);
			return ResponseResult.sucess(list);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}
	
	@RequestMapping(value = "queryRuleListByTerminal", method = RequestMethod.POST)
	public ResponseResult queryRuleListByTerminal(@RequestBody QueryLinkageRuleByTerminalDto queryLinkageRuleByTerminalDto) {
		try {
			List<LinkageRuleDto> list = linkageRuleService.queryRuleListByTerminal(queryLinkageRuleByTerminalDto);
			return ResponseResult.sucess(list);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}

	@RequestMapping(value = "queryRuleDetail", method = RequestMethod.POST)
	public ResponseResult queryRuleDetail(@RequestBody QueryLinkageRuleDto queryLinkageRuleDto) {
		try {
			// The detail query takes the same QueryLinkageRuleDto used for listing and returns one
			// LinkageRuleDto rather than a list.
			LinkageRuleDto linkageRuleDto = linkageRuleService.queryRuleDetail(queryLinkageRuleDto);
			return ResponseResult.sucess(linkageRuleDto);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}

	@RequestMapping(value = "createRule", method = RequestMethod.POST)
	public ResponseResult createRule(@RequestBody LinkageRuleDto request) {
		try {
			// Write handlers like this one return only an empty success result, so a caller
			// wanting the stored rule has to query it separately.
			linkageRuleService.createRule(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}

	@RequestMapping(value = "addRule", method = RequestMethod.POST)
	public ResponseResult addRule(@RequestBody LinkageRuleDto linkageRuleDto) {
		try {
			linkageRuleService.addRule(linkageRuleDto);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}

	@RequestMapping(value = "modifyRule", method = RequestMethod.POST)
	public ResponseResult modifyRule(@RequestBody LinkageRuleDto request) {
		try {
			linkageRuleService.modifyRule(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}

	@RequestMapping(value = "removeRule", method = RequestMethod.POST)
	public ResponseResult removeRule(@RequestBody LinkageRuleDto request) {
		try {
			linkageRuleService.removeRule(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}

	@RequestMapping(value = "changeRuleState", method = RequestMethod.POST)
	public ResponseResult changeRuleState(@RequestBody LinkageRuleDto request) {
		try {
			linkageRuleService.changeRuleState(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}
	
	@RequestMapping(value = "bindDevice", method = RequestMethod.POST)
	public ResponseResult bindDevice(@RequestBody LinkageRuleDto request) {
		try {
			linkageRuleService.bindDevice(request);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
		return ResponseResult.sucess();
	}
}
