/*
 * MyBatis mapper for octopus data record rows that binds loose named parameters instead of an
 * entity object.
 */
package com.torvarex.haihe.backStageManagement.mapper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface OctopusDataRecordMapper {

    /**
     * Rows come back as column-name-to-value maps, so callers read each field by key and cast it
     * themselves.
     */
    List<Map<String, Object>> getRecord(@Param("size") Integer size);

    /**
     * The insert and the update take the same four named parameters, so a caller can pass one set
     * of values to either.
     */
    int insertSelective(@Param("octopusDataId") Integer octopusDataId,
            @Param("type") Integer type,
            @Param("updateTime") Date updateTime,
            @Param("sourceId") Long sourceId);

    int updateByPrimaryKeySelective(@Param("octopusDataId") Integer octopusDataId,
            @Param("type") Integer type,
            @Param("updateTime") Date updateTime,
            @Param("sourceId") Long sourceId);

    int delete(@Param("octopusDataId") Integer octopusDataId);
}
