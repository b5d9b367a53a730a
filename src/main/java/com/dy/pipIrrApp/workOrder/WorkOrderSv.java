/*
 * Spring service over the work-order mappers that creates and queries work orders, records an
 * inspector's processing result for an order, and applies review decisions. Two state codes drive
 * the flow: a work order starts at 1 and becomes 2 when a result is approved, while a processing
 * result starts at 1 (reported) and moves to 2 (passed) or 3 (rejected). addProcessingResult and
 * approveProResult form a cycle: a report creates a state-1 result, review moves it to 2 or 3, and
 * a state-3 result lets a new report replace it. getProResultById turns stored JSON file lists
 * into arrays with web URLs through dealWebFilePath.
 */
package com.dy.pipIrrApp.workOrder;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.util.NumUtil;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrApp.workOrder.qo.QoWorkOrder;
import com.dy.pipIrrGlobal.daoBa.BaUserMapper;
import com.dy.pipIrrGlobal.daoOp.OpeApproveResultMapper;
import com.dy.pipIrrGlobal.daoOp.OpeProcessingResultMapper;
import com.dy.pipIrrGlobal.daoOp.OpeTaskTypeMapper;
import com.dy.pipIrrGlobal.daoOp.OpeWorkOrderMapper;
import com.dy.pipIrrGlobal.dyFile.FileOperate;
import com.dy.pipIrrGlobal.dyFile.FileRestVo;
import com.dy.pipIrrGlobal.pojoOp.OpeApproveResult;
import com.dy.pipIrrGlobal.pojoOp.OpeProcessingResult;
import com.dy.pipIrrGlobal.pojoOp.OpeWorkOrder;
import com.dy.pipIrrGlobal.voBa.VoRoleSimple;
import com.dy.pipIrrGlobal.voOp.VoProcessingResult;
import com.dy.pipIrrGlobal.voOp.VoProcessingResult_temp;
import com.dy.pipIrrGlobal.voOp.VoTaskType;
import com.dy.pipIrrGlobal.voOp.VoWorkOrder;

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

@Service
@SuppressWarnings("all")
public class WorkOrderSv {
    private static final Logger log = LoggerFactory.getLogger(WorkOrderSv.class);
    @Autowired
    private OpeWorkOrderMapper opeWorkOrderMapper;
    @Autowired
    private OpeProcessingResultMapper opeProcessingResultMapper;
    @Autowired
    private OpeApproveResultMapper opeApproveResultMapper;
    @Autowired
    private OpeTaskTypeMapper opeTaskTypeMapper;
    @Autowired
    private BaUserMapper baUserMapper;

    @Value("${dy.webFile.fmUrl}")
    private String fmUrl;
    @Autowired
    private FileOperate fileOp;

