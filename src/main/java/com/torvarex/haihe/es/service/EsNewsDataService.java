/*
 * Runs news searches and aggregations against Elasticsearch, driven entirely by a HotParams
 * object. Each method turns hotParams into an EsFeedbackQuery through the global processor chain,
 * builds EsQueryParams for the index, and sends it through the dao: searcher for hit lists,
 * faceter for aggregations. The raw SearchResponse then goes to the result processor that
 * hotParams supplies and, in most methods, to its parser as well. Those two objects decide the
 * shape of every result. This class only picks which query parts to build and adds small
 * post-processing such as filling reprint and counting pages.
 */
package com.torvarex.haihe.es.service;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.pojo.SimpleNews;
import com.torvarex.haihe.common.pojo.TableNews;
import com.torvarex.haihe.es.agg.IEsBuildAgg;
import com.torvarex.haihe.es.bean.EsApsFacetField;
import com.torvarex.haihe.es.bean.HotEventStatistic;
import com.torvarex.haihe.es.bean.HotTopicStatistic;
import com.torvarex.haihe.es.config.EsFeedbackQuery;
import com.torvarex.haihe.es.config.EsFeedbackQueryBuilderManager;
import com.torvarex.haihe.es.dao.EsBaseDao;
import com.torvarex.haihe.es.parser.BaseParser;
import com.torvarex.haihe.es.pojo.EsBuildQuery;
import com.torvarex.haihe.es.pojo.EsBuildSort;
import com.torvarex.haihe.es.pojo.EsBuilderPos;
import com.torvarex.haihe.es.pojo.EsQueryParams;
import com.torvarex.haihe.es.processor.ParamsEsFeedBackQueryProcessor;
import com.torvarex.haihe.es.result.EsFacetResult;
import com.torvarex.haihe.es.result.EsPagedResult;
import com.torvarex.haihe.es.result.EsResultProcessor;
import com.torvarex.haihe.es.result.EsSearchResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.action.search.SearchResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ES 新闻数据服务
 */
@Service
public class EsNewsDataService {

    private static final Logger log = LogManager.getLogger(EsNewsDataService.class);

    @Autowired
    private EsBaseDao dao;

    /**
     * 分页检索公共方法
     *
     * @param hotParams
     * @return
     * @throws Exception
     */
    public Page<SimpleNews> queryHotEvent(HotParams hotParams) throws Exception {

        //将参数转变成仅适合es的查询参数融合器
        EsFeedbackQuery query = EsFeedbackQueryBuilderManager.processWithGlobalProcessor(new ParamsEsFeedBackQueryProcessor(hotParams));
        log.info("query="+JSON.toJSONString(query));

        // Hit-list methods set query, paging position and sort; the aggregation methods below set
        // query and aggs instead.
        EsQueryParams params = new EsQueryParams(hotParams.getIndex());
        params.setQuery(EsBuildQuery.getQuery(query));
        params.setPos(EsBuilderPos.getSearchPos(query));
        params.setSort(EsBuildSort.getSearchSort(query));

        SearchResponse searchResponse = dao.searcher(params);

        //获取借口返回结果的处理器
        EsResultProcessor<EsPagedResult<EsSearchResult>> processor = hotParams.getEsResultProcessor();
        // The processor and parser are read from a raw HotParams, so their generic types are
        // unchecked; if they do not match the types assigned here, a ClassCastException appears at
        // run time.
        EsPagedResult<EsSearchResult> esResult = processor.processResult(query, searchResponse);

        //获取结果数据转成实体操作类，然后对实体对象注入其他操作。
        BaseParser<Page<SimpleNews>, EsPagedResult<EsSearchResult>> parser = hotParams.getParser();
        Page<SimpleNews> result = parser.parseRecords(esResult);

        List<SimpleNews> records = result.getRecords();
        // A null or empty record list skips post-processing and is returned as parsed.
        if(records!=null && !records.isEmpty()){

            String assignment = hotParams.getAssignment();

            // Only the exact assignment string triggers this: a blank reprint is filled from
            // parentSource, e.g. reprint "" with parentSource "X" becomes "X", while a non-blank
            // reprint is kept.
            if("parentSource->reprint".equals(assignment)){
                for (SimpleNews record : records) {
                    String reprint = record.getReprint();
                    if(StringUtils.isBlank(reprint)){
                        record.setReprint(record.getParentSource());
                    }
                }
            }
        }

        return result;
    }


