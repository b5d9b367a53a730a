/*
 * Stored issue report plus the inspector's name; equality includes the inherited OpeIssueReport
 * fields.
 */
package com.dy.pipIrrGlobal.voOp;

import com.dy.pipIrrGlobal.pojoOp.OpeIssueReport;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 巡检员问题上报，按存储原样，带巡检员姓名
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VoIssueReport_temp extends OpeIssueReport {
    private String inspectorName;
}
