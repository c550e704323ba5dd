/*
 * Serves back-office site lookups from SiteQueryMapper: type and classification lists with
 * optional per-item child counts, site trees, paged or unpaged detail queries and an Excel export.
 * getSiteTree and getTree first fetch an anchor site through getDetailsPageSite. They then rewrite
 * the caller's SiteInc so pids holds the anchor id and siteId is cleared, query the descendants,
 * and pass them to CompletionOfTree. CompletionOfTree calls getList to add missing ancestors in
 * place, then builds the tree with DefaultTreeBuildFactory. Child counts cost one mapper query per
 * item through getChildrenNum, which getType and getSiteNumByMapData both reuse. getMergeClassify
 * alone reads DataConfigMapper, merging classification names from JSON config rows.
 */
package com.torvarex.haihe.backStageManagement.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.backStageManagement.mapper.SiteQueryMapper;
import com.torvarex.haihe.backStageManagement.pojo.AppSpiderTemplate;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.backStageManagement.pojo.SiteTable;
import com.torvarex.haihe.backStageManagement.pojo.SpiderTemplate;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.pojo.PagerResult;
import com.torvarex.haihe.common.utils.DefaultTreeBuildFactory;
import com.torvarex.haihe.configService.entity.DataConfig;
import com.torvarex.haihe.configService.mapper.DataConfigMapper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 站点查询公共服务服务
 *
 *
 */
@Service
public class SiteQueryService {


    private static final Logger log = LogManager.getLogger(SiteQueryService.class);

    /**
     * Supplies every site row, count and export row this service returns.
     */
    @Autowired
    private SiteQueryMapper siteQueryMapper;

    /**
     * Read only by getMergeClassify, which fetches one classification config row per media-source
     * code.
     */
    @Autowired
    private DataConfigMapper dataconfigMapper;


    /**
     * Maps each media-source code to the config key holding its classification list; WEB and
     * KEHUDUAN share a key, and the name set in getMergeClassify absorbs the repeated names. Codes
     * missing from the map yield null and are skipped.
     */
    private static final Map<String,String> classifyBySite = new HashMap<>(5);
    static {
        classifyBySite.put(Const.MEDIA_SOURCE.WEB,"site_classify");
        classifyBySite.put(Const.MEDIA_SOURCE.WEIXIN,"site_weixi_classify");
        classifyBySite.put(Const.MEDIA_SOURCE.WEIBO,"site_weibo_classify");
        classifyBySite.put(Const.MEDIA_SOURCE.DIANZIBAO,"site_dianzibao_classify");
        classifyBySite.put(Const.MEDIA_SOURCE.KEHUDUAN,"site_classify");
    }


    /**
     * 获取所有站点的种类列表（包括code和名称）
     */
    public Object getType(String useChildrenNum) {
        List<Site> list = siteQueryMapper.getType();
        // An empty type list still answers SUCCESS, with an empty list rather than a failure code.
        if  (list.isEmpty()) {
            log.error(MessageSource.getMsg("data_empty"));
            return new CodeResult<>(CodeResult.Code.SUCCESS, Collections.EMPTY_LIST);
        }
        // Only the exact string "true" turns on counting; "TRUE" or null leave childrenNum unset.
        if ("true".equals(useChildrenNum)) {
            // Every filter copied from this empty SiteInc is null, so each count is narrowed only
            // by the row's own siteId, passed as pids.
            getChildrenNum(list,new SiteInc());
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS,list);
    }


