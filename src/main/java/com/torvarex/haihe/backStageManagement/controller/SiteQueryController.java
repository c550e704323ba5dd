/*
 * Serves the read side of site data: categories, merged classifications, levels, classification
 * lists, trees, list headers, detail pages, child counts, sites due for crawling, lookup by id and
 * a spreadsheet-style export. Nearly every endpoint passes its body straight to SiteQueryService.
 * The level endpoint instead fetches its list from DataConfigService and can have SiteQueryService
 * add per-level counts to it. The export writes straight to the servlet response rather than
 * returning a body.
 */
package com.torvarex.haihe.backStageManagement.controller;

import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.backStageManagement.service.SiteQueryService;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.configService.service.DataConfigService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/station-query")
public class SiteQueryController {

    @Autowired
    private SiteQueryService siteQueryService;

    @Autowired
    private DataConfigService dataConfigService;

    @Value("${childList}")
    private String siteLevels;

    private static ObjectMapper mapper = new ObjectMapper();
    /**
     * 获取站点分类信息
     * @return
     */
    @GetMapping(value="/getSiteType", consumes = "application/json;charset=utf-8")
    public Object getType(@RequestParam(value = "useChildrenNum",required = false) String useChildrenNum){

        // The flag is passed on as the raw string, so its interpretation belongs to the service.
        return siteQueryService.getType(useChildrenNum);
    }

    @PostMapping(value="/getMergeType", consumes = "application/json;charset=utf-8")
    public Object getMergeClassify(@RequestBody List<String> params){

        return siteQueryService.getMergeClassify(params);
    }



    @Deprecated
    /**
     * 获取站点等级信息
     * @return
     */
    @GetMapping(value="/getSiteLevel", consumes = "application/json;charset=utf-8")
    public Object getSiteLevel(@RequestParam(value = "useChildrenNum",required = false) String useChildrenNum){

        // Reads the stored site-level list through the generic data-config lookup.
        CodeResult<Object> dataConfig = dataConfigService.getDataConfig("default","site_level","1");
        // Unchecked cast: the result is assumed to be a list of maps, and any other type fails
        // with ClassCastException here.
        List<Map<String, Object>> levels = (List<Map<String, Object>>)dataConfig.getResult();
        // The literal comes first so that a missing parameter is simply false, and the match is
        // case-sensitive, so "TRUE" does not trigger counting.
        if("true".equals(useChildrenNum) && levels != null){
                // The counts go into the maps of dataConfig's result.
                siteQueryService.getSiteNumByMapData(levels,"Level");

        }
        // The same CodeResult instance is returned, so any counts added above appear in the
        // response.
        return  dataConfig;

    }

    /**
     * 获取不同站点分类的数据
     * @param site
     * @return
     */
    @PostMapping(value="/getClassify", consumes = "application/json;charset=utf-8")
    public Object getClassify(@RequestBody SiteInc site) {
        // Only type and the useChildrenNum flag are read from the body; other SiteInc fields are
        // ignored here.
        return siteQueryService.getClassify(site.getType(),site.isUseChildrenNum());
    }

    /**
     * 获取站点组织树
     * @param site
     * @return
     */
    @PostMapping(value="/getSiteTree", consumes = "application/json;charset=utf-8")
    public Object getSiteTree(@RequestBody SiteInc site) {
        return siteQueryService.getSiteTree(site);
    }

    /**
     * 获取PC树形结构
     * @param site
     * @return
     */
    @PostMapping(value="/getTree", consumes = "application/json;charset=utf-8")
    public Object getTree(@RequestBody SiteInc site) {
        return siteQueryService.getTree(site);
    }

    /**
     * 获取站点列表头
     * @param site
     * @return
     */
    @PostMapping(value="/getSiteHead", consumes = "application/json;charset=utf-8")
    public Object getSiteHead(@RequestBody SiteInc site) {

        return siteQueryService.getSiteHead(site);
    }

    /**
     * 获取站点详情页
     * @param siteInc
     * @return
     */
    @PostMapping(value="/getDetailsPageSite", consumes = "application/json;charset=utf-8")
    public Object getDetailsPageSite(@RequestBody SiteInc siteInc) {

        return siteQueryService.getDetailsPageSite(siteInc);
    }

    /**
     * 站点子站点数量查询
     * @param sites
     * @return
     */
    @PostMapping(value="/getChildrenNum", consumes = "application/json;charset=utf-8")
    public Object getChildrenNum(@RequestBody List<Site> sites) {

        // The service fills in the counts on the posted Site objects themselves, using a fresh
        // SiteInc with default values as its parameter object.
        siteQueryService.getChildrenNum(sites, new SiteInc());
        // The response carries the same list that was posted, now holding the values set by the
        // call above.
        return new CodeResult<>(CodeResult.Code.SUCCESS,sites);
    }

    /**
     * 爬虫获取待爬数据
     * @param site
     * @return
     * @throws InterruptedException
     */
    @PostMapping(value="/getPrepareCrawlSite", consumes = "application/json;charset=utf-8")
    public Object getPrepareCrawlSite(@RequestBody Site site) throws InterruptedException {

        // An InterruptedException from the service is not handled here and propagates to Spring.
        return siteQueryService.getPrepareCrawlSite(site);
    }

    /**
     * 爬虫相关需要一个不包含子站点列表的对象
     * @param map
     * @return
     */
    @PostMapping(value="/getSiteListBySiteIds", consumes = "application/json;charset=utf-8")
    public Object getSiteListBySiteIds(@RequestBody Map<String,Set<Integer>> map){
        // If the body has no "siteIds" key, null is passed to the service.
        return siteQueryService.getSiteByIds(map.get("siteIds"));
    }


    /**
     * 导出当前列表所有数据
     * @param siteInc
     * @param response
     */
    @PostMapping(value="/getTable", consumes = "application/json;charset=utf-8")
    public void getTable(@RequestBody SiteInc siteInc,HttpServletResponse response){
         // Returns nothing: the service is responsible for writing the content and headers to the
         // response.
         siteQueryService.getTable(siteInc,response);
    }
}
