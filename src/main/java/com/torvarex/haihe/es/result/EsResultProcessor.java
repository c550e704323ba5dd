package com.torvarex.haihe.es.result;

import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.io.Serializable;

import org.elasticsearch.action.search.SearchResponse;

/**
 * Turns a search response into the result a parser reads: from its hits, or from its
 * aggregations.
 */
public interface EsResultProcessor<T> extends Serializable {

    T processResult(EsFeedbackQuery query, SearchResponse response);

    T processResultByAgg(EsFeedbackQuery query, SearchResponse response);
}
