// Stand-in for the platform's terminal command service (com.ai.bss.terminal.command): stores and logs the command; the sender that would deliver it to the device is not rebuilt.
package com.ai.bss.terminal.command.service;

import com.ai.bss.terminal.command.model.TerminalCommand;
import javax.persistence.EntityManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TerminalCommandService {

    private static final Logger LOG = LoggerFactory.getLogger(TerminalCommandService.class);

    @Autowired
    private EntityManager entityManager;

    @Transactional
    public void saveTerminalCommand(TerminalCommand command) {
        entityManager.persist(command);
        LOG.info("terminal command saved: commandId={}, resourceId={}, topic={}, commandSpecId={}, detailInfo={}",
                command.getCommandId(), command.getResourceId(), command.getTopic(),
                command.getCommandSpecId(), command.getDetailInfo());
    }
}
