/*
 * MyBatis mapper that reads octopus data rows, either one by id or a list bounded by an id and a
 * size argument.
 */
package com.torvarex.haihe.backStageManagement.mapper;

import com.torvarex.haihe.backStageManagement.pojo.OctopusData;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface OctopusDataMapper {

    List<OctopusData> getDataById(@Param("octopusDataId") Integer octopusDataId, @Param("size") Integer size);

    OctopusData getDataBy(@Param("octopusDataId") Integer octopusDataId);
}
