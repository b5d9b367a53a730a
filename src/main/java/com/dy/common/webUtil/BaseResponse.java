package com.dy.common.webUtil;

import lombok.Data;

/**
 * @Description: 所有接口统一的JSON响应体
 */
@Data
public class BaseResponse<T> {
    /**
     * 是否成功
     */
    private boolean success;
    /**
     * 响应码，成功为0001
     */
    private String code;
    /**
     * 响应消息
     */
    private String msg;
    /**
     * 响应内容
     */
    private T content;
}
