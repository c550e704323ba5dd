/*
 * Turns the sorting entries of an EsFeedbackQuery into Elasticsearch field sorts, each entry
 * written as a field name optionally followed by a space and a direction. getSearchSort builds a
 * sort key per entry for hit results, while getFacetSort reads only the first entry to give one
 * sort. Both fall back to pointsCount descending when no entries are given.
 */
package com.torvarex.haihe.es.pojo;

import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;

/**
 * @Description es排序处理
 */
public class EsBuildSort {

    /**
     * 获取搜索排序
     *
     * @param feedbackQuery 主题库查询对象
     * @return 排序条件
     */
    public static Collection<FieldSortBuilder> getSearchSort(EsFeedbackQuery feedbackQuery) {

        //排序
        List<String> sortingMethods = feedbackQuery.getSortingMethods();
        String field = "pointsCount";
        //默认降序
        SortOrder order = SortOrder.DESC;

        List<FieldSortBuilder> fieldSortBuilders = new LinkedList<>();

        // When entries exist, each non-blank one adds a key in list order; blank ones are skipped,
        // so a list of only blanks returns an empty collection.
        if (sortingMethods != null && sortingMethods.size() > 0) {

            sortingMethods.forEach(x->{
                if (StringUtils.isNotBlank(x)) {
                    // Splitting on a single space turns "price asc" into ["price","asc"], which
                    // sorts price ascending, while "price" alone sorts price descending.
                    String[] words = x.split(" ");
                    //降序
                    SortOrder tmpOrder = order;
                    if (words.length == 2 && "asc".equalsIgnoreCase(words[1])) {
                        //升序
                        tmpOrder = SortOrder.ASC;
                    }
                    fieldSortBuilders.add(SortBuilders.fieldSort(words[0]).order(tmpOrder));
                }
            });

        } else {
            // Without entries the result holds exactly one default key.
            fieldSortBuilders.add(SortBuilders.fieldSort(field).order(order));
        }

        return fieldSortBuilders;
    }

    /**
     * 获取facet搜索排序
     *
     * @param feedbackQuery 主题库查询对象
     * @return 排序条件
     */
    public static FieldSortBuilder getFacetSort(EsFeedbackQuery feedbackQuery) {

        //排序
        List<String> sortingMethods = feedbackQuery.getSortingMethods();
        String field = "pointsCount";
        //默认降序
        SortOrder order = SortOrder.DESC;

        if (sortingMethods != null && sortingMethods.size() > 0) {
            // Only the first entry is read.
            String[] words = sortingMethods.get(0).split(" ");
            // An entry that is not exactly two words keeps the default pointsCount descending, so
            // "price" alone changes nothing here.
            if (words.length == 2) {
                field = words[0];
                // This match is case-sensitive, so "ASC" stays descending.
                if (words[1].equals("asc")) {
                    //升序
                    order = SortOrder.ASC;
                }
            }
        }
        return SortBuilders.fieldSort(field).order(order);
    }

}
