/*
 * Groups documents by cluster.keyword in a terms aggregation named "agg". Each cluster bucket
 * carries its newest documents, through top hits sorted by pubTime descending, and a histogram on
 * pubTimeStr. Each histogram bucket adds an emotion score sum, a distinct nickname count and a
 * terms breakdown by source.
 */
package com.torvarex.haihe.es.agg;

import com.torvarex.haihe.es.config.EsConst;
import com.torvarex.haihe.es.config.EsFeedbackQuery;
import com.torvarex.haihe.es.pojo.EsBuilderPos;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.sort.SortOrder;

public class EsBuildTopicStatisticAgg implements IEsBuildAgg {

    @Override
    public List<AggregationBuilder> buildAgg(EsFeedbackQuery query) {
        // The histogram step on pubTimeStr comes from EsConst.Histogram.DAY.
        double interval = EsConst.Histogram.DAY;
        // The number of cluster buckets returned comes from EsBuilderPos.getFacetPos.
        Integer size = EsBuilderPos.getFacetPos(query);
        Integer facetMincount = query.getFacetMincount();
        //逐天统计
        AggregationBuilder histogram =
        AggregationBuilders.histogram("histogram").field("pubTimeStr").interval(interval)
            //结构中是倾向之和
            .subAggregation(AggregationBuilders.sum("emotionscore").field("emotionScore"))
            //结构中是基础发帖用户数
            .subAggregation(AggregationBuilders.cardinality("tbnickname").field("tbNickname.keyword"))
            //结构中是基础数据来源
            .subAggregation(AggregationBuilders.terms("source").field("source"));
        // Clusters with fewer documents than facetMincount are left out of the result.
        TermsAggregationBuilder agg = AggregationBuilders.terms("agg")
            .field("cluster.keyword")
            .size(size)
            .minDocCount(facetMincount) //每个分组的最少文档数
            .subAggregation(AggregationBuilders.topHits("top")
                .sort("pubTime", SortOrder.DESC))
            .subAggregation(histogram);
        List<AggregationBuilder> aggs = new ArrayList<AggregationBuilder>();
        aggs.add(agg);
        return aggs;
    }
}
