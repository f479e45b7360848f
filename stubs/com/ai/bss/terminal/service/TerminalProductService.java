// Stand-in for the platform's terminal product service (com.ai.bss.terminal).
package com.ai.bss.terminal.service;

import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import javax.persistence.EntityManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalProductService {

    @Autowired
    private EntityManager entityManager;

    public ResourceSpecDto findResourceSpec(Long specId) {
        if (specId == null) {
            return null;
        }
        ResourceSpec spec = entityManager.find(ResourceSpec.class, specId);
        if (spec == null) {
            return null;
        }
        ResourceSpecDto dto = new ResourceSpecDto();
        dto.setSpecName(spec.getSpecName());
        return dto;
    }
}
