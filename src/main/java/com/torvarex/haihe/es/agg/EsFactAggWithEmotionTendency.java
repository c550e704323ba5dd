package com.torvarex.haihe.es.agg;

import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.bucket.terms.support.IncludeExclude;

/**
 * Builds a terms aggregation named "agg" on the query's facet field, bounded by the facet limit
 * and the minimum count. A second facet field nests a single-bucket terms "agg1", which gives the
 * top value of that field for each term. Otherwise, for summaryKeywordList on any index name other
 * than "2", only terms of two to three characters in the regex range are kept.
 */
public class EsFactAggWithEmotionTendency implements IEsBuildAgg {

    /**
     * Facet fields whose terms get the character-length filter.
     */
    private static final List<String> list = new ArrayList<>();


    static {
        // the facet field as mapped for the index, which is what the query carries
        list.add("summaryKeywordList");
    }


    @Override
    public List<AggregationBuilder> buildAgg(EsFeedbackQuery query) {

        List<AggregationBuilder> aggs = new ArrayList<AggregationBuilder>(4);
        String field = query.getFacetField();
        String againFacetField = query.getAgainFacetField();
        Integer facetLimit = query.getFacetLimit();
        Integer facetMincount = query.getFacetMincount();
        TermsAggregationBuilder termsAggregationBuilder =
                AggregationBuilders.terms("agg").field(field).size(facetLimit).minDocCount(facetMincount);
        // Returns early, so the character filter never applies when a second facet field is given.
        if (StringUtils.isNotBlank(againFacetField)) {
            //如果包含多个字段的话
            aggs.add(termsAggregationBuilder.subAggregation(AggregationBuilders.terms("agg1").field(againFacetField).size(1)));
            return aggs;
        }

        //只保留2到3个汉字组成的词条
        if (!"2".equals(query.getIndexName()) && list.contains(field)) {
            String indexRegex = "[\u4e00-\u9fa5]{2,3}";
            aggs.add(termsAggregationBuilder.includeExclude(new IncludeExclude(indexRegex, null)));
            return aggs;
        } else {
            aggs.add(termsAggregationBuilder);
        }

        return aggs;
    }


}
