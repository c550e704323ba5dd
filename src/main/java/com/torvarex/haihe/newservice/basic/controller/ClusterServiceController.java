/*
 * Exposes POST endpoints under /cluster-service. Each one fills a JSON parameter object with a
 * key, a default time window, facet settings and a set of strategy objects, then hands it to
 * EsNewsDataController or EsExclusiveController, which run the search. The strategies are a result
 * processor, an aggregation builder, and optionally a parser and an after-processor; each endpoint
 * picks its own combination, so the parameter object carries all per-request behaviour into the
 * shared ES controllers. Every endpoint except getFacetExtremum is wrapped by Spring's @Cacheable,
 * so a repeated request with an equal generated key can be answered without running the method
 * body.
 */
package com.torvarex.haihe.newservice.basic.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.afterprocessor.FacetExtremumProcessor;
import com.torvarex.haihe.common.afterprocessor.HotTopicAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.RepetitionAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.TrendProcessor;
import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.pojo.ClusterParams;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.pojo.SimpleNews;
import com.torvarex.haihe.common.utils.DateUtils;
import com.torvarex.haihe.common.utils.HotParamsUtils;
import com.torvarex.haihe.es.agg.EsBuildEventStatisticAgg;
import com.torvarex.haihe.es.agg.EsBuildFieldExtremumAgg;
import com.torvarex.haihe.es.agg.EsBuildTopicStatisticAgg;
import com.torvarex.haihe.es.agg.EsFactAggWithEmotionTendency;
import com.torvarex.haihe.es.agg.EsHotTopicAgg;
import com.torvarex.haihe.es.bean.EsApsFacetField;
import com.torvarex.haihe.es.bean.HotEventStatistic;
import com.torvarex.haihe.es.controller.EsExclusiveController;
import com.torvarex.haihe.es.controller.EsNewsDataController;
import com.torvarex.haihe.es.parser.FacetDataParser;
import com.torvarex.haihe.es.parser.FacetExtremumParser;
import com.torvarex.haihe.es.parser.SimpleNewsParser;
import com.torvarex.haihe.es.processor.TopicStatisticAfterProcessor;
import com.torvarex.haihe.es.result.EsFacetResult;
import com.torvarex.haihe.es.result.EsFacetResultProcessor;
import com.torvarex.haihe.es.result.EsNewsInfoProcessor;
import com.torvarex.haihe.es.result.EsPagedResult;
import com.torvarex.haihe.es.result.EsSearchResult;
import com.torvarex.haihe.es.result.EsTopicFacetExtremumProcessor;
import com.torvarex.haihe.es.result.EsTopicStatisticResultProcessor;
import com.torvarex.haihe.es.result.EsTotalScaleByTimeProcessor;
import com.torvarex.haihe.es.result.EsTotalScaleProcessor;
import com.torvarex.haihe.es.utils.TimeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cluster-service")
@CrossOrigin
public class ClusterServiceController {
    @Autowired
    private EsNewsDataController esNewsDataController;
    @Autowired
    private EsExclusiveController esExclusiveController;

    /**
     * Results go to the redis#600 cache under a key from the paramKeyGenerator bean; the unless
     * expression keeps any result whose code is 1 out of the cache, so such responses are
     * recomputed on the next call.
     */
    @PostMapping(value = "/getRepeatedNum", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getRepeatedNum(@RequestBody @Validated ClusterParams<List<FacetResult>, EsFacetResult<List<EsApsFacetField>>> params) {
        // getStackTrace()[0] is the getStackTrace frame itself and [1] is the running method, so
        // here the key is ClusterServiceController-getRepeatedNum; each endpoint gets its own name
        // without hard-coding it.
        params.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());

        HotParamsUtils.setKeyWord(params);

        params.setEsResultProcessor(new EsFacetResultProcessor());
        params.setParser(new FacetDataParser());
        params.setIEsBuildAgg(new EsFactAggWithEmotionTendency());
        // The page size is passed in as it reads at this point; GlobalHotController builds the
        // same after-processor without one.
        params.setAfterProcessor(new RepetitionAfterProcessor(params.getPageSize()));
        return esNewsDataController.cluster(params);
    }

