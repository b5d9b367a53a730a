/*
 * Id and name pair, as returned when selecting inspectors.
 */
package com.dy.pipIrrGlobal.voBa;

import lombok.Data;

/**
 * 用户简要信息
 */
@Data
public class VoRoleSimple {
    private Long id;
    private String name;
}
