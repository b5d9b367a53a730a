/*
 * Exposes two GET endpoints under "mqtt". /mqtt/mqtt/{msg} wraps the path text in a small JSON
 * object and publishes it through the shared client from MqttClientConnectorPool. /mqtt/receive
 * starts the subscriber. Publishing uses broker, credentials, topic and QoS from the mqtt.*
 * properties, while the subscriber uses its own fixed settings.
 */
package com.dy.pipIrrApp.workOrder.mqtt;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "mqtt")
public class TestController {
    private static final Logger log = LoggerFactory.getLogger(TestController.class);
    @Value(value = "${mqtt.broker}")
    private String broker;
    @Value(value = "${mqtt.username}")
    private String username;
    @Value(value = "${mqtt.password}")
    private String password;
    @Value(value = "${mqtt.topic}")
    private String topic;
    @Value(value = "${mqtt.qos}")
    private Integer qos;
    /**
     * 测试mqtt发送消息的方法
     * @param msg
     * @return
     */
    @GetMapping(path = "/mqtt/{msg}")
    public String testSendMqttMsg(@PathVariable(value = "msg") String msg) {
        log.info("消息内容：{}.", msg);
        MqttClient mqttClient = MqttClientConnectorPool.connectMQTT(broker, username, password);
        MqttMsgSender sender = new MqttMsgSender();
        // 转义后再拼入JSON
        String escapedMsg = msg.replace("\\", "\\\\").replace("\"", "\\\"");
        String content = "{ \"message\": \"" + escapedMsg + "\", \"val\": 100.00}";
        // A null client means the connect attempt failed.
        if (null != mqttClient) {
            sender.sendMessage(mqttClient, topic, content, qos);
            return "成功！";
        }else {
            log.info("MqttClient为空，无法发送！");
            return "失败！";
        }
    }
    @GetMapping(path = "/receive")
    public String receiveMsg() {
        MqttMsgSubscriber subscriber = new MqttMsgSubscriber();
        // Returns "success" both for a new subscription and when the subscriber is already
        // connected.
        return subscriber.readSubscribeTopicMessage() ? "success" : "fail";
    }
}
