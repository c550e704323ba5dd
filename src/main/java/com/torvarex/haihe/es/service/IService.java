/*
 * Declares the contract for Elasticsearch-backed news services: paged event and news queries, a
 * detail lookup, facets, date and numeric histograms, trends and hot statistics. Every method
 * takes a raw HotParams and may throw any Exception.
 */
package com.torvarex.haihe.es.service;

import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.common.bean.FacetTrend;
import com.torvarex.haihe.common.bean.HotEvent;
import com.torvarex.haihe.common.bean.HotNews;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.es.bean.HotEventStatistic;
import com.torvarex.haihe.es.bean.HotTopicStatistic;

import java.util.List;

/**
 * ES 数据服务接口
 */
public interface IService {


    //分页接口
    Page<HotEvent> queryHotEvent(HotParams hotParams) throws Exception;

    Page<HotNews> queryHotNewsCluster(HotParams hotParams) throws Exception;
    Page<HotNews> queryHotNewsSearch(HotParams hotParams) throws Exception;
    HotNews queryNewsDetail(HotParams hotParams) throws Exception;
    /**
     * The trend and histogram methods take an extra String key alongside the parameters; how it is
     * used is left to the implementation.
     */
    List<FacetTrend> queryTopicTrend(HotParams hotParams, String key) throws Exception;
    List<FacetResult> querySentimentTrend(HotParams hotParams, String key) throws Exception;


    //聚合接口
    List<FacetResult> facet(HotParams hotParams) throws Exception;

    //统计数据
    List<FacetTrend> dateHistogram(HotParams hotParams, String key) throws Exception;
    List<FacetResult> histogram(HotParams hotParams, String key) throws Exception;

    HotEventStatistic hotEventStatistic(HotParams hotParams) throws Exception;

    List<HotTopicStatistic> hotTopicStatistic(HotParams hotParams) throws Exception;



}
