// Stand-in for the platform's characteristic spec service (com.ai.bss.characteristic.spec).
package com.ai.bss.characteristic.spec.service;

import com.ai.bss.characteristic.spec.model.CharacteristicSpec;
import javax.persistence.EntityManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CharacteristicSpecService {

    @Autowired
    private EntityManager entityManager;

    public CharacteristicSpec acquireCharacteristicSpec(long charSpecId) {
        return entityManager.find(CharacteristicSpec.class, charSpecId);
    }

    public String findCharSpecNameById(long charSpecId) {
        CharacteristicSpec spec = acquireCharacteristicSpec(charSpecId);
        return spec == null ? null : spec.getCharSpecName();
    }
}
