/*
 * One row of the exported news table; each field becomes a column headed by its @ExcelProperty
 * text.
 */
package com.torvarex.haihe.common.pojo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * One row of the exported news table.
 */
@Data
public class TableNews {

    @ExcelProperty("标题")
    private String title;
    @ExcelProperty("链接")
    private String url;
    @ExcelProperty("来源")
    private String source;
    @ExcelProperty("站点名称")
    private String siteName;
    @ExcelProperty("发布时间")
    private String pubTime;
    /**
     * An Integer, so the cell holds the number itself rather than a label.
     */
    @ExcelProperty("情感倾向")
    private Integer emotionTendency;
    @ExcelProperty("正文")
    private String description;
}
