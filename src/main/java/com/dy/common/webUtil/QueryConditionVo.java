package com.dy.common.webUtil;

import lombok.Data;

/**
 * @Description: 分页查询条件基类，请求参数未给出时取默认值
 */
@Data
public class QueryConditionVo {
    /**
     * 当前页，从1开始
     */
    public Integer pageCurr = 1;
    /**
     * 每页记录数
     */
    public Integer pageSize = 20;
}
