package com.dy.pipIrrGlobal.daoBa;

import com.dy.pipIrrGlobal.voBa.VoRoleSimple;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 用户
 */
@Mapper
public interface BaUserMapper {
    /**
     * 巡检员角色的用户，姓名模糊匹配
     */
    List<VoRoleSimple> getInspectors(@Param("name") String name);
}
