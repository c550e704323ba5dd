/*
 * Maps a period name to a date format. For HOUR, DAY, MONTH and YEAR it also maps the name to an
 * Interval that Complement can use to fill gaps. MINUTE, SECONDS, WEEK and QUARTER use the
 * two-argument constructor, so their interval stays null. A null interval makes Complement.edit
 * return its list as is. getTimeEnum resolves request strings to these constants.
 */
package com.torvarex.haihe.es.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Description：时间枚举类型
 */
public enum TimeEnum {

    /**
     * 周期(小时)
     */
    HOUR("hour", "yyyy-MM-dd HH", Interval.HOUR),
    /**
     * 周期(分钟)
     */
    MINUTE("minute", "yyyy-MM-dd HH:mm"),
    /**
     * 周期(秒数)
     */
    SECONDS("seconds", "yyyy-MM-dd HH:mm:ss"),
    /**
     * 周期(天)
     */
    DAY("day", "yyyy-MM-dd", Interval.DAY),
    /**
     * 周期(周)
     */
    WEEK("week", "yyyy-MM-dd"),
    /**
     * 周期(月)
     */
    MONTH("month", "yyyy-MM", Interval.MONTH),
    /**
     * 周期(季度)
     */
    QUARTER("quarter", "yyyy-MM"),
    /**
     * 周期(年)
     */
    YEAR("year", "yyyy", Interval.YEAR);

    /**
     * 周期类型
     */
    private String timeType;
    /**
     * 时间格式
     */
    private String timeFormat;
    /**
     * 时间间隔
     */
    private Interval interval;

    /**
     * Used only by the periods that have an Interval; each format given here equals that
     * Interval's pattern.
     */
    TimeEnum(String timeType, String timeFormat, Interval interval) {
        this.timeType = timeType;
        this.timeFormat = timeFormat;
        this.interval = interval;
    }

    /**
     * Leaves interval null, so getInterval returns null for these periods, and callers must check
     * it before calling truncate or inc.
     */
    TimeEnum(String timeType, String timeFormat) {
        this.timeType = timeType;
        this.timeFormat = timeFormat;
    }

    public String getTimeType() {
        return timeType;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public Interval getInterval() {
        return interval;
    }

    /**
     * Blank or unknown input falls back to HOUR, and matching is case-sensitive. SECONDS is found
     * by "second" and by its own timeType "seconds".
     */
    public static TimeEnum getTimeEnum(String timeType) {
        // StringUtils.isBlank covers null, empty and whitespace-only input, so null never reaches
        // the switch, where a String switch would throw NullPointerException.
        if (StringUtils.isBlank(timeType)) {
            return TimeEnum.HOUR;
        }
        switch (timeType) {
            case "hour":
                return TimeEnum.HOUR;
            case "minute":
                return TimeEnum.MINUTE;
            case "second":
            case "seconds":
                return TimeEnum.SECONDS;
            case "day":
                return TimeEnum.DAY;
            case "week":
                return TimeEnum.WEEK;
            case "month":
                return TimeEnum.MONTH;
            case "quarter":
                return TimeEnum.QUARTER;
            case "year":
                return TimeEnum.YEAR;
            default:
                return TimeEnum.HOUR;
        }
    }
}
