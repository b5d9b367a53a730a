/*
 * Holds optional filters for listing issue reports on top of the inherited QueryConditionVo
 * fields: inspector id and name, content text, a start and a stop time kept as raw strings, and a
 * state code. Lombok supplies the getters, toString and equals/hashCode. The setters are written
 * out by hand, and request binding can fill each field through them.
 */
package com.dy.pipIrrApp.issue.qo;

import com.dy.common.webUtil.QueryConditionVo;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class QoIssueReport extends QueryConditionVo {

    @Getter
    private Long inspectorId;

    @Getter
    private String inspectorName;

    @Getter
    private String content;

    @Getter
    private String timeStart;

    @Getter
    private String timeStop;

    @Getter
    private Integer state;
    public void setInspectorId(Long inspectorId) {
        this.inspectorId = inspectorId;
    }
    public void setInspectorName(String inspectorName){
        this.inspectorName = inspectorName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public void setTimeStop(String timeStop) {
        this.timeStop = timeStop;
    }
    public void setState(Integer state) {
        this.state = state;
    }
}