    /**
     * 获取所有站点的种类列表（只返回名称）
     * 从配置库中读取数据后，进行去重合并，返回
     */
    public Object getMergeClassify(List<String> params) {
        // Jackson reads each config row's data column as a generic Map.
        ObjectMapper mapper = new ObjectMapper();
        // A null list answers an empty map, while an empty list means all five media sources, so
        // the result shape differs between the two cases.
        if  (params == null) {
            log.error(MessageSource.getMsg("data_empty"));
            return new CodeResult<>(CodeResult.Code.SUCCESS, Collections.EMPTY_MAP);
        }else if (params.isEmpty()){
            params = new ArrayList<String>(){{
                add(Const.MEDIA_SOURCE.WEB);
                add(Const.MEDIA_SOURCE.WEIXIN);
                add(Const.MEDIA_SOURCE.WEIBO);
                add(Const.MEDIA_SOURCE.DIANZIBAO);
                add(Const.MEDIA_SOURCE.KEHUDUAN);
            }};
        }
        // The set removes names repeated across sources; output order follows HashSet iteration,
        // not config order.
        Set<String> set = new HashSet<>();
        for (String param : params) {
            DataConfig dataConfig;
            String classifyParam = classifyBySite.get(param);
            try {
                // Unknown type codes, missing config rows and failed config lookups are skipped
                // rather than failing the whole merge.
                if  (StringUtils.isBlank(classifyParam)){
                    continue;
                }
                // The classification key is the middle of three key parts; the other two are fixed
                // for every source.
                dataConfig = dataconfigMapper.selectByPrimaryKey("default", classifyParam, "1");
                if (dataConfig == null){
                    continue;
                }
            }catch (Exception e){
                continue;
            }
            try {
                // The data column must be a JSON object whose "classify_list" holds objects with a
                // "name", e.g. {"classify_list":[{"name":"A"},{"name":" "}]} contributes only "A".
                // An IOException while parsing prints its trace and skips that source.
                Map map = mapper.readValue(dataConfig.getData(), Map.class);
                List<Map<String,String>> classify_list = (List<Map<String,String>>) map.get("classify_list");
                if (classify_list != null){
                    for (Map<String, String> classifyMap : classify_list) {
                        String name = classifyMap.get("name");
                        if (StringUtils.isNotBlank(name)){
                            set.add(name);
                        }
                    }
                }
            } catch (IOException e){
                e.printStackTrace();
            }
        }

        // Each name is wrapped as a one-key map {"name": value}, matching the shape of the config
        // entries it came from.
        List<Map<String, String>> mapList = new ArrayList<>();
        set.stream().forEach(x -> mapList.add(new HashMap<String, String>(){
            private static final long serialVersionUID = 1531065567357928937L;
            {
            put("name",x);
        }}));
        return new CodeResult<>(CodeResult.Code.SUCCESS, mapList);
    }


    /**
     * 获取所有站点的分类信息
     */
    public Object getClassify(Integer level,Boolean useChildrenNum) {
        List<Map<String, Object>> classify = siteQueryMapper.getClassify(level);
        // A null or empty result answers SUCCESS with an empty list.
        if (classify == null || classify.isEmpty()){
            log.error(MessageSource.getMsg("data_empty"));
            return new CodeResult<>(CodeResult.Code.SUCCESS, Collections.EMPTY_LIST);
        }
        // useChildrenNum is unboxed here, so callers must pass a non-null value.
        if (useChildrenNum) {
            // Counts sites per classification name and stores each count as a string under
            // "childrenNum" in the row map.
            getSiteNumByMapData(classify,"Classify");
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS, classify);
    }

