/*
 * Holds filter criteria for looking up inspection records by inspection, inspector id or name, and
 * a time range, on top of the fields inherited from QueryConditionVo.
 */
package com.dy.pipIrrApp.inspect.qo;

import com.dy.common.webUtil.QueryConditionVo;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode(callSuper = false)
public class QoInspect extends QueryConditionVo {
    /**
     * Jackson writes this id to JSON as a string, so 1234567890123456789 becomes
     * "1234567890123456789" and keeps every digit for JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long inspectId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long inspectorId;
    private String inspectorName;

    private String timeStart;
    private String timeStop;
}
