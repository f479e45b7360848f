// Stand-in for the platform's business spec service (com.ai.bss.business.spec).
package com.ai.bss.business.spec.service;

import com.ai.bss.business.spec.model.BusinessSpec;
import javax.persistence.EntityManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BusinessSpecService {

    @Autowired
    private EntityManager entityManager;

    public String findSpecNameById(Long specId) {
        if (specId == null) {
            return null;
        }
        BusinessSpec spec = entityManager.find(BusinessSpec.class, specId);
        return spec == null ? null : spec.getSpecName();
    }
}
