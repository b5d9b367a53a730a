/*
 * MyBatis mapper that inserts one review record for a processing result.
 */
package com.dy.pipIrrGlobal.daoOp;

import com.dy.pipIrrGlobal.pojoOp.OpeApproveResult;

import org.apache.ibatis.annotations.Mapper;

/**
 * 处理结果审核记录
 */
@Mapper
public interface OpeApproveResultMapper {
    int insert(OpeApproveResult po);
}
