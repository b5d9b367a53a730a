/*
 * Carries the conditions for listing work orders: dispatcher, inspector, state and a creation-date
 * range, added to the paging fields inherited from QueryConditionVo.
 */
package com.dy.pipIrrApp.workOrder.qo;

import com.dy.common.webUtil.QueryConditionVo;
import lombok.Data;

/**
 * @description: 工单查询、派工单位、巡检人员(可空)、工单状态(可空)、创建时间（可选）
 */
@Data
public class QoWorkOrder extends QueryConditionVo {
    private String dispatcher;
    private Long dispatcherId;
    private String inspector;
    private Long inspectorId;
    private Integer state;
    private String timeStart;
    private String timeStop;

    /**
     * 时间处理
     */
    public void completionTime() {
        // Widens date-only bounds to whole days, turning a start value d into "d 00:00:00" and a
        // stop value d into "d 23:59:59". Null or blank bounds are left as they are, and each call
        // appends the suffix again.
        if (null != timeStart && !timeStart.trim().equals("")){
            timeStart = timeStart + " 00:00:00";
        }
        if (null != timeStop && !timeStop.trim().equals("")){
            timeStop = timeStop + " 23:59:59";
        }
    }
}
