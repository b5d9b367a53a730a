/*
 * Flat pairing of one issue report's id, text and time with its reply's id, text and time.
 */
package com.dy.pipIrrGlobal.voOp;

import lombok.Data;

import java.util.Date;

/**
 * 问题上报回复，带所回复的问题上报
 */
@Data
public class VoIssueReportReply {
    private Long reportId;
    private String reportContent;
    private Date reportTime;
    private Long replyId;
    private String replyContent;
    private Date replyTime;
}
