/*
 * A stored work order plus the dispatcher name, the inspector name and the task type text;
 * equality also compares the inherited fields.
 */
package com.dy.pipIrrGlobal.voOp;

import com.dy.pipIrrGlobal.pojoOp.OpeWorkOrder;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 工单，带派单人、巡检员姓名及任务类型
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VoWorkOrder extends OpeWorkOrder {
    private String dispatcher;
    private String inspector;
    private String taskType;
}