    /**
     * 热点聚类
     */
    @PostMapping(value = "/getHotTopic", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getHotTopic(@RequestBody @Validated ClusterParams<Page<SimpleNews>, EsPagedResult<EsSearchResult>> hotParams, @RequestParam(value = "dataType", required = false, defaultValue = "list") String dataType) {
        // dataType is appended with no separator, so the default gives
        // ClusterServiceController-getHotTopiclist and each data type yields a distinct key value.
        hotParams.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName() + dataType);
        // A window is defaulted only when neither a day count nor a complete from/to pair is
        // given: with fromDt set but toDt null, day becomes Const.DAY.DAY_30, while a full pair
        // leaves day null.
        if (Objects.isNull(hotParams.getDay()) && (Objects.isNull(hotParams.getFromDt()) || Objects.isNull(hotParams.getToDt()))) {
            hotParams.setDay(Const.DAY.DAY_30);
        }
        hotParams.setFacetMincount(1);
        HotParamsUtils.setKeyWord(hotParams);
        // Overrides any facet field the caller sent; the sort list below orders by doc_count
        // descending.
        hotParams.setFacetField("cluster");
        // Double-brace initialisation creates an anonymous ArrayList subclass holding the single
        // entry, and the serialVersionUID belongs to that subclass.
        hotParams.setSortFields(new ArrayList<String>() {
            private static final long serialVersionUID = 7583144793288838144L;

            {
                add("doc_count desc");
            }
        });
        // 将ES-object处理为Object
        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        hotParams.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.TOPIC));
        hotParams.setIEsBuildAgg(new EsHotTopicAgg(new ArrayList<String>() {
            private static final long serialVersionUID = 8229470827989700054L;

            {
                add("hot");
            }
        }));
        // dataType, page and size are captured by the after-processor at construction; apart from
        // the key, this is the only place dataType is used.
        hotParams.setAfterProcessor(new HotTopicAfterProcessor(dataType, hotParams.getPage(), hotParams.getSize()));
        return esNewsDataController.hotTopic(hotParams);

    }

    /**
     * 一个专门计算总量/拆分专用facet总量的接口
     */
    @PostMapping(value = "/getTotalScale", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getTotalScale(@RequestBody @Validated HotParams<HotEventStatistic, EsFacetResult<HotEventStatistic>> hotParams) {
        hotParams.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());

        HotParamsUtils.setKeyWord(hotParams);

        hotParams.setFacetMincount(1);
        hotParams.setEsResultProcessor(new EsTotalScaleProcessor());
        // The four defaults are put first and the caller's map is laid over them, so an entry for
        // the same field replaces its default: sending {emotion_score: max} gives emotion_score
        // max while the three cardinality entries stay.
        hotParams.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>() {
            {
                put("emotion_score", "avg");
                put("cluster_id", "cardinality");
                put("tb_nickname", "cardinality");
                put("url_MD5", "cardinality");
                if (Objects.nonNull(hotParams.getMap())) {
                    putAll(hotParams.getMap());
                }
            }
        }));
        // Unlike getEventStatistics, this goes to EsExclusiveController and sets no parser or
        // after-processor.
        return esExclusiveController.totalScale(hotParams);
    }

    @PostMapping(value = "/getPublishingTrend", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getPublishingTrend(@RequestBody @Validated ClusterParams<HotEventStatistic, EsFacetResult<HotEventStatistic>> hotParams) {
        hotParams.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        // Time bucketing defaults to hour and is replaced by timeType only when timeType is
        // non-blank.
        TimeEnum timeEnum = TimeEnum.getTimeEnum("hour");
        if (StringUtils.isNotBlank(hotParams.getTimeType())) {
            timeEnum = TimeEnum.getTimeEnum(hotParams.getTimeType());
        }

        HotParamsUtils.setKeyWord(hotParams);

        hotParams.setFacetMincount(1);
        // With no day count and no full range, both bounds come from DateUtils.GetTime(-2, true,
        // "week"): element 0 becomes fromDt and element 1 becomes toDt, and day stays null, so the
        // next block is skipped.
        if (Objects.isNull(hotParams.getDay()) && (Objects.isNull(hotParams.getFromDt()) || Objects.isNull(hotParams.getToDt()))) {
            List<Date> dates = DateUtils.GetTime(-2, true, "week");
            hotParams.setFromDt(dates.get(0));
            hotParams.setToDt(dates.get(1));
        }
        // A given day count wins over any from/to that was sent. It must parse as an integer,
        // otherwise the NumberFormatException becomes an IllegalArgumentException carrying the
        // params_error message.
        if (Objects.nonNull(hotParams.getDay())) {
            Date[] dates = null;
            try {
                dates = DateUtils.computeDatesBackward(Integer.parseInt(hotParams.getDay()), true);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
            hotParams.setFromDt((Date) DateUtils.getTime(dates[0], "date"));
            hotParams.setToDt((Date) DateUtils.getTime(dates[1], "date"));
            // Once both bounds have been derived from it, day is blanked to an empty string.
            hotParams.setDay("");
        }
        // The facet field defaults to source and needs a non-blank entry in Const.TrendMap;
        // otherwise a params_error failure is returned before any search runs.
        String facetField = hotParams.getFacetField() == null ? "source" : hotParams.getFacetField();
        String value = Const.TrendMap.get(facetField);
        if (StringUtils.isBlank(value)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // One facetField configures the aggregation map, the result processor and the trend
        // after-processor, and one timeEnum configures both the aggregation and the processor.
        hotParams.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>() {
            {
                put(facetField, value);
            }
        }, timeEnum));
        hotParams.setEsResultProcessor(new EsTotalScaleByTimeProcessor(timeEnum, facetField));
        hotParams.setAfterProcessor(new TrendProcessor(new ArrayList<String>() {
            {
                add(facetField);
            }
        }));

        return esNewsDataController.trend(hotParams);
    }

    @PostMapping(value = "/getEventStatistics", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getEventStatistics(@RequestBody @Validated ClusterParams<HotEventStatistic, EsFacetResult<HotEventStatistic>> params, BindingResult bindResult) {
        // Because a BindingResult parameter follows the validated body, Spring hands validation
        // errors to this method instead of throwing, and any error returns the params_error
        // failure.
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        params.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());

        HotParamsUtils.setKeyWord(params);

        params.setFacetMincount(1);
        params.setEsResultProcessor(new EsTotalScaleProcessor());
        // A caller's map is used as is, with no defaults merged in; the four default aggregations
        // apply only when the map is null, which differs from getTotalScale.
        Map<String, String> map = params.getMap();
        if (map == null) {
            map = new HashMap<String, String>() {
                private static final long serialVersionUID = 2086343820663726602L;
                {
                    put("emotion_score", "avg");
                    put("cluster_id", "cardinality");
                    put("tb_nickname", "cardinality");
                    put("url_MD5", "cardinality");
                    if (Objects.nonNull(params.getMap())) {
                        putAll(params.getMap());
                    }
                }
            };
        }
        params.setIEsBuildAgg(new EsBuildEventStatisticAgg(map));
        return esNewsDataController.totalScale(params);
    }

    @PostMapping(value = "/getTopic", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getTopic(@RequestBody @Validated ClusterParams hotParams, @RequestParam(value = "dataType", required = false, defaultValue = "list") String dataType) {
        hotParams.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName() + dataType);
        // Same defaulting rule as getHotTopic, but with Const.DAY.DAY_7.
        if (Objects.isNull(hotParams.getDay()) && (Objects.isNull(hotParams.getFromDt()) || Objects.isNull(hotParams.getToDt()))) {
            hotParams.setDay(Const.DAY.DAY_7);
        }
        hotParams.setFacetMincount(1);

        HotParamsUtils.setKeyWord(hotParams);

        // cluster_id overrides any facet field the caller sent, and the request size is given to
        // the result processor at construction.
        hotParams.setFacetField("cluster_id");
        hotParams.setEsResultProcessor(new EsTopicStatisticResultProcessor(hotParams.getSize()));
        hotParams.setIEsBuildAgg(new EsBuildTopicStatisticAgg());
        hotParams.setAfterProcessor(new TopicStatisticAfterProcessor());
        return esExclusiveController.hotTopic(hotParams);
    }

    /**
     * Not cached, so every call reaches the search; dataType only changes the key here, and
     * emotion_score below replaces any facet field sent.
     */
    @PostMapping(value = "/getFacetExtremum", consumes = "application/json;charset=utf-8")
    public Object getFacetExtremum(@RequestBody @Validated ClusterParams hotParams, @RequestParam(value = "dataType", required = false, defaultValue = "list") String dataType) {
        hotParams.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName() + dataType);
        if (Objects.isNull(hotParams.getDay()) && (Objects.isNull(hotParams.getFromDt()) || Objects.isNull(hotParams.getToDt()))) {
            hotParams.setDay(Const.DAY.DAY_7);
        }

        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setFacetField("emotion_score");
        hotParams.setEsResultProcessor(new EsTopicFacetExtremumProcessor());
        hotParams.setIEsBuildAgg(new EsBuildFieldExtremumAgg());
        hotParams.setParser(new FacetExtremumParser());
        hotParams.setAfterProcessor(new FacetExtremumProcessor());
        // Uses the same cluster entry point as getRepeatedNum, with the extremum aggregation,
        // parser and after-processor in place of the facet ones.
        return esNewsDataController.cluster(hotParams);
    }

}
