/*
 * MyBatis mapper for processing results of work orders: insert, fetch and partial update by id,
 * lookups by order or by inspector, logical delete, and a joined view by id.
 */
package com.dy.pipIrrGlobal.daoOp;

import com.dy.pipIrrGlobal.pojoOp.OpeProcessingResult;
import com.dy.pipIrrGlobal.voOp.VoProcessingResult_temp;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 工单处理结果
 */
@Mapper
public interface OpeProcessingResultMapper {
    int insert(OpeProcessingResult po);

    OpeProcessingResult selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(OpeProcessingResult po);

    /**
     * 工单的未删除处理结果
     */
    OpeProcessingResult getByWorkOrderId(Long workOrderId);

    /**
     * 巡检员的未删除处理结果
     */
    OpeProcessingResult getProResult(@Param("proResultId") Long proResultId, @Param("inspectorId") Long inspectorId);

    /**
     * 逻辑删除：deleted记为删除时间(秒)
     */
    Integer deleteProResult(Long proResultId);

    VoProcessingResult_temp getProResultById(Long proResultId);
}
