/*
 * MyBatis mapper over configuration entries keyed by their param string, with full and selective
 * insert and update variants.
 */
package com.torvarex.haihe.backStageManagement.mapper;

import com.torvarex.haihe.backStageManagement.pojo.HaiheConfig;

public interface HaiheConfigMapper {
    int deleteByPrimaryKey(String param);

    int insert(HaiheConfig record);

    int insertSelective(HaiheConfig record);

    HaiheConfig selectByPrimaryKey(String param);

    int updateByPrimaryKeySelective(HaiheConfig record);

    int updateByPrimaryKey(HaiheConfig record);
}
