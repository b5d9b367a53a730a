/*
 * MyBatis mapper for work orders: insert, fetch and partial update by id, a lookup scoped to the
 * dispatcher, logical delete, and a paged listing plus a joined view by id.
 */
package com.dy.pipIrrGlobal.daoOp;

import com.dy.pipIrrGlobal.pojoOp.OpeWorkOrder;
import com.dy.pipIrrGlobal.voOp.VoWorkOrder;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 工单
 */
@Mapper
public interface OpeWorkOrderMapper {
    int insert(OpeWorkOrder po);

    OpeWorkOrder selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(OpeWorkOrder po);

    /**
     * 派单人的未删除工单
     */
    OpeWorkOrder getWorkOrder(@Param("workOrderId") Long workOrderId, @Param("dispatcherId") Long dispatcherId);

    /**
     * 逻辑删除：deleted记为删除时间(秒)
     */
    Integer deleteWorkOrder(Long workOrderId);

    /**
     * Count and list share one parameter map, which QueryResultVo.calculateAndSet can extend with
     * start and count.
     */
    Long getWorkOrdersCount(Map<String, Object> params);

    List<VoWorkOrder> getWorkOrders(Map<String, Object> params);

    VoWorkOrder getWorkOrderById(Long workOrderId);
}
