// Stand-in for the platform's characteristic spec value (dictionary) service (com.ai.bss.characteristic.spec); only rows with dataStatus "1" count.
package com.ai.bss.characteristic.spec.service;

import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import java.util.List;
import javax.persistence.EntityManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CharacteristicSpecValueService {

    private static final String ACTIVE = "1";

    @Autowired
    private EntityManager entityManager;

    public CharacteristicSpecValue acquireCharacteristicSpecValue(long charSpecValueId) {
        List<CharacteristicSpecValue> list = entityManager.createQuery(
                "select v from CharacteristicSpecValue v where v.id = :id and v.dataStatus = :status",
                CharacteristicSpecValue.class)
                .setParameter("id", charSpecValueId)
                .setParameter("status", ACTIVE)
                .getResultList();
        return list.isEmpty() ? null : list.get(0);
    }

    public CharacteristicSpecValue findBusinessSpecValue(long charSpecId, String value) {
        List<CharacteristicSpecValue> list = entityManager.createQuery(
                "select v from CharacteristicSpecValue v where v.chaSpecId = :specId and v.value = :value"
                        + " and v.dataStatus = :status order by v.id",
                CharacteristicSpecValue.class)
                .setParameter("specId", charSpecId)
                .setParameter("value", value)
                .setParameter("status", ACTIVE)
                .setMaxResults(1)
                .getResultList();
        return list.isEmpty() ? null : list.get(0);
    }

    public List<CharacteristicSpecValue> findBusinessSpecValueByCharSpecId(long charSpecId) {
        return entityManager.createQuery(
                "select v from CharacteristicSpecValue v where v.chaSpecId = :specId and v.dataStatus = :status order by v.id",
                CharacteristicSpecValue.class)
                .setParameter("specId", charSpecId)
                .setParameter("status", ACTIVE)
                .getResultList();
    }

    public String findBusinessSpecValueDisplayValue(long charSpecId, String value) {
        CharacteristicSpecValue specValue = findBusinessSpecValue(charSpecId, value);
        return specValue == null ? null : specValue.getDisplayValue();
    }
}
