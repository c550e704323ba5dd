/*
 * Pages news records by a 1-based page and size, but slices only when size is smaller than the
 * record count, so a short list comes back whole for any page. Type list yields the slice; any
 * other type, null included, updates the given Page.
 */
package com.torvarex.haihe.common.afterprocessor;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.pojo.SimpleNews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新闻详情后置处理器（分页处理）
 *
 */
public class NewDetailAfterProcessor implements IAfterProcessor<Page<SimpleNews>, CodeResult<Page<SimpleNews>>> {

    private static final long serialVersionUID = 5935782869757255911L;
    private String type;
    private Integer size = null;
    private Integer page = null;

    public NewDetailAfterProcessor() {
    }


    public NewDetailAfterProcessor(String type) {
        this.type = type;
    }

    public NewDetailAfterProcessor(String type,Integer page,Integer size){
        this.type=type;
        this.page=page;
        this.size=size;
    }

    @Override
    public CodeResult<Page<SimpleNews>> process(Page<SimpleNews> simpleNewsPage) {
        // Read before the type check, so simpleNewsPage must be non-null for every type.
        List<SimpleNews> records = simpleNewsPage.getRecords();
        if("list".equals(type)) {
            if (records == null || records.isEmpty()) {
                return new CodeResult<>(CodeResult.Code.Success, Collections.EMPTY_LIST);
            }
            // E.g. 8 records with size 10 skip slicing and all 8 are returned, even for page 2.
            if (page != null && size != null && size < records.size()) {
                //如果跳的页数大于总页数，返回空数据
                if ((page - 1) * (size) > records.size()) {
                    return new CodeResult<>(CodeResult.Code.Success, Collections.EMPTY_LIST);
                }
                records = records.subList((page - 1) * (size), Math.min(page * (size), records.size()));
            }
            return  new CodeResult<>(CodeResult.Code.Success, records);
        }else {
            if (page != null) {
                // currentPage is set whenever page is given, while pageSize, records and
                // totalPages change only when slicing happens.
                simpleNewsPage.setCurrentPage(page);
                if (page != null && size != null && records != null && size < records.size()) {
                    int records_size = records.size();
                    // E.g. 30 records, size 10, page 4: start 30 is not below 30, so the page gets
                    // an empty list, and totalPages is (30 + 9) / 10 = 3.
                    if ((page - 1) * size >= records_size) {
                        records = new ArrayList<>(16);
                    } else {
                        records = records.subList((page - 1) * (size), Math.min(page * (size), records_size));//分页
                    }

                    simpleNewsPage.setRecords(records);
                    simpleNewsPage.setPageSize(size);
                    // 向上取整计算总页数
                    simpleNewsPage.setTotalPages((records_size + size - 1) / size);

                }
            }
        }
        return new CodeResult<>(CodeResult.Code.Success, simpleNewsPage);
    }
}
