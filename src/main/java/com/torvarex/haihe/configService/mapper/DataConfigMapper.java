/*
 * MyBatis mapper for the configuration rows that DataConfigService reads by tenant, code and id
 * and writes back by update or insert.
 */
package com.torvarex.haihe.configService.mapper;

import com.torvarex.haihe.configService.entity.DataConfig;

import org.apache.ibatis.annotations.Param;

public interface DataConfigMapper {
    DataConfig selectByPrimaryKey(@Param("TENANT_ID") String tenantId, @Param("DP_CODE") String dpCode, @Param("DP_ID") String dpId);
    int updateConfig(DataConfig dataconfig);
    int insert(DataConfig dataconfig);
}
