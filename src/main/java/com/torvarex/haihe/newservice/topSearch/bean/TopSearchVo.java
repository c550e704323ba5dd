package com.torvarex.haihe.newservice.topSearch.bean;

import lombok.Data;

/**
 * Query of top-search lists: the types wanted, and paging when both page fields are given.
 */
@Data
public class TopSearchVo {

    private Integer[] type;
    private Integer pageNum;
    private Integer pageSize;
}
