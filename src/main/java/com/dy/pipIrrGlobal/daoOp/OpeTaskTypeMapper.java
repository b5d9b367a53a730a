/*
 * MyBatis mapper returning the task types that work orders reference by taskTypeId.
 */
package com.dy.pipIrrGlobal.daoOp;

import com.dy.pipIrrGlobal.voOp.VoTaskType;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 任务类型
 */
@Mapper
public interface OpeTaskTypeMapper {
    List<VoTaskType> getTaskTypes();
}
