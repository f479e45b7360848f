// Stand-in for the platform's terminal relation service (com.ai.bss.terminal).
package com.ai.bss.terminal.service;

import com.ai.bss.terminal.model.TerminalRelation;
import java.util.List;
import javax.persistence.EntityManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalRelationService {

    @Autowired
    private EntityManager entityManager;

    /** The relations to the devices ABOVE terminalRelation.getResourceId(); each result's resourceId is the upper device. */
    public List<TerminalRelation> findUpTerminalRelations(TerminalRelation terminalRelation) {
        return entityManager.createQuery(
                "select r from TerminalRelation r where r.subResourceId = :id order by r.relaId", TerminalRelation.class)
                .setParameter("id", terminalRelation.getResourceId())
                .getResultList();
    }
}
