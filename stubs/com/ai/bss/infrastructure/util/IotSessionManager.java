// Stand-in for the platform's sign-in session manager (com.ai.bss.infrastructure.util): reads the user from request headers.
package com.ai.bss.infrastructure.util;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.List;

public class IotSessionManager {

    private static final IotSessionManager INSTANCE = new IotSessionManager();

    private IotSessionManager() {
    }

    public static IotSessionManager getInstance() {
        return INSTANCE;
    }

    public IotSession getSession() {
        IotSecSessionUser user = new IotSecSessionUser();
        RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
        if (attrs instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) attrs).getRequest();
            user.setAccessToken(request.getHeader("accessToken"));
            user.setUserId(toLong(request.getHeader("userId")));
            user.setPrivObject(toList(request.getHeader("privObject")));
            user.setPrivOrg(toList(request.getHeader("privOrg")));
        }
        return new IotSession(user);
    }

    private static Long toLong(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<String> toList(String s) {
        if (s == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String item : s.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
