/*
 * Holds one page of records with its total count, page count, page size and current page. The
 * list-only constructor leaves the counts at 0 and the size and page null.
 */
package com.torvarex.haihe.common.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * One page of records with its counts.
 */
@Data
@NoArgsConstructor
public class Page<T> implements Serializable {

    private List<T> records;
    private long totalCount;
    private long totalPages;
    private Integer pageSize;
    private Integer currentPage;

    public Page(List<T> records) {
        this.records = records;
    }
}
