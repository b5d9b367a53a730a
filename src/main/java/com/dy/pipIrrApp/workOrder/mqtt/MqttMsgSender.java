/*
 * Publishes a UTF-8 text message to a topic on a client supplied by the caller. MQTT failures are
 * only logged, so the caller cannot tell whether delivery happened.
 */
package com.dy.pipIrrApp.workOrder.mqtt;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;

/**
 * @description: mqtt消息发送，失败时记录日志
 */
public class MqttMsgSender {
    private static final Logger log = LoggerFactory.getLogger(MqttMsgSender.class);

    public void sendMessage(MqttClient client, String topic, String message, Integer qos) {
        try {
            MqttMessage mqttMessage = new MqttMessage(message.getBytes(StandardCharsets.UTF_8));
            // A null qos fails on unboxing, and Paho rejects a value outside 0–2; neither
            // exception is caught here.
            mqttMessage.setQos(qos);
            client.publish(topic, mqttMessage);
            log.info("消息已发送，主题：{}，内容：{}", topic, message);
        } catch (MqttException e) {
            log.error("MqttMsgSender 发送消息异常：{}", e.getMessage());
        }
    }
}
