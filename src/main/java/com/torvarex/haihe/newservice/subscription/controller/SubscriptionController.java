/*
 * Serves news lists and duplicate counts restricted to the sites the logged-in user subscribes to.
 * Both endpoints fetch the user's subscription tree from UserSiteManageService for the requested
 * types. editHotParam then narrows the query's pids or sourceIds, checking any requested ids
 * against that tree. The endpoints then attach result-processor, parser and after-processor
 * objects and delegate the search to EsNewsDataController. getPid and getSiteId walk the nested
 * Site tree recursively to collect ids, and verifySiteId checks source ids against the sites
 * SiteQueryMapper loads for one pid.
 */
package com.torvarex.haihe.newservice.subscription.controller;

import com.torvarex.haihe.backStageManagement.mapper.SiteQueryMapper;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.backStageManagement.service.SiteQueryService;
import com.torvarex.haihe.backStageManagement.service.UserSiteManageService;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.afterprocessor.NewDetailAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.RepetitionAfterProcessor;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.common.utils.HotParamsUtils;
import com.torvarex.haihe.es.agg.EsFactAggWithEmotionTendency;
import com.torvarex.haihe.es.controller.EsNewsDataController;
import com.torvarex.haihe.es.parser.FacetDataParser;
import com.torvarex.haihe.es.parser.SimpleNewsParser;
import com.torvarex.haihe.es.result.EsFacetResultProcessor;
import com.torvarex.haihe.es.result.EsNewsInfoProcessor;
import com.torvarex.haihe.newservice.subscription.bean.SubscriptionParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 查询订阅的站点
 */

@RestController
@RequestMapping("/subscription-service")
@CrossOrigin
public class SubscriptionController extends BaseController {

    private static final Logger log = LogManager.getLogger(SubscriptionController.class);

    @Autowired
    private UserSiteManageService userSiteManageService;

    @Autowired
    private SiteQueryService siteQueryService;

    @Autowired
    private EsNewsDataController esNewsDataController;

    @Autowired
    private SiteQueryMapper siteQueryMapper;


