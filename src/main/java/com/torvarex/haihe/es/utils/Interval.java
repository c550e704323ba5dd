/*
 * Defines calendar granularities. Each one pairs an output pattern with a function that truncates
 * a date to the start of its period and a function that moves a date by whole periods. Complement
 * truncates first and then steps with inc to walk period boundaries.
 */
package com.torvarex.haihe.es.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.function.Function;

import org.apache.commons.lang3.time.DateUtils;

public enum Interval {

    /**
     * DateUtils.truncate clears every field below the given one, so DAY turns 14:35 on a day into
     * midnight of that same day.
     */
    DAY("yyyy-MM-dd", x -> DateUtils.truncate(x, Calendar.DATE), (x, interval) -> DateUtils.addDays(x, interval)),
    HOUR("yyyy-MM-dd HH", x -> DateUtils.truncate(x, Calendar.HOUR_OF_DAY), (x, interval) -> DateUtils.addHours(x, interval)),
    MONTH("yyyy-MM", x -> DateUtils.truncate(x, Calendar.MONTH), (x, interval) -> DateUtils.addMonths(x, interval)),
    YEAR("yyyy", x -> DateUtils.truncate(x, Calendar.YEAR), (x, interval) -> DateUtils.addYears(x, interval));
    /**
     * 时间截断函数
     */
    private final Function<Date, Date> dateFunction;

    private final DateIncFunction incFunction;

    /**
     * 输出格式
     */
    private final String pattern;

    Interval(String pattern, Function<Date, Date> truncateFunction, DateIncFunction incFunction) {
        this.dateFunction = truncateFunction;
        this.incFunction = incFunction;
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Signed amounts are accepted by the DateUtils add methods, so a negative interval steps
     * backwards.
     */
    public Date inc(Date date, int interval) {
        return incFunction.inc(date, interval);
    }

    public Date truncate(Date date) {
        return dateFunction.apply(date);
    }

    /**
     * Matches the lambdas above: it returns a new date moved by the given number of units.
     */
    @FunctionalInterface
    public interface DateIncFunction {
        Date inc(Date date, int interval);
    }

}
