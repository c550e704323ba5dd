/*
 * MyBatis mapper for site requirement rows: insert, update, lookup by siteId, and a list filtered
 * by type and status bytes.
 */
package com.torvarex.haihe.backStageManagement.mapper;

import com.torvarex.haihe.backStageManagement.pojo.SiteRequirements;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SiteRequirementsMapper {


    int insert(SiteRequirements createSiteReq);

    List<SiteRequirements> getSiteRequirementsList(@Param("type") Byte type, @Param("status") Byte status);

    SiteRequirements getSiteRequirementsBySiteId(@Param("siteId") Integer siteId);

    int update(SiteRequirements siteRequirements);
}
