/*
 * Answers news statistics and search requests from Elasticsearch through esNewsDataService, and
 * wraps every public method's work in a supplier passed to esNewsCacheDecoratorPattern.execute.
 * Each call also passes a method-specific key name, a clone of the request parameters and a final
 * numeric or null argument. Inside the supplier, several methods rewrite fields of the caller's
 * HotParams between queries (date range, aggregation builder, result processor, parser), so the
 * order of those steps matters. An optional after-processor carried by the params can reshape the
 * output; otherwise a default CodeResult is built. Most suppliers turn IllegalArgumentException
 * into params_error, ConfigMappingNoDataException into an empty success and anything else into
 * server_error.
 */
package com.torvarex.haihe.es.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.afterprocessor.IAfterProcessor;
import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.bean.Trend;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.pojo.SimpleNews;
import com.torvarex.haihe.common.utils.DateUtils;
import com.torvarex.haihe.es.agg.EsBuildEventStatisticAgg;
import com.torvarex.haihe.es.agg.EsBuildFieldExtremumAgg;
import com.torvarex.haihe.es.agg.EsHotTopicAgg;
import com.torvarex.haihe.es.bean.EventStatisticResult;
import com.torvarex.haihe.es.bean.HotEventStatistic;
import com.torvarex.haihe.es.bean.HotTopicStatistic;
import com.torvarex.haihe.es.factory.EsNewsCacheDecoratorPattern;
import com.torvarex.haihe.es.parser.FacetExtremumParser;
import com.torvarex.haihe.es.parser.SimpleNewsParser;
import com.torvarex.haihe.es.processor.ParamsEsFeedBackQueryProcessor;
import com.torvarex.haihe.es.result.EsPagedResult;
import com.torvarex.haihe.es.result.EsSearchResult;
import com.torvarex.haihe.es.result.EsTopicFacetExtremumProcessor;
import com.torvarex.haihe.es.result.EsTotalScaleByTimeProcessor;
import com.torvarex.haihe.es.result.EsTotalScaleProcessor;
import com.torvarex.haihe.es.service.EsNewsDataService;
import com.torvarex.haihe.es.utils.TimeEnum;
import com.torvarex.haihe.es.utils.ToolUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.search.sort.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * Stateless apart from the injected service and cache decorator; every method returns a CodeResult
 * (typed as Object), and failures are reported inside it rather than thrown.
 */
@Controller
public class EsExclusiveController {

    private static final Logger log = LogManager.getLogger(EsExclusiveController.class);

    @Autowired
    private EsNewsDataService esNewsDataService;

    @Autowired
    private EsNewsCacheDecoratorPattern esNewsCacheDecoratorPattern;


