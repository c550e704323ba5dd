/*
 * MyBatis mapper for DPDataConfigService; getDPDataConfig returns only the stored data string for
 * a tenant, code and id, not the whole row.
 */
package com.torvarex.haihe.configService.mapper;

import com.torvarex.haihe.configService.entity.DataConfig;

import org.apache.ibatis.annotations.Param;

public interface DpDataConfigMapper{
	DataConfig selectByPrimaryKey(@Param("tenantId") String tenantId, @Param("dpCode") String dpCode, @Param("dpId") String dpId);
	String getDPDataConfig(@Param("tenantId") String tenantId, @Param("dpCode") String dpCode, @Param("dpId") String dpId);
}
