/*
 * Query parameters for spread statistics layered on the plan bean: paging, region, category,
 * sentiment, day range or explicit time window, and facet settings. Several string fields list
 * their permitted values through StringEnumValidation, and both dates use Jackson's "yyyy-MM-dd
 * HH:mm:ss" pattern in GMT+8.
 */
package com.torvarex.haihe.newservice.analysis.bean;

import com.torvarex.haihe.common.annotation.StringEnumValidation;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.List;

/**
 * Jackson omits null fields when writing this object. equals and hashCode cover only the fields
 * declared here, not the plan fields.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpreadParam extends PlanInfoBean {

    private static final long serialVersionUID = -6056814592631691889L;

    /**
     * 条数
     */
    private Integer size;

    /**
     * 页数
     */
    private Integer page;

    /**
     * regionType is annotated with city, province and area and starts as province. timeType starts
     * as hour, so statistics are per hour unless another unit is set.
     */
    private List<String> regionNames;

    /**
     * 地区编码
     */
    private Integer regionCode;

    /**
     * 地区类型，省、市、区县
     */
    @StringEnumValidation(values = {"city", "province", "area"})
    private String regionType = "province";

    /**
     * 新闻分类
     */
    @StringEnumValidation(values = {"1", "2", "3", "4", "5", "6"})
    private String catId;

    /**
     * 统计字段
     */
    private String facetField;

    /**
     * 情感倾向
     */
    @StringEnumValidation(values = {"-1", "0", "1"})
    private String emotionTendency;

    /**
     * 天数范围
     */
    @StringEnumValidation(values = {"1", "3", "7"})
    private String day;

    /**
     * 起始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date fromDt;

    /**
     * 结束时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date toDt;

    /**
     * 统计时间粒度，默认按小时
     */
    @StringEnumValidation(values = {"day", "hour", "minute", "month",
            "quarter", "seconds", "week", "year"})
    private String timeType = "hour";

    /**
     * 统计结果的最小计数
     */
    private Integer facetMincount;
}
