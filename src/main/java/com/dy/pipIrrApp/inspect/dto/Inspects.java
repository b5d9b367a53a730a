package com.dy.pipIrrApp.inspect.dto;

import com.dy.pipIrrGlobal.pojoOp.OpeTrack;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.io.Serial;
import java.util.Date;
import java.util.List;

/**
 * 完整巡检信息对象。
 */
@Data
public class Inspects {
    /**
     * 序列化编号。
     */
    @Serial
    public static final long serialVersionUID=202409241517001L;

    // 巡检信息

    /**
     * 巡检员编号。
     */
    @NotNull(message = "巡检员不能为空")
    private Long inspectorId;

    /**
     * 巡检信息编号。
     */
    private Long inspectId;

    /**
     * 开始巡检的时间。
     */
    private Date startTime;

    /**
     * 结束巡检时间。
     */
    private Date stopTime;

    // 巡检轨迹

    /**
     * 巡检轨迹。
     */
    @NotEmpty(message = "巡检轨迹不能为空")
    private List<OpeTrack> tracks;
}
