package com.ai.bss.linkage.service;

import com.ai.bss.business.dto.linkage.QueryLinkageRuleByTerminalDto;
import com.ai.bss.business.dto.linkage.QueryLinkageRuleDto;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.linkage.dto.LinkageRuleDto;
import com.ai.bss.linkage.model.LinkageRule;
import com.ai.bss.linkage.model.Trigger;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 联动规则接口定义；
 */
public interface LinkageRuleService {

    /**添加规则*/
    void createRule(LinkageRuleDto ruleDto);

    /**添加规则*/
    void addRule(LinkageRuleDto ruleDto);

    /**修改规则*/
    void modifyRule(LinkageRuleDto ruleDto);

    /**删除规则*/
    void removeRule(LinkageRuleDto ruleDto);

    /**查询所有规则(分页)*/
    List<LinkageRuleDto> queryRuleList(QueryLinkageRuleDto queryRuleDto, PageInfo pageInfo);

    /**查询所有规则*/
    List<LinkageRuleDto> queryAllRuleList(QueryLinkageRuleDto queryRuleDto);

    /**根据终端查询规则列表*/
    List<LinkageRuleDto> queryRuleListByTerminal(QueryLinkageRuleByTerminalDto queryLinkageRuleByTerminalDto);

    /**查询规则*/
    LinkageRuleDto queryRuleDetail(QueryLinkageRuleDto queryRuleDto);

    /**修改联动状态*/
    void changeRuleState(LinkageRuleDto ruleDto);

    /**绑定设备*/
    void bindDevice(LinkageRuleDto ruleDto);

    /**根据事件查找规则*/
    Long findRuleByEvent(JSONObject message);

    /**根据ruleId找到LinkageRule*/
    LinkageRule findLinkageRuleByRuleId(long ruleId);

    /**根据终端id查找trigger*/
    List<Trigger> findTriggersByDeviceId(String deviceId);
}
