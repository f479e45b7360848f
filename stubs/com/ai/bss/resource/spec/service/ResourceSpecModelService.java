// Stand-in for the platform's resource spec model service (com.ai.bss.resource.spec): stores a model's command specs in bs_spec.
package com.ai.bss.resource.spec.service;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.spec.model.BusinessSpec;
import com.ai.bss.resource.spec.dto.TerminalMessageSpecDto;
import javax.persistence.EntityManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ResourceSpecModelService {

    @Autowired
    private EntityManager entityManager;

    /** The refusal must not mark the caller's transaction rollback-only, hence noRollbackFor. */
    @Transactional(noRollbackFor = BaseException.class)
    public TerminalMessageSpecDto saveTerminalMessageSpec(TerminalMessageSpecDto dto) {
        Long count = entityManager.createQuery(
                "select count(s) from BusinessSpec s where s.resourceSpecId = :modelId and s.messageCode = :code",
                Long.class)
                .setParameter("modelId", dto.getResourceSpecId())
                .setParameter("code", dto.getMessageCode())
                .getSingleResult();
        if (count != null && count > 0) {
            throw new BaseException("10013", "指令已存在");
        }
        BusinessSpec spec = new BusinessSpec();
        spec.setResourceSpecId(dto.getResourceSpecId());
        spec.setSpecName(dto.getSpecName());
        spec.setMessageCode(dto.getMessageCode());
        spec.setMessageTopic(dto.getMessageTopic());
        spec.setMessageSpecType(dto.getMessageSpecType());
        entityManager.persist(spec);
        dto.setSpecId(spec.getSpecId());
        return dto;
    }
}