    /**
     * Finds the records matching the request, then fetches every record that shares a cluster with
     * them, and hands both lists to the after-processor under the keys "Original" and "similar".
     * Returns an empty success list when the first query finds nothing.
     */
    public Object getAlikeList(HotParams<Page<SimpleNews>,EsPagedResult<EsSearchResult>> params) {
        // Because && binds tighter than ||, this rejects a null params, or params whose referer
        // URL, cluster and subject are all missing; any one of the three is enough to proceed.
        if (params == null || (params.getRefererUrl() == null || params.getRefererUrl().isEmpty()) && StringUtils.isBlank(params.getCluster()) && StringUtils.isBlank(params.getSubject())) {
            return CodeResult.failedResultByMsgSource("params_error");
        }else{
            // params.clone() is evaluated before execute runs the supplier, so the cache key
            // reflects the request as received, while the supplier itself reads the original
            // params object.
            return esNewsCacheDecoratorPattern.execute("getAlikeList", params.clone(), () -> {
                CodeResult<List<Map<String,Object>>> listMap = null;
                Page<SimpleNews> queryHotNewsSearch = null;
                try {
                    queryHotNewsSearch = esNewsDataService.queryHotEvent(params);
                    if (queryHotNewsSearch == null) {
                        return CodeResult.failedResultByMsgSource("get_data_failed");
                    }
                    List<SimpleNews> records = queryHotNewsSearch.getRecords();
                    if (records == null || records.isEmpty()) {
                        return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
                    }
                    // The set removes repeated cluster ids, e.g. records in clusters 7, 7 and 9
                    // yield the ids 7 and 9; records without a cluster id are skipped.
                    Set<Long> clusterIds = new HashSet<>(16);
                    records.stream().filter(x -> x.getClusterId() != null).forEach(x -> clusterIds.add(x.getClusterId()));
                    Page<SimpleNews> simpleNewsPage = null;
                    // The second query runs only when at least one record has a cluster id;
                    // otherwise "similar" ends up as an empty list, never null.
                    if (!clusterIds.isEmpty()) {
                        // A fresh HotParams carries over only the index and result processor, so
                        // none of the caller's other filters narrow the cluster lookup; the ALIKE
                        // parser shapes its records.
                        HotParams hotParams = new HotParams();
                        hotParams.setIndex(params.getIndex());
                        // Asks for a size of 1000 in a single query instead of paging through the
                        // clusters' records.
                        hotParams.setSize(1000);
                        hotParams.setClusterId(new ArrayList<Long>() {
                            {
                                addAll(clusterIds);
                            }
                        });
                        hotParams.setEsResultProcessor(params.getEsResultProcessor());
                        hotParams.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.ALIKE));
                        simpleNewsPage = esNewsDataService.queryHotEvent(hotParams);
                    }
                    IAfterProcessor<Map<String,List<SimpleNews>>,CodeResult<List<Map<String,Object>>>> afterProcessor = params.getAfterProcessor();
                    List<SimpleNews> simpleNewsList = null;
                    if(simpleNewsPage!=null){
                        simpleNewsList = simpleNewsPage.getRecords();
                    }
                    if(simpleNewsList==null){
                        simpleNewsList = new ArrayList<>();
                    }
                    HashMap<String, List<SimpleNews>> map = new HashMap<>();
                    map.put("Original",records);
                    map.put("similar",simpleNewsList);
                    // Without an after-processor, the fallback output is built from the original
                    // records only, one map per record; the "similar" list does not appear in it.
                    if (afterProcessor != null) {
                        listMap = afterProcessor.process(map);
                    } else {
                        listMap = new CodeResult(CodeResult.Code.Success, new ArrayList<Map>(){
                            {
                                for(SimpleNews record:records){
                                    add(new HashMap<String,Object>(){
                                        {
                                            // Each entry holds the record itself, a node built
                                            // from its parent source, publish time and title, an
                                            // empty link list, and the constants 1 for media and
                                            // books.
                                            put("data",record);
                                            put("nodes",new HashMap<String,Object>(){
                                                {
                                                    put("name",record.getParentSource());
                                                    put("time",record.getPubTime());
                                                    put("title",record.getTitle());
                                                }
                                            });
                                            put("links",new ArrayList<>());
                                            put("media",1);
                                            put("books",1);
                                        }
                                    });
                                }
                            }
                        });
                    }
                    return listMap;
                } catch (IllegalArgumentException e) {
                    log.error(e);
                    return CodeResult.failedResultByMsgSource("params_error");
                } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                    log.error(e);
                    return CodeResult.successResult(null, Collections.emptyList());
                } catch (Exception e) {
                    log.error(e);
                    return CodeResult.failedResultByMsgSource("server_error");
                }
            },null);
        }
    }

    /**
     * Combines two totalScale queries: one with the caller's settings for overall totals, and one
     * over a fixed range from DateUtils with per-day buckets for heat and the latest day's
     * document count.
     */
    public Object totalScale(HotParams params){
        // CHECKSTYLE:OFF
        return esNewsCacheDecoratorPattern.execute("totalScale",params.clone(),()->{
            TimeEnum timeEnum = TimeEnum.DAY;
            try{
                EventStatisticResult eventStatisticResult = new EventStatisticResult();
                // Must run before params is changed below, because the same object is then reused
                // for the bucketed query.
                HotEventStatistic hotEventStatistic = esNewsDataService.totalScale(params);
                List<Date> dateList = DateUtils.GetTime(-1, true, "week");
                params.setFromDt(dateList.get(0));
                params.setToDt(dateList.get(1));
                params.setEsResultProcessor(new EsTotalScaleByTimeProcessor(timeEnum));
                // The per-day aggregation asks for terms on source and a cardinality of url_MD5 in
                // each DAY bucket.
                params.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>(){
                    {
                        put("source", "terms");
                        put("url_MD5", "cardinality");
                    }
                },timeEnum));
                HotEventStatistic hotEventStatisticByTime = esNewsDataService.totalScale(params);
                List<Trend<Long>> topic_count = hotEventStatistic.getTopic_count();
                List<Trend<Long>> media_cover = hotEventStatistic.getMedia_cover();
                List<Trend<Double>> emotion_value = hotEventStatistic.getEmotion_value();
                List<Trend<Long>> doc_count = hotEventStatistic.getDoc_count();
                List<Trend<Map<String, Long>>> emotion_tendency_value = hotEventStatistic.getEmotion_tendency_value();
                List<Trend<Long>> tody_doc = hotEventStatisticByTime.getDoc_count();
                // Formatting with at most two fraction digits and parsing the text back into a
                // Double rounds the emotion average and heat, e.g. 3.14159 becomes 3.14.
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                List<Trend<Map<String, Long>>> source_value = hotEventStatisticByTime.getSource_value();
                if(topic_count!= null && !topic_count.isEmpty()){
                    eventStatisticResult.setTopicTotal(topic_count.get(0).getValue());
                }
                if(media_cover!= null && !media_cover.isEmpty()){
                    eventStatisticResult.setMediaCoverTotal(media_cover.get(0).getValue());
                }
                if(emotion_value!=null && !emotion_value.isEmpty()){
                    eventStatisticResult.setEmotionAvg(new Double(nf.format(emotion_value.get(0).getValue())));
                }
                if(doc_count!= null && !doc_count.isEmpty()){
                    eventStatisticResult.setDocTotal(doc_count.get(0).getValue());
                }
                // The heat is the average of HeatCalculation over the source buckets; empty
                // buckets add nothing but still count in the divisor, e.g. bucket heats 10 and 20
                // plus one empty bucket give 30 / 3 = 10.
                if(source_value!=null && !source_value.isEmpty()){
                    Double sum = 0D;
                    for (Trend<Map<String,Long>>mapTrend:source_value){
                        Map<String, Long> map = mapTrend.getValue();
                        if(!map.isEmpty()){
                            sum += ToolUtils.HeatCalculation(map,60);
                        }
                    }
                    eventStatisticResult.setHeat(new Double(nf.format(sum / source_value.size())));
                }
                // Takes the document count of the last bucket in the per-day trend as today's
                // count.
                if(tody_doc!=null &&!tody_doc.isEmpty()){
                    eventStatisticResult.setTodayDoc(tody_doc.get(tody_doc.size() - 1).getValue());
                }
                // Only the first emotion-tendency trend is read; its keys are matched against the
                // positive, neutral and negative constants, and unmatched keys are ignored.
                if(emotion_tendency_value!=null && !emotion_tendency_value.isEmpty()){
                    Trend<Map<String, Long>> mapTrend = emotion_tendency_value.get(0);
                    if(mapTrend != null){
                        Map<String, Long> map = mapTrend.getValue();
                        if(map!=null){
                            for(Map.Entry<String, Long> stringLongEntry:map.entrySet()){
                                if(Const.EMOTION_TYPE.EMOTION_P.equals(stringLongEntry.getKey())){
                                    eventStatisticResult.setEmotionPositive(stringLongEntry.getValue());
                                }
                                if(Const.EMOTION_TYPE.EMOTION_O.equals(stringLongEntry.getKey())){
                                    eventStatisticResult.setEmotionNeutrality(stringLongEntry.getValue());
                                }
                                if(Const.EMOTION_TYPE.EMOTION_N.equals(stringLongEntry.getKey())){
                                    eventStatisticResult.setEmotionNegative(stringLongEntry.getValue());
                                }
                            }
                        }
                    }
                }
                return new CodeResult<EventStatisticResult>(CodeResult.Code.Success, eventStatisticResult);
            }catch(IllegalArgumentException e){
                log.error(e);
                return CodeResult.failedResultByMsgSource("params_error");
            }catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e){
                log.error(e);
                return CodeResult.successResult(null, Collections.emptyList());
            }catch(Exception e){
                log.error(e);
                return CodeResult.failedResultByMsgSource("server_error");
            }
        },null);
        // CHECKSTYLE:ON
    }



    /**
     * Runs either a clustered search that collapses duplicates or a plain hot-event search, then
     * passes the page to the after-processor when one is set.
     */
    public Object searchNews(HotParams<Page<SimpleNews>,EsPagedResult<EsSearchResult>> params) {

        return esNewsCacheDecoratorPattern.execute("searchNews", params.clone(), () -> {
            Page<SimpleNews> queryHotNewsSearch = null;
            try {
                if (params.getDuplicate()) {
                    params.setFacetField("cluster");
                    Integer size = params.getSize();
                    // The facet limit covers every page up to the requested one, e.g. size 20 on
                    // page 3 asks for 60 clusters; a missing size counts as 10.
                    params.setFacetLimit((size == null ? 10 : size) * params.getPage());
                    params.setIEsBuildAgg(new EsHotTopicAgg(SortOrder.DESC, null));
                    queryHotNewsSearch = esNewsDataService.clusterAndArticle(params);
                } else {
                    queryHotNewsSearch = esNewsDataService.queryHotEvent(params);
                }
                IAfterProcessor<Page<SimpleNews>,CodeResult<Page<SimpleNews>>> afterProcessor = params.getAfterProcessor();
                // A null page from either query is reported as get_data_failed, and the
                // after-processor is not called.
                if(queryHotNewsSearch == null){
                    return CodeResult.failedResultByMsgSource("get_data_failed");
                }
                CodeResult<Page<SimpleNews>> result = null;
                if(afterProcessor!=null){
                    result = afterProcessor.process(queryHotNewsSearch);
                }else{
                    result = new CodeResult(CodeResult.Code.Success, queryHotNewsSearch);
                }
                return result;
            } catch (IllegalArgumentException e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("params_error");
            } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                log.error(e);
                return CodeResult.successResult(null, Collections.emptyList());
            } catch (Exception e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("server_error");
            }
        }, 21600);
    }

    /**
     * Counts matching news for each requested type name and returns the counts in one map keyed by
     * that name. The cache key embeds the list's text, e.g. "profile[total, today]", so each
     * combination of types is cached on its own.
     */
    public Object profile(HotParams params, List<String> type) {
        return esNewsCacheDecoratorPattern.execute("profile" + type.toString(), params.clone(), () -> {
            Map<String, Integer> map = new HashMap<>();
            // Types share one params object, so each case saves the fields it overrides and
            // restores them afterwards; with ["negative", "total"] the total is therefore counted
            // without the negative filter. Unknown names are skipped.
            for (String typeName : type) {
                switch (typeName) {
                    case "total":
                        // A failing count is only printed; its key is left out of the map, and the
                        // method still returns success.
                        try {
                            map.put("total", esNewsDataService.statisticNews(params));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "negative":
                        String emotionTendency = params.getEmotionTendency();
                        params.setEmotionTendency(Const.EMOTION_TYPE.EMOTION_N);
                        try {
                            map.put("negative", esNewsDataService.statisticNews(params));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        params.setEmotionTendency(emotionTendency);
                        break;
                    case "extreme":
                        Integer emotionUpper = params.getEmotionUpper();
                        Integer emotionLower = params.getEmotionLower();
                        // Narrows the emotion range to the band from -99 up to -90 for this count
                        // only.
                        params.setEmotionUpper(-90);
                        params.setEmotionLower(-99);
                        try {
                            map.put("extreme", esNewsDataService.statisticNews(params));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        params.setEmotionUpper(emotionUpper);
                        params.setEmotionLower(emotionLower);
                        break;
                    // Swaps in today's start and end from DateUtils; the restore below also resets
                    // day to its saved value.
                    case "today":
                        Date fromDt = params.getFromDt();
                        Date toDt = params.getToDt();
                        String day = params.getDay();
                        List<Date> dateList = DateUtils.GetTodayTime();
                        params.setFromDt(dateList.get(0));
                        params.setToDt(dateList.get(1));
                        try {
                            map.put("today", esNewsDataService.statisticNews(params));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        params.setFromDt(fromDt);
                        params.setToDt(toDt);
                        params.setDay(day);
                        break;
                    case "allTotal":
                        // Uses a new HotParams with only the index and result processor copied, so
                        // this count ignores all of the caller's filters.
                        HotParams allParams = new HotParams();
                        allParams.setIndex(params.getIndex());
                        allParams.setEsResultProcessor(params.getEsResultProcessor());
                        try {
                            map.put("allTotal", esNewsDataService.statisticNews(allParams));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            return CodeResult.SUCCESSRESULT("success", map);
        }, 43200);
    }


    /**
     * 媒体覆盖数、文章总数与最低情感分
     */
    public Object getGrade(HotParams params,Integer emotionUpper,Integer emotionLower) {
        // The cache key appends both arguments to the name, e.g. upper -90 and lower -99 give
        // "getGrade-90-99". Returns media coverage, document total and the lowest emotion score
        // under media_num, doc_num and emotion.
        return esNewsCacheDecoratorPattern.execute("getGrade" + emotionUpper + emotionLower,params.clone(),()->{
            Map<String,Object> map = new HashMap<>(3);
            try{
                // Media coverage and document count come from a totalScale query run with whatever
                // processor and aggregation the caller put on params.
                HotEventStatistic hotEventStatistic = esNewsDataService.totalScale(params);
                params.setEsResultProcessor(new EsTotalScaleProcessor());
                params.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>(){
                    {
                        put("url_MD5", "cardinality");
                    }
                }));
                List<Trend<Long>> media_cover = hotEventStatistic.getMedia_cover();
                List<Trend<Long>> doc_count = hotEventStatistic.getDoc_count();
                // Switches params to a minimum aggregation over emotion_score; the first facet
                // returned by cluster holds that minimum.
                params.setExtremum("min");
                params.setFacetField("emotion_score");
                params.setEsResultProcessor(new EsTopicFacetExtremumProcessor());
                params.setIEsBuildAgg(new EsBuildFieldExtremumAgg());
                params.setParser(new FacetExtremumParser());
                List<FacetResult> cluster = esNewsDataService.cluster(params);
                // Each key is added only when its query returned a value, so the map may hold
                // fewer than three entries.
                if(media_cover!=null&&!media_cover.isEmpty()){
                    map.put("media_num",media_cover.get(0).getValue());
                }
                if(doc_count!=null && !doc_count.isEmpty()){
                    map.put("doc_num",doc_count.get(0).getValue());
                }
                if(cluster!=null&&!cluster.isEmpty()){
                    map.put("emotion",cluster.get(0).getValue());
                }
                return new CodeResult<>(CodeResult.Code.Success, map);
            }catch (IllegalArgumentException e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("params_error");
            } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                log.error(e);
                return CodeResult.successResult(null, Collections.emptyList());
            } catch (Exception e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("server_error");
            }
        },60*60*2);
    }

    /**
     * Requires a non-blank facet field. Returns the topic statistics, letting the after-processor
     * work on each item first.
     */
    public Object hotTopic(HotParams<Page<SimpleNews>,EsPagedResult<EsSearchResult>> params){
        if (params == null || StringUtils.isBlank(params.getFacetField())) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        return esNewsCacheDecoratorPattern.execute("hotTopic",params.clone(),()->{
            try {
                List<HotTopicStatistic> topic = esNewsDataService.topic(params);
                IAfterProcessor<HotTopicStatistic,Object> afterProcessor = params.getAfterProcessor();
                if(afterProcessor!=null){
                    // The after-processor's return value is discarded, so only its effect on each
                    // topic item reaches the response.
                    for(HotTopicStatistic hotTopicStatistic:topic){
                        afterProcessor.process(hotTopicStatistic);
                    }
                }
                return new CodeResult(CodeResult.Code.SUCCESS, topic);
            } catch (NumberFormatException e) {
                return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
            } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
            } catch (Exception e) {
                return new CodeResult(CodeResult.Code.Failed, e.getMessage());
            }
        },60*60*12);
    }

}
