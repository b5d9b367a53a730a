/*
 * Read model of an issue report whose media lists are fastjson2 arrays rather than the JSON text
 * stored in OpeIssueReport.
 */
package com.dy.pipIrrGlobal.voOp;

import com.alibaba.fastjson2.JSONArray;
import lombok.Data;

import java.util.Date;

/**
 * 巡检员问题上报，图片、音频、视频为JSON数组
 */
@Data
public class VoIssueReport {
    private Long id;
    private Long inspectorId;
    private String inspectorName;
    private String content;
    private JSONArray images;
    private JSONArray audios;
    private JSONArray videos;
    private Date reportTime;
    private Byte state;
}
