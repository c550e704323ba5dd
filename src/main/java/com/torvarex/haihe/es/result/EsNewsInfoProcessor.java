package com.torvarex.haihe.es.result;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvarex.haihe.common.bean.NewsInfo;
import com.torvarex.haihe.es.config.EsFeedbackQuery;
import com.torvarex.haihe.es.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.metrics.avg.Avg;
import org.elasticsearch.search.aggregations.metrics.tophits.TopHits;

/**
 * Turns search hits into NewsInfo records with the total hit count, or, by aggregation, turns each
 * bucket of the terms aggregation "agg" into one record: the top hit "agg1" of the bucket, with the
 * bucket's key as cluster, its document count, its average emotion score "avg_emotionScore" and,
 * when the per-source terms "agg2" are there, its heat.
 */
public class EsNewsInfoProcessor implements EsResultProcessor<EsPagedResult<EsSearchResult>> {

    private static final long serialVersionUID = -6263712532540436587L;

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Override
    public EsPagedResult<EsSearchResult> processResult(EsFeedbackQuery query, SearchResponse response) {
        SearchHits hits = response.getHits();
        List<NewsInfo> records = new ArrayList<>(hits.getHits().length);
        for (SearchHit hit : hits.getHits()) {
            records.add(toNewsInfo(hit.getSource()));
        }
        return new EsPagedResult<>(new EsSearchResult(records), (int) hits.getTotalHits(), query.getPageSize());
    }

    @Override
    public EsPagedResult<EsSearchResult> processResultByAgg(EsFeedbackQuery query, SearchResponse response) {
        Terms agg = response.getAggregations().get("agg");
        List<NewsInfo> records = new ArrayList<>(agg.getBuckets().size());
        for (Terms.Bucket bucket : agg.getBuckets()) {
            TopHits top = bucket.getAggregations().get("agg1");
            SearchHit[] hits = top.getHits().getHits();
            if (hits.length == 0) {
                continue;
            }
            NewsInfo info = toNewsInfo(hits[0].getSource());
            info.setCluster(bucket.getKeyAsString());
            info.setPointsCount(bucket.getDocCount());
            Avg avg = bucket.getAggregations().get("avg_emotionScore");
            if (avg != null && !Double.isNaN(avg.getValue())) {
                info.setEmotionScore((int) Math.round(avg.getValue()));
            }
            Terms sources = bucket.getAggregations().get("agg2");
            if (sources != null) {
                Map<String, Long> counts = new HashMap<>(8);
                for (Terms.Bucket source : sources.getBuckets()) {
                    counts.put(source.getKeyAsString(), source.getDocCount());
                }
                info.setHot(ToolUtils.HeatCalculation(counts, 50));
            }
            records.add(info);
        }
        return new EsPagedResult<>(new EsSearchResult(records), records.size(), query.getPageSize());
    }

    private static NewsInfo toNewsInfo(Map<String, Object> source) {
        // an empty keywords list is mapped as an empty string, as EsBaseDao does
        Object keywords = source.get("keywords");
        if (keywords != null && "[]".equals(keywords.toString())) {
            source.put("keywords", "");
        }
        return mapper.convertValue(source, NewsInfo.class);
    }
}
