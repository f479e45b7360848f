/*
 * One pie-chart slice: a label and its count.
 */
package com.ai.bss.linkage.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PieVO {
    private String name;
    private Long value;
}
