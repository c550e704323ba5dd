package com.torvarex.haihe.es.result;

import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.util.HashMap;
import java.util.Map;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.metrics.NumericMetricsAggregation;

/**
 * Reads the min or max aggregation "agg" into a map from the facet field to the value. No matching
 * document (an infinite value) gives an empty map.
 */
public class EsTopicFacetExtremumProcessor implements EsResultProcessor<EsFacetResult<Map<String, Long>>> {

    private static final long serialVersionUID = -2290806329725785071L;

    @Override
    public EsFacetResult<Map<String, Long>> processResult(EsFeedbackQuery query, SearchResponse response) {
        NumericMetricsAggregation.SingleValue agg = response.getAggregations().get("agg");
        Map<String, Long> map = new HashMap<>(1);
        if (Double.isFinite(agg.value())) {
            map.put(query.getFacetField(), (long) agg.value());
        }
        return new EsFacetResult<>(map, true);
    }

    /**
     * This processor does not support this path and always returns null.
     */
    @Override
    public EsFacetResult<Map<String, Long>> processResultByAgg(EsFeedbackQuery query, SearchResponse response) {
        return null;
    }
}
