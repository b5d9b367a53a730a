/*
 * Read model of a processing result whose media lists are fastjson2 arrays instead of the JSON
 * text kept in OpeProcessingResult.
 */
package com.dy.pipIrrGlobal.voOp;

import com.alibaba.fastjson2.JSONArray;
import lombok.Data;

import java.util.Date;

/**
 * 工单处理结果，图片、音频、视频为JSON数组
 */
@Data
public class VoProcessingResult {
    private Long id;
    private Long workOrderId;
    private Long inspectorId;
    private String content;
    private JSONArray images;
    private JSONArray audios;
    private JSONArray videos;
    private Date completeTime;
    private Date reportTime;
    private Byte state;
}
