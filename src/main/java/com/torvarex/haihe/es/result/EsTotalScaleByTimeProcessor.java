/*
 * Converts the multi-bucket aggregation "agg" into a HotEventStatistic with one point per bucket
 * that falls inside the query's time window. In each bucket, sub-aggregations are looked up by the
 * keys of Const.TrendMap and routed by name into one of five series. If a facetField was given,
 * the matching series, the begin–end range, the time format, the interval and a zero default are
 * passed to Complement.edit, and the series is replaced by its result. A blank time format yields
 * null. A failure while reading buckets yields a failed result carrying the exception message.
 */
package com.torvarex.haihe.es.result;

import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.bean.Trend;
import com.torvarex.haihe.es.bean.HotEventStatistic;
import com.torvarex.haihe.es.config.EsFeedbackQuery;
import com.torvarex.haihe.es.utils.Complement;
import com.torvarex.haihe.es.utils.Interval;
import com.torvarex.haihe.es.utils.ProcessorUtils;
import com.torvarex.haihe.es.utils.TimeEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.bucket.MultiBucketsAggregation;

public class EsTotalScaleByTimeProcessor implements EsResultProcessor<EsFacetResult<HotEventStatistic>> {

    /**
     * Only names with a case in the switch below produce output; any other key of the map is
     * looked up and ignored.
     */
    private static final Set<String> aggNames = Const.TrendMap.keySet();

    private static final long serialVersionUID = 8892943240499215974L;

    /**
     * Pattern used to parse bucket keys, and also passed to Complement. Both it and interval come
     * from the TimeEnum.
     */
    private String timeFormat;

    private Interval interval;

    /**
     * Selects which series is passed to Complement. The one-argument constructor leaves it null,
     * which skips that step.
     */
    private String facetField;

    public EsTotalScaleByTimeProcessor(TimeEnum timeEnum) {
        this.timeFormat = timeEnum.getTimeFormat();
        this.interval = timeEnum.getInterval();
    }

    public EsTotalScaleByTimeProcessor(TimeEnum timeEnum, String facetField) {
        this.timeFormat = timeEnum.getTimeFormat();
        this.interval = timeEnum.getInterval();
        this.facetField = facetField;
    }

    @Override
    public EsFacetResult<HotEventStatistic> processResult(EsFeedbackQuery query, SearchResponse response) {
        // Without a time format the bucket keys can't be parsed, so the method returns null
        // instead of a result object.
        if (StringUtils.isBlank(timeFormat)) {
            return null;
        }
        String begin = query.getPubTimeBegin();
        String end = query.getPubTimeEnd();
        // The publication-time range is preferred. The creation-time range is used whenever either
        // publication bound is blank.
        if (StringUtils.isBlank(begin) || StringUtils.isBlank(end)) {
            begin = query.getCreatedAtBegin();
            end = query.getCreatedAtEnd();
        }
        // SimpleDateFormat is not thread-safe, so new instances are made per call instead of being
        // shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long begin_time = null;
        Long end_time = null;
        // Both bounds must use yyyy-MM-dd HH:mm:ss. If either is missing or fails to parse, it
        // stays null, the unboxing comparison in the loop throws, and the outer catch returns a
        // failed result.
        try {
            begin_time = format.parse(begin).getTime();
            end_time = format.parse(end).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        EsFacetResult<HotEventStatistic> facetResult = null;

        try {
            HotEventStatistic statistic = new HotEventStatistic();
            List<Trend<Long>> doc_count = new ArrayList<>(16);
            List<Trend<Double>> emotion_value = new ArrayList<>(16);
            List<Trend<Long>> media_cover = new ArrayList<>(16);
            List<Trend<Map<String, Long>>> source_value = new ArrayList<>(16);
            List<Trend<Long>> topic_count = new ArrayList<>(16);


            MultiBucketsAggregation agg = response.getAggregations().get("agg");

            for (MultiBucketsAggregation.Bucket entry : agg.getBuckets()) {

                String keyAsString = entry.getKeyAsString();
                // The bucket key must match timeFormat. A ParseException here reaches the outer
                // catch and produces a failed result.
                long time = dateFormat.parse(keyAsString).getTime();

                // Buckets outside the inclusive begin–end window are dropped. For example, with
                // end 2020-01-31 23:59:59 and a daily bucket keyed 2020-02-01, that bucket is
                // skipped.
                if (begin_time <= time && time <= end_time) {

                    //根据聚合的名称遍历
                    for (String aggName : aggNames) {
                        Aggregation aggregation = entry.getAggregations().get(aggName);
                        // A missing sub-aggregation leaves its series field null on the statistic,
                        // unless another bucket sets it.
                        if (aggregation == null) {
                            continue;
                        }
                        switch (aggName) {
                            case "emotion_score":
                                emotion_value.add(new Trend<>(time, ProcessorUtils.getAvg(aggregation)));
                                // The same list is set again on every match. The field stays null
                                // until the first matching bucket, and the null checks in the
                                // padding step rely on that.
                                statistic.setEmotion_value(emotion_value);
                                break;
                            case "parent_source":
                            // Both names feed media_cover, so a bucket carrying both adds two
                            // points with the same time.
                            case "tb_nickname":
                                media_cover.add(new Trend<>(time, ProcessorUtils.InternalCardinality(aggregation)));
                                statistic.setMedia_cover(media_cover);
                                break;
                            case "url_MD5":
                                doc_count.add(new Trend<>(time, ProcessorUtils.InternalCardinality(aggregation)));
                                statistic.setDoc_count(doc_count);
                                break;
                            case "source":
                                source_value.add(new Trend<>(time, ProcessorUtils.StringTerms(aggregation)));
                                statistic.setSource_value(source_value);
                                break;
                            case "cluster_id":
                                topic_count.add(new Trend<>(time, ProcessorUtils.InternalCardinality(aggregation)));
                                statistic.setTopic_count(topic_count);
                                break;
                        }
                    }
                }
            }
            // Errors in this step, such as begin or end failing to parse, are printed and
            // swallowed, so the statistic is still returned as a success without this step
            // applied.
            try {

                //数据补全
                FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

                // Switching on a null String throws NullPointerException, which this blank check
                // prevents.
                if (StringUtils.isNotBlank(facetField)) {
                    switch (facetField) {
                        case "emotion_score":
                            // If no bucket carried this series, the empty list is installed so
                            // Complement receives a list rather than null.
                            if (statistic.getEmotion_value() == null) {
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
                            // The list returned by Complement replaces the collected series on the
                            // statistic.
                            statistic.setEmotion_value(value_emotion_score);
                            break;
                        case "tb_nickname":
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
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 转换结果
            facetResult = new EsFacetResult<>(statistic, true);
        } catch (Exception e) {
            // The failed result carries only the exception message, which can be null, for example
            // for a NullPointerException from a missing bound.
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
