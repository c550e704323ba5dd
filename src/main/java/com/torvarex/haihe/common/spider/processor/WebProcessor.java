/*
 * Collects at most ten absolute article URLs from an HTML list page, first going through section
 * pages when the site type is 4, then crawls each article into a field map. getListUrl validates
 * the template, which comes from siteInc or else from dbSite, and gathers links with the
 * template's XPath and regex rules. Each link is resolved against the page it came from, and
 * finally against the start URL. crawlNew fetches each URL after a 300 ms pause and asks
 * NewsInfoExtractor for automatically detected values and XPaths. It passes these as hints to five
 * WebMatch extractions that share one map per page, then makes picture URLs absolute and returns a
 * CrawlerOperation with the counts and JSON.
 */
package com.torvarex.haihe.common.spider.processor;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperation;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.backStageManagement.pojo.SpiderTemplate;
import com.torvarex.haihe.backStageManagement.service.SiteManageService;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.spider.NewsInfoExtractor;
import com.torvarex.haihe.common.spider.match.WebMatch;
import com.torvarex.haihe.common.spider.pojo.News;
import com.torvarex.haihe.common.utils.HtmlUtils;
import com.torvarex.spider.model.BaseTemplate;

import io.lettuce.core.RedisCommandTimeoutException;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import us.codecraft.webmagic.selector.Html;
import us.codecraft.webmagic.utils.UrlUtils;

/**
 * web数据抓取
 */
@Service
public class WebProcessor implements BaseProcessor {

    private static final Logger log = LogManager.getLogger(WebProcessor.class);

    /**
     * All checks run before the detailsUrl shortcut: template present, type set, listUrls present,
     * and layoutUrls present for type 4. A bad template therefore fails even when only detailsUrl
     * is wanted.
     */
    @Override
    public List<String> getListUrl(SiteInc siteInc, Site dbSite, String url, String charset, String detailsUrl) {
        List<String> newsList = new ArrayList<>(16);
        Integer type = siteInc.getType();
        SpiderTemplate webSpiderTemplate = siteInc.getSpiderTemplate();
        if (webSpiderTemplate == null) {
            if (dbSite == null || dbSite.getSpiderTemplate() == null) {
                throw new CustomException("site_template_cannot_be_empty");
            } else {
                webSpiderTemplate = dbSite.getSpiderTemplate();
            }
        }
        if (type == null) {
            throw new CustomException("site_type_empty");
        }
        BaseTemplate listUrls = webSpiderTemplate.getListUrls();
        if(listUrls==null){
            throw new CustomException("listUrls_empty");
        }
        BaseTemplate layoutUrls=null;
        if (type != null && type == 4) {
            layoutUrls = webSpiderTemplate.getLayoutUrls();
            if(layoutUrls==null){
                throw new CustomException("layoutUrls_empty");
            }
        }
        if (StringUtils.isNotBlank(detailsUrl)) {
            newsList.add(detailsUrl);
        } else {
            // Type 4 fills date placeholders from the system clock, padding month and day to two
            // digits, so month 3 and day 7 become "03" and "07". The expanded URL is stored back
            // on siteInc, and it is also the base used later for canonicalisation.
            if (type == 4) {
                LocalDate date = LocalDate.now();
                int year = date.getYear();
                int month = date.getMonthValue();
                int day = date.getDayOfMonth();
                url = url.replace("${YYYY}", year + "");
                url = url.replace("${MM}", month < 10 ? "0" + month : month + "");
                url = url.replace("${DD}", day < 10 ? "0" + day : day + "");
                siteInc.setUrl(url);
            }
            String htmlStr = siteManageService.getHtml(url.trim(), charset);
            Html html = new Html(htmlStr);
            //判断获取的网页是否为空
            if(html.getDocument()==null){
                throw new CustomException("failed_to_get_HTML");
            }
            //先获取板块链接列表
            if (type == 4) {
                List<String> layoutUrlList = new ArrayList<>(16);
                HtmlUtils.getDataListByXPath(html, layoutUrls.getxPath(), layoutUrlList);
                HtmlUtils.getDataListByRegex(html, layoutUrls.getRegex(), layoutUrlList);
                if(layoutUrlList.isEmpty()){
                    throw new CustomException("get_layout_url_exception");
                }
                for (String s:layoutUrlList) {
                    List<String> layoutNewsList=new ArrayList<>(16);
                    // A bare "/" would only lead back to the site root, so it is skipped.
                    if("/".equals(s)){
                        continue;
                    }
                    // Each layout link resolves against the start page.
                    String layoutUrl=UrlUtils.canonicalizeUrl(s,url);
                    // A section page with no document is skipped silently, unlike the start page.
                    htmlStr = siteManageService.getHtml(layoutUrl.trim(), charset);
                    html = new Html(htmlStr);
                    if(html.getDocument()==null){
                        continue;
                    }
                    HtmlUtils.getDataListByXPath(html, listUrls.getxPath(), layoutNewsList);
                    HtmlUtils.getDataListByRegex(html, listUrls.getRegex(), layoutNewsList);
                    // Article links are resolved against their section URL, because relative links
                    // on a section page refer to that page.
                    if(!layoutNewsList.isEmpty()) {
                        ListIterator it=layoutNewsList.listIterator();
                        while (it.hasNext()){
                            String next=(String)it.next();
                            it.set(UrlUtils.canonicalizeUrl(next,layoutUrl));
                        }
                    }
                    newsList.addAll(layoutNewsList);
                    // The loop stops only after a section that alone yields more than ten links.
                    // For example, sections with 4, 5 and 12 links give 21 in total, of which the
                    // first 10 are returned.
                    if(layoutNewsList.size()>10){
                        break;
                    }
                }
            } else {
                HtmlUtils.getDataListByXPath(html, listUrls.getxPath(), newsList);
                HtmlUtils.getDataListByRegex(html, listUrls.getRegex(), newsList);
            }
            // An empty result is an error, but only on the fetched path, never for detailsUrl.
            if (newsList.isEmpty()) {
                throw new CustomException("news_links_empty");
            }
        }

        // Every link is resolved against the start URL. Links that are already absolute, such as
        // type-4 results, stay unchanged, while a relative detailsUrl becomes absolute here.
        ListIterator iterator=newsList.listIterator();
        while (iterator.hasNext()){
            String next=(String) iterator.next();
            iterator.set(UrlUtils.canonicalizeUrl(next,url));
        }
        return newsList.size() > 10 ? newsList.subList(0, 10) : newsList;
    }

