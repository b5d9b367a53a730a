package com.dy.pipIrrApp.inspect.dto;

import lombok.Data;

import java.io.Serial;
import java.util.Date;

/**
 * 开始巡检。
 */
@Data
public class StartPoint {
    /**
     * 序列化编号。
     */
    @Serial
    public static final long serialVersionUID=202409241034001L;

    /**
     * 巡检员编号。
     */
    private Long inspectorId;

    /**
     * 开始巡检的时间。
     */
    private Date startTime;

    /**
     * 轨迹点。
     */
    private TrackPoint trackPoint;
}
