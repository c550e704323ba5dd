/*
 * Request object for alarm queries: it extends AlarmInfoBean with paging, region, category,
 * sentiment, time-range and time-bucket fields, and Lombok @Data generates its accessors.
 * editAlarmParam copies a stored alarm's fields onto it, so one object carries both the alarm
 * settings and the query options.
 */
package com.torvarex.haihe.newservice.analysis.bean;

import com.torvarex.haihe.common.annotation.StringEnumValidation;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class AlarmParam extends AlarmInfoBean {
    private static final long serialVersionUID = 4383709482207090788L;
    private Integer size;
    private Integer page;
    private List<String> regionNames;
    private Integer regionCode;
    /**
     * Defaults to "province" when the caller does not set it; the annotation lists the three
     * accepted strings.
     */
    @StringEnumValidation(values = {"city","province","area"})
    private String regionType="province";

    @StringEnumValidation(values = {"1","2","3","4","5","6"})
    private String catId;

    private String facetField;

    @StringEnumValidation(values = {"-1","0","1"})
    private String emotionTendency;

    @StringEnumValidation(values = {"1","3","7"})
    private String day;

    /**
     * Jackson reads and writes this as "yyyy-MM-dd HH:mm:ss" in GMT+8, so "10:00:00" in JSON is
     * 02:00 UTC.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date fromDt;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date toDt;

    @StringEnumValidation(values = {"day","hour","minute","month","quarter","seconds","week","year"})
    private String timeType="hour";

    private Integer recordId;

    /**
     * Overwrites every inherited alarm field with the argument's values, nulls included, and
     * leaves paging, region and time fields as they were; a null argument throws
     * NullPointerException.
     */
    public void editAlarmParam(AlarmInfoBean alarmInfoBean){
        setAlarmId(alarmInfoBean.getAlarmId());
        setUserToken(alarmInfoBean.getUserToken());
        setCreationTime(alarmInfoBean.getCreationTime());
        setDocNum(alarmInfoBean.getDocNum());
        setEmotionUpper(alarmInfoBean.getEmotionUpper());
        setEmotionLower(alarmInfoBean.getEmotionLower());
        setKeywords(alarmInfoBean.getKeywords());
        setLocation(alarmInfoBean.getLocation());
        setMediaNum(alarmInfoBean.getMediaNum());
        setNoKeywords(alarmInfoBean.getNoKeywords());
        setPlanId(alarmInfoBean.getPlanId());
        setStatus(alarmInfoBean.getStatus());
        setUpdateTime(alarmInfoBean.getUpdateTime());
        setAlarmTime(alarmInfoBean.getAlarmTime());
    }
}
