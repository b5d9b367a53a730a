/*
 * Reply to one issue report. reportId and replyContent are required under Bean Validation, while
 * replyTime has no constraint.
 */
package com.dy.pipIrrGlobal.pojoOp;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.Date;

/**
 * 问题上报回复
 */
@Data
public class OpeReportReply {
    private Long id;

    @NotNull(message = "请选择一个问题上报")
    private Long reportId;

    @NotBlank(message = "回复内容不能为空")
    private String replyContent;

    private Date replyTime;
}