    /**
     * 获取新媒体-网站的所有站点
     * 缓存时效 2H
     * 结果 code 为 1 时不缓存
     */
    @Cacheable(value = "redis#7200",keyGenerator = "firstParamAndMethodNameKeyGenerator",unless = "#result.code == 1")
    public Object getSiteTree(SiteInc site) {
        // Missing input answers a params_error result instead of a tree.
        if (site == null){
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.failedResultByMsgSource("params_error");
        }

        //siteId 为空时默认查询全部,否则使用SiteId作详情查询,如果返回结果不为空,拼接,site的相关字段置空
        Site resultSite = null;
        Integer siteId = site.getSiteId();
        if (siteId != null) {
            // The anchor lookup reuses every filter in the caller's SiteInc, including page and
            // pageSize when both are set.
            CodeResult codeResult = (CodeResult) getDetailsPageSite(site);
            // With page and pageSize set the lookup answers a PagerResult, whose list holds the rows.
            List<Site> result = codeResult.getResult() instanceof PagerResult ? ((PagerResult<Site>) codeResult.getResult()).getList() : (List<Site>) codeResult.getResult();
            // No anchor matched, so the tree is empty and no descendant query runs.
            if (result.isEmpty()){
                return new CodeResult<>(CodeResult.Code.SUCCESS, Collections.EMPTY_LIST);
            }
            resultSite = result.get(0);
            // Rewrites the caller's object in place. For anchor 42, pids becomes "[42]", and
            // siteName and siteId are cleared so they no longer narrow the descendant query.
            site.setPids("[" + resultSite.getSiteId() + "]");
            site.setSiteName(null);
            site.setSiteId(null);
        }
        // Without a siteId this runs on the caller's filters as given, and the tree is built from
        // every match.
        List<Site> sites = siteQueryMapper.selectByPrimaryKey(site);
        if (sites == null || sites.isEmpty()){
            // With no descendants the answer is the anchor alone in a one-element list, or an
            // empty list when there was no anchor.
            if (resultSite == null){
                log.error(MessageSource.getMsg("data_empty"));
                return new CodeResult<>(CodeResult.Code.SUCCESS, Collections.EMPTY_LIST);
            }
            Site finalResultSite = resultSite;
            return new CodeResult<>(CodeResult.Code.SUCCESS, new ArrayList<Site>(){{add(finalResultSite);}});
        }
        //补全树形结构中缺失的数据，并将最终结果整合
        List<Site> results = CompletionOfTree(site, sites, resultSite);
        return new CodeResult<>(CodeResult.Code.SUCCESS, results);
    }



    /**
     * 补全树形结构中缺失的数据，并将最终结果整合
     * 判断参数中是否有pid,有pid时以pid作为树的根节点
     *
     * @param site
     * @param sites
     * @param resultSite
     * @return
     */
    public List<Site> CompletionOfTree(SiteInc site, List<Site> sites, Site resultSite) {
        //补全每个节点的所有父节点结果
        getList(sites);
        // getList has just replaced sites with a deduplicated set that includes fetched ancestors,
        // so the factory sees complete parent chains.
        DefaultTreeBuildFactory<Site> factory = new DefaultTreeBuildFactory<>();
        // Root parent id 0 is used when usePid is false or when neither pid nor pids is set.
        int targetId = 0;
        if (site.isUsePid()){
            Integer pid = site.getPid();
            if (pid != null){
                targetId = pid;
            } else {
                //只取pids中最后一个节点id作为查询的树形结构根节点
                String pids = site.getPids();
                if (StringUtils.isNotBlank(pids)){
                    String replace = pids.replace("[", "").replace("]", "");
                    // Takes the last id of a bracketed list: "[0,12,42]" becomes "0,12,42" and
                    // then "42". For "[42]", lastIndexOf returns -1, so substring(0) keeps "42". A
                    // non-numeric entry throws NumberFormatException.
                    targetId = Integer.parseInt(replace.substring( replace.lastIndexOf(",") + 1));
                }
            }
        }
        // The factory receives the root parent id as a string.
        factory.setRootParentId(String.valueOf(targetId));
        //生成树形结构
        List<Site> list = factory.doTreeBuild(sites);
        //合并siteId相关结果与其它查询结果
        List<Site> results = new ArrayList<>();
        // The anchor wraps the built tree only when it is the chosen root, e.g. anchor 42 with
        // pids "[42]" and usePid set. Otherwise the top-level nodes are returned and the anchor is
        // left out.
        if (resultSite != null && resultSite.getSiteId().equals(targetId)){
            resultSite.setSites(list);
            results.add(resultSite);
        } else {
            results.addAll(list);
        }
        return results;
    }


