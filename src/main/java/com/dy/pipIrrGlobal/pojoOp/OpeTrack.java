/*
 * One GPS point of an inspection, linked by inspectId and ordered by locateTime.
 */
package com.dy.pipIrrGlobal.pojoOp;

import lombok.Data;

import java.util.Date;

/**
 * 巡检轨迹点
 */
@Data
public class OpeTrack {
    private Long id;
    private Long inspectId;
    private Double lng;
    private Double lat;

    /**
     * 定位时间
     */
    private Date locateTime;
}
