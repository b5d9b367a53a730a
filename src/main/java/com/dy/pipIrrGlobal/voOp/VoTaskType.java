/*
 * Task type as offered for work orders: its id and its type text.
 */
package com.dy.pipIrrGlobal.voOp;

import lombok.Data;

/**
 * 任务类型
 */
@Data
public class VoTaskType {
    private Long id;
    private String taskType;
}
