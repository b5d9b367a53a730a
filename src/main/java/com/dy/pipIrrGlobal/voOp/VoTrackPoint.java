/*
 * One latitude and longitude point of an inspection track, both nullable Doubles.
 */
package com.dy.pipIrrGlobal.voOp;

import lombok.Data;

/**
 * 轨迹点坐标
 */
@Data
public class VoTrackPoint {
    private Double lat;
    private Double lng;
}
