package com.torvarex.haihe.newservice.topSearch.bean;

import lombok.Data;

import java.util.Date;

/**
 * One entry of a top-search list; type names the list it belongs to.
 */
@Data
public class TopSearchBean {

    private Integer id;
    private String title;
    private String url;
    private Integer type;
    private Integer sort;
    private Long hot;
    private Date createTime;
}
