/*
 * Static converters that cast an Elasticsearch aggregation to a concrete type and extract its
 * value. The value is an average, a map from bucket key to document count, or a distinct count.
 * Each cast throws ClassCastException if the aggregation has a different type, so callers must
 * pass the matching aggregation.
 */
package com.torvarex.haihe.es.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.bucket.terms.LongTerms;
import org.elasticsearch.search.aggregations.bucket.terms.StringTerms;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.metrics.avg.InternalAvg;
import org.elasticsearch.search.aggregations.metrics.cardinality.InternalCardinality;

public class ProcessorUtils {
    public static Double getAvg(Aggregation aggregation) {
        InternalAvg avg = (InternalAvg) aggregation;
        // An average over no values is NaN, and it is reported as 0 instead.
        if (Double.isNaN(avg.getValue())) {
            return 0D;
        }
        return avg.getValue();
    }

    public static Map<String, Long> StringTerms(Aggregation aggregation) {
        StringTerms stringTerms = (StringTerms) aggregation;
        List<? extends Terms.Bucket> buckets = stringTerms.getBuckets();
        Map<String, Long> map = new HashMap<>(buckets.size());
        // 默认置为 0
        map.put("App", 0L);
        map.put("EPAPER", 0L);
        map.put("News", 0L);
        map.put("WeiXin", 0L);
        map.put("Weibo", 0L);
        // Bucket counts overwrite the zero defaults, so the five seeded keys are always present
        // and any other key is added. For example, buckets News=3 and Blog=2 give News=3, Blog=2,
        // and the other four keys at 0.
        for (Terms.Bucket bucket : buckets) {
            Object key = bucket.getKey();
            long docCount = bucket.getDocCount();
            if (key != null) {
                map.put(key.toString(), docCount);
            }
        }
        return map;
    }

    public static Map<String, Long> LongTerms(Aggregation aggregation) {
        LongTerms longTerms = (LongTerms) aggregation;
        List<? extends Terms.Bucket> buckets = longTerms.getBuckets();
        // Numeric bucket keys become strings, so key 7 is stored as "7". No defaults are seeded,
        // so an empty aggregation gives an empty map.
        Map<String, Long> map = new HashMap<>(buckets.size());
        for (Terms.Bucket bucket : buckets) {
            Object key = bucket.getKey();
            long docCount = bucket.getDocCount();
            if (key != null) {
                map.put(key.toString(), docCount);
            }
        }
        return map;
    }

    public static Long InternalCardinality(Aggregation aggregation) {
        InternalCardinality internalCardinality = (InternalCardinality) aggregation;
        // Returns the approximate distinct count that the cardinality aggregation reports.
        return internalCardinality.getValue();
    }
}
