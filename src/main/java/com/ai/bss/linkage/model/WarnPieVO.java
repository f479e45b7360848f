/*
 * Pie-chart payload: the overall total and one PieVO per slice.
 */
package com.ai.bss.linkage.model;

import lombok.Data;

import java.util.List;

@Data
public class WarnPieVO {
    private Long total;
    private List<PieVO> data;
}
