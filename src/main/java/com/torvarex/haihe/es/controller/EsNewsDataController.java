/*
 * Answers news queries by calling EsNewsDataService and wrapping each outcome in a CodeResult. Six
 * public methods run their query inside esNewsCacheDecoratorPattern.execute. Each passes a cache
 * name, a clone of the params and a lambda. The lambda calls the service, hands the result to the
 * params' after-processor when one is set, and turns caught exceptions into a failure or an empty
 * success. The two request handlers read HotParams from a request attribute through
 * forwardedParams, which fills in a default result processor and parser. getEntity and exportNews
 * call the service directly, outside the cache wrapper.
 */
package com.torvarex.haihe.es.controller;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.afterprocessor.IAfterProcessor;
import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.bean.Trend;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.pojo.DetailNews;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.pojo.SimpleNews;
import com.torvarex.haihe.common.pojo.TableNews;
import com.torvarex.haihe.es.agg.EsHotTopicAgg;
import com.torvarex.haihe.es.bean.EsApsFacetField;
import com.torvarex.haihe.es.bean.EventStatisticResult;
import com.torvarex.haihe.es.bean.HotEventStatistic;
import com.torvarex.haihe.es.factory.EsNewsCacheDecoratorPattern;
import com.torvarex.haihe.es.parser.SimpleNewsParser;
import com.torvarex.haihe.es.processor.ParamsEsFeedBackQueryProcessor;
import com.torvarex.haihe.es.result.EsFacetResult;
import com.torvarex.haihe.es.result.EsNewsInfoProcessor;
import com.torvarex.haihe.es.result.EsPagedResult;
import com.torvarex.haihe.es.result.EsSearchResult;
import com.torvarex.haihe.es.service.EsNewsDataService;
import com.torvarex.spider.model.NewsEntity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.search.sort.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 新闻 controller层 返回出去的是CodeResult实体类
 * Its public methods are called directly by the newservice controllers; the two handlers under
 * /es/news-service answer the routes that forward their HotParams as the "params" attribute.
 */
@Controller
@RequestMapping("/es/news-service")
public class EsNewsDataController {

    /**
     * Shared by the catch blocks, which log the exception object itself; the catches in cluster
     * and hotTopic do not log at all.
     */
    private static final Logger log = LogManager.getLogger(EsNewsDataController.class);

    /**
     * Runs the Elasticsearch queries; each handler that returns data calls it, directly or through
     * getNewsList.
     */
    @Autowired
    private EsNewsDataService esNewsDataService;

    /**
     * Wraps a lambda under a cache name and a params clone; the last argument is 21600 for
     * getNewsList, 43200 for hotTopic and null for the others.
     */
    @Autowired
    private EsNewsCacheDecoratorPattern esNewsCacheDecoratorPattern;