    /**
     * Same loop shape as the app crawler, except that a Redis command timeout also ends the run.
     */
    @Override
    public CrawlerOperation crawlNew(List<String> newsList, SiteInc siteInc) {
        long beginTime = System.currentTimeMillis();
        Integer failedNum = 0;
        List<Map<String, Object>> mapList = new ArrayList<>();
        String charset = siteInc.getCharset();
        SpiderTemplate spiderTemplate = siteInc.getSpiderTemplate();
        int failedFields = 0;
        for (String url : newsList) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //抓取新闻的map
            Map<String, Object> map = new HashMap<>();
            map.put("url", url);
            map.put("msg", "");
            String htmlStr = null;
            try {
                htmlStr = siteManageService.getHtml(url.trim(), charset);
            } catch (IllegalArgumentException | RedisCommandTimeoutException e) {//请求异常时将本次抓取结果打包返回
                String msg = (String) map.get("msg");
                msg += MessageSource.getMsg("news_links_exception");
                map.put("msg", msg);
                mapList.add(map);
                return new CrawlerOperation(siteInc.getSiteId(), new Date(beginTime), System.currentTimeMillis() - beginTime,
                        newsList.size(), newsList.size(), mapList, JSON.toJSONString(mapList), 4);
            }
            // A blank page is recorded and skipped, and it is not counted in failedNum.
            if (StringUtils.isBlank(htmlStr)) {
                String msg = (String) map.get("msg");
                msg += MessageSource.getMsg("failed_to_get_HTML");
                map.put("msg", msg);
                mapList.add(map);
                continue;
            }
            //新闻网页解析
            Html newsHtml = new Html(htmlStr);
            //自动获取xpath
            News news = null;
            // If automatic extraction throws, an empty News is used so that the getter calls below
            // still have an object to read.
            try {
                news = NewsInfoExtractor.getNewsByHtml(htmlStr, url);
                log.info("自动生成的xpath:" + news.toString());
            } catch (Exception e) {
                news = new News();
                log.error("自动获取xpath失败！");
                e.printStackTrace();
            }
            //异步匹配抓取数据
            Future<Integer> titleErrorNum = webMatch.getDataByType(spiderTemplate.getSubject(), newsHtml, map, "subject", news.getTitleXPath(), news.getTitle());
            Future<Integer> contentErrorNum = webMatch.getDataByType(spiderTemplate.getHtmlDescription(), newsHtml, map, "htmlDescription", news.getContentXPath(), news.getContent());
            Future<Integer> picErrorNum = webMatch.getDataByType(spiderTemplate.getPics(), newsHtml, map, "pics", null, null);
            Future<Integer> reprintErrorNum = webMatch.getDataByType(spiderTemplate.getReprint(), newsHtml, map, "reprint", news.getSourceXPath(), news.getSource());
            Future<Integer> pubTimeErrorNum = webMatch.getDataByType(spiderTemplate.getPubTime(), newsHtml, map, "pubTime", news.getTimeXPath(), news.getTime());
            try {
                // If any get() throws, the sum is lost and failedFields is raised by one instead.
                failedFields = titleErrorNum.get() + contentErrorNum.get() + picErrorNum.get() +
                        reprintErrorNum.get() + pubTimeErrorNum.get();
            } catch (InterruptedException | ExecutionException e) {
                failedFields++;
                log.error("异步任务返回数据失败！");
                e.printStackTrace();
            }
            //统一相对路径和绝对路径
            List<String> picsList = (List<String>) map.get("pics");
            if (picsList != null) {
                ListIterator iterator=picsList.listIterator();
                while (iterator.hasNext()){
                    String next=(String) iterator.next();
                    iterator.set(UrlUtils.canonicalizeUrl(next,url));
                }
            }
            mapList.add(map);
            // A page counts once in failedNum; failedFields is reset for the next page.
            if (failedFields > 0) {
                failedNum++;
                failedFields = 0;
            }
        }
        // Reports the page total, the pages with failed fields, the maps and their JSON string.
        return new CrawlerOperation(siteInc.getSiteId(), new Date(beginTime), System.currentTimeMillis() - beginTime,
                newsList.size(), failedNum, mapList, JSON.toJSONString(mapList), 4);
    }

    /**
     * Required because BaseProcessor extends Serializable.
     */
    private static final long serialVersionUID = 4705312152746624138L;

    @Autowired
    private WebMatch webMatch;
    @Autowired
    private SiteManageService siteManageService;
}
