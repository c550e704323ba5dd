/*
 * Builds a list of at most ten article URLs for an app-type site from a JSON list response, then
 * fetches each article and extracts its fields into one map per article. getListUrl takes the
 * template from siteInc, or from dbSite when siteInc has none, and builds URLs in one of three
 * ways chosen by the template's flag. crawlNew takes a URL list such as getListUrl returns and
 * fetches each page after a 300 ms pause. For each page it starts nine AppMatch extractions that
 * all write into that page's map, then normalises pubTime. It returns a CrawlerOperation with the
 * page total, the failed-page count, the maps and their JSON.
 */
package com.torvarex.haihe.common.spider.processor;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.backStageManagement.pojo.AppSpiderModel;
import com.torvarex.haihe.backStageManagement.pojo.AppSpiderTemplate;
import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperation;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.backStageManagement.service.SiteManageService;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.spider.match.AppMatch;
import com.torvarex.haihe.common.utils.HtmlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * app数据抓取
 */
@Service
public class AppProcessor implements BaseProcessor {
    private static final Logger log = LogManager.getLogger(AppProcessor.class);

    /**
     * Returns one URL per list item, or only detailsUrl when that is given. Both the template
     * check and the listUrls check run first, so even a lone detailsUrl needs a usable template;
     * CustomException carries the message key.
     */
    @Override
    public List<String> getListUrl(SiteInc siteInc, Site dbSite, String url, String charset, String detailsUrl) {
        List<String> newsList = new ArrayList<>(16);
        AppSpiderTemplate appSpiderTemplate = siteInc.getAppSpiderTemplate();
        if (appSpiderTemplate == null) {
            if (dbSite == null || dbSite.getAppSpiderTemplate() == null) {
                throw new CustomException("site_template_cannot_be_empty");
            } else {
                appSpiderTemplate = dbSite.getAppSpiderTemplate();
            }
        }
        AppSpiderModel listUrlsModel = appSpiderTemplate.getListUrls();
        if (listUrlsModel == null) {
            throw new CustomException("listUrls_empty");
        }
        // A non-blank detailsUrl skips the list fetch entirely, giving a one-element list.
        if (StringUtils.isNotBlank(detailsUrl)) {
            newsList.add(detailsUrl);
        } else {
            String htmlStr = siteManageService.getHtml(url, charset);
            String flag = appSpiderTemplate.getFlag();
            //时间戳
            String timeStamp = System.currentTimeMillis() + "";
            // Fixed mode: ids are read from the JSON at the placeholder path and substituted into
            // the model, {0} = id and {1} = timestamp. For example, model "a?id={0}&t={1}" with id
            // "42" gives "a?id=42&t=<millis>". MessageFormat treats apostrophes in the model as
            // quote characters.
            if (Const.APPPROCESSOR.fixed.equals(flag)) {
                List<String> placeholderIds = new ArrayList<>(16);
                HtmlUtils.getDataListByJson(htmlStr, listUrlsModel.getPlaceholder(), placeholderIds);
                 for (String docId : placeholderIds) {
                    newsList.add(MessageFormat.format(listUrlsModel.getModel(), docId, timeStamp));
                }
            } else if (Const.APPPROCESSOR.prefix.equals(flag)) {
                List<String> urlList = new ArrayList<>();
                HtmlUtils.getDataListByJson(htmlStr, listUrlsModel.getPath(), urlList);
                for (String targetUrl : urlList) {
                    try {
                        targetUrl = StringUtils.join(new String[]{appSpiderTemplate.getPrefixUrl(), URLDecoder.decode(targetUrl, "UTF8")});
                        newsList.add(targetUrl);
                    } catch (UnsupportedEncodingException e) {
                        // A value that fails to decode is logged and dropped; the rest of the list
                        // is still built.
                        log.warn("url decode error {}" + e.getMessage());
                    }
                }
            } else {
                // Any other flag, including null, uses the decoded path values unchanged.
                List<String> list = new ArrayList<>(16);
                HtmlUtils.getDataListByJson(htmlStr, listUrlsModel.getPath(), list);
                for (String targetUrl : list) {
                    try {
                        targetUrl = URLDecoder.decode(targetUrl, "UTF8");
                        newsList.add(targetUrl);
                    } catch (UnsupportedEncodingException e) {
                        log.warn("url decode error {}" + e.getMessage());
                    }
                }
            }
        }
        // The cap of ten returns a subList view that is backed by newsList.
        return newsList.size() > 10 ? newsList.subList(0, 10) : newsList;
    }

