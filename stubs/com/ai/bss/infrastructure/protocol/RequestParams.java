// Stand-in for the platform's request protocol (com.ai.bss.infrastructure.protocol): paging plus business parameters.
package com.ai.bss.infrastructure.protocol;

import lombok.Data;

@Data
public class RequestParams<T> {
    private int pageNumber;
    private int pageSize;
    private T businessParams;
}
