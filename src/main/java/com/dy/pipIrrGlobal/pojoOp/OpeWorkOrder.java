/*
 * Work order from a dispatcher to an inspector, with a task type, an optional link to one issue
 * report, a completion state, a rejection count and a logical-delete marker. Dispatcher,
 * inspector, task type and content are required under Bean Validation.
 */
package com.dy.pipIrrGlobal.pojoOp;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.Date;

/**
 * 工单
 */
@Data
public class OpeWorkOrder {
    private Long id;

    @NotNull(message = "派单人不能为空")
    private Long dispatcherId;

    @NotNull(message = "巡检员不能为空")
    private Long inspectorId;

    @NotNull(message = "任务类型不能为空")
    private Long taskTypeId;

    @NotBlank(message = "工单内容不能为空")
    private String content;

    /**
     * 关联的农户问题上报、巡检员问题上报，最多一个
     */
    private Long clientReportId;
    private Long inspectorReportId;

    private Date dispatchTime;
    private Date completeTime;

    /**
     * 状态：1-未完成，2-已完成
     */
    private Byte state;

    /**
     * 驳回次数
     */
    private Integer rejectTimes;

    /**
     * 0-有效，删除时记录删除时间(秒)
     */
    private Long deleted;
}
