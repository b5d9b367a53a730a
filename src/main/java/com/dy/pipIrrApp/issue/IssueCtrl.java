/*
 * Serves the HTTP endpoints under "issue" for inspector issue reports: adding one, paged listing,
 * viewing one, deleting, replying, and reading the reply. Each handler hands the work to IssueSv
 * and wraps the result in a BaseResponse. Service methods that return the literal "success" map to
 * a success response, and any other string becomes the error message. Replying first calls
 * IssueSv.getReportReply to refuse a report that already has a reply. The add and reply handlers
 * run in a transaction that rolls back on any exception.
 */
package com.dy.pipIrrApp.issue;

import com.alibaba.fastjson2.JSONObject;
import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrApp.issue.dto.DtoDeleteParam;
import com.dy.pipIrrApp.issue.qo.QoIssueReport;
import com.dy.pipIrrGlobal.pojoOp.OpeIssueReport;
import com.dy.pipIrrGlobal.pojoOp.OpeReportReply;
import com.dy.pipIrrGlobal.voOp.VoIssueReport;
import com.dy.pipIrrGlobal.voOp.VoIssueReportReply;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * APP巡检问题上报控制器
 */
@RestController
@RequestMapping(path = "issue")
public class IssueCtrl {
    private static final Logger log = LoggerFactory.getLogger(IssueCtrl.class);
    /**
     * Service that every handler calls; it is set once through the constructor.
     */
    private final IssueSv issueSv;



    /**
     * 巡检员问题上报新增
     * @param po
     * @param bindingResult
     * @return
     */
    @PostMapping(path = "addIssueReport")
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> addIssueReport(@RequestBody @Valid OpeIssueReport po, BindingResult bindingResult ) {
        // @Valid problems are collected in bindingResult instead of being thrown, and only the
        // first field error's message is returned. requireNonNull throws if there are errors but
        // none of them is a field error.
        if (bindingResult != null && bindingResult.hasErrors())
            return BaseResponseUtils.buildFail( Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage() );

        // The service stamps the report time and the initial state itself. Any return value other
        // than "success" is a failure message for the client.
        String result = issueSv.addIssueReport(po);
        if (!result.equals("success"))
            return BaseResponseUtils.buildErrorMsg( result );
        else
            return BaseResponseUtils.buildSuccess(true);
    }

    /**
     * 巡检员问题上报查询
     * @param vo
     * @return
     */
    @GetMapping(path = "/getIssueReports")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoIssueReport>>> getIssueReports(QoIssueReport vo) {
        // Exceptions from the count, the list query, JSON parsing or URL resolution are logged and
        // turned into an exception response carrying the message, so they are not propagated.
        try {
            return BaseResponseUtils.buildSuccess( issueSv.getIssueReports(vo) );
        } catch (Exception e) {
            log.error("获取巡检员问题上报记录异常", e);
            return BaseResponseUtils.buildException( e.getMessage() );
        }

    }

    /**
     * 查看具体问题上报记录
     * @param issueReportId 问题上报ID
     * @return 查看具体问题上报记录
     */
    @GetMapping(path = "/getOneIssueReport")
    @SsoAop
    public BaseResponse<VoIssueReport> getOneIssueReport(@RequestParam("issueReportId") Long issueReportId) {
        try {
            VoIssueReport issueReport = issueSv.getIssueReportById(issueReportId);
            // The service returns null when no row has this id, and that maps to the non-exist
            // response.
            if( issueReport == null )
                return BaseResponseUtils.buildNonExist();
            return BaseResponseUtils.buildSuccess(issueReport);
        } catch (Exception e) {
            log.error("获取问题上报记录详情异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /***
     * 根据问题上报id删除问题上报
     * @param po
     * @param bindingResult
     * @return
     */
    @PostMapping(path = "deleteIssueReport")
    public BaseResponse<Boolean> deleteIssueReport(@RequestBody @Valid DtoDeleteParam po, BindingResult bindingResult ) {
        if (bindingResult != null && bindingResult.hasErrors())
            return BaseResponseUtils.buildFail( Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage() );

        // The service deletes only when the id matches a report of the given inspector. Otherwise
        // it returns a not-found message, which is passed through here.
        String result = issueSv.deleteIssueReport(po);
        if (!result.equals("success"))
            return BaseResponseUtils.buildErrorMsg( result );
        else
            return BaseResponseUtils.buildSuccess();
    }

    /**
     * 回复巡检员问题上报
     * @param po
     * @param bindingResult
     * @return
     */
    @PostMapping(path = "replyReport")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> replyReport(@RequestBody @Valid OpeReportReply po, BindingResult bindingResult ) {
        if (bindingResult != null && bindingResult.hasErrors())
            return BaseResponseUtils.buildErrorMsg( Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage() );

        // Code "0001" means a reply already exists for this report, so each report can be answered
        // only once through this endpoint.
        JSONObject obj = issueSv.getReportReply(po.getReportId());
        if(obj.get("code").equals("0001"))
            return BaseResponseUtils.buildErrorMsg("该问题上报已回复，请勿重复回复");

        // Stores the reply and moves the report to the answered state. If the state update touches
        // no row, the service marks this method's transaction rollback-only, so the inserted reply
        // is undone.
        String result = issueSv.replyReport(po);
        if (!result.equals("success"))
            return BaseResponseUtils.buildErrorMsg( result );
        else
            return BaseResponseUtils.buildSuccess();
    }

    /**
     * 获取当前问题上报的回复信息
     * @param reportId
     * @return
     */
    @GetMapping(path = "/getReportReply")
    public BaseResponse<VoIssueReportReply> getReportReply(@RequestParam("reportId") Long reportId) {
        JSONObject result = issueSv.getReportReply(reportId);
        // Any code other than "0001" (a null id, or no reply found) becomes an error with the
        // service's message. On "0001" the reply object stored under "data" is returned.
        if(!result.get("code").equals("0001"))
            return BaseResponseUtils.buildErrorMsg(result.get("msg").toString());
        return BaseResponseUtils.buildSuccess(result.get("data"));
    }

    public IssueCtrl(final IssueSv issueSv) {
        this.issueSv = issueSv;
    }
}
