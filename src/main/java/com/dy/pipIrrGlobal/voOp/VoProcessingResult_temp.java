package com.dy.pipIrrGlobal.voOp;

import com.dy.pipIrrGlobal.pojoOp.OpeProcessingResult;

/**
 * 工单处理结果，按存储原样，图片、音频、视频为JSON文本
 */
public class VoProcessingResult_temp extends OpeProcessingResult {
}
