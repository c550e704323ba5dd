/*
 * Row shape for an xlsx export of sites: each field becomes a column headed by its ExcelProperty
 * text.
 */
package com.torvarex.haihe.backStageManagement.pojo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.util.Date;

/**
 * One row of the site export of /station-query/getTable; the annotations give the xlsx head.
 */
@Data
public class SiteTable {

    @ExcelProperty("站点ID")
    private Integer siteId;
    @ExcelProperty("站点名称")
    private String siteName;
    @ExcelProperty("站点地址")
    private String url;
    /**
     * type and level are written as their raw numbers.
     */
    @ExcelProperty("站点类型")
    private Integer type;
    @ExcelProperty("站点等级")
    private Integer level;
    @ExcelProperty("分类")
    private String classify;
    @ExcelProperty("省")
    private String province;
    @ExcelProperty("市")
    private String prefecture;
    @ExcelProperty("区县")
    private String municipality;
    @ExcelProperty("上级站点路径")
    private String pids;
    /**
     * No format annotation is given, so EasyExcel writes this Date in its default date format.
     */
    @ExcelProperty("更新时间")
    private Date updateTime;
}
