/*
 * Keeps each user's subscribed-site tree, stored per user token and type as compressed JSON, and
 * edits it node by node. operatorSite unzips the stored tree or falls back to the configured
 * default tree. It runs each submitted entry through editSiteData, which finds nodes with JsonPath
 * expressions whose depth comes from the node's pids list, then saves the rezipped tree with a
 * count of the first root's children. editParentSite creates missing ancestors from catalogue
 * data, recursing upward, before a node is attached below them. getUserSubscription reads the
 * trees back, optionally filtered by a site-name fragment and rebuilt into a tree, and
 * getUserSubscriptionSiteHeadNum returns the stored counts. Catalogue lookups go through
 * SiteQueryService and requirement rows through SiteRequirementsService.
 */
package com.torvarex.haihe.backStageManagement.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.haihe.backStageManagement.mapper.UserSubscriptionSitesMapper;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteRequirements;
import com.torvarex.haihe.backStageManagement.pojo.UserSubscriptionSites;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.utils.DefaultTreeBuildFactory;
import com.torvarex.haihe.common.utils.ZipUtil;
import com.torvarex.haihe.configService.service.DataConfigService;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class UserSiteManageService {
    private static final Logger log = LogManager.getLogger(UserSiteManageService.class);

    @Autowired
    private UserSubscriptionSitesMapper userSubscriptionSitesMapper;

    @Autowired
    private DataConfigService dataConfigService;

    @Autowired
    private SiteQueryService siteQueryService;

    @Autowired
    private SiteRequirementsService siteRequirementsService;

    /**
     * Path prefix that selects each top-level node of the stored array; each deeper level appends
     * one sites[*]. segment, in both editSiteData and editParentSite.
     */
    private final String start = "$.*.";

    /**
     * Exceptions thrown here and in editSiteData are unchecked, since no throws clause is
     * declared, so Spring rolls back the whole call. That includes SiteRequirements rows inserted
     * for earlier entries. The early returns of a failed CodeResult mark the transaction
     * rollback-only, so rows inserted before them are rolled back too.
     */
    @Transactional(isolation = Isolation.READ_COMMITTED)
    public Object operatorSite(Site site, String userToken, String actionType) {
        // A missing type or a blank token ends the call before any read, with a params_error
        // result and nothing written.
        if (site.getType() == null || StringUtils.isBlank(userToken)) {
            UserSiteManageService.log.error("用户管理站点时缺少参数");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Starts empty so a user with no stored row follows the same path as one whose row holds
        // blank data: both fall back to the default tree below.
        String siteData = "";
        UserSubscriptionSites userSubscription = userSubscriptionSitesMapper.getUserSubscriptionSites(userToken, site.getType());
        if (userSubscription != null) {
            siteData = userSubscription.getSiteData();
        }
        //解压缩
        String data = ZipUtil.unzip(siteData);
        int siteHeadNum = 0;//站点头部个数
        // getDefaultData returns null when no default is configured for the type, which sends
        // control to the else branch that builds a fresh tree from the catalogue.
        if (StringUtils.isBlank(data))
            data = this.getDefaultData(site.getType());
        if (StringUtils.isNotBlank(data)) {
            //循环编辑站点数据
            List<Site> sites = site.getSites();
            // With a null entry list no entry is edited, so the tree, possibly the default one, is
            // saved as it is with siteHeadNum 0.
            if (sites != null) {
                // Each entry starts from the requested action, in lower case for the switch in
                // editSiteData; an update entry that turns into an add changes only itself.
                String requestedAction = actionType.toLowerCase();
                for (Site entry : sites) {
                    actionType = requestedAction;
                    // Only subscription entries use this lookup: the site must exist in the
                    // catalogue, and it fills the entry's pids, pid and name only where they are
                    // blank or null, so submitted values win.
                    CodeResult<Site> codeResult = siteQueryService.getSiteById(entry.getSiteId());
                    if ("subscription".equalsIgnoreCase(actionType)) {
                        Site dbSite = codeResult.getResult();
                        if (dbSite == null) {
                            UserSiteManageService.log.error("站点不存在！不能订阅");
                            throw new CustomException("站点不存在！不能订阅");
                        }
                        if (StringUtils.isBlank(entry.getPids()))
                            entry.setPids(dbSite.getPids());
                        if (entry.getPid() == null)
                            entry.setPid(dbSite.getPid());
                        if (StringUtils.isBlank(entry.getSiteName()))
                            entry.setSiteName(dbSite.getSiteName());
                    }
                    // Entries still lacking pid, pids or a name at this point are skipped without
                    // an error.
                    if (entry != null && entry.getPid() != null && !StringUtils.isBlank(entry.getPids()) && !StringUtils.isBlank(entry.getSiteName())) {
                        // By Java precedence this reads (not delete, not update, and for
                        // subscription a url is given) or siteId is set. So delete and update
                        // entries need a siteId, while add entries always pass: an add with no
                        // siteId enters and gets a derived id below, but a delete with no siteId
                        // is skipped.
                        if (!"delete".equalsIgnoreCase(actionType) && (!"subscription".equalsIgnoreCase(actionType) || !StringUtils.isBlank(entry.getUrl())) && !"update".equalsIgnoreCase(actionType) || entry.getSiteId() != null) {
                            if ("add".equalsIgnoreCase(actionType)) {
                                actionType = "add";
                                // The name was already required above, so in practice a blank url
                                // is what fails here.
                                if (StringUtils.isBlank(entry.getUrl()) || StringUtils.isBlank(entry.getSiteName())) {
                                    UserSiteManageService.log.error("添加的站点的数据中没有url 或者 siteName");
                                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                                    return CodeResult.failedResultByMsgSource("params_error");
                                }
                                // The derived id is the absolute hashCode of type and name joined
                                // as text: type 2 and name "abc" hash the string "2abc", so the
                                // same type and name always give the same id.
                                if (entry.getSiteId() == null)
                                    entry.setSiteId(Math.abs((entry.getType() + entry.getSiteName()).hashCode()));
                                Site siteById = siteQueryService.getSiteById(entry.getSiteId()).getResult();
                                // An add is refused when the submitted or derived id already exists
                                // in the site catalogue.
                                if (siteById != null) {
                                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                                    return CodeResult.failedResultByMsgSource("site_repeat");
                                }
                                // When the url is already in the catalogue the entry adopts that
                                // site's id, so the node added to the tree points at the existing
                                // site; otherwise a requirement row with status 1 records the new
                                // site under the derived id.
                                CodeResult<List<Site>> siteByUrl = siteQueryService.getSiteByUrl(entry.getUrl());
                                List<Site> result = siteByUrl.getResult();
                                if (result != null && !result.isEmpty()) {
                                    entry.setSiteId(result.get(0).getSiteId());
                                } else {
                                    SiteRequirements siteRequirements = new SiteRequirements();
                                    siteRequirements.setCreateTime(new Date(System.currentTimeMillis()));
                                    siteRequirements.setPid(entry.getPid());
                                    siteRequirements.setPids(entry.getPids());
                                    siteRequirements.setSiteId(entry.getSiteId());
                                    siteRequirements.setSiteName(entry.getSiteName());
                                    siteRequirements.setUrl(entry.getUrl());
                                    siteRequirements.setUserToken(userToken);
                                    siteRequirements.setStatus((byte) 1);
                                    siteRequirements.setType(site.getType().byteValue());
                                    siteRequirementsService.insert(siteRequirements);
                                }
                            }
                            // Reached only by update entries, since an add entry keeps actionType
                            // add. The requirement row is prepared from the entry before the
                            // stored row is looked at, and it is inserted only when the url moves
                            // to one the catalogue does not know.
                            if ("update".equalsIgnoreCase(actionType)) {
                                CodeResult<SiteRequirements> siteRequirementsBySiteId = siteRequirementsService.getSiteRequirementsBySiteId(entry.getSiteId());
                                SiteRequirements siteRequirements = new SiteRequirements();
                                siteRequirements.setCreateTime(new Date(System.currentTimeMillis()));
                                siteRequirements.setPid(entry.getPid());
                                siteRequirements.setPids(entry.getPids());
                                siteRequirements.setSiteId(entry.getSiteId());
                                siteRequirements.setSiteName(entry.getSiteName());
                                siteRequirements.setUrl(entry.getUrl());
                                siteRequirements.setUserToken(userToken);
                                siteRequirements.setStatus((byte) 1);
                                siteRequirements.setType(site.getType().byteValue());
                                // With no stored requirement row the entry stays an update, and
                                // editSiteData rewrites the existing node or throws if the node is
                                // absent.
                                SiteRequirements result = siteRequirementsBySiteId.getResult();
                                if (result != null) {
                                    // Both checks use substring containment, not equality. If the
                                    // entry carries no url or the stored url contains the new one,
                                    // the entry stays an update. If the stored name also contains
                                    // the new name, the entry is skipped with no edit and no
                                    // recount of siteHeadNum.
                                    if (StringUtils.isBlank(siteRequirements.getUrl()) || result.getUrl().contains(siteRequirements.getUrl())) {
                                        actionType = "update";
                                        if (result.getSiteName().contains(siteRequirements.getSiteName())) {
                                            continue;
                                        }
                                    } else {
                                        // A changed url turns the update into an add. The old node
                                        // is removed from the tree first, and that delete throws
                                        // if the node is not there, failing the whole call.
                                        actionType = "add";
                                        data = this.editSiteData(data, entry, "delete", site.getType());
                                        // The new node reuses the catalogue id when the new url is
                                        // already known.
                                        CodeResult<List<Site>> siteByUrl = siteQueryService.getSiteByUrl(siteRequirements.getUrl());
                                        List<Site> siteList = siteByUrl.getResult();
                                        if (siteList != null && !siteList.isEmpty()) {
                                            entry.setSiteId(siteList.get(0).getSiteId());
                                        } else {
                                            if (StringUtils.isBlank(siteRequirements.getSiteName())) {
                                                siteRequirements.setSiteName(result.getSiteName());
                                            }
                                            // Here the requirement row gets an id hashed from url
                                            // followed by type, the reverse of the add path's type
                                            // followed by name; the entry itself keeps its current
                                            // id.
                                            siteRequirements.setSiteId(Math.abs((siteRequirements.getUrl() + entry.getType()).hashCode()));
                                            siteRequirementsService.insert(siteRequirements);
                                        }
                                    }
                                }
                            }
                            //编辑站点数据  参数 /原数据
                            data = this.editSiteData(data, entry, actionType, site.getType());
                            // The head count is recomputed from the whole tree after each edited
                            // entry: the number of children of the first top-level node when that
                            // node's pid is 0. The sample tree in main has one root with two
                            // children, giving 2. Skipped entries leave the previous count.
                            List<Site> list = JSON.parseArray(data, Site.class);
                            if (!list.isEmpty() && list.get(0).getPid() == 0) {
                                siteHeadNum = list.get(0).getSites().size();
                            }
                        }
                    }
                }
            }
            // The tree is rezipped and written back even when no entry changed it.
            data = ZipUtil.zip(data);
        } else {
            //默认站点为空时，判断是否存在
            for (Site entry : site.getSites()) {
                CodeResult<Site> siteById = siteQueryService.getSiteById(entry.getSiteId());
                Site site_db = siteById.getResult();
                if (site_db == null) {
                    UserSiteManageService.log.error("站点不存在！不能订阅");
                    throw new CustomException("站点不存在！不能订阅");
                }
                entry.setSiteName(site_db.getSiteName());
                entry.setPid(site_db.getPid());
                entry.setPids(site_db.getPids());
                entry.setPagetype(site_db.getPagetype());
                if (StringUtils.isNotBlank(site_db.getSiteAvatar()))
                    entry.setSiteAvatar(site_db.getSiteAvatar());
                if (StringUtils.isNotBlank(site_db.getSiteDetailsLink()))
                    entry.setSiteDetailsLink(site_db.getSiteDetailsLink());
            }
            // The return value of getList is not kept. Each site is then prepared by editSite, and
            // the flat list is assembled into a tree rooted at parent id 0.
            siteQueryService.getList(site.getSites());//查询子站点
            site.getSites().forEach(Site::editSite);
            DefaultTreeBuildFactory<Site> factory = new DefaultTreeBuildFactory<>();
            factory.setRootParentId("0");
            List<Site> list = factory.doTreeBuild(site.getSites());
            //压缩
            data = ZipUtil.zip(JSON.toJSONString(list));
            // Same head-count rule as after each edit above.
            if (!list.isEmpty() && list.get(0).getPid() == 0) {
                siteHeadNum = list.get(0).getSites().size();
            }
        }
        //存储用户站点数据
        this.userSubscriptionSitesMapper.insert(userToken, site.getType(), data, siteHeadNum);
        return new CodeResult<>(CodeResult.Code.SUCCESS);
    }

    /**
     * Returns one combined list for every requested type, in typeList order. One query loads the
     * user's rows for all types, and each type takes the first row of its type. A type whose row
     * is missing or holds blank data falls back to the default tree, and contributes nothing when
     * no default is configured either.
     */
    public CodeResult<List<Site>> getUserSubscription(List<Integer> typeList, String userToken, String name) {
        List<Site> sites = new ArrayList<>(16);
        List<UserSubscriptionSites> userSubscriptionSitesList = this.userSubscriptionSitesMapper.getUserSubscriptionSitesList(userToken, typeList);

        for (Integer type : typeList) {
            String data = "";
            if (userSubscriptionSitesList != null && !userSubscriptionSitesList.isEmpty()) {
                UserSubscriptionSites userSubscriptionSites = null;
                for (Iterator<UserSubscriptionSites> iterator = userSubscriptionSitesList.iterator(); iterator.hasNext(); ) {
                    UserSubscriptionSites next = iterator.next();
                    if (Integer.valueOf(next.getType()).equals(type)) {
                        // Removing the match shortens later scans and stops one row from serving
                        // two entries, so a type listed twice takes the next row of that type or
                        // falls back to the default tree.
                        iterator.remove();
                        userSubscriptionSites = next;
                        break;
                    }
                }
                if (userSubscriptionSites == null) {
                    data = this.getDefaultData(type);
                } else {
                    String siteData = userSubscriptionSites.getSiteData();//压缩的数据
                    data = ZipUtil.unzip(siteData);
                    if (StringUtils.isBlank(data)) {
                        data = this.getDefaultData(type);
                    }
                }
            } else {
                data = this.getDefaultData(type);
            }
            if (StringUtils.isNotBlank(data)) {
                DocumentContext document = JsonPath.parse(data);
                // Without a name the stored tree is returned as is; with one, matching nodes are
                // pulled out and rebuilt into new trees.
                if (StringUtils.isNotBlank(name)) {
                    // Pattern.quote makes the name literal, and the lazy wildcards on both sides
                    // turn the match into containment: name "a.b" matches "xa.by" but not "xacby".
                    Filter nameFilter = Filter.filter(Criteria.where("siteName").regex(Pattern.compile(".*?" + Pattern.quote(name) + ".*?")));
                    // The deep scan searches beneath each top-level node, and each match comes
                    // back as a map holding its whole subtree; the JSON round trip below turns
                    // those maps into Site objects.
                    JsonPath jsonPath_select = JsonPath.compile("$.*..[?]", nameFilter);
                    List<Site> list = document.read(jsonPath_select);
                    if (list != null && !list.isEmpty()) {
                        list = JSON.parseArray(JSON.toJSONString(list), Site.class);
                        //聚合 后转树
                        siteQueryService.getList(list);
                        list.forEach(Site::editSite);
                        DefaultTreeBuildFactory<Site> factory = new DefaultTreeBuildFactory<>();
                        factory.setRootParentId("0");
                        List<Site> list_value = factory.doTreeBuild(list);
                        sites.addAll(list_value);
                    }
                } else {
                    sites.addAll(JSON.parseArray(data, Site.class));
                }
            }
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS, sites);
    }

    /**
     * Makes one mapper call per type and returns a list of maps with the keys type and
     * siteHeadNum. Types with no stored row are left out rather than reported as 0, so the list
     * can be shorter than types.
     */
    public Object getUserSubscriptionSiteHeadNum(List<Integer> types, String userToken) {
        List<Map<String, Integer>> mapList = new ArrayList<>(16);
        for (Integer type : types) {
            UserSubscriptionSites userSubscription = this.userSubscriptionSitesMapper.getUserSubscriptionSiteHeadNum(userToken, type);
            if (userSubscription != null) {
                Map<String, Integer> map = new HashMap<>(2);
                Integer siteHeadNum = userSubscription.getSiteHeadNum();
                map.put("type", type);
                map.put("siteHeadNum", siteHeadNum);
                mapList.add(map);
            }
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS, mapList);
    }

    /**
     * Applies one action to one node of the JSON tree and returns the new JSON text, leaving the
     * input string as it is. The node is found with a path whose depth comes from its pids. An
     * existing node may be deleted or have its name and url rewritten, while an absent node may
     * only be added or subscribed under its parent's sites array. Any other pairing throws
     * CustomException, which in operatorSite fails the whole transaction.
     */
    private String editSiteData(String siteData, Site site, String actionType, Integer type) {
        DocumentContext document = JsonPath.parse(siteData);
        StringBuilder start = new StringBuilder(this.start);
        // The id is spliced into the path text, so a null id gives the filter @.siteId == null.
        String ending = "[?(@.siteId == " + site.getSiteId() + ")]";
        final String pids = site.getPids();
        List<String> strings = new ArrayList<String>() {
            private static final long serialVersionUID = 8583875696595256724L;

            {
                // A pids value like "[0],[1088921]," loses its brackets and is split on commas;
                // split drops the trailing empty piece, giving the two entries 0 and 1088921.
                addAll(Arrays.asList(pids.replaceAll("]", "").replaceAll("\\[", "").split(",")));
            }
        };
        // A node with n ids in pids sits n-1 levels below the top, so n-1 sites[*]. segments
        // follow the prefix. For pids "[0],[1088921]," (n=2) the path becomes
        // $.*.sites[*].[?(@.siteId == 21717961)], which finds the second-level node 21717961 in
        // main's sample tree.
        int length = strings.size();
        if (length > 1) {
            for (int i = 1; i <= length - 1; i++) {
                start.append("sites[*].");
            }
        }
        // This is a substring test on the word "subscription", so it holds for that action and for
        // any fragment of it, but not for add, update or delete. The node is refreshed from the
        // catalogue, and its catalogue type must equal the type passed in.
        if ("subscription".contains(actionType)) {
            CodeResult<Site> siteById = siteQueryService.getSiteById(site.getSiteId());
            Site site_db = siteById.getResult();
            if (site_db == null) {
                UserSiteManageService.log.error("站点不存在！不能订阅");
                throw new CustomException("站点不存在！不能订阅");
            }
            if (!type.equals(site_db.getType())) {
                UserSiteManageService.log.error("操作站点类型不符合！");
                throw new CustomException("操作站点类型不符合！");
            }
            site.setSiteName(site_db.getSiteName());
            site.setPid(site_db.getPid());
            site.setPids(site_db.getPids());
            site.setPagetype(site_db.getPagetype());
            if (StringUtils.isNotBlank(site_db.getSiteAvatar()))
                site.setSiteAvatar(site_db.getSiteAvatar());
            if (StringUtils.isNotBlank(site_db.getSiteDetailsLink()))
                site.setSiteDetailsLink(site_db.getSiteDetailsLink());
        }
        // The node that would be inserted: avatar and details link are kept only for types 2 and
        // 3, and sites starts empty. It is built for every action but used only by add and
        // subscription.
        JSONObject json = new JSONObject();
        json.put("type", site.getType());
        json.put("siteId", site.getSiteId());
        json.put("siteName", site.getSiteName());
        json.put("url", site.getUrl());
        json.put("pid", site.getPid());
        json.put("pids", site.getPids());
        json.put("pagetype", site.getPagetype());
        if (site.getType() == 2 || site.getType() == 3)
            json.put("siteAvatar", site.getSiteAvatar());
        if (site.getType() == 2 || site.getType() == 3)
            json.put("siteDetailsLink", site.getSiteDetailsLink());
        json.put("sites", new ArrayList<>(16));
        JsonPath jsonPath_select = JsonPath.compile(start + ending);
        // The read returns the list of matches, empty when the node is absent, and that choice
        // decides between editing in place and inserting.
        List<Object> list = document.read(jsonPath_select);
        if (list != null && !list.isEmpty()) {
            switch (actionType) {
                case "delete":
                    document.delete(jsonPath_select);
                    break;
                // An add for a node already present acts as an update instead of inserting a
                // duplicate. Version 10 leaves the node unchanged: the name is not set and the url
                // step breaks out before setting, so version 10 with a new name and url writes
                // nothing.
                case "update":
                case "add":
                    if (StringUtils.isNotBlank(site.getSiteName())) {
                        JsonPath jsonPath_update = JsonPath.compile(start + ending + ".siteName");
                        if (site.getVersion() == null || site.getVersion() != 10)
                            document.set(jsonPath_update, site.getSiteName());
                    }
                    if (StringUtils.isNotBlank(site.getUrl())) {
                        JsonPath jsonPath_update = JsonPath.compile(start + ending + ".url");
                        if (site.getVersion() != null && site.getVersion() == 10)
                            break;
                        document.set(jsonPath_update, site.getUrl());
                    }
                    break;
                case "subscription":
                    UserSiteManageService.log.error("该站点已经订阅！");
                    throw new CustomException("该站点已经订阅！");
                default:
                    UserSiteManageService.log.error("不能进行其他操作！");
                    throw new CustomException("不能进行其他操作！");
            }
        } else {
            if ("add".equalsIgnoreCase(actionType) || "subscription".equalsIgnoreCase(actionType)) {
                String addEnding = "[?(@.siteId == " + site.getPid() + ")].sites";
                String up_ending = "[?(@.siteId == " + site.getPid() + ")]";
                // A top-level node (pid 0) is appended to the root array itself, with no parent to
                // locate.
                if (site.getPid() == 0) {
                    addEnding = "$";
                    up_ending = "$";
                } else {
                    // Ancestors missing from the tree are created from the catalogue first, so the
                    // parent path built below can match.
                    if (!this.editParentSite(document, site.getPid())) {
                        UserSiteManageService.log.error("添加或者订阅失败！");
                        throw new CustomException("添加或者订阅失败！");
                    }
                    // The parent sits one level higher, so its path is rebuilt from this node's
                    // pids with the parent's id removed. For pids "[0],[1088921],[21717961]," and
                    // pid 21717961, two ids remain, giving $.*.sites[*].[?(@.siteId ==
                    // 21717961)].sites.
                    start = new StringBuilder(this.start);
                    strings.remove(site.getPid().toString());
                    int size = strings.size();
                    if (size > 1) {
                        for (int i = 1; i <= size - 1; i++) {
                            start.append("sites[*].");
                        }
                    }
                    addEnding = start + addEnding;
                    up_ending = start + up_ending;
                }
                JsonPath jsonPath_add = JsonPath.compile(addEnding);
                document.add(jsonPath_add, json);
                //更新子站点个数
                // A node added to the root array has no parent to count it.
                if (site.getPid() != 0) {
                    JsonPath jsonPath_up = JsonPath.compile(up_ending);
                    // The read gives one list per matched parent: that parent's children.
                    List<List<Object>> cNum = document.read(jsonPath_add);
                    if (cNum != null && !cNum.isEmpty()) {
                        // Only the first parent's child count is read, and it is written to every
                        // matched parent: a parent with one child before the add gets childrenNum
                        // 2.
                        document.put(jsonPath_up, "childrenNum", cNum.get(0).size());
                    }
                }
            } else {
                // Any action other than add or subscription on an absent node ends here.
                UserSiteManageService.log.error("数据不存在！不能删除和更新");
                throw new CustomException("数据不存在！不能删除和更新");
            }
        }
        return document.jsonString();
    }


    /**
     * Makes sure node siteId exists in the tree, creating it and, through recursion, any missing
     * ancestors from catalogue data, and returns false when an id other than 0 on the chain is
     * missing from the catalogue. The recursion runs before each add, so ancestors are inserted
     * top-down and each add finds its parent's sites array. The document is changed in place, and
     * a created node carries no childrenNum. With 21717961 missing from main's sample tree, the
     * call finds its parent 1088921 at the top and adds 21717961 under it.
     */
    public Boolean editParentSite(DocumentContext document, Integer siteId) {
        StringBuilder start = new StringBuilder(this.start);
        CodeResult<Site> siteById = siteQueryService.getSiteById(siteId);
        Site site = siteById.getResult();
        if (site == null) {
            if (siteId == 0) {
                site = new Site();
            } else {
                return false;
            }
        }
        // Same depth rule as in editSiteData, here taken from the catalogue's pids for this id.
        final String[] split = site.getPids().replaceAll("]", "").replaceAll("\\[", "").split(",");
        List<String> strings = new ArrayList<String>() {
            private static final long serialVersionUID = 174255876228224416L;

            {
                addAll(Arrays.asList(split));
            }
        };
        int length = strings.size();
        if (length > 1) {
            for (int i = 1; i <= length - 1; i++) {
                start.append("sites[*].");
            }
        }
        String ending = "[?(@.siteId == " + siteId + ")]";
        JsonPath parent_select = JsonPath.compile(start + ending);
        List<Object> parent_list = document.read(parent_select);
        // Nothing is added when the node is already in the tree.
        if (parent_list == null || parent_list.isEmpty()) {
            JSONObject json = new JSONObject();
            json.put("type", site.getType());
            json.put("siteId", site.getSiteId());
            json.put("siteName", site.getSiteName());
            json.put("url", site.getUrl());
            json.put("pid", site.getPid());
            json.put("pids", site.getPids());
            json.put("pagetype", site.getPagetype());
            if (site.getType() == 2 || site.getType() == 3)
                json.put("siteAvatar", site.getSiteAvatar());
            if (site.getType() == 2 || site.getType() == 3)
                json.put("siteDetailsLink", site.getSiteDetailsLink());
            json.put("sites", new ArrayList<>(16));
            // The path to this node's parent drops the parent's id from the list, as in
            // editSiteData.
            start = new StringBuilder(this.start);
            strings.remove(site.getPid().toString());
            int size = strings.size();
            if (size > 1) {
                for (int i = 1; i <= size - 1; i++) {
                    start.append("sites[*].");
                }
            }
            String addEnding = "[?(@.siteId == " + site.getPid() + ")].sites";
            String compile = start + addEnding;
            // A node whose pid is 0 goes to the root array; otherwise its own parent is ensured
            // first, and a failure there is passed up as false before anything is added at this
            // level.
            if (site.getPid() == 0) {
                compile = "$";
            } else {
                if (!this.editParentSite(document, site.getPid()))
                    return false;
            }
            JsonPath jsonPath_add = JsonPath.compile(compile);
            document.add(jsonPath_add, json);
        }
        return true;
    }

    /**
     * Reads the default subscription tree for the type from the data configuration and returns it
     * as JSON text, or null when nothing is configured; callers treat null and blank alike as no
     * data.
     */
    public String getDefaultData(Integer type) {
        CodeResult<Object> default_value = this.dataConfigService.getDataConfig("default", "subscription", type.toString());
        Object result = default_value.getResult();
        if (result == null) return null;
        return JSON.toJSONString(result);
    }

    /**
     * Standalone demonstration on a three-level sample tree: finds node 27563507 by a deep scan,
     * reads its childrenNum, sets it to 9 and prints each step. It uses no injected service, and
     * the sample node has no childrenNum key.
     */
    public static void main(String[] args) {
        String temp = " [\n" +
                "        {\n" +
                "            \"childrenNum\": 1,\n" +
                "            \"pid\": 0,\n" +
                "            \"pids\": \"[0],\",\n" +
                "            \"siteId\": 1088921,\n" +
                "            \"siteName\": \"网站\",\n" +
                "            \"sites\": [\n" +
                "                {\n" +
                "                    \"childrenNum\": 1,\n" +
                "                    \"pid\": 1088921,\n" +
                "                    \"pids\": \"[0],[1088921],\",\n" +
                "                    \"siteId\": 21717961,\n" +
                "                    \"siteName\": \"人民网\",\n" +
                "                    \"sites\": [\n" +
                "                        {\n" +
                "                            \"childrenNum\": 0,\n" +
                "                            \"pid\": 21717961,\n" +
                "                            \"pids\": \"[0],[1088921],[21717961],\",\n" +
                "                            \"siteId\": 1539537602,\n" +
                "                            \"siteName\": \"人民网_产经\",\n" +
                "                            \"sites\": []\n" +
                "                        }\n" +
                "                    ]\n" +
                "                },\n" +
                "                {\n" +
                "                    \"pid\": 1088921,\n" +
                "                    \"pids\": \"[0],[1088921],\",\n" +
                "                    \"siteId\": 27563507,\n" +
                "                    \"siteName\": \"新蓝网\",\n" +
                "                    \"sites\": []\n" +
                "                }\n" +
                "            ]\n" +
                "        }\n" +
                "    ]";
        DocumentContext document = JsonPath.parse(temp);
        JsonPath jsonPath_select = JsonPath.compile("$.*.." + "[?(@.siteId == " + 27563507 + ")]");
        List<Site> list = document.read(jsonPath_select);
        System.out.println(list);
        JsonPath jsonPath_up = JsonPath.compile("$.*.." + "[?(@.siteId == " + 27563507 + ")]" + ".childrenNum");
        Object num = document.read(jsonPath_up);
        System.out.println(num);
        document.set(jsonPath_up, 9);
        System.out.println(document.jsonString());

    }
}
