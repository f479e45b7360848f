// Stand-in for the platform's terminal service (com.ai.bss.terminal).
package com.ai.bss.terminal.service;

import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.model.Terminal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalService {

    @Autowired
    private EntityManager entityManager;

    /** The model (spec) of the device; null if none. */
    public ResourceSpec findProductInfoByResourceId(String resourceId) {
        Terminal terminal = findTerminalByResoureId(resourceId);
        if (terminal == null || terminal.getSpecId() == null) {
            return null;
        }
        return entityManager.find(ResourceSpec.class, terminal.getSpecId());
    }

    public String findResourceNameById(String resourceId) {
        Terminal terminal = findTerminalByResoureId(resourceId);
        return terminal == null ? null : terminal.getResourceName();
    }

    /** The device with its terminalChaList (eager); null if none. */
    public Terminal findTerminalByResoureId(String resourceId) {
        if (resourceId == null) {
            return null;
        }
        return entityManager.find(Terminal.class, resourceId);
    }

    public TerminalDto findTerminalDtoByResoureId(String resourceId) {
        Terminal terminal = findTerminalByResoureId(resourceId);
        if (terminal == null) {
            return null;
        }
        TerminalDto dto = new TerminalDto();
        dto.setResourceName(terminal.getResourceName());
        dto.setSpecId(terminal.getSpecId());
        dto.setIconUrl(terminal.getIconUrl());
        dto.setResourceState(terminal.getResourceState());
        dto.setResourceStateDisplay(terminal.getResourceStateDisplay());
        if (terminal.getSpecId() != null) {
            ResourceSpec spec = entityManager.find(ResourceSpec.class, terminal.getSpecId());
            if (spec != null) {
                dto.setSpecName(spec.getSpecName());
            }
        }
        return dto;
    }

    /** resourceIds is a comma list such as "1001,1002,"; empty items are skipped. */
    public List<Terminal> findTerminalDtoByResoureIds(String resourceIds) {
        List<String> ids = new ArrayList<>();
        if (resourceIds != null) {
            for (String id : resourceIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        return entityManager.createQuery(
                "select t from Terminal t where t.resourceId in :ids order by t.resourceId", Terminal.class)
                .setParameter("ids", ids)
                .getResultList();
    }
}
