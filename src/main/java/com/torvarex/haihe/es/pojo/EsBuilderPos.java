/*
 * Derives paging numbers from an EsFeedbackQuery: the hit window as a from/size pair, and a capped
 * bucket count for aggregations.
 */
package com.torvarex.haihe.es.pojo;

import com.torvarex.haihe.es.config.EsFeedbackQuery;

/**
 * @Description 设置es分页搜索位置
 */
public class EsBuilderPos {

    /**
     * 获取查询内容位置[from,size]
     *
     * @param feedbackQuery 主题库查询对象
     * @return 查询位置
     */
    public static int[] getSearchPos(EsFeedbackQuery feedbackQuery) {

        //分页
        Integer pageIndex = feedbackQuery.getPageIndex();
        Integer pageSize = feedbackQuery.getPageSize();

        // The page index starts at 1: page 3 of size 20 gives from 40 and size 20.
        return new int[]{(pageIndex - 1) * pageSize, pageSize};
    }

    /**
     * 获取查询aggs的返回数量
     *
     * @param feedbackQuery 主题库查询对象
     * @return 返回数量
     */
    public static int getFacetPos(EsFeedbackQuery feedbackQuery) {

        //分页
        Integer pageIndex = feedbackQuery.getPageIndex();
        Integer pageSize = feedbackQuery.getPageSize();
        Integer facetLimit = feedbackQuery.getFacetLimit();

        // Page 3, size 20 and facetLimit 50 give min(60, 50, 100) = 50; no result exceeds 100.
        return Math.min(Math.min(pageIndex * pageSize, facetLimit), 100);
    }

}
