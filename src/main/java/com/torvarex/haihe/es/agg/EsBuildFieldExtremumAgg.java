/*
 * Builds one min or max metric aggregation named "agg" on the query's facet field, chosen by the
 * query's extremum value.
 */
package com.torvarex.haihe.es.agg;

import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;

public class EsBuildFieldExtremumAgg implements IEsBuildAgg {

    @Override
    public List<AggregationBuilder> buildAgg(EsFeedbackQuery query) {
        String facetField = query.getFacetField();
        String extremum = query.getExtremum();
        AggregationBuilder agg = null;
        // Any value other than "min" or "max" also gives min.
        switch (extremum) {
            case "min":
                agg = AggregationBuilders.min("agg").field(facetField);
                break;
            case "max":
                agg = AggregationBuilders.max("agg").field(facetField);
                break;
            default:
                agg = AggregationBuilders.min("agg").field(facetField);
        }
        List<AggregationBuilder> aggs = new ArrayList<>();
        aggs.add(agg);
        return aggs;
    }
}