    /**
     * Changes each JSON object in the array in place; elements that are not objects, whose "hash"
     * is missing or not an integer string, or whose hash yields no web URL are left as they were.
     * webPath is the URL prefix joined to filePath, so prefix "A/" and filePath "b.png" give
     * "A/b.png".
     */
    private void dealWebFilePath(JSONArray jsonArray, boolean hasZipFile,
                                 boolean isVideo) {
        for (Object obj : jsonArray) {
            if (obj instanceof JSONObject jsonObject) {
                Object hashObj = jsonObject.get("hash");
                if (hashObj != null && NumUtil.isIntNumber(hashObj.toString())) {
                    FileRestVo fvo = fileOp.parseHashcode(fmUrl,
                            Integer.valueOf(hashObj.toString()));
                    if (fvo != null && fvo.fileWebUrl != null) {
                        jsonObject.put("webPath",
                                fvo.fileWebUrl + jsonObject.get("filePath"));
                        // Only arrays flagged with hasZipFile get a webPathZip; for videos the zip
                        // path is requested with the extra "jpg" argument.
                        if (hasZipFile) {
                            if (!isVideo) {
                                jsonObject.put("webPathZip",
                                        fileOp.getFileZipPath(
                                                fvo.fileWebUrl + jsonObject.get("filePath")));
                            } else {
                                jsonObject.put("webPathZip",
                                        fileOp.getFileZipPath(
                                                fvo.fileWebUrl + jsonObject.get("filePath"),
                                                "jpg"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 新增工单
     *
     * @param po po
     * @return id
     */
    public Long insertWorkOrder(OpeWorkOrder po) {
        // Defaults for a new order: dispatch time now, state 1, no rejections, deleted 0. The
        // returned id is whatever insert leaves on po.
        po.setDispatchTime(new Date());
        po.setState((byte) 1);
        po.setRejectTimes(0);
        po.setDeleted(0L);
        opeWorkOrderMapper.insert(po);
        return po.getId();
    }

    /**
     * 获取工单
     *
     * @param workOrderId 工单id
     * @return po
     */
    public OpeWorkOrder getWorkOrder(Long workOrderId, Long dispatcherId) {
        return opeWorkOrderMapper.getWorkOrder(workOrderId, dispatcherId);
    }

    /**
     * 删除工单
     *
     * @param workOrderId 工单id
     * @return int
     */
    public Integer deleteWorkOrder(Long workOrderId) {
        return opeWorkOrderMapper.deleteWorkOrder(workOrderId);
    }

    /**
     * 分页查询工单
     *
     * @param qo 查询条件
     * @return queryResultVo
     */
    public QueryResultVo<List<VoWorkOrder>> getWorkOrders(QoWorkOrder qo) {
        // qo is adjusted by completionTime before it becomes the parameter map, so the count and
        // the page query both see the adjusted values.
        qo.completionTime();
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(qo);
        Long itemTotal = opeWorkOrderMapper.getWorkOrdersCount(params);
        QueryResultVo<List<VoWorkOrder>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        // The total is counted before the page query; calculateAndSet receives params, and that
        // same map is then passed to getWorkOrders.
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = opeWorkOrderMapper.getWorkOrders(params);
        return rsVo;
    }

    /**
     * 根据id查询工单详情
     *
     * @param workOrderId 工单id
     * @return po
     */
    public VoWorkOrder getWorkOrderById(Long workOrderId) {
        return opeWorkOrderMapper.getWorkOrderById(workOrderId);
    }

    /**
     * 新增工单处理结果
     *
     * @param po po
     * @return String
     */
    public String addProcessingResult(OpeProcessingResult po) {
        // Returns "success" or a message; the existing result for the same work order decides
        // between a first insert and the state switch below.
        String result = "";
        OpeProcessingResult processingResult =
                opeProcessingResultMapper.getByWorkOrderId(po.getWorkOrderId());
        if (processingResult == null) {
            po.setReportTime(new Date());
            po.setState((byte) 1);
            po.setDeleted(0L);
            opeProcessingResultMapper.insert(po);
            // A failed insert is detected by the id still being 0 after insert.
            if (po.getId() == 0L) {
                result = "工单处理结果上报失败";
            } else {
                result = "success";
            }
            return result;
        }
        // State 1 means a report is awaiting review and 2 means it passed, so both refuse a new
        // report. State 3 (rejected) soft-deletes the old row and inserts the new one. Any other
        // state returns the empty string.
        switch (processingResult.getState()) {
            case 1:
                result = "工单处理结果已上报，请勿重复上报";
                break;
            case 2:
                result = "工单处理结果已通过";
                break;
            case 3:
                // Deleted holds the current epoch seconds as a nonzero marker; live rows keep 0,
                // which the approval checks rely on.
                processingResult.setDeleted(System.currentTimeMillis() / 1000);
                opeProcessingResultMapper.updateByPrimaryKeySelective(processingResult);
                po.setReportTime(new Date());
                po.setState((byte) 1);
                po.setDeleted(0L);
                opeProcessingResultMapper.insert(po);
                result = "success";
                break;
        }
        return result;
    }

    /**
     * 查询工单处理结果
     *
     * @param proResultId 工单处理结果id
     * @return po
     */
    public OpeProcessingResult getProResult(Long proResultId, Long inspectorId) {
        return opeProcessingResultMapper.getProResult(proResultId, inspectorId);
    }

    /**
     * 删除工单处理结果
     *
     * @param proResultId 工单处理结果id
     * @return int
     */
    public Integer deleteProResult(Long proResultId) {
        return opeProcessingResultMapper.deleteProResult(proResultId);
    }

    /**
     * 根据id查询工单处理结果
     *
     * @param proResultId 工单处理结果id
     * @return po，不存在或已删除时返回null
     */
    public VoProcessingResult getProResultById(Long proResultId) {
        VoProcessingResult_temp result_temp =
                opeProcessingResultMapper.getProResultById(proResultId);
        if (result_temp == null)
            return null;
        VoProcessingResult result = new VoProcessingResult();
        BeanUtils.copyProperties(result_temp, result);
        // A null result from parseArray is replaced with an empty array, so dealWebFilePath and
        // the setters always get an array.
        JSONArray images_array =
                Optional.ofNullable(JSON.parseArray(result_temp.getImages()))
                        .orElse(new JSONArray());
        JSONArray audios_array =
                Optional.ofNullable(JSON.parseArray(result_temp.getAudios()))
                        .orElse(new JSONArray());
        JSONArray videos_array =
                Optional.ofNullable(JSON.parseArray(result_temp.getVideos()))
                        .orElse(new JSONArray());
        // Images and videos get zip paths, videos with the "jpg" variant; audio gets only webPath.
        dealWebFilePath(images_array, true, false);
        dealWebFilePath(audios_array, false,
                false);
        dealWebFilePath(videos_array, true, true);

        result.setImages(images_array);
        result.setAudios(audios_array);
        result.setVideos(videos_array);
        return result;
    }

    /**
     * 审核工单处理结果
     *
     * @param po po
     * @return String
     */
    public String approveProResult(OpeApproveResult po) {
        // 先查工单处理结果是否存在
        OpeProcessingResult processingResult =
                opeProcessingResultMapper.selectByPrimaryKey(po.getProcessingResultId());
        // Only a live result in state 1 can be reviewed, so a result already passed or rejected
        // cannot be reviewed twice.
        if (processingResult == null || processingResult.getDeleted() != 0
                || processingResult.getState() != 1) {
            return "处理结果不存在或已完成审核";
        }
        // 再查工单是否存在，状态不为完成
        OpeWorkOrder workOrder =
                opeWorkOrderMapper.selectByPrimaryKey(po.getWorkOrderId());
        // The order must exist, be live and not already completed (state 2).
        if (workOrder == null || workOrder.getDeleted() != 0
                || workOrder.getState() == 2) {
            return "工单不存在或已完成";
        }
        po.setApproveTime(new Date());
        po.setDeleted(0L);
        // If the review record is not inserted, the method stops before changing any states.
        if (opeApproveResultMapper.insert(po) == 0) {
            return "审核记录添加失败";
        }
        // 审核通过，将工单处理结果的状态改为完成，并将工单的状态改为完成，并记录完成时间
        if (po.getApproveResult() == 1) {
            processingResult.setState((byte) 2);
            opeProcessingResultMapper.updateByPrimaryKeySelective(processingResult);
            workOrder.setCompleteTime(processingResult.getCompleteTime());
            workOrder.setState((byte) 2);
            opeWorkOrderMapper.updateByPrimaryKeySelective(workOrder);
        } else { // 审核不通过，将工单处理结果的状态改为审核不通过，并记录拒绝次数
            // State 3 is what lets addProcessingResult accept a fresh report; rejectTimes grows by
            // one per rejection, e.g. 0 to 1.
            processingResult.setState((byte) 3);
            opeProcessingResultMapper.updateByPrimaryKeySelective(processingResult);
            workOrder.setRejectTimes(workOrder.getRejectTimes() + 1);
            opeWorkOrderMapper.updateByPrimaryKeySelective(workOrder);
        }
        return "success";
    }

    /**
     * 获取工单类型
     *
     * @return List<VoTaskType>
     */
    public List<VoTaskType> getTaskTypes() {
        return opeTaskTypeMapper.getTaskTypes();
    }

    /**
     * 获取巡检员列表
     *
     * @return List<VoRoleSimple>
     */
    public List<VoRoleSimple> getInspectors(String inspector) {
        return baUserMapper.getInspectors(inspector);
    }
}