    /**
     * 聚合方法
     *
     * @param hotParams
     * @return
     * @throws Exception
     */
    public List<FacetResult> cluster(HotParams<List<FacetResult>, EsFacetResult<List<EsApsFacetField>>> hotParams) throws Exception {
        //将参数转变成仅适合es的查询参数融合器
        EsFeedbackQuery query = EsFeedbackQueryBuilderManager.processWithGlobalProcessor(new ParamsEsFeedBackQueryProcessor(hotParams));
        log.info("query="+JSON.toJSONString(query));

        EsQueryParams params = new EsQueryParams(hotParams.getIndex());
        params.setQuery(EsBuildQuery.getQuery(query));

        IEsBuildAgg iEsBuildAgg = hotParams.getIEsBuildAgg();
        // Without an aggregation builder the method returns null before contacting Elasticsearch,
        // so callers must handle a null list.
        if(iEsBuildAgg==null){
            return null;
        }
        params.setAggs(iEsBuildAgg.buildAgg(query));

        // Uses faceter because the result is read from aggregations rather than from search hits.
        SearchResponse facetResponse = dao.faceter(params);

        //获取借口返回结果的处理器
        EsResultProcessor<EsFacetResult<List<EsApsFacetField>>> processor = hotParams.getEsResultProcessor();
        EsFacetResult<List<EsApsFacetField>> esResult = processor.processResult(query, facetResponse);

        //获取结果数据转成实体操作类，然后对实体对象注入其他操作。
        BaseParser<List<FacetResult>, EsFacetResult<List<EsApsFacetField>>> parser = hotParams.getParser();
        return parser.parseRecords(esResult);
    }


    /**
     * 热度主题聚合检索方法
     *
     * @param hotParams
     * @return
     * @throws Exception
     */
    public Page<SimpleNews> clusterAndArticle(HotParams hotParams) throws Exception {
        //将参数转变成仅适合es的查询参数融合器
        EsFeedbackQuery query = EsFeedbackQueryBuilderManager.processWithGlobalProcessor(new ParamsEsFeedBackQueryProcessor(hotParams));
        log.info("query=" + JSON.toJSONString(query));

        EsQueryParams params = new EsQueryParams(hotParams.getIndex());
        params.setQuery(EsBuildQuery.getQuery(query));

        IEsBuildAgg iEsBuildAgg = hotParams.getIEsBuildAgg();
        // Same early null return as cluster when hotParams carries no aggregation builder.
        if (iEsBuildAgg == null) {
            return null;
        }
        params.setAggs(iEsBuildAgg.buildAgg(query));

        SearchResponse facetResponse = dao.faceter(params);

        //获取借口返回结果的处理器
        EsResultProcessor<EsPagedResult<EsSearchResult>> processor = hotParams.getEsResultProcessor();
        // processResultByAgg builds the paged hit list from the aggregation response, since no pos
        // or sort was set on this request.
        EsPagedResult<EsSearchResult> esResult = processor.processResultByAgg(query, facetResponse);

        //获取结果数据转成实体操作类，然后对实体对象注入其他操作。
        BaseParser<Page<SimpleNews>, EsPagedResult<EsSearchResult>> parser = hotParams.getParser();
        Page<SimpleNews> result = parser.parseRecords(esResult);

        //手动分页
        int size = hotParams.getSize();
        // Ceiling division on the requested page size: totalCount 25 with size 10 gives (25 + 9) /
        // 10 = 3 pages; a size of zero throws ArithmeticException.
        result.setTotalPages((result.getTotalCount() + size - 1) / size);
        result.setPageSize(hotParams.getSize());

        return result;
    }


