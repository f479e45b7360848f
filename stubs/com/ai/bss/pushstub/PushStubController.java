// Stand-in for the IoTSec user service and the BitPush mail service: answers their HTTP calls on this same service; mails are only logged.
package com.ai.bss.pushstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.persistence.EntityManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PushStubController {

    private static final Logger LOG = LoggerFactory.getLogger(PushStubController.class);

    private static final String JSON_UTF8 = MediaType.APPLICATION_JSON_UTF8_VALUE;

    /** Mail state of one BitPush session. */
    private static class MailSession {
        volatile String fromMail;
        volatile List<String> recipients = new ArrayList<>();
    }

    private final Map<String, MailSession> sessions = new ConcurrentHashMap<>();

    @Autowired
    private EntityManager entityManager;

    @GetMapping(value = "/stub/iotsec/users", produces = JSON_UTF8)
    public String users(@RequestParam(value = "ids", required = false) String ids) {
        List<Long> idList = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    idList.add(Long.valueOf(id.trim()));
                }
            }
        }
        JSONArray data = new JSONArray();
        if (!idList.isEmpty()) {
            List<SecUser> users = entityManager.createQuery(
                    "select u from SecUser u where u.userId in :ids order by u.userId", SecUser.class)
                    .setParameter("ids", idList)
                    .getResultList();
            for (SecUser user : users) {
                JSONObject item = new JSONObject(true);
                item.put("userId", user.getUserId());
                item.put("userName", user.getUserName());
                item.put("email", user.getEmail());
                item.put("link_phone", user.getLinkPhone());
                data.add(item);
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("code", "200");
        answer.put("data", data);
        return answer.toJSONString();
    }

    @PostMapping(value = "/stub/bitpush/login", produces = JSON_UTF8)
    public String login(@RequestBody Map<String, Object> body) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, new MailSession());
        LOG.info("bitpush login telephone: {} session: {}", body.get("telephone"), sessionId);
        JSONObject result = new JSONObject(true);
        result.put("sessionId", sessionId);
        JSONObject answer = ok();
        answer.put("result", result);
        return answer.toJSONString();
    }

    @PostMapping(value = "/stub/bitpush/mail/fromMail", produces = JSON_UTF8)
    public String fromMail(@RequestBody Map<String, Object> body) {
        MailSession session = session(body);
        if (session == null) {
            return sessionNotFound();
        }
        session.fromMail = body.get("fromMail") == null ? null : String.valueOf(body.get("fromMail"));
        return ok().toJSONString();
    }

    @PostMapping(value = "/stub/bitpush/mail/toMail", produces = JSON_UTF8)
    public String toMail(@RequestBody Map<String, Object> body) {
        MailSession session = session(body);
        if (session == null) {
            return sessionNotFound();
        }
        List<String> recipients = new ArrayList<>();
        for (Object mail : (List<?>) body.get("bccMails")) {
            recipients.add(String.valueOf(mail));
        }
        session.recipients = recipients;
        return ok().toJSONString();
    }

    @PostMapping(value = "/stub/bitpush/mail/contentMail", produces = JSON_UTF8)
    public String contentMail(@RequestBody Map<String, Object> body) {
        MailSession session = session(body);
        if (session == null) {
            return sessionNotFound();
        }
        LOG.info("mail sent from {} to {} subject: {}",
                session.fromMail, String.join(",", session.recipients), body.get("subject"));
        return ok().toJSONString();
    }

    private MailSession session(Map<String, Object> body) {
        Object sessionId = body == null ? null : body.get("sessionId");
        return sessionId == null ? null : sessions.get(String.valueOf(sessionId));
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject(true);
        answer.put("resultCode", "0");
        return answer;
    }

    private static String sessionNotFound() {
        JSONObject answer = new JSONObject(true);
        answer.put("resultCode", "1");
        answer.put("errorMsg", "session not found");
        return answer.toJSONString();
    }
}
