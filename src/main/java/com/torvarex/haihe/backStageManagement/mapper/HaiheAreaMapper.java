package com.torvarex.haihe.backStageManagement.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.cache.annotation.Cacheable;

/**
 * @Description：地区信息数据库操作
 */

public interface HaiheAreaMapper {

    /**
     * 省级全部信息
     */
    List<Map<String, Object>> getProvinces();

    /**
     * 市级信息
     */
    @Cacheable(value = "redis#604800", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Map<String, Object>> getCity(@Param("provincesId") Integer provincesId);

    /**
     * 区县级信息
     */
    @Cacheable(value = "redis#604800", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Map<String, Object>> getDistrict(@Param("cityId") Integer cityId);

    /**
     * 数据库查询地区信息
     */
    @Cacheable(value = "redis#604800", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Map<String, Object>> getAddr(@Param("code") String code, @Param("name") String name);
}
