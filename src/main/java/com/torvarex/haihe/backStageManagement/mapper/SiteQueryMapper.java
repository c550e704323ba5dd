/*
 * Read-only MyBatis queries over sites, most of them wrapped in Spring's cache abstraction under
 * several named caches. A cached method runs its SQL only on a miss. Because of the unless clause
 * a null result is never stored, so a lookup that finds nothing queries again on every call.
 * SiteManageMapper holds uncached twins of getSite and getChildrenNum for the checks that come
 * before writes.
 */
package com.torvarex.haihe.backStageManagement.mapper;

import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.backStageManagement.pojo.SiteTable;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.springframework.cache.annotation.Cacheable;

public interface SiteQueryMapper {

    @Cacheable(value = "redis#7200", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Site> getType();

    //用作于获取网站详细信息时所有细节所需条件
    @Cacheable(value = "redis#600", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Site> selectByPrimaryKey(SiteInc site);

    /**
     * Level is bound by name, and rows come back as column maps rather than Site objects.
     */
    @Cacheable(value = "redis#7200", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Map<String, Object>> getClassify(@Param("level") Integer level);

    @Cacheable(value = "redis#600", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Site> getHomeSite();

    /**
     * Not cached, so each call runs the query against current rows.
     */
    List<Site> getSiteHead(SiteInc site);

    @Cacheable(value = "redis#60", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Site> getDetailsPageSite(SiteInc site);

    List<SiteTable> getTable(SiteInc site);

    @Cacheable(value = "redis#600", keyGenerator = "firstParamKeyGenerator", unless = "#result == null")
    Site getSiteById(@Param("siteId") Integer siteId);

    @Cacheable(value = "redis#600", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Site> getSiteByIds(@Param("siteIds") Set<Integer> siteIds);

    @Cacheable(value = "redis#3600", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    Integer getChildrenNum(Site site);

    /**
     * This method and getNewCrawlSite are not cached, so each call sees rows as they stand at that
     * moment.
     */
    List<Site> getPrepareCrawlSite(Site site);

    List<Site> getNewCrawlSite(Site site);

    @Cacheable(value = "redis#600", keyGenerator = "firstParamAndMethodNam", unless = "#result == null")
    List<Site> getSite(Site site);

}
