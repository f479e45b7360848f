// Stand-in for the platform's paging protocol (com.ai.bss.infrastructure.protocol): page position and total count.
package com.ai.bss.infrastructure.protocol;

import lombok.Data;

@Data
public class PageInfo {
    private int pageNumber;
    private int pageSize;
    private long totalNumber;
}
