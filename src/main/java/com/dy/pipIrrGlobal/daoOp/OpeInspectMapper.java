/*
 * MyBatis mapper for inspection records, their distance, and paged listings overall or per
 * inspector.
 */
package com.dy.pipIrrGlobal.daoOp;

import com.dy.pipIrrGlobal.pojoOp.OpeInspect;
import com.dy.pipIrrGlobal.voOp.VoInspect;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 巡检记录
 */
@Mapper
public interface OpeInspectMapper {
    int insert(OpeInspect po);

    int updateByPrimaryKeySelective(OpeInspect po);

    int updateInspectDistance(@Param("inspectId") Long inspectId, @Param("distance") double distance);

    /**
     * Each count takes the same map as its list query, so QueryResultVo.calculateAndSet can add
     * start and count between the two calls.
     */
    Long getInspectsCount(Map<String, Object> params);

    List<VoInspect> getInspects(Map<String, Object> params);

    Long getInspectsCountByInspectorId(Map<String, Object> params);

    /**
     * 巡检员的巡检记录，新的在前
     */
    List<VoInspect> getInspectsByInspectorId(Map<String, Object> params);
}
