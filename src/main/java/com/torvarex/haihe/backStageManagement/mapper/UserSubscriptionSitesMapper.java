/*
 * MyBatis mapper for the sites a user token subscribes to, split by an integer type and stored as
 * a site data string with a head number.
 */
package com.torvarex.haihe.backStageManagement.mapper;

import com.torvarex.haihe.backStageManagement.pojo.UserSubscriptionSites;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface UserSubscriptionSitesMapper {
    UserSubscriptionSites getUserSubscriptionSites(@Param("userToken") String userToken, @Param("type") Integer type);

    /**
     * Takes a list of types so several kinds can be loaded in one query rather than one call per
     * type.
     */
    List<UserSubscriptionSites> getUserSubscriptionSitesList(@Param("userToken") String userToken, @Param("types") List<Integer> types);

    UserSubscriptionSites getUserSubscriptionSiteHeadNum(@Param("userToken") String userToken, @Param("type") Integer type);

    int insert(@Param("userToken") String userToken, @Param("type") Integer type, @Param("siteData") String siteData, @Param("siteHeadNum") Integer siteHeadNum);
}
