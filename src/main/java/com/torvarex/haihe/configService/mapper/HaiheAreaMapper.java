package com.torvarex.haihe.configService.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.cache.annotation.Cacheable;

public interface HaiheAreaMapper {

	public List<Map<String, Object>> getProvinces();

	/**
	 * Results are stored in the "redis#604800" cache. A null result is never cached, so the query
	 * runs again next time.
	 */
	@Cacheable(value = "redis#604800", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
	public List<Map<String, Object>> getCity(@Param("provincesId") Integer provincesId);

	@Cacheable(value = "redis#604800", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
	public List<Map<String, Object>> getDistrict(@Param("cityId") Integer cityId);

	/**
	 * Keyed on the method name, the code and the name, so a lookup by code alone keeps the key
	 * "getAddr" + code that RegionService.clearRegion removes.
	 */
	@Cacheable(value = "redis#604800", key = "#root.methodName + (#p0 ?: '') + (#p1 ?: '')", unless = "#result == null")
	public List<Map<String, Object>> getAddr(@Param("code") Integer code, @Param("name") String name);
 
}