    /**
     * 获取树形新媒体-网站的所有站点
     * 缓存时效24H
     * 结果 code 为 1 时不缓存
     */
    @Cacheable(value = "redis#86400",keyGenerator = "firstParamAndMethodNameKeyGenerator",unless = "#result.code == 1")
    public Object getTree(SiteInc site) {
        if (site == null){
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.failedResultByMsgSource("params_error");
        }
        //siteId 为空时返回参数错误,否则使用SiteId作详情查询,如果返回结果不为空,拼接
        Site resultSite = null;
        Integer siteId = site.getSiteId();
        if (siteId != null) {
            //查询该SiteId相关信息
            SiteInc byId = new SiteInc();
            byId.setSiteId(site.getSiteId());
            byId.setPagetype(site.getPagetype());
            byId.setHasListPage(site.isHasListPage());
            CodeResult codeResult = (CodeResult) getDetailsPageSite(byId);
            List<Site> result = (List<Site>) codeResult.getResult();
            if (!result.isEmpty()){
                //保留该SiteId相关的信息，查询该site所有的子孙节点结果
                resultSite = result.get(0);
                // Unlike getSiteTree, siteName stays in the filter, so it still narrows the
                // descendant query.
                site.setPids("[" + resultSite.getSiteId() + "]");
                site.setSiteId(null);
                List<Site> sites = siteQueryMapper.selectByPrimaryKey(site);
                if (sites == null || sites.isEmpty()){
                    if (resultSite == null){
                        log.error(MessageSource.getMsg("data_empty"));
                        return new CodeResult<>(CodeResult.Code.SUCCESS, Collections.EMPTY_LIST);
                    }
                    // No descendants: answers the anchor alone as a one-element list.
                    Site finalResultSite = resultSite;
                    return new CodeResult<>(CodeResult.Code.SUCCESS, new ArrayList<Site>(){
                        private static final long serialVersionUID = -1913560158811971773L;
                    {add(finalResultSite);}});
                }
                //补全树形结构中缺失的数据，并将最终结果整合
                List<Site> results = CompletionOfTree(site, sites, resultSite);
                return new CodeResult<>(CodeResult.Code.SUCCESS, results);
            }
        }else {
            // Here a missing siteId is a parameter error rather than a request for every site.
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // Reached only when the anchor lookup found nothing.
        return new CodeResult<>(CodeResult.Code.SUCCESS, Collections.EMPTY_LIST);
    }


    /**
     * 获取新媒体一级分类等信息
     * 缓存时效24H
     * 结果 code 为 1 时不缓存
     */
    @Cacheable(value = "redis#86400",keyGenerator = "firstParamAndMethodNameKeyGenerator",unless = "#result.code == 1")
    public Object getSiteHead(SiteInc site) {
        if (site == null){
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.failedResultByMsgSource("params_error");
        }
        List<Site> sites = siteQueryMapper.getSiteHead(site);
        // An empty head list answers SUCCESS with an empty list.
        if (sites == null || sites.isEmpty()){
            log.error(MessageSource.getMsg("data_empty"));
            return new CodeResult<>(CodeResult.Code.SUCCESS, Collections.EMPTY_LIST);
        }

        return new CodeResult<>(CodeResult.Code.SUCCESS, sites);
    }


    /**
     * 后台管理使用 用于多条件综合查询
     * 缓存时效 5分钟
     *
     * @param siteInc
     * @return
     */
    @Cacheable(value = "redis#300",keyGenerator = "firstParamAndMethodNameKeyGenerator",unless = "#result.code == 1")
    public Object getDetailsPageSite(SiteInc siteInc) {
        if (siteInc == null){
            log.error(MessageSource.getMsg("data_empty"));
            return CodeResult.failedResultByMsgSource("params_error");
        }

        //分页参数齐全时进行分页查询
        if (siteInc.getPage() != null && siteInc.getPageSize() != null){
            // PageHelper pages only the next query run on this thread, so the mapper call must
            // follow immediately, with no other query in between.
            PageHelper.startPage(siteInc.getPage(), siteInc.getPageSize());
            List<Site> sites = siteQueryMapper.getDetailsPageSite(siteInc);
            // When paged, an empty result still yields a PagerResult with an empty list, not
            // EMPTY_LIST.
            if (sites == null || sites.isEmpty()){
                log.error(MessageSource.getMsg("data_empty"));
            }else {
                setTemplate(sites);
            }
            // PageInfo takes the totals from the page list PageHelper returned. copyProperties
            // copies the properties whose names and types match into PagerResult.
            PageInfo<Site> pageInfo = new PageInfo<>(sites);
            PagerResult<Site> bean = new PagerResult<>();
            BeanUtils.copyProperties(pageInfo, bean);
            return new CodeResult<>(CodeResult.Code.SUCCESS, bean);
        }else{
            List<Site> sites = siteQueryMapper.getDetailsPageSite(siteInc);
            if (sites == null || sites.isEmpty()){
                log.error(MessageSource.getMsg("data_empty"));
                return new CodeResult<>(CodeResult.Code.SUCCESS, Collections.EMPTY_LIST);
            }
            // Turns each row's template JSON into a template object before the rows are returned.
            setTemplate(sites);
            return new CodeResult<>(CodeResult.Code.SUCCESS, sites);
        }
    }


    /**
     * 获取每个节点下子节点的数量
     *
     * @param sites 查询到的结果子节点数量需要被填充,所以使用引用类型
     * @param siteInc 查询参数置,可能包含pids作为父节点
     */
    public void getChildrenNum(List<Site> sites,SiteInc siteInc) {
        // One count query runs per site, so a list of n rows costs n queries.
        for (Site site : sites) {
            Integer siteId = site.getSiteId();
            Site siteParameter = new Site();
            if (siteId != null) {
                // A null siteId adds no pids filter, so the count spans every site matching the
                // copied filters.
                siteParameter.setPids("[" + siteId + "]");
            }
            // The same type, level, classify and region filters from siteInc apply to every site
            // in the list.
            siteParameter.setType(siteInc.getType());
            siteParameter.setLevel(siteInc.getLevel());
            siteParameter.setClassify(siteInc.getClassify());
            siteParameter.setProvince(siteInc.getProvince());
            siteParameter.setPrefecture(siteInc.getPrefecture());
            siteParameter.setMunicipality(siteInc.getMunicipality());
            Integer childrenNum = siteQueryMapper.getChildrenNum(siteParameter);
            // A null count from the mapper is stored as 0.
            site.setChildrenNum(childrenNum == null ? 0 : childrenNum);
        }
    }


    /**
     * 查询信息采集任务站点 siteId不为空时按ID查询,否则按类型、状态、页面类型查询
     */
    public Object getPrepareCrawlSite(Site site) {

        // A siteId takes priority over every other field. The found site, even null, is returned
        // with SUCCESS.
        if (site != null && site.getSiteId() != null){
            Site siteById = siteQueryMapper.getSiteById(site.getSiteId());
            return new CodeResult<>(CodeResult.Code.SUCCESS, siteById);
        }else if(site != null
                && site.getType() != null
                && site.getActive() != null
                && site.getPagetype() != null){
            // This branch needs type, active and pagetype all set; otherwise the request falls
            // through to params_error.
            List<Site> prepareCrawlSite = siteQueryMapper.getPrepareCrawlSite(site);
            return new CodeResult<>(CodeResult.Code.SUCCESS, prepareCrawlSite);
        }else {
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.failedResultByMsgSource("params_error");
        }
    }

    /**
     * 查询新增站点列表
     */
    public Object getNewCrawlSite(Site site) {

            // The site filter, null included, is passed to the mapper unchecked.
            return new CodeResult<>(CodeResult.Code.SUCCESS, siteQueryMapper.getNewCrawlSite(site));
    }


    /**
     * 按类型、级别或分类统计每项下的站点数量,结果写入 childrenNum
     */
    public void getSiteNumByMapData(List<Map<String, Object>> items,String value) {
        // value chooses the filter: "Type" and "Level" parse the row's "code" as an Integer, and
        // "Classify" uses its "name". Any other value skips the row through the continue and
        // leaves the map unchanged; a missing key throws NullPointerException.
        for (Map<String, Object> map : items) {
            List<Site> list = new ArrayList<>();
            // The site is also the count's filter.
            SiteInc site = new SiteInc();
            switch (value){
                case "Type":
                    site.setType(Integer.valueOf(map.get("code").toString()));
                    break;
                case "Level":
                    site.setLevel(Integer.valueOf(map.get("code").toString()));
                    break;
                case "Classify":
                    site.setClassify(map.get("name").toString());
                    break;
                default:
                    continue;
            }
            // The list holds the filter object itself. Its siteId is null, so getChildrenNum adds
            // no pids and counts every site matching the one field. For {"code":"3"} with "Level",
            // it counts the level-3 sites.
            list.add(site);
            getChildrenNum(list,site);
            // The count is stored as a string, not a number.
            map.put("childrenNum",list.get(0).getChildrenNum().toString());
        }
    }


    /**
     * 补全树形结构中缺失的数据
     *
     * @param siteList
     */
    public void getList(List<Site> siteList) {
        // Keys rows by siteId; when two rows share an id, the later one wins.
        Map<Integer, Site> maps = siteList.stream().collect(Collectors.toMap(Site::getSiteId, Function.identity(), (key1, key2) -> key2));
        Set<Integer> set = new HashSet<>();
        for (Site node : siteList) {
            // Falls back to nodeParentId when nodeParentIds is blank; a node with both blank fails
            // at the replace call below.
            String nodeParentIds = node.getNodeParentIds();
            if (StringUtils.isBlank(nodeParentIds)){
                nodeParentIds = node.getNodeParentId();
            }
            // Example: "[0,12,42]" splits into "0", "12" and "42". Entries must be plain integers
            // without spaces, or Integer.valueOf throws.
            String[] split = nodeParentIds.replace("[", "").replace("]", "").split(",");
            //split[0] 值为0,从1开始
            for (int i = 1; i < split.length; i++) {
                String s = split[i];
                if (!maps.containsKey(Integer.valueOf(s))){
                    set.add(Integer.valueOf(s));
                }
            }
        }
        if (!set.isEmpty()){
            // One batch query fetches every missing ancestor across all nodes.
            List<Site> siteByIds = siteQueryMapper.getSiteByIds(set);
            siteByIds.forEach(x ->{
                if (x != null && x.getSiteId() != null){
                    // Each fetched ancestor gets version 10 before joining the map; rows from the
                    // original list keep their own version.
                    x.setVersion(10);
                    maps.put(x.getSiteId(),x);
                }
            });
        }
        // Clears and refills the caller's list in place, so its reference sees the completed set.
        // The new order follows HashMap iteration, not the query order.
        siteList.clear();
        siteList.addAll(new ArrayList<Site>(maps.values()));
    }


    /**
     * 查询树形结构中指定pid的节点下所有数据
     * 使用递归方式遍历树,如果存在指定pid作为节点的情况,保存返回结果,否则树分支终止
     *
     * @param results 保存结果的list
     * @param list    当前层级的节点list
     * @param targetId   指定pid的值
     */
    public void setList(List<Site> results, List<Site> list, Integer targetId) {
        // Collects into results the children of the node chosen by targetId, walking the nested
        // sites lists.
        for (Site result : list) {
            //pid为默认值时补全到第一层list
            if (targetId == 0) {
                    // With targetId 0 only first-level nodes whose pid is 0 contribute their
                    // children, and no recursion happens.
                    if (result.getPid().equals(targetId)){
                        results.addAll(result.getSites());
                    }
            } else {
                //只取当前节点pid作为指定pid的节点list
                if (result.getSiteId().equals(targetId)) {
                    // A matching node adds its children and the search stops below it.
                    // Non-matching nodes are descended into, so each visited node needs a non-null
                    // sites list.
                    results.addAll(result.getSites());
                } else {
                    //递归深度遍历
                    setList(results, result.getSites(), targetId);
                }
            }
        }
    }


    /**
     *  反序列化模板字段为模板对象
     *
     * @param sites
     */
    public void setTemplate(List<Site> sites) {

        // Types 1 and 4 parse into SpiderTemplate, type 5 into AppSpiderTemplate, and other types
        // keep only the raw string. A null type, or a parse error, is caught, printed, and leaves
        // that site without an object.
        for (Site site : sites) {
            String template = site.getTemplate();
            if (StringUtils.isNotBlank(template)){
                try {
                    if (site.getType() == 1 || site.getType() == 4) {
                        site.setSpiderTemplate(JSON.parseObject(template, SpiderTemplate.class));
                    }
                    if (site.getType() == 5) {
                        site.setAppSpiderTemplate(JSON.parseObject(template, AppSpiderTemplate.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns SUCCESS even when no site has this id, with a null result.
     */
    public CodeResult<Site> getSiteById(Integer siteId) {
        Site site = siteQueryMapper.getSiteById(siteId);
        return new CodeResult<>(CodeResult.Code.SUCCESS, site);
    }

    /**
     * A null or empty id set is rejected before the batch query runs.
     */
    public CodeResult<List<Site>> getSiteByIds(Set<Integer> siteIds) {
        if (siteIds == null || siteIds.isEmpty()){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        List<Site> sites = siteQueryMapper.getSiteByIds(siteIds);
        return new CodeResult<>(CodeResult.Code.SUCCESS, sites);
    }

    /**
     * Streams every SiteTable row matching siteInc as an .xlsx attachment and writes nothing into
     * the return value. Any error, including a null filter, is caught and answered with a JSON
     * failure body.
     */
    public Object getTable(SiteInc siteInc, HttpServletResponse response) {

        try {
            if (siteInc == null){
                // A null filter raises ArithmeticException here, so it reaches the same JSON
                // failure path as any other error.
                int i = 1/0;
            }
            List<SiteTable> siteTables = siteQueryMapper.getTable(siteInc);
            // Content type, encoding and the attachment header must be set before the output
            // stream is first written.
            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("utf-8");
            // 这里URLEncoder.encode可以防止中文乱码
            String fileName = URLEncoder.encode("站点数据", "UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
            //设置表头样式策略
            WriteCellStyle headWriteCellStyle = new WriteCellStyle();
            // 设置背景色
            headWriteCellStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            //设置字体大小
            WriteFont headWriteFont = new WriteFont();
            // The header row uses a 12-point font on a pale blue fill.
            headWriteFont.setFontHeightInPoints((short)12);
            headWriteCellStyle.setWriteFont(headWriteFont);
            //设置内容样式策略
            WriteCellStyle contentWriteCellStyle = new WriteCellStyle();
            //设置单元格策略 自动换行
            contentWriteCellStyle.setWrapped(true);
            //设置垂直居中
            contentWriteCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
            //设置水平居中
            contentWriteCellStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
            // Applies the head style to the header row and the wrapped, centred content style to
            // each data row.
            HorizontalCellStyleStrategy horizontalCellStyleStrategy = new HorizontalCellStyleStrategy(headWriteCellStyle,contentWriteCellStyle);
            // 这里需要设置不关闭流
            EasyExcel.write(response.getOutputStream(), SiteTable.class)
                    .autoCloseStream(Boolean.FALSE).sheet("站点数据")
                    .registerWriteHandler(horizontalCellStyleStrategy)
                    .doWrite(siteTables);
        } catch (Exception e) {
            // 重置response
            response.reset();
            // The servlet reset before this clears headers and buffer only while the response is
            // uncommitted, i.e. before part of the file has been flushed.
            response.setContentType("application/json");
            response.setCharacterEncoding("utf-8");
            // The failure body is a flat JSON object with status, a fixed code and the exception
            // message appended to the text.
            Map<String, String> map = new HashMap<>();
            map.put("status", "failure");
            map.put("code", "4009");
            map.put("msg", "下载文件失败" + e.getMessage());
            try {
                response.getWriter().println(JSON.toJSONString(map));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Always null; the caller receives the file or the JSON error through the response.
        return null;
    }

    /**
     * 按url查询站点列表
     */
    public CodeResult<List<Site>> getSiteByUrl(String url) {
        if (StringUtils.isBlank(url)){
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.failedResultByMsgSource("params_error");
        }
        //补齐必要参数
        Site siteByUrl = new Site();
        // Only url is set, so every other filter the mapper reads is null.
        siteByUrl.setUrl(url);
        List<Site> siteList = siteQueryMapper.getSite(siteByUrl);
        return new CodeResult<>(CodeResult.Code.SUCCESS, siteList);
    }



    /**
     * Prints Math.abs of the String hashCode of four fixed words to standard output; Math.abs
     * leaves Integer.MIN_VALUE negative.
     */
    public static void main(String[] args) {
        System.out.println(Math.abs("关键词".hashCode()));
        System.out.println(Math.abs("马路".hashCode()));
        System.out.println(Math.abs("公交车".hashCode()));
        System.out.println(Math.abs("民警".hashCode()));
    }
}
