/*
 * Exposes the work order REST endpoints under workOrder, each delegating to WorkOrderSv: creating
 * and deleting work orders, adding, deleting, reading and approving processing results, and
 * looking up task types and inspectors. Creating an order inserts it, reloads it as a VoWorkOrder,
 * then publishes the inspector and order ids over MQTT using broker settings injected from
 * configuration. POST handlers check the BindingResult first and turn the first field error into a
 * response. Each GET handler catches any exception and returns its message as an exception
 * response. Every mapped endpoint carries @SsoAop.
 */
package com.dy.pipIrrApp.workOrder;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrApp.workOrder.dto.DtoDeleteProResult;
import com.dy.pipIrrApp.workOrder.dto.DtoDeleteWorkOrder;
import com.dy.pipIrrApp.workOrder.mqtt.MqttClientConnectorPool;
import com.dy.pipIrrApp.workOrder.mqtt.MqttMsgSender;
import com.dy.pipIrrApp.workOrder.qo.QoWorkOrder;
import com.dy.pipIrrGlobal.pojoOp.OpeApproveResult;
import com.dy.pipIrrGlobal.pojoOp.OpeProcessingResult;
import com.dy.pipIrrGlobal.pojoOp.OpeWorkOrder;
import com.dy.pipIrrGlobal.voBa.VoRoleSimple;
import com.dy.pipIrrGlobal.voOp.VoProcessingResult;
import com.dy.pipIrrGlobal.voOp.VoTaskType;
import com.dy.pipIrrGlobal.voOp.VoWorkOrder;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path="workOrder")
public class WorkOrderCtrl {
    private static final Logger log = LoggerFactory.getLogger(WorkOrderCtrl.class);
    /**
     * The service does all persistence and lookups. It arrives through the only constructor, so it
     * is set before any request is handled.
     */
    private final WorkOrderSv workOrderSv;

    public WorkOrderCtrl(WorkOrderSv workOrderSv){
        this.workOrderSv = workOrderSv;
    }

    // mqtt属性配置
    @Value("${mqtt.broker}")
    private String broker;
    /**
     * These settings, together with broker, are read from the mqtt properties and used on every
     * notification: broker, username and password go to connectMQTT, and topic and qos go to
     * MqttMsgSender.sendMessage.
     */
    @Value("${mqtt.username}")
    private String username;
    @Value("${mqtt.password}")
    private String password;
    @Value("${mqtt.topic}")
    private String topic;
    @Value("${mqtt.qos}")
    private Integer qos;

