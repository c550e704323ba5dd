/*
 * Turns a search response whose terms aggregation "agg" groups documents by cluster into a list of
 * per-topic statistics. For each bucket with a non-empty key, the "top" hits' source fields are
 * copied into news entries, and the "histogram" sub-aggregation is walked to build four aligned
 * time series: document count, average emotion score, distinct nickname count and a weighted heat
 * value. The collected records are cut to the configured size and wrapped in a successful result.
 * When no record is built, the method returns null.
 */
package com.torvarex.haihe.es.result;

import com.torvarex.haihe.common.bean.Trend;
import com.torvarex.haihe.es.bean.EsApsSearchField;
import com.torvarex.haihe.es.bean.HotTopicStatistic;
import com.torvarex.haihe.es.config.EsFeedbackQuery;
import com.torvarex.haihe.es.utils.ToolUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.bucket.histogram.Histogram;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.metrics.cardinality.Cardinality;
import org.elasticsearch.search.aggregations.metrics.sum.Sum;
import org.elasticsearch.search.aggregations.metrics.tophits.TopHits;
import org.springframework.util.ObjectUtils;

public class EsTopicStatisticResultProcessor implements EsResultProcessor<EsFacetResult<List<HotTopicStatistic>>> {

    private static final long serialVersionUID = -1578105817108018484L;

    /**
     * FastDateFormat is thread-safe, so one static instance serves every call. It parses the
     * histogram bucket keys, which must therefore be formatted as yyyy-MM-dd HH:mm:ss.
     */
    private static FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * Maximum number of topic records returned. It is unboxed in Math.min, so a null size throws
     * as soon as at least one record exists.
     */
    private Integer size;

    public EsTopicStatisticResultProcessor(Integer size) {
        this.size = size;
    }


