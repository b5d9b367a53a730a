/*
 * Request body for deleting a work order, carrying the dispatcher id and work order id, both
 * required.
 */
package com.dy.pipIrrApp.workOrder.dto;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * 删除工单DTO
 */
@Data
public class DtoDeleteWorkOrder {
    public static final long serialVersionUID = 202411071344001L;

    @NotNull(message = "派单人不能为空")
    private Long dispatcherId;

    @NotNull(message = "工单不能为空")
    private Long workOrderId;
}
