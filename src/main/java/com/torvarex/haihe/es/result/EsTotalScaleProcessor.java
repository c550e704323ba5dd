/*
 * Builds a HotEventStatistic from top-level aggregations of a search response, with no time
 * buckets: each listed aggregation that is present adds a single point stamped with the current
 * time. If a facetField was given, the matching series is then passed with the query's begin and
 * end, the time format, the interval and a zero default to Complement.edit, and replaced by the
 * returned list. An exception while reading aggregations gives a failed result with the message.
 * Errors in the Complement step are printed and ignored.
 */
package com.torvarex.haihe.es.result;

import com.torvarex.haihe.common.bean.Trend;
import com.torvarex.haihe.es.bean.HotEventStatistic;
import com.torvarex.haihe.es.config.EsFeedbackQuery;
import com.torvarex.haihe.es.utils.Complement;
import com.torvarex.haihe.es.utils.Interval;
import com.torvarex.haihe.es.utils.ProcessorUtils;
import com.torvarex.haihe.es.utils.TimeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.Aggregation;

public class EsTotalScaleProcessor implements EsResultProcessor<EsFacetResult<HotEventStatistic>> {

    /**
     * Fixed list of top-level aggregation names, checked in this order. It is filled once by the
     * static block below and every name has a case in the switch.
     */
    private static List<String> aggNames = new ArrayList<>(6);

    /**
     * Set only by the map constructor; processResult never reads it.
     */
    private Map<String, String> map;

    private String timeFormat;

    private Interval interval;

    private String facetField;

    static {
        aggNames.add("emotion_score");          //情感偏向
        aggNames.add("emotion_tendency");       //情感分布
        aggNames.add("cluster_id");             //热点话题个数
        aggNames.add("tb_nickname");            //发帖用户数
        aggNames.add("url_MD5");                //获取计数
        aggNames.add("source");                 //获取多个source的事件个数
    }


    /**
     * This constructor, like the map constructor, leaves timeFormat, interval and facetField null,
     * so the Complement step is skipped.
     */
    public EsTotalScaleProcessor() {

    }

    public EsTotalScaleProcessor(TimeEnum timeEnum) {
        this.timeFormat = timeEnum.getTimeFormat();
        this.interval = timeEnum.getInterval();
    }

    public EsTotalScaleProcessor(TimeEnum timeEnum, String facetField) {
        this.timeFormat = timeEnum.getTimeFormat();
        this.interval = timeEnum.getInterval();
        this.facetField = facetField;
    }

