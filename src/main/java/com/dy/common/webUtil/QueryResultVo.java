/*
 * Holds page metadata plus the page's data. calculateAndSet must run after pageSize and pageCurr
 * are set and before the list query that reads start and count.
 */
package com.dy.common.webUtil;

import java.util.Map;

/**
 * @Description: 分页查询结果
 */
public class QueryResultVo<T> {
    public Integer pageSize;
    public Integer pageCurr;
    public Integer pageTotal;
    public Long itemTotal;
    public T obj;

    /**
     * 计算总页数，把当前页限定在总页数内，并把查询起始行(start)与行数(count)放入查询参数
     */
    public void calculateAndSet(Long itemTotal, Map<String, Object> params) {
        this.itemTotal = itemTotal == null ? 0L : itemTotal;
        if (pageSize == null || pageSize < 1) {
            pageSize = 20;
        }
        // Ceiling division: 45 items at 20 per page give 3 pages, so pageCurr 5 drops to 3 and
        // start becomes 40; 0 items give 0 pages, and pageCurr ends at 1.
        pageTotal = (int) ((this.itemTotal + pageSize - 1) / pageSize);
        if (pageCurr == null || pageCurr > pageTotal) {
            pageCurr = pageTotal;
        }
        if (pageCurr < 1) {
            pageCurr = 1;
        }
        params.put("start", (pageCurr - 1) * pageSize);
        params.put("count", pageSize);
    }
}
