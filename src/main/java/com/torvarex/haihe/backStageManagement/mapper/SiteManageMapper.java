package com.torvarex.haihe.backStageManagement.mapper;

import com.torvarex.haihe.backStageManagement.pojo.Site;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;

public interface SiteManageMapper {

    /**
     * Evicts the redis#7200 entry whose key is built from the first argument, so a later read does
     * not return the replaced site.
     */
    @CacheEvict(value = "redis#7200", keyGenerator = "firstParamKeyGenerator")
    int deleteByPrimaryKey(Integer siteId);

    int insertSelective(Site site);

    @CacheEvict(value = "redis#7200", keyGenerator = "firstParamKeyGenerator")
    int updateByPrimaryKeySelective(Site site);

    /**
     * The uncached twins of SiteQueryMapper's getSite and getChildrenNum, for the checks before a
     * write, which must see the table as it stands.
     */
    List<Site> getSite(Site site);

    Integer getChildrenNum(Site site);
}
