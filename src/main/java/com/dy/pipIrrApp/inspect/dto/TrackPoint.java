package com.dy.pipIrrApp.inspect.dto;

import lombok.Data;

/**
 * 轨迹点。
 */
@Data
public class TrackPoint {
    /**
     * 经度。
     */
    private Double lng;

    /**
     * 纬度。
     */
    private Double lat;
}
