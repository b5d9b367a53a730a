package com.dy.pipIrrApp.inspect.dto;

import lombok.Data;

import java.io.Serial;
import java.util.Date;

/**
 * 结束巡检。
 */
@Data
public class StopPoint {
    /**
     * 序列化编号。
     */
    @Serial
    public static final long serialVersionUID=202409241053001L;

    /**
     * 巡检信息编号。
     */
    private Long inspectId;

    /**
     * 结束巡检时间。
     */
    private Date stopTime;

    /**
     * 轨迹点。
     */
    private TrackPoint trackPoint;
}
