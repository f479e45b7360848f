/*
 * Exposes warn rule endpoints under /dmp/warnRule for paged listing, detail lookup, create,
 * modify, state change and removal, plus intake of terminal events and parsed data points. Each
 * handler forwards its body to WarnRuleService and catches only BaseException, answering with an
 * error result that carries the exception message. Handlers that change data return an empty
 * success result once the service call returns without throwing.
 */
package com.ai.bss.linkage.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.QueryWarnRuleDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.linkage.dto.WarnRuleDto;
import com.ai.bss.linkage.service.WarnRuleService;
import com.ai.bss.terminal.event.model.TerminalDataPoint;
import com.ai.bss.terminal.event.model.TerminalEvent;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dmp/warnRule")
public class WarnRuleController {

    /**
     * Field-injected by Spring; every handler delegates to it, and the controller holds no state
     * of its own.
     */
    @Autowired
    WarnRuleService warnRuleService;

    @RequestMapping(value = "queryRuleList", method = RequestMethod.POST)
    public ResponseResult queryRuleList(@RequestBody RequestParams<QueryWarnRuleDto> request){

        // Same paging conversion as the warn list: page 1 in the request becomes page 0 in
        // PageInfo, and the page size is passed unchanged.
        int pageNumber = request.getPageNumber() - 1;
        int pageSize = request.getPageSize();

        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageSize(pageSize);
        pageInfo.setPageNumber(pageNumber);

        try {
            List<WarnRuleDto> ruleList = warnRuleService.queryRuleList(request.getBusinessParams(), pageInfo);
            // The total count is read from the PageInfo after the query, so it reflects what the
            // service wrote back onto that object.
            return ResponseResult.sucess(pageInfo.getTotalNumber(), ruleList);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
    }

    @RequestMapping(value = "queryRuleDetail", method = RequestMethod.POST)
    public ResponseResult queryRuleDetail(@RequestBody QueryWarnRuleDto request){

        try {
            // The query body is passed whole to the service, and the rule it returns becomes the
            // success payload as is.
            WarnRuleDto warnRuleDto = warnRuleService.queryRuleDetail(request);
            return ResponseResult.sucess(warnRuleDto);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }

    }

    @RequestMapping(value = "createRule", method = RequestMethod.POST)
    public ResponseResult createRule(@RequestBody WarnRuleDto request){

        try {
            warnRuleService.createRule(request);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }

        return ResponseResult.sucess();
    }

    @RequestMapping(value = "modifyRule", method = RequestMethod.POST)
    public ResponseResult modifyRule(@RequestBody WarnRuleDto request){

        try {
            warnRuleService.modifyRule(request);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }

        return ResponseResult.sucess();
    }

    @RequestMapping(value = "changeRuleState", method = RequestMethod.POST)
    public ResponseResult changeRuleState(@RequestBody WarnRuleDto request){

        try {
            // No field is checked here before the call, so a missing rule id or state reaches the
            // service as sent.
            warnRuleService.changeRuleState(request);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }

        return ResponseResult.sucess();
    }

    @RequestMapping(value = "removeRule", method = RequestMethod.POST)
    public ResponseResult removeRule(@RequestBody WarnRuleDto request){

        try {
            // Only the rule id is taken from the body; any other fields in the WarnRuleDto are
            // ignored here.
            warnRuleService.removeRule(request.getRuleId());
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }

        return ResponseResult.sucess();
    }

    /**处理外接接口下发事件*/
    @PostMapping("linkageHandleEvent")
    public ResponseResult linkageHandleEvent(@RequestBody TerminalEvent terminalEvent){

        try {
            // Takes a raw TerminalEvent as delivered by the external interface, unlike the handler
            // below, which receives an already parsed TerminalDataPoint.
            warnRuleService.linkageHandleEvent(terminalEvent);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }

        return ResponseResult.sucess();
    }

    /**处理外接接口解析后的数据*/
    @PostMapping("linkageHandleParsedEvent")
    public ResponseResult linkageHandleParsedEvent(@RequestBody TerminalDataPoint terminalDataPoint){

        try {
            warnRuleService.linkageHandleParsedEvent(terminalDataPoint);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }
        return ResponseResult.sucess();
    }

}
