/*
 * One inspection session of an inspector, bounded by its start and stop time, with its track
 * length.
 */
package com.dy.pipIrrGlobal.pojoOp;

import lombok.Data;

import java.util.Date;

/**
 * 巡检记录
 */
@Data
public class OpeInspect {
    private Long id;
    private Long inspectorId;
    private Date startTime;
    private Date stopTime;

    /**
     * 轨迹长度(千米)
     */
    private Double distance;
}
