/*
 * Read model of an inspection with the inspector's name and, in tracks, its points as OpeTrack
 * rows.
 */
package com.dy.pipIrrGlobal.voOp;

import com.dy.pipIrrGlobal.pojoOp.OpeTrack;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 巡检记录，带巡检员姓名、轨迹长度与轨迹点
 */
@Data
public class VoInspect {
    private Long inspectId;
    private Long inspectorId;
    private String inspectorName;
    private Date startTime;
    private Date stopTime;

    /**
     * 轨迹长度(千米)
     */
    private Double distance;

    private List<OpeTrack> tracks;
}
