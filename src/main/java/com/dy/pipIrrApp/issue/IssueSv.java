/*
 * Stores, lists, fetches, deletes and answers inspector issue reports through the report and reply
 * mappers. Report rows hold images, audios and videos as JSON text. Both read paths parse that
 * text into arrays and pass each array through dealWebFilePath, which adds browser URLs resolved
 * from each file's hash using FileOperate and the configured fmUrl. The write methods return
 * "success" or a message for the controller to show. A new report gets state 1 and becomes state 2
 * once a reply is stored. replyReport marks the current transaction rollback-only when the state
 * update fails, so it must run inside a transaction.
 */
package com.dy.pipIrrApp.issue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.util.NumUtil;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrApp.issue.dto.DtoDeleteParam;
import com.dy.pipIrrApp.issue.qo.QoIssueReport;
import com.dy.pipIrrGlobal.daoOp.OpeIssueReportMapper;
import com.dy.pipIrrGlobal.daoOp.OpeReportReplyMapper;
import com.dy.pipIrrGlobal.dyFile.FileOperate;
import com.dy.pipIrrGlobal.dyFile.FileRestVo;
import com.dy.pipIrrGlobal.pojoOp.OpeIssueReport;
import com.dy.pipIrrGlobal.pojoOp.OpeReportReply;
import com.dy.pipIrrGlobal.voOp.VoIssueReport;
import com.dy.pipIrrGlobal.voOp.VoIssueReportReply;
import com.dy.pipIrrGlobal.voOp.VoIssueReport_temp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class IssueSv {
    private static final Logger log = LoggerFactory.getLogger(IssueSv.class);

    @Autowired
    private OpeIssueReportMapper opeIssueReportMapper;
    @Autowired
    private OpeReportReplyMapper opeReportReplyMapper;
    /**
     * Base address passed together with each file hash to FileOperate.parseHashcode to resolve the
     * file server's web URL.
     */
    @Value("${dy.webFile.fmUrl}")
    private String fmUrl;
    @Autowired
    private FileOperate fileOp;

    /**
     * Adds URLs to each file entry in place. For an object whose "hash" is an integer, the web
     * base resolved for that hash is put before "filePath" as "webPath": a base B and a path P
     * give B + P. Entries that are not objects, lack a numeric hash, or resolve to no base are
     * left unchanged.
     */
    private void dealWebFilePath(JSONArray jsonArray, boolean hasZipFile, boolean isVideo) {
        for (Object o : jsonArray) {
            if (o instanceof JSONObject jsonObject) {
                Object hashObj = jsonObject.get("hash");
                if (hashObj != null && NumUtil.isIntNumber(hashObj.toString())) {
                    FileRestVo fvo = fileOp.parseHashcode(fmUrl, Integer.valueOf(hashObj.toString()));
                    if (fvo != null && fvo.fileWebUrl != null) {
                        jsonObject.put("webPath", fvo.fileWebUrl + jsonObject.get("filePath"));

                        // With hasZipFile set, "webPathZip" is derived from the full web path.
                        // Videos ask FileOperate for a "jpg" variant, and other files use its
                        // default.
                        if (hasZipFile) {
                            if (!isVideo)
                                jsonObject.put("webPathZip", fileOp.getFileZipPath(fvo.fileWebUrl + jsonObject.get("filePath")));
                            else
                                jsonObject.put("webPathZip", fileOp.getFileZipPath(fvo.fileWebUrl + jsonObject.get("filePath"), "jpg"));
                        }
                    }
                }
            }
        }
    }

    /**
     * 巡检员问题上报新增
     * @param po
     * @return
     */
    public String addIssueReport(OpeIssueReport po) {
        // The report time and the initial state 1 are set here, replacing whatever the client
        // sent.
        po.setReportTime(new Date());
        po.setState((byte) 1);
        opeIssueReportMapper.insert(po);
        // The insert is expected to write the generated key back into po, so a null id is reported
        // as a failure.
        Long issueReportId = po.getId();
        if (issueReportId == null)
            return "巡检员问题上报失败";
        else
            return "success";
    }

    /**
     * 巡检员问题上报查询
     * @param queryVo
     * @return
     */
    public QueryResultVo<List<VoIssueReport>> getIssueReports(QoIssueReport queryVo) {
        String timeStart = queryVo.getTimeStart();
        String timeStop = queryVo.getTimeStop();
        // Day-only bounds are widened to whole days: a start value d becomes "d 00:00:00" and a
        // stop value becomes "d 23:59:59". Both are written back into queryVo before it is
        // converted to a map.
        if (timeStart != null) {
            timeStart += " 00:00:00";
            queryVo.setTimeStart(timeStart);
        }
        if (timeStop != null) {
            timeStop += " 23:59:59";
            queryVo.setTimeStop(timeStop);
        }

        // PojoUtils.generalize turns the query object into a map of its properties, and both
        // mapper queries receive that map.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(queryVo);
        Long itemTotal = opeIssueReportMapper.getIssueReportsCount(params);

        QueryResultVo<List<VoIssueReport>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = queryVo.pageSize;
        rsVo.pageCurr = queryVo.pageCurr;
        // Paging is computed from the total and set up with the same params map that the list
        // query uses next, so this step must come before it.
        rsVo.calculateAndSet(itemTotal, params);

        List<VoIssueReport_temp> list_temp = opeIssueReportMapper.getIssueReports(params);
        List<VoIssueReport> list = new ArrayList<>();
        for (int i = 0; i < list_temp.size(); i++) {
            VoIssueReport_temp report_temp = list_temp.get(i);
            VoIssueReport report = new VoIssueReport();
            BeanUtils.copyProperties(report_temp, report);
            // If the JSON text parses to null, an empty array is used instead, so dealWebFilePath
            // and the setters always receive an array.
            JSONArray images_array = Optional.ofNullable(JSON.parseArray(report_temp.getImages())).orElse(new JSONArray());
            JSONArray audios_array = Optional.ofNullable(JSON.parseArray(report_temp.getAudios())).orElse(new JSONArray());
            JSONArray videos_array = Optional.ofNullable(JSON.parseArray(report_temp.getVideos())).orElse(new JSONArray());

            // Images and videos get zip paths as well; audios get only webPath.
            dealWebFilePath(images_array, true, false);
            dealWebFilePath(audios_array, false, false);
            dealWebFilePath(videos_array, true, true);

            report.setImages(images_array);
            report.setAudios(audios_array);
            report.setVideos(videos_array);
            list.add(report);
        }

        rsVo.obj = list;
        return rsVo;
    }

    /**
     * 根据问题上报id获取问题上报详情，不存在时返回null
     * @param issueReportId
     * @return
     */
    public VoIssueReport getIssueReportById(Long issueReportId) {
        VoIssueReport_temp issueReport = opeIssueReportMapper.getIssueReportById(issueReportId);
        if (issueReport == null)
            return null;
        VoIssueReport report = new VoIssueReport();
        BeanUtils.copyProperties(issueReport, report);
        JSONArray images_array = Optional.ofNullable(JSON.parseArray(issueReport.getImages())).orElse(new JSONArray());
        JSONArray audios_array = Optional.ofNullable(JSON.parseArray(issueReport.getAudios())).orElse(new JSONArray());
        JSONArray videos_array = Optional.ofNullable(JSON.parseArray(issueReport.getVideos())).orElse(new JSONArray());
        dealWebFilePath(images_array, true, false);
        dealWebFilePath(audios_array, false, false);
        dealWebFilePath(videos_array, true, true);

        report.setImages(images_array);
        report.setAudios(audios_array);
        report.setVideos(videos_array);
        return report;
    }

    /**
     * 根据问题上报id删除问题上报
     * @param po
     * @return
     */
    public String deleteIssueReport(DtoDeleteParam po) {
        // The lookup matches both the report id and the inspector id, so another inspector's
        // report counts as not existing. The delete itself then goes by report id only.
        OpeIssueReport opeIssueReport = opeIssueReportMapper.getReport(po.getIssueReportId(), po.getInspectorId());
        if (opeIssueReport == null)
            return "您要删除的问题上报不存在";

        // 删除问题上报
        if (opeIssueReportMapper.deleteIssueReport(po.getIssueReportId()) == 0)
            return "巡检员问题上报删除失败";
        return "success";
    }

    /**
     * 回复巡检员的问题上报
     * @param po
     * @return
     */
    public String replyReport(OpeReportReply po) {
        // 添加回复信息
        po.setReplyTime(new Date());
        opeReportReplyMapper.insert(po);
        // The insert is expected to set the generated id on po; an id of 0 is treated as a failed
        // insert.
        if(po.getId() == 0)
            return "回复记录添加失败";

        // 修改问题上报的状态为已回复
        OpeIssueReport issueReport = new OpeIssueReport();
        issueReport.setId(po.getReportId());
        // State 2 marks the report as answered. Zero updated rows means no report has this id.
        issueReport.setState((byte)2);
        Integer rec = opeIssueReportMapper.updateByPrimaryKeySelective(issueReport);
        if(rec == 0) {
            // Rolls back the reply insert without throwing. This needs an active transaction,
            // which the controller's @Transactional replyReport provides.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return "巡检员问题上报状态修改失败";
        }

        return "success";
    }

    /**
     * 获取巡检员上报问题的回复信息
     * @param reportId
     * @return
     */
    public JSONObject getReportReply(Long reportId) {
        // Returns a code/msg map instead of a plain value: "0001" with the reply under "data", or
        // "1003" with a message when the id is null or no reply exists. Both controller endpoints
        // branch on these codes.
        JSONObject result = new JSONObject();
        if(reportId == null) {
            result.put("code", "1003");
            result.put("msg", "请选择一个问题上报");
            return result;
        }
        VoIssueReportReply issueReportReply = opeReportReplyMapper.getReportReplyByReportId(reportId);
        if(issueReportReply != null) {
            result.put("code", "0001");
            result.put("msg", "success");
            result.put("data", issueReportReply);
            return result;
        } else {
            result.put("code", "1003");
            result.put("msg", "未获取到上报回复信息");
            return result;
        }
    }
}