    public EsTotalScaleProcessor(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public EsFacetResult<HotEventStatistic> processResult(EsFeedbackQuery query, SearchResponse response) {

        EsFacetResult<HotEventStatistic> facetResult = null;

        try {

            // The publication range is preferred, with the creation range used when either bound
            // is blank. These values are only used in the Complement step, where a parse failure
            // is swallowed.
            String begin = query.getPubTimeBegin();
            String end = query.getPubTimeEnd();

            if (StringUtils.isBlank(begin) || StringUtils.isBlank(end)) {
                begin = query.getCreatedAtBegin();
                end = query.getCreatedAtEnd();
            }

            HotEventStatistic statistic = new HotEventStatistic();
            List<Trend<Long>> doc_count = new ArrayList<>(16);
            List<Trend<Double>> emotion_value = new ArrayList<>(16);
            List<Trend<Long>> media_cover = new ArrayList<>(16);
            List<Trend<Double>> heat_value = new ArrayList<>(16);
            List<Trend<Long>> topic_count = new ArrayList<>(16);
            List<Trend<Map<String, Long>>> source_value = new ArrayList<>(16);
            List<Trend<Map<String, Long>>> emotion_tendency = new ArrayList<>(16);

            for (String key : aggNames) {
                // If the response has no aggregations, this throws NullPointerException and the
                // outer catch returns a failed result.
                Aggregation aggregation = response.getAggregations().get(key);
                if (aggregation == null) {
                    continue;
                }

                // The time is read once per aggregation, so points from one call can carry
                // slightly different timestamps.
                long nowTime = System.currentTimeMillis();
                switch (key) {
                    case "emotion_score":
                        emotion_value.add(new Trend<>(nowTime, ProcessorUtils.getAvg(aggregation)));
                        statistic.setEmotion_value(emotion_value);
                        break;
                    case "emotion_tendency":
                        // The emotion distribution is converted by ProcessorUtils.LongTerms. No
                        // facetField case covers it, so it is never passed to Complement.
                        emotion_tendency.add(new Trend<>(nowTime, ProcessorUtils.LongTerms(aggregation)));
                        statistic.setEmotion_tendency_value(emotion_tendency);
                        break;
                    case "cluster_id":
                        topic_count.add(new Trend<>(nowTime, ProcessorUtils.InternalCardinality(aggregation)));
                        statistic.setTopic_count(topic_count);
                        break;
                    case "tb_nickname":
                        media_cover.add(new Trend<>(nowTime, ProcessorUtils.InternalCardinality(aggregation)));
                        statistic.setMedia_cover(media_cover);
                        break;
                    case "url_MD5":
                        doc_count.add(new Trend<>(nowTime, ProcessorUtils.InternalCardinality(aggregation)));
                        statistic.setDoc_count(doc_count);
                        break;
                    case "source":
                        source_value.add(new Trend<>(nowTime, ProcessorUtils.StringTerms(aggregation)));
                        statistic.setSource_value(source_value);
                        break;
                }
            }
            // Always set, but it stays empty because no aggregation adds points to it.
            statistic.setHeat_value(heat_value);
            try {
                // Both nested catches print and swallow, so a failure in this step still ends in a
                // successful result with the series left as collected.
                try {
                    //数据补全
                    FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

                    // A non-null facetField only comes from the constructor that also sets
                    // timeFormat and interval, so Complement always gets both.
                    if (StringUtils.isNotBlank(facetField)) {
                        switch (facetField) {
                            case "emotion_score":
                                if (statistic.getEmotion_value() == null) {
                                    // If the aggregation was absent, the empty list is installed
                                    // so Complement receives a list rather than null.
                                    statistic.setEmotion_value(emotion_value);
                                }

                                Complement<Double> doubleComplement = new Complement<>();
                                List<Trend<Double>> value_emotion_score = doubleComplement.edit(
                                        fastDateFormat.parse(begin),
                                        fastDateFormat.parse(end),
                                        statistic.getEmotion_value(),
                                        timeFormat,
                                        interval,
                                        0.0
                                );
                                statistic.setEmotion_value(value_emotion_score);
                                break;
                            case "cluster_id":
                                if(statistic.getTopic_count() == null) {
                                    statistic.setTopic_count(topic_count);
                                }
                                Complement<Long> topicComplement = new Complement<>();
                                List<Trend<Long>> value_cluster_id = topicComplement.edit(
                                        fastDateFormat.parse(begin),
                                        fastDateFormat.parse(end),
                                        statistic.getTopic_count(),
                                        timeFormat,
                                        interval,
                                        0L
                                );
                                statistic.setTopic_count(value_cluster_id);
                                break;
                            case "tb_nickname":
                            // "parent_source" is not in aggNames, so media_cover here holds only
                            // the tb_nickname point. Either facet value still routes it through
                            // Complement.
                            case "parent_source":
                                if(statistic.getMedia_cover() == null) {
                                    statistic.setMedia_cover(media_cover);
                                }
                                Complement<Long> longComplement = new Complement<>();
                                List<Trend<Long>> value_media_cover = longComplement.edit(
                                        fastDateFormat.parse(begin),
                                        fastDateFormat.parse(end),
                                        statistic.getMedia_cover(),
                                        timeFormat,
                                        interval,
                                        0L
                                );
                                statistic.setMedia_cover(value_media_cover);
                                break;
                            case "url_MD5":
                                if(statistic.getDoc_count() == null) {
                                    statistic.setDoc_count(doc_count);
                                }
                                Complement<Long> urlmd5Complement = new Complement<>();
                                List<Trend<Long>> value_url_MD5 = urlmd5Complement.edit(
                                        fastDateFormat.parse(begin),
                                        fastDateFormat.parse(end),
                                        statistic.getDoc_count(),
                                        timeFormat,
                                        interval,
                                        0L
                                );
                                statistic.setDoc_count(value_url_MD5);
                                break;
                            case "source":
                                if (statistic.getSource_value() == null) {
                                    statistic.setSource_value(source_value);
                                }
                                Complement<Map<String, Long>> mapComplement = new Complement<>();
                                List<Trend<Map<String, Long>>> value_source = mapComplement.edit(
                                        fastDateFormat.parse(begin),
                                        fastDateFormat.parse(end),
                                        statistic.getSource_value(),
                                        timeFormat,
                                        interval,
                                        new HashMap<String, Long>() {
                                            private static final long serialVersionUID = 4507686857737154662L;

                                            {
                                                put("App", 0L);
                                                put("EPAPER", 0L);
                                                put("News", 0L);
                                                put("WeiXin", 0L);
                                                put("Weibo", 0L);
                                            }

                                        }
                                );
                                statistic.setSource_value(value_source);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 转换结果
            facetResult = new EsFacetResult<>(statistic, true);
        } catch (Exception e) {
            // The failed result carries only the exception message, which can be null.
            facetResult = new EsFacetResult<>(e.getMessage(), false);
        }

        return facetResult;
    }

    @Override
    public EsFacetResult<HotEventStatistic> processResultByAgg(EsFeedbackQuery query, SearchResponse response) {
        // Not implemented; always returns null.
        return null;
    }

}
