/*
 * Request body naming the processing result to delete and the inspector; validation requires both
 * ids.
 */
package com.dy.pipIrrApp.workOrder.dto;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

@Data
public class DtoDeleteProResult {
    public static final long serialVersionUID = 202411081144001L;

    @NotNull(message = "处理结果不能为空")
    private Long proResultId;
    @NotNull(message = "巡检员不能为空")
    private Long inspectorId;
}
