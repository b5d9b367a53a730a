/*
 * MyBatis mapper that inserts replies and reads a reply together with the issue report it answers,
 * by report id.
 */
package com.dy.pipIrrGlobal.daoOp;

import com.dy.pipIrrGlobal.pojoOp.OpeReportReply;
import com.dy.pipIrrGlobal.voOp.VoIssueReportReply;

import org.apache.ibatis.annotations.Mapper;

/**
 * 问题上报回复
 */
@Mapper
public interface OpeReportReplyMapper {
    int insert(OpeReportReply po);

    VoIssueReportReply getReportReplyByReportId(Long reportId);
}
