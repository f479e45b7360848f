// Stand-in for the platform's subscribe push service (com.ai.bss.terminalSubscribePush); there is no Kafka broker here, so sendForKafka only logs the message.
package com.ai.bss.terminalSubscribePush.service;

import java.util.List;
import javax.persistence.EntityManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubscribeSendService {

    private static final Logger LOG = LoggerFactory.getLogger(SubscribeSendService.class);

    @Autowired
    private EntityManager entityManager;

    /** The subscriber of the first subscription for the device, else of the first one for its model (without a device); null if none. */
    public Long findSubscriberAlarmByIds(String specId, String resourceId) {
        if (resourceId != null) {
            List<Long> byDevice = entityManager.createQuery(
                    "select s.subscriberId from TerminalSubscribe s where s.resourceId = :resourceId order by s.id",
                    Long.class)
                    .setParameter("resourceId", resourceId)
                    .setMaxResults(1)
                    .getResultList();
            if (!byDevice.isEmpty()) {
                return byDevice.get(0);
            }
        }
        if (specId != null) {
            List<Long> byModel = entityManager.createQuery(
                    "select s.subscriberId from TerminalSubscribe s where s.specId = :specId"
                            + " and (s.resourceId is null or s.resourceId = '') order by s.id",
                    Long.class)
                    .setParameter("specId", specId)
                    .setMaxResults(1)
                    .getResultList();
            if (!byModel.isEmpty()) {
                return byModel.get(0);
            }
        }
        return null;
    }

    public void sendForKafka(String subscriberId, String kafkaServers, String topic, String message) {
        LOG.info("kafka push (no broker, logged only) topic: {} subscriber: {} message: {}", topic, subscriberId, message);
    }
}
