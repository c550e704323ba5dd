package com.torvarex.haihe.es.pojo;

import com.torvarex.haihe.es.config.EsClientFactory;
import com.torvarex.haihe.es.config.EsConfig;

import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.sort.FieldSortBuilder;

/**
 * What one EsBaseDao call needs: the index and type chosen by the index code ("2" selects
 * index_name2/type_name2 of config/es.properties, any other code index_name/type_name), the query,
 * the aggregations, the position {from, size} and the sort.
 */
@Getter
public class EsQueryParams {

    /**
     * One transport client per process, made on first use and shared by every call; nothing closes
     * it.
     */
    private static TransportClient client;

    private final String indexName;

    private final String typeName;

    private String id;

    @Setter
    private QueryBuilder query;

    @Setter
    private List<AggregationBuilder> aggs;

    @Setter
    private int[] pos;

    @Setter
    private Collection<FieldSortBuilder> sort;

    public EsQueryParams(String index) {
        EsConfig conf = EsConfig.getConf();
        if ("2".equals(index)) {
            indexName = conf.getIndexName2();
            typeName = conf.getTypeName2();
        } else {
            indexName = conf.getIndexName();
            typeName = conf.getTypeName();
        }
    }

    public TransportClient getClient() {
        synchronized (EsQueryParams.class) {
            if (client == null) {
                client = EsClientFactory.getClient();
            }
            return client;
        }
    }
}
