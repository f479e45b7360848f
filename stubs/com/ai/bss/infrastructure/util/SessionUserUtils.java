// Stand-in for the platform's session user utilities (com.ai.bss.infrastructure.util).
package com.ai.bss.infrastructure.util;

public class SessionUserUtils {

    public static Long getSessionUserId() {
        return IotSessionManager.getInstance().getSession().getIotSecSessionUser().getUserId();
    }
}
