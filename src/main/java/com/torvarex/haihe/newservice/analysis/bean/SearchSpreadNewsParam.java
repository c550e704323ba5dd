/*
 * Adds level, news-type, sort-field and title or description keyword lists to the spread query
 * parameters for searching news, plus a duplicate switch.
 */
package com.torvarex.haihe.newservice.analysis.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * With callSuper false, equals and hashCode ignore every inherited field, including the plan and
 * paging ones.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SearchSpreadNewsParam extends SpreadParam {

    private static final long serialVersionUID = 1557456960258130639L;
    /**
     * 级别
     */
    private List<String> level;

    /**
     * 新闻类型
     */
    private List<String> newsType;

    /**
     * 排序字段
     */
    private List<String> sortFields;

    /**
     * 标题搜索关键词
     */
    private List<String> subjectKeyword;

    /**
     * 描述搜索关键词
     */
    private List<String> descriptionKeyword;

    /**
     * 重复新闻开关，默认 false
     */
    private Boolean duplicate = false;
}
