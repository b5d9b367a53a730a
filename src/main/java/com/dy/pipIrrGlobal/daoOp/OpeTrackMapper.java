/*
 * MyBatis mapper that stores track points in bulk and reads one inspection's points, either as
 * full rows or as VoTrackPoint.
 */
package com.dy.pipIrrGlobal.daoOp;

import com.dy.pipIrrGlobal.pojoOp.OpeTrack;
import com.dy.pipIrrGlobal.voOp.VoTrackPoint;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 巡检轨迹点
 */
@Mapper
public interface OpeTrackMapper {
    /**
     * 一条语句批量插入，返回插入行数
     */
    Integer insertTracks(List<OpeTrack> list);

    /**
     * 按定位先后排列
     */
    List<OpeTrack> selectByInspectId(Long inspectId);

    List<VoTrackPoint> getTrackPointsById(Long inspectId);
}