    /**
     * Pages are handled one after another. Only a request IllegalArgumentException ends the run
     * early; a blank page or a field failure just marks that page.
     */
    @Override
    public CrawlerOperation crawlNew(List<String> newsList, SiteInc siteInc) {
        long beginTime = System.currentTimeMillis();
        Integer failedNum = 0;
        List<Map<String, Object>> mapList = new ArrayList<>(newsList.size());
        String charset = siteInc.getCharset();
        AppSpiderTemplate appSpiderTemplate = siteInc.getAppSpiderTemplate();
        int failedFields = 0;
        for (String url : newsList) {
            try {
                // The 300 ms pause spaces out requests. An interrupt is only printed, and the loop
                // goes on.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //抓取新闻的map
            Map<String, Object> map = new HashMap<>(16);
            map.put("url", url);
            map.put("msg", "");
            String htmlStr = null;
            try {
                htmlStr = siteManageService.getHtml(url, charset);
            } catch (IllegalArgumentException e) {//请求异常时将本次抓取结果打包返回
                String msg = (String) map.get("msg");
                msg += MessageSource.getMsg("news_links_exception");
                map.put("msg", msg);
                mapList.add(map);
                return new CrawlerOperation(siteInc.getSiteId(), new Date(beginTime), System.currentTimeMillis() - beginTime,
                        newsList.size(), newsList.size(), mapList, JSON.toJSONString(mapList), 4);
            }
            // A blank page is recorded with a message and skipped before the failure count is
            // updated, so it does not raise failedNum.
            if (StringUtils.isBlank(htmlStr)) {
                String msg = (String) map.get("msg");
                msg += MessageSource.getMsg("failed_to_get_HTML");
                map.put("msg", msg);
                mapList.add(map);
                continue;
            }
            //异步匹配抓取数据
            Future<Integer> subjectErrorNum = appMatch.getDataByType(htmlStr, appSpiderTemplate.getSubject(), null, map, "subject");
            Future<Integer> reprintErrorNum = appMatch.getDataByType(htmlStr, appSpiderTemplate.getReprint(), null, map, "reprint");
            Future<Integer> digestErrorNum = appMatch.getDataByType(htmlStr, appSpiderTemplate.getDigest(), null, map, "digest");
            Future<Integer> refererUrlErrorNum = appMatch.getDataByType(htmlStr, null, appSpiderTemplate.getRefererUrl(), map, "refererUrl");
            Future<Integer> picsErrorNum = appMatch.getDataByType(htmlStr, null, appSpiderTemplate.getPics(), map, "pics");
            Future<Integer> videosErrorNum = appMatch.getDataByType(htmlStr, null, appSpiderTemplate.getVideos(), map, "videos");
            Future<Integer> descriptionErrorNum = appMatch.getDataByType(htmlStr, appSpiderTemplate.getDescription(), null, map, "description");
            Future<Integer> pubTimeErrorNum = appMatch.getDataByType(htmlStr, appSpiderTemplate.getPubTime(), null, map, "pubTime");
            Future<Integer> coverErrorNum = appMatch.getDataByType(htmlStr, appSpiderTemplate.getCover(), null, map, "cover");
            try {
                // Each get() blocks until its task ends. If any throws, the sum is never assigned,
                // so failedFields is raised by one from its value before this page.
                failedFields = subjectErrorNum.get() + reprintErrorNum.get() + digestErrorNum.get() + refererUrlErrorNum.get()
                        + picsErrorNum.get() + videosErrorNum.get() + descriptionErrorNum.get() + pubTimeErrorNum.get() + coverErrorNum.get();
            } catch (InterruptedException | ExecutionException e) {
                failedFields++;
                log.error("异步任务返回数据失败！");
                e.printStackTrace();
            }
            //格式化发布时间
            String[] timePatterns = appSpiderTemplate.getTimePatterns();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List<String> pubTime = (List<String>) map.get("pubTime");
            try {
                if (pubTime != null && pubTime.get(0) != null && timePatterns != null) {
                    for (String timePattern : timePatterns) {
                        try {
                            Date time = DateUtils.parseDate(pubTime.get(0), new String[]{timePattern});
                            map.put("pubTime", sdf.format(time));
                            break;
                        } catch (ParseException e) {
                            log.warn("pubTime pattern error {}" + e.getMessage());
                        }
                    }
                } else if (pubTime != null && pubTime.get(0) != null) {
                    map.put("pubTime",sdf .format(new Date(Long.parseLong(pubTime.get(0)))));
                }
            } catch (Exception e) {
                failedFields++;
                log.error("抓取或转换发布时间失败，以当前时间作为发布时间,error : {}" + e.getMessage());
                map.put("pubTime", sdf.format(new Date()));
            }
            mapList.add(map);
            // A page counts once in failedNum however many fields failed; failedFields must be reset for
            // the next page.
            if (failedFields > 0) {
                failedNum++;
                failedFields = 0;
            }
        }
        // failedNum counts pages with at least one failed field, out of newsList.size() attempted.
        return new CrawlerOperation(siteInc.getSiteId(), new Date(beginTime), System.currentTimeMillis() - beginTime,
                newsList.size(), failedNum, mapList, JSON.toJSONString(mapList), 4);
    }

    /**
     * Required because BaseProcessor extends Serializable.
     */
    private static final long serialVersionUID = -101317495485553826L;

    @Autowired
    private AppMatch appMatch;

    @Autowired
    private SiteManageService siteManageService;
}
