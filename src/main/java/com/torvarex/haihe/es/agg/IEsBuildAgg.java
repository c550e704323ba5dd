/*
 * Contract for turning an EsFeedbackQuery into aggregation builders, implemented by the hot-topic
 * and term-bucket builders.
 */
package com.torvarex.haihe.es.agg;

import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.util.List;

import org.elasticsearch.search.aggregations.AggregationBuilder;

public interface IEsBuildAgg {

    List<AggregationBuilder> buildAgg(EsFeedbackQuery query);
}
