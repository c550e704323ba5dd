package com.torvarex.haihe.common.spider.processor;

import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperation;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;

import java.io.Serializable;
import java.util.List;

/**
 * 爬虫处理器，根据不同类型执行
 */
public interface BaseProcessor extends Serializable {

    /**
     * 获取新闻链接列表
     */
    List<String> getListUrl(SiteInc siteInc, Site dbSite, String url, String charset, String incUrl);

    /**
     * 抓取新闻详情
     */
    CrawlerOperation crawlNew(List<String> newsList, SiteInc siteInc);
}
