/*
 * Exposes warn endpoints under /dmp/warn that pass each request to WarnService and wrap the
 * outcome in a ResponseResult. Each handler catches only BaseException and turns it into an error
 * result carrying the exception message; any other exception is not caught here. The list endpoint
 * builds a PageInfo from the request's paging fields. The state change endpoint also writes an
 * operation log through LogInfoUtil.
 */
package com.ai.bss.linkage.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.linkage.QueryWarnDto;
import com.ai.bss.business.dto.linkage.WarnDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.linkage.model.Warn;
import com.ai.bss.linkage.model.WarnPieVO;
import com.ai.bss.linkage.service.WarnService;
import com.ai.bss.log.constant.LogInfoState;
import com.ai.bss.log.utils.LogInfoUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dmp/warn")
public class WarnController {

    /**
     * Used only by warnStatistics, to record a failure together with its stack trace.
     */
    private final static Logger log = LoggerFactory.getLogger(WarnController.class);

    @Autowired
    WarnService warnService;

    @Autowired
    private LogInfoUtil logInfoUtil;

    @RequestMapping(value = "queryWarnList", method = RequestMethod.POST)
    public ResponseResult queryWarnList(@RequestBody RequestParams<QueryWarnDto> request){
        // The request page number is reduced by one before use, so a request for page 1 reaches
        // the service as page 0.
        int pageNumber = request.getPageNumber() - 1;
        int pageSize = request.getPageSize();

        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageSize(pageSize);
        pageInfo.setPageNumber(pageNumber);

        try {
            // The same PageInfo is handed to the service and its total is read afterwards, so the
            // count in the response is whatever the service stored on it during the query.
            List<WarnDto> list = warnService.queryWarnList(request.getBusinessParams(), pageInfo);
            return ResponseResult.sucess(pageInfo.getTotalNumber(), list);
        } catch (BaseException e) {
            return ResponseResult.error(e.getMessage());
        }

    }

    @RequestMapping(value = "changeWarnState", method = RequestMethod.POST)
    public ResponseResult changeWarnState(@RequestBody WarnDto request){

        try {
            warnService.changeWarnState(request);
            // The normal log entry is written only after the state change returns; when the
            // service throws, the error branch logs the same request instead.
            logInfoUtil.insertLog(LogInfoState.NORMAL,"告警处理", request);
        } catch (BaseException e) {
            logInfoUtil.insertLog(LogInfoState.ERROR,"告警处理", request);
            return ResponseResult.error(e.getMessage());
        }

        return ResponseResult.sucess();
    }

    /**保存告警信息*/
    @ResponseBody
    @RequestMapping(value = "saveWarn",method = RequestMethod.POST)
    public ResponseResult saveWarn(@RequestBody Warn warn){
        try {
            warnService.saveWarn(warn);
            return ResponseResult.sucess();
        } catch (BaseException e){
            return ResponseResult.error(e.getMessage());
        }
    }

    @ResponseBody
    @GetMapping("WarnStatistics")
    public ResponseResult warnStatistics() {
        try{
            WarnPieVO warnPieVO = warnService.warnStatistics();
            return ResponseResult.sucess(warnPieVO);
        }catch (BaseException e) {
            log.error("告警统计一年错误", e);
            return ResponseResult.error("告警统计一年错误, " + e.getMessage());
        }
    }
}
