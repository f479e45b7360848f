package com.ai.bss.linkage.service;

import com.ai.bss.business.dto.linkage.QueryWarnRuleDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.linkage.dto.WarnRuleDto;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.event.model.TerminalDataPoint;
import com.ai.bss.terminal.event.model.TerminalEvent;

import java.util.List;

/**
 * 告警规则接口定义；
 */
public interface WarnRuleService {

    /**查询告警规则*/
    public List<WarnRuleDto> queryRuleList(QueryWarnRuleDto queryWarnRuleDto, PageInfo pageInfo);

    /**查询规则详情*/
    WarnRuleDto queryRuleDetail(QueryWarnRuleDto queryWarnRuleDto);

    /**添加告警规则*/
    void createRule(WarnRuleDto ruleDto);

    /**修改告警规则*/
    void modifyRule(WarnRuleDto ruleDto);

    /**删除告警规则*/
    void removeRule(Long ruleId);

    /**处理外接接口下发事件*/
    void linkageHandleEvent(TerminalEvent terminalEvent);

    /**处理外接接口解析后的数据*/
    void linkageHandleParsedEvent(TerminalDataPoint terminalDataPoint);

    /**根据联动规则查询告警规则详情*/
    WarnRuleDto queryRuleDetailByLinkageRuleId(QueryWarnRuleDto queryWarnRuleDto);

    /**修改告警状态*/
    void changeRuleState(WarnRuleDto warnRuleDto);

    /**下发命令*/
    void sendCommandByTriggerDevice(TerminalCommand terminalCommand);

    /**根据联动策略id获取告警策略*/
    List<WarnRuleDto> queryWarnRuleListByLinkageRuleId(String linkageRuleId);
}
