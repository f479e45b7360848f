// Stand-in for the platform's sign-in session user (com.ai.bss.infrastructure.util): token, user id and data privileges.
package com.ai.bss.infrastructure.util;

import lombok.Data;

import java.util.List;

@Data
public class IotSecSessionUser {
    private String accessToken;
    private Long userId;
    private List<String> privObject;
    private List<String> privOrg;
}