    @Override
    public EsFacetResult<List<HotTopicStatistic>> processResult(EsFeedbackQuery query, SearchResponse response) {

        // The query must define a terms aggregation named "agg". If the response has no
        // aggregations or no "agg", the loop below throws NullPointerException.
        Terms agg = response.getAggregations().get("agg");

        HotTopicStatistic bean;

        List<HotTopicStatistic> records = new ArrayList<>();

        EsFacetResult<List<HotTopicStatistic>> facetResult = null;

        for (Terms.Bucket entry : agg.getBuckets()) {

             bean = new HotTopicStatistic();

            Object cluster = entry.getKey();        // cluster name
            long doc_count = entry.getDocCount();   // 计数

            // ObjectUtils.isEmpty is true for a null key or an empty string, so such buckets
            // produce no record at all.
            if (ObjectUtils.isEmpty(cluster)) {
                continue;
            }

            bean.setCluster(String.valueOf(cluster));
            bean.setDoc_count(doc_count);

            /**
             *   news
             */
            List<EsApsSearchField> news = new ArrayList<>();
            TopHits topHits  = entry.getAggregations().get("top");
            // "top" must be a top_hits sub-aggregation. Each hit's source becomes one news entry,
            // in hit order.
            SearchHit[] searchHits = topHits.getHits().getHits();

            for (SearchHit searchHit: searchHits) {
                Map<String, Object> source = searchHit.getSource();

                EsApsSearchField apsFeedback = new EsApsSearchField();

                Object hitCluster = source.get("cluster");
                apsFeedback.setCluster(hitCluster==null?null:String.valueOf(hitCluster));


                Object clusterId = source.get("clusterId");
                // Numbers go through toString, so both Integer and Long source values parse. A
                // non-numeric value throws NumberFormatException and aborts the whole call, not
                // just this hit.
                apsFeedback.setClusterId(clusterId==null?null:Long.valueOf(clusterId.toString()));


                Object description = source.get("description");
                apsFeedback.setDescription(description==null?null:String.valueOf(description));

                Object htmlDescription = source.get("htmlDescription");
                apsFeedback.setHtmlDescription(htmlDescription==null?null:String.valueOf(htmlDescription));

                Object emotionScore = source.get("emotionScore");
                apsFeedback.setEmotionScore(emotionScore==null?null:Integer.valueOf(emotionScore.toString()));


                Object id = source.get("id");
                apsFeedback.setId(id==null?null:String.valueOf(id));


                Object pubTime = source.get("pubTime");
                apsFeedback.setPubTime(pubTime==null?null:Long.valueOf(pubTime.toString()));


                Object refererUrl = source.get("refererUrl");
                apsFeedback.setRefererUrl(refererUrl==null?null:String.valueOf(refererUrl));


                Object subject = source.get("subject");
                apsFeedback.setSubject(subject==null?null:String.valueOf(subject));


                Object summaryKeywordList = source.get("summaryKeywordList");
                // The list is kept only when the source value is an ArrayList. Any other type,
                // including null, leaves the field null.
                apsFeedback.setSummaryKeywordList(summaryKeywordList instanceof ArrayList ? (List) summaryKeywordList :null);


                Object tbNickname = source.get("tbNickname");
                apsFeedback.setTbNickname(tbNickname==null?null:String.valueOf(tbNickname));

                Object pics = source.get("pics");
                apsFeedback.setPics(pics instanceof ArrayList? (List) pics: null);


                news.add(apsFeedback);
            }


            /**
             *   bucket.histogram
             */
            Histogram histogram = entry.getAggregations().get("histogram");

            List<Trend> media_cover = new ArrayList<>();
            List<Trend> emotion_value = new ArrayList<>();
            List<Trend> hot_value = new ArrayList<>();
            List<Trend> doc_value = new ArrayList<>();

            for (Histogram.Bucket bucket : histogram.getBuckets()) {

                String keyAsString = bucket.getKeyAsString();
                long count = bucket.getDocCount();
                // *** 将x轴时间转为时间戳

                long time = 0;
                try {
                    // If the key doesn't match the pattern, the stack trace is printed and time
                    // stays 0, so the point is plotted at epoch zero instead of failing.
                    time = dateFormat.parse(keyAsString).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Empty buckets get a zero point in all four series. This keeps the lists the same
                // length, with one point per bucket, and avoids dividing by zero in the emotion
                // average.
                if (count == 0) {
                        emotion_value.add(new Trend(time, 0));
                        media_cover.add(new Trend(time, 0));
                        hot_value.add(new Trend(time, 0));
                        doc_value.add(new Trend(time, 0));
                        continue;
                }
                doc_value.add(new Trend(time, count));


                // sub sum
                Sum sum_emo = bucket.getAggregations().get("emotionscore");
                // The cast applies to the sum before the division, so the division is on longs and
                // the average is truncated. For example, a sum of 7.9 over count 3 gives 7 / 3 =
                // 2.
                emotion_value.add(new Trend(time, (long) sum_emo.getValue() / count));


                // sub cardinality
                Cardinality media = bucket.getAggregations().get("tbnickname");
                media_cover.add(new Trend(time, media.getValue()));


                // sub terms
                Terms terms = bucket.getAggregations().get("source");

                // Collects source term to document count for this bucket, for example {"News"=3,
                // "Weibo"=5}. The weighting itself is done by ToolUtils.HeatCalculation.
                Map<String, Long> map = new HashMap<>();
                for (Terms.Bucket term : terms.getBuckets()) {
                    Object media_type = term.getKey();
                    long media_count = term.getDocCount();
                    map.put(media_type.toString(), media_count);
                }
                //加权计算热度
                hot_value.add(new Trend(time, ToolUtils.HeatCalculation(map, 50)));
            }

            bean.setNews(news);
            bean.setEmotion_value(emotion_value);
            bean.setMedia_cover(media_cover);
            bean.setHot_value(hot_value);
            bean.setDoc_value(doc_value);

            records.add(bean);

        }


        if (!records.isEmpty()) {
            // 分页
            records = records.subList(0, Math.min(this.size, records.size()));
            facetResult = new EsFacetResult<>(records, true);
        }


        return facetResult;
    }

    @Override
    public EsFacetResult<List<HotTopicStatistic>> processResultByAgg(EsFeedbackQuery query, SearchResponse response) {
        // Not implemented; always returns null.
        return null;
    }
}
