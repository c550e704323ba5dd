package com.torvarex.haihe.backStageManagement.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.haihe.backStageManagement.config.CimConfig;
import com.torvarex.haihe.backStageManagement.mapper.SiteManageMapper;
import com.torvarex.haihe.backStageManagement.mapper.SiteQueryMapper;
import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperation;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.spider.processor.AppProcessor;
import com.torvarex.haihe.common.spider.processor.BaseProcessor;
import com.torvarex.haihe.common.spider.processor.WebProcessor;
import com.torvarex.haihe.common.spider.processor.WeiXinProcessor;
import com.torvarex.haihe.common.spider.processor.WeiboProcessor;
import com.torvarex.haihe.common.utils.HttpUtils;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Adding, changing and removing catalogue sites, and test crawls of a site.
 */
@Service
public class SiteManageService {

    private static final Logger log = LogManager.getLogger(SiteManageService.class);

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10)).followRedirects(HttpClient.Redirect.NORMAL).build();

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)}");

    @Autowired
    private SiteManageMapper siteManageMapper;

    @Autowired
    private SiteQueryMapper siteQueryMapper;

    @Autowired
    private SiteQueryService siteQueryService;

    @Autowired
    private CrawlerOperationService crawlerOperationService;

    // The processors fetch pages through this service, hence lazy.
    @Lazy
    @Autowired
    private WebProcessor webProcessor;

    @Lazy
    @Autowired
    private WeiXinProcessor weiXinProcessor;

    @Lazy
    @Autowired
    private WeiboProcessor weiboProcessor;

    @Lazy
    @Autowired
    private AppProcessor appProcessor;

    /**
     * Stores a new site. Without a siteId it gets the one UserSiteManageService derives from type
     * and name. Refused as site_repeat when that id or the url is already in the catalogue.
     */
    public Object add(Site site) {
        if (site.getSiteId() == null) {
            site.setSiteId(Math.abs((site.getType() + site.getSiteName()).hashCode()));
        }
        Site byUrl = new Site();
        byUrl.setUrl(site.getUrl());
        List<Site> sameUrl = siteManageMapper.getSite(byUrl);
        if (siteQueryMapper.getSiteById(site.getSiteId()) != null || (sameUrl != null && !sameUrl.isEmpty())) {
            return CodeResult.failedResultByMsgSource("site_repeat");
        }
        setTemplate(site);
        siteManageMapper.insertSelective(site);
        return CodeResult.SUCCESSRESULT("success", site);
    }

    /**
     * Changes the given fields of each site. Refused when a site has no id or is not stored, or
     * when its new url belongs to another site; then nothing is changed.
     */
    @Transactional
    public Object update(List<Site> sites) {
        if (sites == null || sites.isEmpty()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        for (Site site : sites) {
            if (site.getSiteId() == null) {
                return CodeResult.failedResultByMsgSource("site_id_empty");
            }
            if (siteQueryMapper.getSiteById(site.getSiteId()) == null) {
                return CodeResult.failedResultByMsgSource("site_not_exist");
            }
            if (StringUtils.isNotBlank(site.getUrl())) {
                Site byUrl = new Site();
                byUrl.setUrl(site.getUrl());
                List<Site> sameUrl = siteManageMapper.getSite(byUrl);
                if (sameUrl != null && sameUrl.stream().anyMatch(x -> !site.getSiteId().equals(x.getSiteId()))) {
                    return CodeResult.failedResultByMsgSource("site_url_repeat");
                }
            }
        }
        for (Site site : sites) {
            setTemplate(site);
            siteManageMapper.updateByPrimaryKeySelective(site);
        }
        return CodeResult.SUCCESSRESULT("update_success");
    }

    /**
     * Removes the sites. Refused when a site has no id or is not stored, is running (active 1) or
     * still has sites under it; then nothing is removed.
     */
    @Transactional
    public Object delete(List<Site> sites) {
        if (sites == null || sites.isEmpty()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        for (Site site : sites) {
            if (site.getSiteId() == null) {
                return CodeResult.failedResultByMsgSource("site_id_empty");
            }
            Site dbSite = siteQueryMapper.getSiteById(site.getSiteId());
            if (dbSite == null) {
                return CodeResult.failedResultByMsgSource("site_not_exist");
            }
            if (Integer.valueOf(1).equals(dbSite.getActive())) {
                return CodeResult.failedResultByMsgSource("site_run_cannot_be_deleted");
            }
            Site children = new Site();
            children.setPids("[" + site.getSiteId() + "]");
            Integer childrenNum = siteManageMapper.getChildrenNum(children);
            if (childrenNum != null && childrenNum > 0) {
                return CodeResult.failedResultByMsgSource("site_contains_subset");
            }
        }
        for (Site site : sites) {
            siteManageMapper.deleteByPrimaryKey(site.getSiteId());
        }
        return CodeResult.SUCCESSRESULT("delete_success");
    }

    /**
     * Tells the message service that a site could not be added: the cim.properties template with
     * each {field} replaced by that field of the site. Answers the service's reply.
     */
    public Object sendAddFailMsg(Site site) {
        if (StringUtils.isBlank(site.getSiteName())) {
            return CodeResult.failedResultByMsgSource("site_name_empty");
        }
        JSONObject fields = (JSONObject) JSON.toJSON(site);
        Matcher matcher = PLACEHOLDER.matcher(CimConfig.template);
        StringBuffer content = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(content, Matcher.quoteReplacement(StringUtils.defaultString(fields.getString(matcher.group(1)))));
        }
        matcher.appendTail(content);
        JSONObject message = new JSONObject();
        message.put("appid", CimConfig.appid);
        message.put("templateKey", CimConfig.template_key);
        message.put("content", content.toString());
        HttpUtils.HttpRequestResult result = HttpUtils.executePost(CimConfig.host + CimConfig.sendMsg, message.toJSONString());
        if (result.getStatus() != HttpUtils.Status.SUCCESS) {
            log.error("发送站点添加失败消息失败：" + result.getMsg());
            return CodeResult.failedResultByMsgSource("failed");
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS, JSON.parse(result.getMsg()));
    }

    /**
     * One crawl of the site with the processor of its type (1 and 4 web, 2 WeChat, 3 Weibo, 5 app).
     * Type, url and template missing from the request come from the stored site of siteId. The run
     * is recorded and answered.
     */
    public Object crawlTest(SiteInc siteInc) {
        Site dbSite = siteInc.getSiteId() == null ? null : siteQueryMapper.getSiteById(siteInc.getSiteId());
        if (dbSite != null) {
            siteQueryService.setTemplate(Collections.singletonList(dbSite));
            if (siteInc.getType() == null) {
                siteInc.setType(dbSite.getType());
            }
            if (StringUtils.isBlank(siteInc.getUrl())) {
                siteInc.setUrl(dbSite.getUrl());
            }
            if (siteInc.getSpiderTemplate() == null) {
                siteInc.setSpiderTemplate(dbSite.getSpiderTemplate());
            }
            if (siteInc.getAppSpiderTemplate() == null) {
                siteInc.setAppSpiderTemplate(dbSite.getAppSpiderTemplate());
            }
        }
        BaseProcessor processor = getProcessor(siteInc.getType());
        if (processor == null) {
            return CodeResult.failedResultByMsgSource("site_type_empty");
        }
        if (StringUtils.isBlank(siteInc.getUrl())) {
            return CodeResult.failedResultByMsgSource("url_empty");
        }
        List<String> newsList = processor.getListUrl(siteInc, dbSite, siteInc.getUrl(), siteInc.getCharset(), siteInc.getDetailsUrl());
        CrawlerOperation operation = processor.crawlNew(newsList, siteInc);
        // addOperation replaces the details by their compressed form.
        Object details = operation.getOperationDetails();
        crawlerOperationService.addOperation(operation);
        operation.setOperationDetails(details);
        return new CodeResult<>(CodeResult.Code.SUCCESS, operation);
    }

    private BaseProcessor getProcessor(Integer type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case 1:
            case 4:
                return webProcessor;
            case 2:
                return weiXinProcessor;
            case 3:
                return weiboProcessor;
            case 5:
                return appProcessor;
            default:
                return null;
        }
    }

    /**
     * The page at url as text in charset (UTF-8 when blank); blank when it cannot be fetched.
     * Throws IllegalArgumentException for a url or charset that no request can be made with.
     */
    public String getHtml(String url, String charset) {
        Charset cs = Charset.forName(StringUtils.isBlank(charset) ? "UTF-8" : charset);
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).GET().build();
        try {
            HttpResponse<byte[]> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() / 100 != 2) {
                log.error("获取网页失败：" + url + " " + response.statusCode());
                return "";
            }
            return new String(response.body(), cs);
        } catch (IOException e) {
            log.error("获取网页失败：" + url + " " + e.getMessage());
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    /**
     * A template sent as an object is stored as its JSON text.
     */
    private void setTemplate(Site site) {
        if (StringUtils.isBlank(site.getTemplate())) {
            if (site.getSpiderTemplate() != null) {
                site.setTemplate(JSON.toJSONString(site.getSpiderTemplate()));
            } else if (site.getAppSpiderTemplate() != null) {
                site.setTemplate(JSON.toJSONString(site.getAppSpiderTemplate()));
            }
        }
    }
}
