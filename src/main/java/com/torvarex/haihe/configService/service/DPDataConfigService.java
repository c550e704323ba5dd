/*
 * Returns a tenant's stored configuration for a code and id as parsed JSON inside a CodeResult. It
 * returns a failed result when any argument is blank or nothing is stored.
 */
package com.torvarex.haihe.configService.service;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.configService.mapper.DpDataConfigMapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class DPDataConfigService{
	private static final Logger log = LogManager.getLogger(DPDataConfigService.class);
	@Autowired
    private DpDataConfigMapper dpDataconfigMapper;
	
	/**
	 * Results are cached under a key built from the parameters; a result whose code is 1 is not
	 * stored, so that lookup runs again on the next call.
	 */
	@Cacheable(value = "redis#60", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
	public Object getDPDataConfig(String tenantId, String dpCode, String dpId){
		if(StringUtils.isBlank(tenantId) || StringUtils.isBlank(dpCode) || StringUtils.isBlank(dpId)){
			return CodeResult.failedResultByMsgSource("params_error"); 
		}
		String dpDataConfig = dpDataconfigMapper.getDPDataConfig(tenantId, dpCode, dpId);
		if(StringUtils.isBlank(dpDataConfig)){
			log.error("get_data_failed");
			return CodeResult.failedResultByMsgSource("get_data_failed"); 
		}
		return new CodeResult(CodeResult.Code.Success, JSON.parse(dpDataConfig));
	}
}
