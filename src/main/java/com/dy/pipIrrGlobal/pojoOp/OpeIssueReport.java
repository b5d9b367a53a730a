/*
 * Issue report as stored, with media lists kept as JSON text while VoIssueReport holds them as
 * JSON arrays. Its validation annotations act only under Bean Validation.
 */
package com.dy.pipIrrGlobal.pojoOp;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.Date;

/**
 * 巡检员问题上报
 */
@Data
public class OpeIssueReport {
    private Long id;

    @NotNull(message = "巡检员不能为空")
    private Long inspectorId;

    @NotBlank(message = "问题描述不能为空")
    private String content;

    /**
     * 图片、音频、视频：JSON数组文本，元素为{"hash":…, "filePath":…}
     */
    private String images;
    private String audios;
    private String videos;

    private Date reportTime;

    /**
     * 状态：1-已上报，2-已回复
     */
    private Byte state;
}
