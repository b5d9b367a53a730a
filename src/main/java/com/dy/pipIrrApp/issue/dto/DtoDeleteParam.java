/*
 * Carries the two ids needed to delete an issue report. Bean validation rejects the request with
 * the attached message when either id is null.
 */
package com.dy.pipIrrApp.issue.dto;

import jakarta.validation.constraints.NotNull;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class DtoDeleteParam {
    public static final long serialVersionUID = 202411121619001L;

    @NotNull(message = "请选择要删除的问题上报")
    @Getter @Setter
    private Long issueReportId;

    @NotNull(message = "巡检员编号不能为空")
    @Getter @Setter
    private Long inspectorId;
}
