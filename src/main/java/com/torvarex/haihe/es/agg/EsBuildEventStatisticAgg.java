/*
 * Builds Elasticsearch metric aggregations from a map of request field name to aggregation kind,
 * and turns each name into its index field through a fixed table. Each aggregation is named after
 * its request key. When a time format is supplied through the TimeEnum constructor, the metrics
 * are nested under one date histogram named "agg" on pubTimeStr, with its interval chosen by the
 * time type. Otherwise they are returned as a flat list.
 */
package com.torvarex.haihe.es.agg;

import com.torvarex.haihe.es.config.EsFeedbackQuery;
import com.torvarex.haihe.es.utils.TimeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramAggregationBuilder;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramInterval;

public class EsBuildEventStatisticAgg implements IEsBuildAgg {

    private static final Logger log = LogManager.getLogger(EsBuildEventStatisticAgg.class);
    /**
     * Maps request field names to index field names. A map entry whose key is missing here is
     * skipped.
     */
    private static final Map<String, String> facetFieldMapping = new HashMap<String, String>();

    static {
        facetFieldMapping.put("monitor_topic_id", "monitorTopicId");
        facetFieldMapping.put("crawler_keywords", "crawlerKeywords");
        facetFieldMapping.put("emotion_tendency", "emotionTendency");
        facetFieldMapping.put("emotion_score", "emotionScore");
        facetFieldMapping.put("cluster_id", "clusterId");
        facetFieldMapping.put("cluster", "cluster");
        facetFieldMapping.put("parent_source", "parentSource");
        // Points to the keyword subfield, which is what terms and cardinality aggregations run on.
        facetFieldMapping.put("tb_nickname", "tbNickname.keyword");
        facetFieldMapping.put("source_id", "sourceId");
        facetFieldMapping.put("url_MD5", "urlMD5");
        facetFieldMapping.put("summary_keywords", "summaryKeywordList");
        facetFieldMapping.put("summary_phrase", "summaryPhrase");
        facetFieldMapping.put("spider_topicId", "spiderTopicId");
        facetFieldMapping.put("layout_index", "layoutIndex");
        facetFieldMapping.put("province", "province");
        facetFieldMapping.put("source", "source");
    }

    /**
     * Keys are request field names and values are avg, cardinality, terms or sum.
     */
    private final Map<String, String> map;
    /**
     * Stays blank with the single-argument constructor, and then no date histogram is built.
     */
    private String timeFormat = "";
    private String timeType = "hour";
    /**
     * Multiplier for the hour, minute, seconds, day and week intervals; it is 1 in all code here,
     * and month, quarter and year ignore it.
     */
    private Integer typeValue = 1;

    /**
     * Produces flat metric aggregations with no time bucketing.
     */
    public EsBuildEventStatisticAgg(Map<String, String> map) {
        this.map = map;
    }

    /**
     * The enum supplies both the histogram's output format and the time type that selects its
     * interval.
     */
    public EsBuildEventStatisticAgg(Map<String, String> map, TimeEnum timeEnum) {
        this.map = map;
        this.timeFormat = timeEnum.getTimeFormat();
        this.timeType = timeEnum.getTimeType();
    }

    @Override
    public List<AggregationBuilder> buildAgg(EsFeedbackQuery query) {
        //根据时间类型确定统计间隔
        DateHistogramInterval interval = null;
        // An unknown type falls back to one day, and "minute" gives a one-minute interval; the
        // interval is computed even when no histogram is built.
        switch (timeType) {
            case "hour":
                interval = DateHistogramInterval.hours(typeValue);
                break;
            case "minute":
                interval = DateHistogramInterval.minutes(typeValue);
                break;
            case "seconds":
                interval = DateHistogramInterval.seconds(typeValue);
                break;
            case "day":
                interval = DateHistogramInterval.days(typeValue);
                break;
            case "week":
                interval = DateHistogramInterval.weeks(typeValue);
                break;
            case "month":
                interval = DateHistogramInterval.MONTH;
                break;
            case "quarter":
                interval = DateHistogramInterval.QUARTER;
                break;
            case "year":
                interval = DateHistogramInterval.YEAR;
                break;
            default:
                interval = DateHistogramInterval.days(typeValue);
                break;
        }

        // Returns null rather than an empty list, so callers must handle null.
        if (map == null || map.isEmpty()) {
            log.error("map is empty in the event statistics");
            return null;
        }

        List<AggregationBuilder> aggs = new ArrayList<>(3);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each aggregation is named after its request key. Entries with an unmapped field or
            // an unsupported kind are skipped without notice.
            if (!facetFieldMapping.containsKey(key)) {
                continue;
            }
            // For example, {"emotion_score":"avg"} yields an avg named "emotion_score" on
            // emotionScore.
            switch (value) {
                case "avg":
                    aggs.add(AggregationBuilders.avg(key).field(facetFieldMapping.get(key)));
                    break;
                case "cardinality":
                    aggs.add(AggregationBuilders.cardinality(key).field(facetFieldMapping.get(key)));
                    break;
                case "terms":
                    aggs.add(AggregationBuilders.terms(key).field(facetFieldMapping.get(key)));
                    break;
                case "sum":
                    aggs.add(AggregationBuilders.sum(key).field(facetFieldMapping.get(key)));
                    break;
                default:
                    break;
            }
        }
        // The histogram is added even when every map entry was skipped, in which case it has no
        // sub-aggregations.
        if (StringUtils.isNotBlank(timeFormat)) {
            DateHistogramAggregationBuilder dateHistogram = AggregationBuilders.dateHistogram("agg")
                    .field("pubTimeStr")
                    .dateHistogramInterval(interval)
                    .format(timeFormat);
            for (AggregationBuilder agg : aggs) {
                dateHistogram.subAggregation(agg);
            }
            // After this the list holds exactly one element, the histogram that carries all the
            // metrics.
            aggs.clear();
            aggs.add(dateHistogram);
        }
        return aggs;
    }
}
