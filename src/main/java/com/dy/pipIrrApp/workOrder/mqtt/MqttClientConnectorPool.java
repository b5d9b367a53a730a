/*
 * Holds one process-wide MQTT client in a static field. The first successful connectMQTT call
 * creates and connects it, and later calls hand back that same instance whatever broker or
 * credentials they pass. A failed connect leaves the field null, so the next call tries again.
 * closeStaticClient disconnects and closes the shared client, and closeClient does the same for
 * any client passed to it.
 */
package com.dy.pipIrrApp.workOrder.mqtt;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: mqttClient连接信息池，单例
 */
public class MqttClientConnectorPool {
    private static final Logger log = LoggerFactory.getLogger(MqttClientConnectorPool.class);
    /*本实例使用的是单例模式*/
    public static MqttClient mqttClient = null;
    /**
     * 创建并连接共享的客户端，已存在时直接返回，连接失败时返回null
     * @param broker
     * @param username
     * @param password
     * @return
     */
    public static synchronized MqttClient connectMQTT(String broker, String username, String password){
        // Because the method is synchronized, two threads cannot both pass this null check and
        // build two clients.
        if (mqttClient != null) {
            log.info("已存在！");
            return mqttClient;
        }
        try {
            // host为主机名，clientid即连接MQTT的客户端ID，一般以客户端唯一标识符表示，MemoryPersistence设置clientid的保存形式，默认为以内存保存
            String clientId  = System.currentTimeMillis()+"";
            // The client ID is the current time in milliseconds as a decimal string.
            // MemoryPersistence keeps in-flight message state in memory only, so none of it
            // survives a restart.
            mqttClient = new MqttClient(broker, clientId, new MemoryPersistence());
            // MQTT的连接设置
            MqttConnectOptions options = new MqttConnectOptions();
            // 设置连接的用户名
            options.setUserName(username);
            // 设置连接的密码
            options.setPassword(password.toCharArray());
            // 设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，这里设置为true表示每次重连到服务器都是以新的身份
            options.setCleanSession(true);
            // 设置会话心跳时间 单位为秒
            options.setKeepAliveInterval(20);
            // 设置断线自动重连
            options.setAutomaticReconnect(true);
            // 连接
            mqttClient.connect(options);
            log.info("MqttClient 服务启动broker初始化！");
        } catch (MqttException e) {
            log.error("MqttClient connect Error:{}", e.getMessage());
            e.printStackTrace();
            // Dropping the unconnected client makes callers receive null, and the next call builds
            // a fresh one.
            mqttClient = null;
        }
        return mqttClient;
    }
    public static void closeClient(MqttClient client)
    {
        try {
            // Paho refuses to close a client that is still connected, so disconnect must come
            // first. If disconnect throws, close is skipped.
            client.disconnect();
            client.close();
        } catch (MqttException e) {
            log.error("MqttClient disconnect or close Error：{}",e.getMessage());
            e.printStackTrace();
        }
    }

    public static void closeStaticClient() {
        try {
            if (mqttClient != null) {
                mqttClient.disconnect();
                mqttClient.close();
            }
        } catch (MqttException e) {
            log.error("MqttClient disconnect or close Error：{}", e.getMessage());
            e.printStackTrace();
        }
    }
}
