// Stand-in for the platform's sign-in session (com.ai.bss.infrastructure.util): holds the signed-in user.
package com.ai.bss.infrastructure.util;

public class IotSession {

    private final IotSecSessionUser iotSecSessionUser;

    public IotSession(IotSecSessionUser iotSecSessionUser) {
        this.iotSecSessionUser = iotSecSessionUser;
    }

    public IotSecSessionUser getIotSecSessionUser() {
        return iotSecSessionUser;
    }
}
