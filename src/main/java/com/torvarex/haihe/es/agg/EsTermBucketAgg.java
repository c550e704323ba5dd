/*
 * Turns a list of TermAggBucket definitions into one filters aggregation named "agg", with one
 * keyed filter per definition. Each filter ORs that definition's values: the "description" field
 * is matched as a phrase, and any other field is matched by a wildcard substring. It returns null
 * when there are no definitions, so the query argument plays no part.
 */
package com.torvarex.haihe.es.agg;

import com.torvarex.haihe.es.config.EsFeedbackQuery;
import com.torvarex.haihe.es.pojo.TermAggBucket;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.filters.FiltersAggregator;

public class EsTermBucketAgg implements IEsBuildAgg {

    List<TermAggBucket> termAggBuckets;

    public EsTermBucketAgg(List<TermAggBucket> termAggBuckets){
        this.termAggBuckets = termAggBuckets;
    }

    @Override
    public List<AggregationBuilder> buildAgg(EsFeedbackQuery query) {
        // Returns null rather than an empty list, so callers must check before adding the result
        // to a request.
        if(termAggBuckets == null || termAggBuckets.isEmpty()){
            return null;
        }
        // Anonymous ArrayList subclass filled in its instance initializer; the serialVersionUID is
        // declared because ArrayList is Serializable.
        return new ArrayList<AggregationBuilder>() {
            private static final long serialVersionUID = 2891797461242457393L;

            {
                add(AggregationBuilders.filters("agg", termAggBuckets.stream().map(x ->{
                    // Only should clauses are added, so a document falls in the bucket if any one
                    // value matches; e.g. values ["a","b"] on field title give *a* OR *b*.
                    BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
                    x.getValue().forEach(y ->{
                        //查描述用matchPhrase
                        if("description".equals(x.getField())){
                            boolQueryBuilder.should(QueryBuilders.matchPhraseQuery(x.getField(), y));
                        }else{
                            boolQueryBuilder.should(QueryBuilders.wildcardQuery(x.getField(), "*"+y+"*"));
                        }

                    });

                    // The bucket key in the response is the definition's aggName.
                    return new FiltersAggregator.KeyedFilter(x.getAggName(), boolQueryBuilder);
                }).toArray(FiltersAggregator.KeyedFilter[]::new)));
            }
        };
    }
}
