/*
 * MyBatis mapper for inspector issue reports: insert, partial update, delete, paged listing and
 * lookups by id. The lookups that return VoIssueReport_temp add the inspector's name.
 */
package com.dy.pipIrrGlobal.daoOp;

import com.dy.pipIrrGlobal.pojoOp.OpeIssueReport;
import com.dy.pipIrrGlobal.voOp.VoIssueReport_temp;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 巡检员问题上报
 */
@Mapper
public interface OpeIssueReportMapper {
    int insert(OpeIssueReport po);

    Integer updateByPrimaryKeySelective(OpeIssueReport po);

    /**
     * Count and list take the same parameter map, as with the other paged queries.
     */
    Long getIssueReportsCount(Map<String, Object> params);

    List<VoIssueReport_temp> getIssueReports(Map<String, Object> params);

    VoIssueReport_temp getIssueReportById(Long issueReportId);

    /**
     * 巡检员本人的问题上报
     */
    OpeIssueReport getReport(@Param("issueReportId") Long issueReportId, @Param("inspectorId") Long inspectorId);

    int deleteIssueReport(Long issueReportId);
}