    /**
     * 获取订阅站点的新闻列表
     */
    @UserLoginToken
    @PostMapping(value = "/getNews", consumes = "application/json;charset=utf-8")
    public Object getSubscriptionSitesNews(@RequestBody SubscriptionParam subscriptionParam) {
        // The key is ClassName-methodName. Index 1 of the current thread's stack trace is this
        // method's frame, because index 0 is getStackTrace itself, so the key is
        // SubscriptionController-getSubscriptionSitesNews.
        subscriptionParam.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        String user_token = getUserToken();
        if (subscriptionParam.getTypes() == null || subscriptionParam.getTypes().isEmpty()) {
            log.error("没有传递type或者是获取type失败！");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        CodeResult<List<Site>> result = userSiteManageService.getUserSubscription(subscriptionParam.getTypes(), user_token, "");
        List<Site> sites = result.getResult();
        // No sites, or no site anywhere in the tree whose pids value has two comma-separated
        // parts, returns success wrapping an empty Page without querying.
        if (sites == null || getPid(sites).size() == 0) {
            return CodeResult.successResult(null, new CodeResult(CodeResult.Code.Success, new Page(Collections.emptyList())));
        }
        // Passing true caps the pid list at 20 when the request names neither pids nor source ids.
        editHotParam(subscriptionParam, sites, true);
        HotParamsUtils.setKeyWord(subscriptionParam);
        subscriptionParam.setEsResultProcessor(new EsNewsInfoProcessor());
        subscriptionParam.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.DETAIL));
        // The after-processor receives the request's page and size for the detailed list.
        subscriptionParam.setAfterProcessor(new NewDetailAfterProcessor("page", subscriptionParam.getPage(), subscriptionParam.getSize()));
        return esNewsDataController.getNewsList(subscriptionParam);
    }


    /**
     * 获取去重的个数
     */
    @UserLoginToken
    @PostMapping(value = "/getRepeatedNum", consumes = "application/json;charset=utf-8")
    public Object getRepeatedNum(@RequestBody SubscriptionParam subscriptionParam) {
        subscriptionParam.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        String user_token = getUserToken();
        if (subscriptionParam.getTypes() == null || subscriptionParam.getTypes().isEmpty()) {
            log.error("没有传递type或者是获取type失败！");
            return CodeResult.failedResultByMsgSource("params_error");
        }

        CodeResult<List<Site>> result = userSiteManageService.getUserSubscription(subscriptionParam.getTypes(), user_token, "");
        List<Site> sites = result.getResult();
        // Unlike getNews, only an empty site list stops early here, and it returns an empty list
        // rather than a Page.
        if (sites.isEmpty()) {
            return CodeResult.successResult(null, Collections.emptyList());
        }

        // Passing false uses every subscribed pid without the cap of 20.
        editHotParam(subscriptionParam, sites, false);

        HotParamsUtils.setKeyWord(subscriptionParam);
        subscriptionParam.setEsResultProcessor(new EsFacetResultProcessor());
        subscriptionParam.setParser(new FacetDataParser());
        subscriptionParam.setIEsBuildAgg(new EsFactAggWithEmotionTendency());
        // Facet parsing, the emotion-tendency aggregation and RepetitionAfterProcessor sized by
        // the request together produce the counts that cluster returns.
        subscriptionParam.setAfterProcessor(new RepetitionAfterProcessor(subscriptionParam.getSize()));
        return esNewsDataController.cluster(subscriptionParam);
    }

    /**
     * 设置查询的pid以及判断
     */
    private void editHotParam(SubscriptionParam subscriptionParam, List<Site> sites, Boolean limitPids) {
        // Explicit pids are checked first, then source ids on their own. Only when neither is
        // given does the whole subscribed pid set become the filter, capped at 20 when limitPids
        // is true. Any requested pid or source id not in the user's tree throws CustomException
        // site_not_exist.
        List<String> pids = subscriptionParam.getPids();
        List<String> sourceId = subscriptionParam.getSourceIds();
        if ((pids != null && !pids.isEmpty()) || (sourceId != null && !sourceId.isEmpty())) {
            List<String> pids_db = getPid(sites);
            if (pids != null && !pids.isEmpty()) {
                for (String pid : pids) {
                    if (!pids_db.contains(pid)) {
                        throw new CustomException("site_not_exist");
                    }
                }
                // With exactly one pid plus source ids, the ids are checked first as list-page
                // sites under that pid, then as sites without that restriction. A success returns
                // early and skips the page and size defaults. Any exception from the first
                // attempt, including site_not_exist, is printed, and the second attempt still
                // runs.
                if (pids.size() == 1 && sourceId != null && !sourceId.isEmpty()) {
                    try {
                        boolean verified = verifySiteId(pids.get(0), sourceId, subscriptionParam, true);
                        if (verified) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean verified = verifySiteId(pids.get(0), sourceId, subscriptionParam, false);
                    if (verified) {
                        return;
                    }
                }
                // Reached with several pids, or when neither verification found sites; pids stay
                // as requested and sourceIds are left as sent.
                subscriptionParam.setPids(pids);
            } else {
                List<String> sourceId_db = getSiteId(sites);
                if (sourceId != null && !sourceId.isEmpty()) {
                    for (String id : sourceId) {
                        if (!sourceId_db.contains(id)) {
                            throw new CustomException("site_not_exist");
                        }
                    }
                    // Source ids replace pids so the search filters by site ids only.
                    subscriptionParam.setSourceIds(sourceId);
                    subscriptionParam.setPids(null);
                } else {
                    subscriptionParam.setPids(pids_db);
                    subscriptionParam.setSourceIds(null);
                }
            }
            Integer page = subscriptionParam.getPage();
            Integer size = subscriptionParam.getSize();
            // A null or negative page becomes 1 and size becomes 5, while 0 is kept. These
            // defaults apply only on this branch, not after an early return or when no ids were
            // requested.
            subscriptionParam.setPage(page != null && page >= 0 ? page : 1);
            subscriptionParam.setSize(size != null && size >= 0 ? size : 5);
        } else {
            List<String> pids_db = getPid(sites);
            if (limitPids) {
                // subList keeps the first 20 of pids_db, whose order comes from the HashSet in
                // getPid, so which 20 are kept is not fixed.
                subscriptionParam.setPids(pids_db.subList(0, Math.min(20, pids_db.size())));
            } else {
                subscriptionParam.setPids(pids_db);
            }
        }
    }

    /**
     * 获取站点和pid
     */
    private Map<String, List<String>> getSiteIdOrPid(List<Site> sites, String userToken) {
        // Recursively splits the tree. Groups (pid 0 or non-empty children) are descended, and
        // leaves go to "pid" when type is 1 and pagetype is not 1, otherwise to "site"; a leaf
        // with siteId 9, type 1 and pagetype 2 adds "9" to "pid". Leaves missing type or pagetype
        // are filled from SiteQueryService and saved back, and such a leaf without a siteId is
        // skipped.
        Map<String, List<String>> map = new HashMap<>();
        List<String> siteHead = new ArrayList<>();
        List<String> siteListPage = new ArrayList<>();
        for (Site site : sites) {
            if (site.getPid().equals(0) || (site.getSites() != null && !site.getSites().isEmpty())) {
                Map<String, List<String>> siteIdOrPid = getSiteIdOrPid(site.getSites(), userToken);
                List<String> pidList = map.get("pid");
                if (pidList == null) {
                    // The first child list stored becomes this map's own list, and later child
                    // lists and this level's leaves are appended to it.
                    map.put("pid", siteIdOrPid.get("pid"));
                } else {
                    pidList.addAll(siteIdOrPid.get("pid"));
                }
                List<String> siteList = map.get("site");
                if (siteList == null) {
                    map.put("site", siteIdOrPid.get("site"));
                } else {
                    siteList.addAll(siteIdOrPid.get("site"));
                }
            } else {
                Integer pagetype = site.getPagetype();
                Integer type = site.getType();
                if (pagetype == null || type == null) {
                    if (site.getSiteId() == null) {
                        continue;
                    }
                    CodeResult<Site> siteById = siteQueryService.getSiteById(site.getSiteId());
                    Site site_db = siteById.getResult();
                    pagetype = site_db.getPagetype();
                    type = site_db.getType();
                    site.setPagetype(pagetype);
                    site.setType(type);
                    // A temporary Site holding the same type and only this leaf is sent as an
                    // update so the filled-in type and pagetype are saved.
                    Site site_temp = new Site();
                    site_temp.setType(site.getType());
                    site_temp.setSites(new ArrayList<Site>() {
                        {
                            add(site);
                        }
                    });
                    userSiteManageService.operatorSite(site_temp, userToken, "update");
                }
                if (type == 1 && pagetype != 1) {
                    siteHead.add(site.getSiteId().toString());
                } else {
                    siteListPage.add(site.getSiteId().toString());
                }
            }
        }
        // Leaf ids from this level are appended after those gathered from groups.
        List<String> pidList = map.get("pid");
        if (pidList == null) {
            map.put("pid", siteHead);
        } else {
            pidList.addAll(siteHead);
        }
        List<String> siteList = map.get("site");
        if (siteList == null) {
            map.put("site", siteListPage);
        } else {
            siteList.addAll(siteListPage);
        }

        return map;
    }

    /**
     * 获取siteId
     */
    private List<String> getSiteId(List<Site> sites) {
        // Collects the siteIds of leaves, recursing into groups (pid 0 or non-empty children); the
        // HashSet drops duplicates, so the returned order is unspecified.
        Set<String> siteId = new HashSet<>();
        for (Site site : sites) {
            if (site.getPid().equals(0) || (site.getSites() != null && !site.getSites().isEmpty())) {
                List<String> siteList = getSiteId(site.getSites());
                siteId.addAll(siteList);
            } else {
                siteId.add(site.getSiteId().toString());
            }
        }
        return new ArrayList<>(siteId);
    }

    /**
     * @return 获取pid
     */
    private List<String> getPid(List<Site> sites) {
        Set<String> siteId = new HashSet<>();
        for (Site site : sites) {
            // A site counts when its pids string splits into exactly two comma-separated parts,
            // such as "0,12", and it has a siteId; its children are then not searched. Any other
            // site contributes only what its children yield.
            if (site.getPids().split(",").length == 2 && site.getSiteId() != null) {
                siteId.add(site.getSiteId().toString());
            } else {
                if (site.getSites() != null) {
                    siteId.addAll(getPid(site.getSites()));
                }
            }
        }
        return new ArrayList<>(siteId);
    }

    private boolean verifySiteId(String pid, List<String> sourceId, SubscriptionParam subscriptionParam, Boolean hasListPage) {
        // Setting hasListPage to true also restricts the query to pagetype 1. The method returns
        // false only when no site ids are found, and any source id outside them throws
        // site_not_exist. On success the ids become sourceIds in the list-page case and pids
        // otherwise, and the other field is cleared.
        SiteInc siteInc = new SiteInc();
        if (hasListPage) {
            siteInc.setPagetype(1);
        }
        siteInc.setPids(pid);
        siteInc.setHasListPage(hasListPage);
        List<Site> siteList = siteQueryMapper.selectByPrimaryKey(siteInc);
        List<String> siteId = getSiteId(siteList);
        if (siteId.isEmpty()) {
            return false;
        }
        for (String id : sourceId) {
            if (!siteId.contains(id)) {
                throw new CustomException("site_not_exist");
            }
        }
        if (hasListPage) {
            subscriptionParam.setSourceIds(sourceId);
            subscriptionParam.setPids(null);
        } else {
            subscriptionParam.setPids(sourceId);
            subscriptionParam.setSourceIds(null);
        }
        return true;
    }
}
