/*
 * Connects a listener to a fixed local broker and subscribes to every topic under "report/" at QoS
 * 2, logging each message's topic, QoS and payload. The static client is shared by all instances.
 * A call while it is connected returns true at once, and a call after it has dropped closes the
 * old client and builds a new one. True means connect and subscribe both succeeded; any exception
 * is logged and gives false.
 */
package com.dy.pipIrrApp.workOrder.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqttMsgSubscriber {
    private static final Logger log = LoggerFactory.getLogger(MqttMsgSubscriber.class);
    /*已订阅的客户端，再次调用时不重复连接和订阅*/
    private static MqttClient client = null;

    public boolean readSubscribeTopicMessage() {
        // A false isConnected covers both a lost connection and a client whose earlier connect
        // failed.
        if (client != null && client.isConnected()) {
            log.info("已订阅！");
            return true;
        }
        try {
            String broker = "tcp://127.0.0.1:1884";
            String username = "server";
            String password = "PASSWORD_PLACEHOLDER";
            // The # wildcard matches "report" itself and every level below it.
            String topic = "report/#";
            Integer qos = 2;

            String clientId = System.currentTimeMillis() + "";

            // A non-null client here is not connected, so close can run without a prior
            // disconnect.
            if (client != null) {
                client.close();
            }
            client = new MqttClient(broker, clientId, new MemoryPersistence());

            MqttConnectOptions options = new MqttConnectOptions();
            // 设置连接的用户名
            options.setUserName(username);
            // 设置连接的密码
            options.setPassword(password.toCharArray());

            options.setCleanSession(true);
            //超时设置
            options.setConnectionTimeout(60);
            //心跳设置
            options.setKeepAliveInterval(60);

            //设置回调
            client.setCallback(new MqttCallback() {
                //连接丢失后，一般在这里面进行重连
                public void connectionLost(Throwable throwable) {
                    // Automatic reconnect is not enabled, so after a loss nothing reconnects until
                    // readSubscribeTopicMessage is called again and rebuilds the client.
                    log.error("连接丢失");
                }

                //subscribe后得到的消息会执行到这里面
                public void messageArrived(String receivedTopic, MqttMessage mqttMessage) throws Exception {
                    log.info("topic为: " + receivedTopic);
                    log.info("qos为: " + mqttMessage.getQos());
                    // The payload bytes are decoded with the platform default charset.
                    log.info("消息内容为: " + new String(mqttMessage.getPayload()));
                }

                public void deliveryComplete(IMqttDeliveryToken token) {
                    log.info("交付完成 ---Delivery complete!");
                }
            });
            // The callback is set before connecting and subscribing, so messages delivered right
            // after the subscribe reach messageArrived.
            client.connect(options);

            client.subscribe(topic,qos);
            return true;
        } catch (MqttException e) {
            log.error("MqttMsgSubscriber 连接启动异常：{}",e.getMessage());
        } catch (Exception e) {
            // This catches anything other than MqttException, such as a runtime exception during
            // setup.
            log.error("MqttMsgSubscriber 读取消息异常：{}",e.getMessage());
        }
        return false;
    }
}
