// Stand-in for the platform's operation log states (com.ai.bss.log.constant).
package com.ai.bss.log.constant;

public enum LogInfoState {
    NORMAL, ERROR
}
