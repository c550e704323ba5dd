/*
 * Pages an in-memory list of news records by a 1-based page number and page size. Type list
 * returns only the slice; type page writes the slice and paging figures back into the given Page;
 * any other type returns the Page unchanged.
 */
package com.torvarex.haihe.common.afterprocessor;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.pojo.SimpleNews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *热门事件后置处理器，用于处理分页
 *
 */
public class HotTopicAfterProcessor implements IAfterProcessor<Page<SimpleNews>, CodeResult<Page<SimpleNews>>> {

    private static final long serialVersionUID = 5935782869757255911L;
    private String type;
    private Integer size = null;
    private Integer page = null;

    public HotTopicAfterProcessor() {
    }


    public HotTopicAfterProcessor(String type) {
        this.type = type;
    }

    public HotTopicAfterProcessor(String type, Integer page, Integer size) {
        this.type = type;
        this.page = page;
        this.size = size;
    }

    @Override
    public CodeResult<Page<SimpleNews>> process(Page<SimpleNews> simpleNewsPage) {
        if ("list".equals(type)) {
            List<SimpleNews> records = simpleNewsPage.getRecords();
            if (records == null || records.isEmpty()) {
                return new CodeResult<>(CodeResult.Code.Success, Collections.EMPTY_LIST);
            }
            // Without both page and size all records are returned. page must be at least 1, since
            // page 0 makes the start index negative and subList throws.
            if (page != null && size != null) {
                //如果跳的页数大于总页数，返回空数据
                if ((page - 1) * (size) > records.size()) {
                    return new CodeResult<>(CodeResult.Code.Success, Collections.EMPTY_LIST);
                }
                // E.g. 25 records, size 10, page 3: subList(20, 25). A start equal to the record
                // count passes the check above and yields an empty slice.
                records = records.subList((page - 1) * (size), Math.min(page * (size), records.size()));
            }
            return new CodeResult<>(CodeResult.Code.Success, records);

        } else if ("page".equals(type)) {
            List<SimpleNews> records = simpleNewsPage.getRecords();

            if (records == null || records.isEmpty()) {
                return new CodeResult<>(CodeResult.Code.Success, simpleNewsPage);
            }
            if (page != null && size != null) {

                int records_size = records.size();
                // Here a start at or past the end yields a new empty list.
                if ((page - 1) * size >= records_size) {
                    records = new ArrayList<>(16);
                } else {
                    records = records.subList((page - 1) * (size), Math.min(page * (size), records_size));//分页
                }
                simpleNewsPage.setRecords(records);
                simpleNewsPage.setPageSize(size);
                // 向上取整计算总页数
                simpleNewsPage.setTotalPages((records_size + size - 1) / size);
                simpleNewsPage.setCurrentPage(page);
            }
        }
        return new CodeResult<>(CodeResult.Code.Success, simpleNewsPage);
    }
}
