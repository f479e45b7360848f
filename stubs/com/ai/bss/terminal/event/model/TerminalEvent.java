// Stand-in for the platform's terminal event bean (com.ai.bss.terminal.event); a request body, not an entity.
package com.ai.bss.terminal.event.model;

import lombok.Data;

@Data
public class TerminalEvent {

    private String resourceId;

    private Long resourceSpecId;

    private Long eventSpecId;

    private String resourceName;

    private String eventSpecName;

    /** "yyyy-MM-dd HH:mm:ss..." kept as text. */
    private String eventTime;

    /** "yyyy-MM-dd HH:mm:ss SSS". */
    private String eventTimeStr;

    /** A JSON object or a JSON text string. */
    private Object detailInfo;

    /** A JSON object or a JSON text string. */
    private Object dataPointValue;
}
