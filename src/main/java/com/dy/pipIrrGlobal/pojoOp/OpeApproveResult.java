/*
 * Review of one processing result. The NotNull checks apply only when the object passes through
 * Bean Validation, and the other fields carry no constraint.
 */
package com.dy.pipIrrGlobal.pojoOp;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.Date;

/**
 * 处理结果审核记录
 */
@Data
public class OpeApproveResult {
    private Long id;

    @NotNull(message = "工单不能为空")
    private Long workOrderId;

    @NotNull(message = "处理结果不能为空")
    private Long processingResultId;

    /**
     * 审核结果：1-通过，其他-不通过
     */
    @NotNull(message = "审核结果不能为空")
    private Byte approveResult;

    private Date approveTime;

    private Long deleted;
}