    /**
     * 导出新闻
     *
     * @param hotParams
     * @return
     * @throws Exception
     */
    public List<TableNews> exportNews(HotParams<List<TableNews>, EsPagedResult<EsSearchResult>> hotParams) throws Exception {
        //将参数转变成仅适合es的查询参数融合器
        EsFeedbackQuery query = EsFeedbackQueryBuilderManager.processWithGlobalProcessor(new ParamsEsFeedBackQueryProcessor(hotParams));
        log.info("query="+JSON.toJSONString(query));
        EsQueryParams params = new EsQueryParams(hotParams.getIndex());
        // Built like queryHotEvent, but the parser turns the hits into TableNews rows, so the
        // number of exported rows is bounded by the paging position derived from the query.
        params.setQuery(EsBuildQuery.getQuery(query));
        params.setPos(EsBuilderPos.getSearchPos(query));
        params.setSort(EsBuildSort.getSearchSort(query));

        SearchResponse searchResponse = dao.searcher(params);

        //获取借口返回结果的处理器
        EsResultProcessor<EsPagedResult<EsSearchResult>> processor = hotParams.getEsResultProcessor();
        EsPagedResult<EsSearchResult> esResult = processor.processResult(query, searchResponse);

        //获取结果数据转成实体操作类，然后对实体对象注入其他操作。
        BaseParser<List<TableNews>, EsPagedResult<EsSearchResult>> parser = hotParams.getParser();
        return parser.parseRecords(esResult);
    }

    /**
     * 总体规模
     *
     * @param hotParams
     * @return
     * @throws Exception
     */
    public HotEventStatistic totalScale(HotParams hotParams) throws Exception {

        //将参数转变成仅适合es的查询参数融合器
        EsFeedbackQuery query = EsFeedbackQueryBuilderManager.processWithGlobalProcessor(new ParamsEsFeedBackQueryProcessor(hotParams));
        log.info("query=" + JSON.toJSONString(query));

        EsQueryParams params = new EsQueryParams(hotParams.getIndex());
        params.setQuery(EsBuildQuery.getQuery(query));
        // Unlike cluster, there is no null check here, so hotParams must carry an aggregation
        // builder.
        params.setAggs(hotParams.getIEsBuildAgg().buildAgg(query));

        SearchResponse facetResponse = dao.faceter(params);

        EsResultProcessor<EsFacetResult<HotEventStatistic>> processor = hotParams.getEsResultProcessor();
        EsFacetResult<HotEventStatistic> esResult = processor.processResult(query, facetResponse);

        // Returns the statistic object built by the processor directly; no parser step is used.
        return esResult.getResult();

    }


    /**
     * 新闻总量
     * @param hotParams
     * @return
     * @throws Exception
     */
    public Integer statisticNews(HotParams hotParams) throws Exception {

        //将参数转变成仅适合es的查询参数融合器
        EsFeedbackQuery query = EsFeedbackQueryBuilderManager.processWithGlobalProcessor(new ParamsEsFeedBackQueryProcessor(hotParams));
        log.info("query="+JSON.toJSONString(query));

        EsQueryParams params = new EsQueryParams(hotParams.getIndex());
        params.setQuery(EsBuildQuery.getQuery(query));
        params.setPos(EsBuilderPos.getSearchPos(query));
        params.setSort(EsBuildSort.getSearchSort(query));

        SearchResponse searchResponse = dao.searcher(params);

        //获取借口返回结果的处理器
        EsResultProcessor<EsPagedResult<EsSearchResult>> processor = hotParams.getEsResultProcessor();

        EsPagedResult<EsSearchResult> esResult = processor.processResult(query, searchResponse);
        // Returns the processed total count of matching documents, not the number of records on
        // the current page.
        return esResult.getTotalCount();
    }


    /**
     * 热度主题
     *
     * @param hotParams
     * @return
     * @throws Exception
     */
    public List<HotTopicStatistic> topic(HotParams hotParams) throws Exception {

        //将参数转变成仅适合es的查询参数融合器
        EsFeedbackQuery query = EsFeedbackQueryBuilderManager.processWithGlobalProcessor(new ParamsEsFeedBackQueryProcessor(hotParams));
        log.info("query="+JSON.toJSONString(query));

        EsQueryParams params = new EsQueryParams(hotParams.getIndex());
        params.setQuery(EsBuildQuery.getQuery(query));
        // hotParams must carry an aggregation builder here as well; it is called without a null
        // check.
        params.setAggs(hotParams.getIEsBuildAgg().buildAgg(query));

        SearchResponse facetResponse = dao.faceter(params);

        EsResultProcessor<EsFacetResult<List<HotTopicStatistic>>> processor = hotParams.getEsResultProcessor();
        EsFacetResult<List<HotTopicStatistic>> esResult = processor.processResult(query, facetResponse);

        // The processor builds no result when the window holds no cluster: that is an empty list.
        return esResult == null ? new ArrayList<>() : esResult.getResult();

    }


}
