package com.torvarex.haihe.es.result;

import com.torvarex.haihe.common.bean.NewsInfo;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

/**
 * The news documents of a search, in the order Elasticsearch returned them.
 */
@Getter
public class EsSearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NewsInfo> records;

    public EsSearchResult(List<NewsInfo> records) {
        this.records = records;
    }
}