    /**
     * 增加工单
     * @param po     封装传入的参数成对象
     * @param bindingResult
     * @return
     */
    @PostMapping(path = "addWorkOrder", consumes = "application/json")
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> addWorkOrder(@RequestBody @Valid OpeWorkOrder po, BindingResult bindingResult){
        //入参验证 非空校验
        if(null != bindingResult && bindingResult.hasErrors()) {
            // Only the first field error's default message is returned. If every error is
            // object-level, getFieldError() is null and requireNonNull throws instead.
            return BaseResponseUtils.buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        // An order may link to a client report or an inspector report, but not both. Linking to
        // neither is allowed, so clientReportId=3 with inspectorReportId=null passes.
        if(po.getClientReportId() != null && po.getInspectorReportId() != null) {
            return BaseResponseUtils.buildErrorMsg("工单仅能关联一个问题上报");
        }

        //增加工单
        Long workOrderId = this.workOrderSv.insertWorkOrder(po);
        // A null or 0 id from the insert counts as failure; any other id counts as created.
        if(null == workOrderId || 0 == workOrderId){
            return BaseResponseUtils.buildErrorMsg("创建工单失败");
        }
        //发送工单 通知巡检员
        VoWorkOrder voWorkOrder = workOrderSv.getWorkOrderById(workOrderId);
        if(voWorkOrder == null) {
            return BaseResponseUtils.buildErrorMsg("获取工单失败");
        }
        // sendWorkOrder returns false only when connectMQTT gave back no client.
        if(!sendWorkOrder(voWorkOrder,workOrderId)) {
            return BaseResponseUtils.buildErrorMsg("工单推送失败");
        }
        //返回成功
        return BaseResponseUtils.buildSuccess();
    }

    /**
     * 发送工单
     * @param voWorkOrder
     * @param workOrderId
     * @return
     */
    public Boolean sendWorkOrder(VoWorkOrder voWorkOrder, Long workOrderId){
        // Both ids are sent as strings, so inspector 5 and order 12 become the keys inspectorId
        // "5" and workOrderId "12". getInspectorId() must not be null, or toString throws.
        JSONObject messageJob = new JSONObject();
        // 发送消息所需要的json对象
        messageJob.put("inspectorId",voWorkOrder.getInspectorId().toString());
        messageJob.put("workOrderId",workOrderId.toString());
        String message = JSON.toJSONString(messageJob);

        // A client is requested from the pool on every call with the injected credentials. A null
        // client means nothing is sent and false is returned; true only means sendMessage was
        // called.
        MqttClient mqttClient = MqttClientConnectorPool.connectMQTT(broker,username,password);
        MqttMsgSender sender = new MqttMsgSender();
        if(null != mqttClient) {
            sender.sendMessage(mqttClient, topic, message, qos);
            return true;
        }
        log.info("MqttClient为空，无法发送！");
        return false;
    }

    /**
     * “删除”工单
     * @param deleteWorkOrder
     * @param bindingResult
     * @return
     */
    @PostMapping(path="deleteWorkOrder")
    @SsoAop
    public BaseResponse<Boolean> deleteWorkOrder(@RequestBody @Valid DtoDeleteWorkOrder deleteWorkOrder, BindingResult bindingResult){
        //入参验证 非空校验
        if(null != bindingResult && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        // The lookup takes both the order id and the dispatcher id, and a null result ends the
        // request before any delete is attempted.
        OpeWorkOrder workOrder = workOrderSv.getWorkOrder(deleteWorkOrder.getWorkOrderId(), deleteWorkOrder.getDispatcherId());
        if(workOrder == null) {
            return BaseResponseUtils.buildErrorMsg("您要删除的工单不存在");
        }

        //删除工单
        Integer result = workOrderSv.deleteWorkOrder(deleteWorkOrder.getWorkOrderId());
        if(result == 0){
            return BaseResponseUtils.buildErrorMsg("工单删除失败");
        }
        return BaseResponseUtils.buildSuccess();
    }

    /**
     * 获取工单列表
     * @param qo
     * @return
     */
    @GetMapping(path="/getWorkOrders")
    @SsoAop
    public BaseResponse<QueryResultVo<List<VoWorkOrder>>> getWorkOrders(QoWorkOrder qo){
        // Query parameters bind straight into QoWorkOrder, since there is no request body. Any
        // service exception becomes an exception response carrying its message.
        try{
            //查询数据 + 返回数据
            return BaseResponseUtils.buildSuccess(this.workOrderSv.getWorkOrders(qo)) ;
        }catch (Exception e) {
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * 获取工单详情
     * @param workOrderId
     * @return
     */
    @GetMapping(path = "/getOneWorkOrder")
    @SsoAop
    public BaseResponse<VoWorkOrder> getOneWorkOrder(@RequestParam(value = "workOrderId") Long workOrderId) {
        try {
            VoWorkOrder workOrder = workOrderSv.getWorkOrderById(workOrderId);
            // A missing order is answered with buildNonExist rather than an error, so callers can
            // tell "not found" from a failure.
            if (workOrder == null) {
                return BaseResponseUtils.buildNonExist();
            }else {
                return BaseResponseUtils.buildSuccess(workOrder);
            }
        } catch (Exception e) {
            log.error("获取工单详情异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * 巡检员增加处理结果
     * @param po
     * @param bindingResult
     * @return
     */
    @PostMapping(path="addProcessingResult")
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> addProcessingResult(@RequestBody @Valid OpeProcessingResult po, BindingResult bindingResult) {
        //入参验证 非空校验
        if(null != bindingResult && bindingResult.hasErrors()) {
            // Validation failure here uses buildFail, while the create and delete handlers use
            // buildErrorMsg.
            return BaseResponseUtils.buildFail(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        //增加处理结果，并完成工单流程
        String result = workOrderSv.addProcessingResult(po);
        // The service reports its outcome as a string: exactly "success" means done, and any other
        // value is sent back as the error message. A null return would throw here.
        if(!result.equals("success")) {
            return BaseResponseUtils.buildErrorMsg(result);
        }
        return BaseResponseUtils.buildSuccess(true);
    }

    /**
     * “删除”处理结果
     * @param deleteProResult
     * @param bindingResult
     * @return
     */
    @PostMapping(path="deleteProResult")
    @SsoAop
    public BaseResponse<Boolean> deleteProResult(@RequestBody @Valid DtoDeleteProResult deleteProResult, BindingResult bindingResult) {
        //入参验证 非空校验
        if(null != bindingResult && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        // The lookup takes both the result id and the inspector id, and null ends the request
        // before any delete is attempted.
        OpeProcessingResult proResult = workOrderSv.getProResult(deleteProResult.getProResultId(), deleteProResult.getInspectorId());
        if(proResult == null){
            return BaseResponseUtils.buildErrorMsg("您要删除的处理结果不存在");
        }

        //“删除”处理结果
        Integer result = workOrderSv.deleteProResult(deleteProResult.getProResultId());
        if(result == 0){
            return BaseResponseUtils.buildErrorMsg("处理结果删除失败");
        }
        return BaseResponseUtils.buildSuccess();
    }

    /**
     * 获取处理结果详情
     * @param proResultId
     * @return
     */
    @GetMapping(path = "/getProResult")
    @SsoAop
    public BaseResponse<VoProcessingResult> getProResult(@RequestParam(value = "proResultId") Long proResultId) {
        try {
            VoProcessingResult voProResult =workOrderSv.getProResultById(proResultId);
            // As with work order details, a null result maps to buildNonExist instead of an error.
            if (voProResult == null)
                return BaseResponseUtils.buildNonExist();
            return BaseResponseUtils.buildSuccess(voProResult);
        } catch (Exception e) {
            log.error("获取处理结果详情异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * 审核员处理结果
     * @param po
     * @param bindingResult
     * @return
     */
    @PostMapping(path="approveProResult")
    @Transactional(rollbackFor = Exception.class)
    @SsoAop
    public BaseResponse<Boolean> approveProResult(@RequestBody @Valid OpeApproveResult po, BindingResult bindingResult) {
        //入参验证 非空校验
        if(null != bindingResult && bindingResult.hasErrors()) {
            // As in addProcessingResult, validation errors use buildFail, and the service's string
            // result decides success.
            return BaseResponseUtils.buildFail(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        //审核处理结果
        String result = workOrderSv.approveProResult(po);
        // Any value other than the exact string "success" is returned as the error message.
        if(!result.equals("success")) {
            return BaseResponseUtils.buildErrorMsg(result);
        }
        return BaseResponseUtils.buildSuccess(true);
    }

    /**
     * 获取任务类型
     * @return
     */
    @GetMapping(path = "/getTaskTypes")
    @SsoAop
    public BaseResponse<List<VoTaskType>> getTaskTypes() {
        try {
            // Task types need no input. Any exception is logged and returned as an exception
            // response.
            return BaseResponseUtils.buildSuccess(workOrderSv.getTaskTypes());
        } catch (Exception e) {
            log.error("获取任务类型异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * 获取巡检员信息
     * @param inspector 巡检员姓名
     * @return
     */
    @GetMapping(path = "/getInspectors")
    @SsoAop
    public BaseResponse<List<VoRoleSimple>> getInspectors(@RequestParam("inspector") String inspector) {
        try {
            // The inspector parameter is required by @RequestParam and is passed to the service
            // lookup unchanged.
            List<VoRoleSimple> inspectors = workOrderSv.getInspectors(inspector);
            return BaseResponseUtils.buildSuccess(inspectors);
        } catch (Exception e) {
            log.error("获取任务类型异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }
}
