/*
 * A processing result that an inspector submits for a work order. It is stored with media as JSON
 * text, a review state and a logical-delete marker, and its NotNull and NotBlank checks apply only
 * under Bean Validation.
 */
package com.dy.pipIrrGlobal.pojoOp;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.Date;

/**
 * 工单处理结果
 */
@Data
public class OpeProcessingResult {
    private Long id;

    @NotNull(message = "工单不能为空")
    private Long workOrderId;

    @NotNull(message = "巡检员不能为空")
    private Long inspectorId;

    @NotBlank(message = "处理内容不能为空")
    private String content;

    /**
     * 图片、音频、视频：JSON数组文本，元素为{"hash":…, "filePath":…}
     */
    private String images;
    private String audios;
    private String videos;

    @NotNull(message = "完成时间不能为空")
    private Date completeTime;

    private Date reportTime;

    /**
     * 状态：1-待审核，2-审核通过，3-审核不通过
     */
    private Byte state;

    /**
     * 0-有效，删除时记录删除时间(秒)
     */
    private Long deleted;
}