    /**
     * The duplicate flag picks the query. When it is set, results are grouped on the cluster facet
     * through clusterAndArticle, with an EsHotTopicAgg sorted descending. Otherwise queryHotEvent
     * runs. A null page becomes get_data_failed. Any other page returns either the
     * after-processor's output or a plain success that wraps the page.
     */
    public CodeResult<Page<SimpleNews>> getNewsList(HotParams<Page<SimpleNews>, EsPagedResult<EsSearchResult>> params) {
        // params.clone() is evaluated before the lambda can run, so it is taken before the lambda
        // writes facetField, facetLimit and the aggregation into params.
        return esNewsCacheDecoratorPattern.execute("getNewsList", params.clone(), () -> {
            Page<SimpleNews> queryHotNewsSearch = null;
            try {
                if (params.getDuplicate()) {
                    params.setFacetField("cluster");
                    Integer size = params.getSize();
                    // The facet limit spans every page up to the requested one: size 20 on page 3
                    // gives 60, and a null size counts as 10, so page 2 gives 20.
                    params.setFacetLimit((size == null ? 10 : size) * params.getPage());
                    params.setIEsBuildAgg(new EsHotTopicAgg(SortOrder.DESC, null));
                    queryHotNewsSearch = esNewsDataService.clusterAndArticle(params);
                } else {
                    queryHotNewsSearch = esNewsDataService.queryHotEvent(params);
                }
                IAfterProcessor afterProcessor = params.getAfterProcessor();

                // 最后判空，如果查询数据为空，则返回数据获取失败
                if (queryHotNewsSearch == null) {
                    return CodeResult.failedResultByMsgSource("get_data_failed");
                }

                CodeResult<Page<SimpleNews>> result = null;
                // 如果有后置处理类就调后置处理类
                if (afterProcessor != null) {
                    // The raw cast expects the after-processor to return a CodeResult; any other
                    // type throws ClassCastException, which the generic catch turns into
                    // server_error.
                    result = (CodeResult) afterProcessor.process(queryHotNewsSearch);
                } else {
                    // 没有就直接返回
                    result = new CodeResult(CodeResult.Code.Success, queryHotNewsSearch);
                }

                return result;
            } catch (IllegalArgumentException e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("params_error");

                // 这里如果遇到此异常,代表配置链路走到尽头了,也没配到想要select_fields，所以直接赋空集合
            } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                log.error(e);
                // Reported as a success with an empty list, so callers see no data instead of an
                // error.
                return CodeResult.successResult(null, Collections.emptyList());

            } catch (Exception e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("server_error");
            }

        }, 21600);
    }


    /**
     * The forwarded list route: getNewsList on the HotParams of the "params" attribute.
     */
    @RequestMapping("/newslist")
    @ResponseBody
    public Object newslist(HttpServletRequest request) {
        // A request without a params attribute is rejected here, before getNewsList and so before
        // the cache is reached.
        HotParams params = forwardedParams(request);
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        return getNewsList(params);
    }

    /**
     * The HotParams a route forwarded, with the result processor and parser of the direct list
     * routes when it carries none.
     */
    private static HotParams forwardedParams(HttpServletRequest request) {
        // Defaults are set on the request's own HotParams object, so later readers of the same
        // attribute see them; values the forwarding route already set are left as they are.
        HotParams params = (HotParams) request.getAttribute("params");
        if (params != null && params.getEsResultProcessor() == null) {
            params.setEsResultProcessor(new EsNewsInfoProcessor());
        }
        if (params != null && params.getParser() == null) {
            params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.BASE));
        }
        return params;
    }


    /**
     * Unlike getNewsList, the lambda returns null when there is no after-processor. Only
     * NumberFormatException maps to params_error. Any other IllegalArgumentException reaches the
     * generic catch, which returns the exception's message as a failure.
     */
    public CodeResult<List<Map<String, Object>>> cluster(HotParams<List<FacetResult>, EsFacetResult<List<EsApsFacetField>>> params) {
        // 要传 facetField 参数,否则参数错误返回
        if (params == null || StringUtils.isBlank(params.getFacetField())) {
            // The null check also guards the params.clone() below, and blank-facet requests are
            // answered without touching the cache.
            return CodeResult.failedResultByMsgSource("params_error");
        }

        return esNewsCacheDecoratorPattern.execute("cluster", params.clone(), () -> {
            try {
                List<FacetResult> result = esNewsDataService.cluster(params);
                IAfterProcessor<List<FacetResult>, CodeResult<List<Map<String, Object>>>> afterProcessor = params.getAfterProcessor();
                // 如果需要处理一下数据结构
                CodeResult<List<Map<String, Object>>> process = null;
                if (afterProcessor != null) {
                    process = afterProcessor.process(result);
                }

                return process;
            } catch (NumberFormatException e) {
                return new CodeResult<>(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));

                // 这里如果遇到此异常,代表配置链路走到尽头了,也没配到想要select_fields，所以直接赋空集合
            } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                return new CodeResult<>(CodeResult.Code.Success, Collections.emptyList());

            } catch (Exception e) {
                return new CodeResult<>(CodeResult.Code.Failed, e.getMessage());
            }
        }, null);
    }


    @RequestMapping("/getEntity")
    @ResponseBody
    public Object getEntity(HttpServletRequest request) {
        HotParams params = forwardedParams(request);
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Page<SimpleNews> page = null;
        // The limit only decides whether a list is sorted; every entity of a group is still
        // written to the JSON.
        int MAX_ENTITY_SIZE = 10;
        // The true flag makes fastjson keep insertion order, so the groups appear in the order
        // they are added below; result itself is unordered.
        JSONObject JSONEntity = new JSONObject(true);
        JSONObject result = new JSONObject();
        try {
            // A null page makes getRecords throw NullPointerException, which the generic catch
            // reports as server_error.
            page = esNewsDataService.queryHotEvent(params);
            List<SimpleNews> records = page.getRecords();
            if(records == null || records.size() == 0) {
                // No records is not an error: the caller gets success, an empty result object and
                // a message.
                return new CodeResult<>(CodeResult.Code.Success, result, "数据为空!");
            }
            // Only the first record is used, and it must be a DetailNews; any other SimpleNews
            // type throws ClassCastException and ends as server_error.
            DetailNews news = (DetailNews) records.get(0);

            //关键字
            List<String> summaryKeywordList = news.getSummaryKeywordList();
            if (summaryKeywordList != null && summaryKeywordList.size() > 0) {
                // Keywords go into an unordered object, each with the value 0; keywords that are
                // equal after trimming collapse into one key.
                JSONObject json = new JSONObject();
                summaryKeywordList.stream().forEach(x -> json.put(x.trim(), 0));
                JSONEntity.put("关键字", json);
            }

            //人物实体
            List<NewsEntity> personEntity = news.getPersonEntity();
            if (personEntity != null && personEntity.size() > 0) {
                JSONObject json = new JSONObject(true);
                if (personEntity.size() > MAX_ENTITY_SIZE) {
                    // Only lists longer than MAX_ENTITY_SIZE are reordered, and the sort changes
                    // the news object's own list in place. It compares entityNumber, highest
                    // first, so numbers 9, 12, 3 become 12, 9, 3. Shorter lists keep their stored
                    // order, and the ordered json keeps either order.
                    personEntity.sort((o1, o2) -> o2.getEntityNumber().compareTo(o1.getEntityNumber()));
                }
                // Entities sharing a name collapse into one key, which keeps the number of the
                // later entry.
                personEntity.stream().forEach(x -> json.put(x.getEntityName(), x.getEntityNumber()));
                JSONEntity.put("人物实体", json);
            }

            //地域实体
            List<NewsEntity> regionEntity = news.getRegionEntity();
            if (regionEntity != null && regionEntity.size() > 0) {
                JSONObject json = new JSONObject(true);
                if (regionEntity.size() > MAX_ENTITY_SIZE) {
                    // Same in-place descending sort as for person entities; if sorting meets a
                    // null entityNumber, compareTo throws NullPointerException and the call ends
                    // as server_error.
                    regionEntity.sort((o1, o2) -> o2.getEntityNumber().compareTo(o1.getEntityNumber()));
                }
                regionEntity.stream().forEach(x -> json.put(x.getEntityName(), x.getEntityNumber()));
                JSONEntity.put("地域实体", json);
            }

            //机构实体
            List<NewsEntity> organizationEntity = news.getOrganizationEntity();
            if (organizationEntity != null && organizationEntity.size() > 0) {
                JSONObject json = new JSONObject(true);
                if (organizationEntity.size() > MAX_ENTITY_SIZE) {
                    // Organization entities follow the same sort rule, changing the news object's
                    // list in place.
                    organizationEntity.sort((o1, o2) -> o2.getEntityNumber().compareTo(o1.getEntityNumber()));
                }
                organizationEntity.stream().forEach(x -> json.put(x.getEntityName(), x.getEntityNumber()));
                JSONEntity.put("机构实体", json);
            }

            //时间实体
            List<NewsEntity> timeEntity = news.getTimeEntity();
            if (timeEntity != null && timeEntity.size() > 0) {
                JSONObject json = new JSONObject(true);
                if (timeEntity.size() > MAX_ENTITY_SIZE) {
                    // Time entities follow the same sort rule and write every entry.
                    timeEntity.sort((o1, o2) -> o2.getEntityNumber().compareTo(o1.getEntityNumber()));
                }
                timeEntity.stream().forEach(x -> json.put(x.getEntityName(), x.getEntityNumber()));
                JSONEntity.put("时间实体", json);
            }

            //职务实体
            List<NewsEntity> titleEntity = news.getTitleEntity();
            if (titleEntity != null && titleEntity.size() > 0) {
                JSONObject json = new JSONObject(true);
                if (titleEntity.size() > MAX_ENTITY_SIZE) {
                    // Title entities follow the same sort rule as the other groups.
                    titleEntity.sort((o1, o2) -> o2.getEntityNumber().compareTo(o1.getEntityNumber()));
                }
                // Calls forEach on the list without a stream; the JSON it builds matches that of
                // the stream form used above.
                titleEntity.forEach(x -> json.put(x.getEntityName(), x.getEntityNumber()));
                JSONEntity.put("职务实体", json);
            }

            result.put("entity", JSONEntity);
            // docId comes from the request params, not from the returned record.
            result.put("docId", params.getDocId());

        } catch (IllegalArgumentException e) {
            log.error(e);
            return CodeResult.failedResultByMsgSource("params_error");

        // 这里如果遇到此异常,代表配置链路走到尽头了,也没配到想要select_fields，所以直接赋空集合
        } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            log.error(e);
            return CodeResult.successResult(null, Collections.emptyList());
        } catch (Exception e) {
            log.error(e);
            return CodeResult.failedResultByMsgSource("server_error");
        }
        // Reached only when the try block finishes without returning, that is, after the entity
        // groups are filled.
        return new CodeResult<>(CodeResult.Code.Success, result, "成功");
    }


    /**
     * Not cached: each call runs the export query and passes the rows on. Only the after-processor
     * can make the result a failure.
     */
    public Object exportNews(HotParams<List<TableNews>, EsPagedResult<EsSearchResult>> params, HttpServletResponse response) {
        try {
            List<TableNews> tableData = esNewsDataService.exportNews(params);
            IAfterProcessor afterProcessor = params.getAfterProcessor();
            Object result = null;
            Boolean exported = true;

            // The after-processor receives the table rows and the response together in one map,
            // and its Boolean decides the message. Without an after-processor, exported stays true and
            // the call reports derived_success.
            if (afterProcessor != null) {
                // Anonymous HashMap subclass filled in its initializer. A null return fails on
                // unboxing in the if below, and a non-Boolean fails on the cast; both end as
                // server_error.
                exported = ((Boolean) afterProcessor.process(new HashMap<String, Object>() {{
                    put("tableData", tableData);
                    put("response", response);
                }}));
            }

            if (exported) {
                result = new CodeResult<>(CodeResult.Code.SUCCESS, "derived_success");
            } else {
                result = new CodeResult<>(CodeResult.Code.Failed, "derived_failed");
            }

            return result;
        } catch (IllegalArgumentException e) {
            log.error(e);
            return CodeResult.failedResultByMsgSource("params_error");

        // 这里如果遇到此异常,代表配置链路走到尽头了,也没配到想要select_fields，所以直接赋空集合
        } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            log.error(e);
            return CodeResult.successResult(null, Collections.emptyList());

        } catch (Exception e) {
            log.error(e);
            return CodeResult.failedResultByMsgSource("server_error");
        }
    }


    /**
     * Counts news through the service. A count of 42 gives success with {"newsValue": 42}. A null
     * count gives a plain failure whose message is not looked up in the message source.
     */
    public Object statisticNews(HotParams params) {
        return esNewsCacheDecoratorPattern.execute("statisticNews", params.clone(), () -> {
            try {
                Integer newsCount = esNewsDataService.statisticNews(params);
                CodeResult<Map<String, Integer>> result = null;
                Map<String, Integer> map = new HashMap<>(3);
                if (newsCount != null) {
                    map.put("newsValue", newsCount);
                    result = CodeResult.SUCCESSRESULT("success", map);
                } else {
                    result = new CodeResult<>(CodeResult.Code.Failed, "failed");
                }

                return result;
            } catch (IllegalArgumentException e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("params_error");

                // 这里如果遇到此异常,代表配置链路走到尽头了,也没配到想要select_fields，所以直接赋空集合
            } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                log.error(e);
                return CodeResult.successResult(null, Collections.emptyList());

            } catch (Exception e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("server_error");
            }
        }, null);
    }


    /**
     * Turns the service's HotEventStatistic into EventStatisticResult totals. It reads only the
     * first Trend of each series. A series that is null or empty leaves its field unset.
     */
    public Object totalScale(HotParams params) {
        // The cache name differs from those of statisticNews and EsExclusiveController.totalScale,
        // which cache other results for equal params.
        return esNewsCacheDecoratorPattern.execute("newsTotalScale", params.clone(), () -> {
            try {
                EventStatisticResult eventStatisticResult = new EventStatisticResult();
                // A null statistic throws NullPointerException on the first getter, which is
                // reported as server_error.
                HotEventStatistic hotEventStatistic = esNewsDataService.totalScale(params);
                List<Trend<Long>> topic_count = hotEventStatistic.getTopic_count();
                List<Trend<Long>> media_cover = hotEventStatistic.getMedia_cover();
                List<Trend<Double>> emotion_value = hotEventStatistic.getEmotion_value();
                List<Trend<Long>> doc_count = hotEventStatistic.getDoc_count();
                List<Trend<Map<String, Long>>> emotion_tendency_value = hotEventStatistic.getEmotion_tendency_value();

                // Default-locale formatter capped at two fraction digits; it rounds the average
                // before it is parsed back, so 0.4567 becomes 0.46 in a locale that writes a dot
                // decimal.
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);

                if (topic_count != null && !topic_count.isEmpty()) {
                    eventStatisticResult.setTopicTotal(topic_count.get(0).getValue());
                }
                if (media_cover != null && !media_cover.isEmpty()) {
                    eventStatisticResult.setMediaCoverTotal(media_cover.get(0).getValue());
                }
                if (emotion_value != null && !emotion_value.isEmpty()) {
                    //转换double类型的最大小数点的位数
                    eventStatisticResult.setEmotionAvg(new Double(nf.format(emotion_value.get(0).getValue())));
                }
                if (doc_count != null && !doc_count.isEmpty()) {
                    eventStatisticResult.setDocTotal(doc_count.get(0).getValue());
                }
                if (emotion_tendency_value != null && !emotion_tendency_value.isEmpty()) {
                    Trend<Map<String, Long>> mapTrend = emotion_tendency_value.get(0);
                    if (mapTrend != null) {
                        Map<String, Long> map = mapTrend.getValue();
                        if (map != null) {
                            // Keys are matched against the three Const emotion types, and other
                            // keys are ignored. A map holding only the positive and negative keys
                            // sets those two fields and leaves neutrality unset.
                            for (Map.Entry<String, Long> stringLongEntry : map.entrySet()) {
                                if (Const.EMOTION_TYPE.EMOTION_P.equals(stringLongEntry.getKey())) {
                                    eventStatisticResult.setEmotionPositive(stringLongEntry.getValue());
                                }
                                if (Const.EMOTION_TYPE.EMOTION_O.equals(stringLongEntry.getKey())) {
                                    eventStatisticResult.setEmotionNeutrality(stringLongEntry.getValue());
                                }
                                if (Const.EMOTION_TYPE.EMOTION_N.equals(stringLongEntry.getKey())) {
                                    eventStatisticResult.setEmotionNegative(stringLongEntry.getValue());
                                }
                            }
                        }
                    }
                }

                return CodeResult.SUCCESSRESULT("success", eventStatisticResult);
            } catch (IllegalArgumentException e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("params_error");

                // 这里如果遇到此异常,代表配置链路走到尽头了,也没配到想要select_fields，所以直接赋空集合
            } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                log.error(e);
                return CodeResult.successResult(null, Collections.emptyList());

            } catch (Exception e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("server_error");
            }
        }, null);
    }


    /**
     * Makes the same service call as totalScale but returns the raw HotEventStatistic under its
     * own cache name. A null after-processor result falls back to the statistic itself. When the
     * statistic is also null, the fallback is an empty list.
     */
    public Object trend(HotParams<HotEventStatistic, EsFacetResult<HotEventStatistic>> params) {
        return esNewsCacheDecoratorPattern.execute("trend", params.clone(), () -> {
            try {
                HotEventStatistic hotEventStatistic = esNewsDataService.totalScale(params);
                IAfterProcessor<HotEventStatistic, CodeResult<HotEventStatistic>> afterProcessor = params.getAfterProcessor();
                CodeResult<HotEventStatistic> result = null;
                if (afterProcessor != null) {
                    result = afterProcessor.process(hotEventStatistic);
                }

                if (result == null) {
                    if (hotEventStatistic != null) {
                        result = new CodeResult<>(CodeResult.Code.Success, hotEventStatistic);
                    } else {
                        result = new CodeResult<>(CodeResult.Code.Success, Collections.emptyList());
                    }
                }

                return result;
            } catch (IllegalArgumentException e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("params_error");

                // 这里如果遇到此异常,代表配置链路走到尽头了,也没配到想要select_fields，所以直接赋空集合
            } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                log.error(e);
                return CodeResult.successResult(null, Collections.emptyList());

            } catch (Exception e) {
                log.error(e);
                return CodeResult.failedResultByMsgSource("server_error");
            }
        }, null);
    }


    /**
     * Like cluster, it requires facetField, returns null without an after-processor, and maps only
     * NumberFormatException to params_error.
     */
    public Object hotTopic(HotParams<Page<SimpleNews>, EsPagedResult<EsSearchResult>> params) {
        // 要传 facetField 参数,否则参数错误返回
        if (params == null || StringUtils.isBlank(params.getFacetField())) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // The cache name differs from "hotTopic", under which EsExclusiveController.hotTopic caches its topics.
        return esNewsCacheDecoratorPattern.execute("newsHotTopic", params.clone(), () -> {
            try {
                // 设置聚类成功的数据集
                params.setNonEmptyField("subject");
                params.setNoSubject("图片新闻 AND 广告 AND 报头 AND 招标公告 AND 无标题 AND 一句话新闻");
                // The same service call that getNewsList uses when its duplicate flag is set.
                Page<SimpleNews> result = esNewsDataService.clusterAndArticle(params);
                IAfterProcessor<Page<SimpleNews>, CodeResult<Page<SimpleNews>>> afterProcessor = params.getAfterProcessor();
                // 如果需要处理一下数据结构
                CodeResult<Page<SimpleNews>> process = null;
                if (afterProcessor != null) {
                    process = afterProcessor.process(result);
                }

                return process;
            } catch (NumberFormatException e) {
                return new CodeResult<>(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));

                // 这里如果遇到此异常,代表配置链路走到尽头了,也没配到想要select_fields，所以直接赋空集合
            } catch (ParamsEsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
                return new CodeResult<>(CodeResult.Code.Success, Collections.emptyList());

            } catch (Exception e) {
                return new CodeResult<>(CodeResult.Code.Failed, e.getMessage());
            }
        }, 43200);
    }




    /**
     * Standalone run of the descending entityNumber comparator used in getEntity: numbers 1, 3 and
     * 2 print as the entities named 2, 3 and 1.
     */
    public static void main(String[] args) {
        ArrayList<NewsEntity> titleEntity = new ArrayList<>();
        NewsEntity newsEntity = new NewsEntity();
        newsEntity.setEntityName("1");
        newsEntity.setEntityNumber(1);
        NewsEntity newsEntity2 = new NewsEntity();
        newsEntity2.setEntityName("2");
        newsEntity2.setEntityNumber(3);
        NewsEntity newsEntity3 = new NewsEntity();
        newsEntity3.setEntityName("3");
        newsEntity3.setEntityNumber(2);
        titleEntity.add(newsEntity);
        titleEntity.add(newsEntity2);
        titleEntity.add(newsEntity3);
        titleEntity.sort((o1, o2) -> o2.getEntityNumber().compareTo(o1.getEntityNumber()));

        for (NewsEntity entity : titleEntity) {
            System.out.println(entity);
        }

    }
}
