/*
 * Exposes one POST endpoint that takes a terminal command from the JSON body and hands it to
 * WarnRuleService to send commands by triggering device. A BaseException from that call becomes an
 * error response; otherwise the endpoint answers success.
 */
package com.ai.bss.linkage.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.linkage.service.WarnRuleService;
import com.ai.bss.terminal.command.model.TerminalCommand;
import com.ai.bss.terminal.command.service.TerminalCommandService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/dmp/terminalCommand")
public class LinkageRuleCommandController {

	@Autowired
	WarnRuleService warnRuleService;

	@Autowired
	TerminalCommandService terminalCommandService;
	
	/**
	 * 根据触发设备下发指令
	 * 
	 * @param terminalCommand 终端指令
	 * @return 处理结果
	 */
	@ResponseBody
	@RequestMapping(value = "/sendCommandByTriggerDevice", method = RequestMethod.POST)
	public ResponseResult sendCommandByTriggerDevice(@RequestBody TerminalCommand terminalCommand) {
		try {
			warnRuleService.sendCommandByTriggerDevice(terminalCommand);
		} catch (BaseException be) {
			// Only BaseException is mapped to an error result carrying its message; any other
			// exception is not caught by this method.
			return ResponseResult.error(be.getMessage());
		}
		return ResponseResult.sucess();
	}
}
