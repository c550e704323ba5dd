package com.torvarex.haihe.es.result;

import com.torvarex.haihe.es.bean.EsApsFacetField;
import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.MultiBucketsAggregation;

/**
 * Turns the aggregation "agg" (terms, or keyed filters) into one EsApsFacetField named after the
 * facet field, with the sub-aggregation "agg1" of each bucket as its inner facet. A response
 * without aggregations gives an empty list.
 */
public class EsFacetResultProcessor implements EsResultProcessor<EsFacetResult<List<EsApsFacetField>>> {

    private static final long serialVersionUID = 3355914958409136227L;

    @Override
    public EsFacetResult<List<EsApsFacetField>> processResult(EsFeedbackQuery query, SearchResponse response) {
        List<EsApsFacetField> fields = new ArrayList<>(1);
        Aggregations aggregations = response.getAggregations();
        if (aggregations != null && aggregations.get("agg") != null) {
            fields.add(toFacetField(query.getFacetField(), query.getAgainFacetField(), aggregations.get("agg")));
        }
        return new EsFacetResult<>(fields, true);
    }

    private static EsApsFacetField toFacetField(String name, String subName, MultiBucketsAggregation agg) {
        List<String> values = new ArrayList<>();
        List<Long> counts = new ArrayList<>();
        List<EsApsFacetField> subFields = new ArrayList<>();
        for (MultiBucketsAggregation.Bucket bucket : agg.getBuckets()) {
            values.add(bucket.getKeyAsString());
            counts.add(bucket.getDocCount());
            MultiBucketsAggregation sub = bucket.getAggregations().get("agg1");
            if (sub != null) {
                subFields.add(toFacetField(subName, null, sub));
            }
        }
        EsApsFacetField field = new EsApsFacetField();
        field.setName(name);
        field.setValues(values);
        field.setCounts(counts);
        field.setEsApsFacetFields(subFields.isEmpty() ? null : subFields);
        return field;
    }

    /**
     * This processor does not support this path and always returns null.
     */
    @Override
    public EsFacetResult<List<EsApsFacetField>> processResultByAgg(EsFeedbackQuery query, SearchResponse response) {
        return null;
    }
}
