package com.torvarex.haihe.es.result;

import java.io.Serializable;

import lombok.Getter;

/**
 * One page of a search: the result with the total hit count, the page size and the number of pages
 * those give.
 */
@Getter
public class EsPagedResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T result;

    private Integer totalCount;

    private Integer pageSize;

    private Integer totalPages;

    public EsPagedResult(T result, Integer totalCount, Integer pageSize) {
        this.result = result;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
        this.totalPages = (totalCount + pageSize - 1) / pageSize;
    }
}
