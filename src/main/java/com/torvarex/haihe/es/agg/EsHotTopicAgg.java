/*
 * Builds one terms aggregation named "agg" over the query's facet field, limited by the facet
 * limit and minimum document count, and returns it as a one-element list. The bucket order comes
 * from the query's facet sort: "emotionScore" orders by each bucket's average emotion score,
 * "pubTime" orders by each bucket's latest publish time, and any other field keeps the default
 * terms order. Every bucket also carries an average emotion score, its first document sorted by
 * pubTime in this instance's sortOrder, and, when the flag list holds "hot", a terms breakdown by
 * source.
 */
package com.torvarex.haihe.es.agg;

import com.torvarex.haihe.es.config.EsFeedbackQuery;
import com.torvarex.haihe.es.pojo.EsBuildSort;
import com.torvarex.haihe.es.pojo.EsBuilderPos;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortOrder;

public class EsHotTopicAgg implements IEsBuildAgg {

    /**
     * Affects only the single top hit chosen per bucket, not bucket order; with the default ASC
     * that hit is the earliest-published document.
     */
    private SortOrder sortOrder = SortOrder.ASC;
    /**
     * Only checked for the value "hot"; null or empty simply skips the source breakdown.
     */
    private List<String> list;

    public EsHotTopicAgg(){
    }

    public EsHotTopicAgg(List<String> list){
        this.list = list;
    }

    public EsHotTopicAgg(SortOrder sortOrder,List<String> list){
        this.sortOrder = sortOrder;
        this.list = list;
    }

    @Override
    public List<AggregationBuilder> buildAgg(EsFeedbackQuery query) {
        List<AggregationBuilder> aggs = new ArrayList<AggregationBuilder>();
        String field = query.getFacetField();
        Integer facetLimit = query.getFacetLimit();
        Integer facetMincount = query.getFacetMincount();
        FieldSortBuilder facetSort = EsBuildSort.getFacetSort(query);
        EsBuilderPos.getFacetPos(query);
        TermsAggregationBuilder termsAggregationBuilder = AggregationBuilders.terms("agg")
                .field(field)
                .size(facetLimit)
                .minDocCount(facetMincount);
        // The order names the "avg_emotionScore" sub-aggregation, which is added unconditionally
        // further down, so the reference resolves; for example, DESC puts the bucket averaging 80
        // before one averaging 20.
        if(facetSort.getFieldName().equals("emotionScore")) {
            if(SortOrder.DESC == facetSort.order()){
                termsAggregationBuilder.order(Terms.Order.aggregation("avg_emotionScore", false));
            }else {
                termsAggregationBuilder.order(Terms.Order.aggregation("avg_emotionScore", true));
            }
        }else if(facetSort.getFieldName().equals("pubTime")){
            // Max of pubTime per bucket is the bucket's newest article, so DESC ranks the topic
            // with the most recent article first.
            termsAggregationBuilder.subAggregation(AggregationBuilders.max("newest_pubime").field("pubTime"));
            if(SortOrder.DESC == facetSort.order()){
                termsAggregationBuilder.order(Terms.Order.aggregation("newest_pubime", false));
            }else {
                termsAggregationBuilder.order(Terms.Order.aggregation("newest_pubime", true));
            }
        }else if(facetSort.getFieldName().equals("doc_count")){
        }
        // Added for every sort case because the emotionScore ordering above depends on this name.
        termsAggregationBuilder.subAggregation(AggregationBuilders.avg("avg_emotionScore").field("emotionScore"));
        // Size 1 yields one representative document per bucket; with sortOrder DESC it is the
        // newest.
        termsAggregationBuilder.subAggregation(AggregationBuilders.topHits("agg1").sort("pubTime", sortOrder).size(1));
        if(list != null && !list.isEmpty() && list.contains("hot")){
            termsAggregationBuilder.subAggregation(AggregationBuilders.terms("agg2").field("source"));
        }
        aggs.add(termsAggregationBuilder);
        return aggs;
    }
}
