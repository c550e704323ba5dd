package com.torvarex.haihe.backStageManagement.mapper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface OctopusDataRecordMapper {

    List<Map<String, Object>> getRecord(@Param("size") Integer size);

    /**
     * The last parameter is named sourceI but is bound as "sourceId", so the mapped SQL must use
     * sourceId.
     */
    int insertSelective(@Param("octopusDataId") Integer octopusDataId,
            @Param("type") Integer type,
            @Param("updateTime") Date updateTime,
            @Param("sourceId") Long sourceI);

    /**
     * Takes the same four named parameters as insertSelective.
     */
    int updateByPrimaryKeySelective(@Param("octopusDataId") Integer octopusDataId,
            @Param("type") Integer type,
            @Param("updateTime") Date updateTime,
            @Param("sourceId") Long sourceI);

    int delete(@Param("octopusDataId") Integer octopusDataId);
}
