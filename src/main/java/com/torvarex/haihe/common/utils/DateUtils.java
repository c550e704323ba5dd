package com.torvarex.haihe.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers for the query time ranges. Ranges are returned as [start, end].
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * The range from now moved by amount units up to now, e.g. (-2, true, "week") is the last two
     * weeks. With startOfDay the start is cut to 00:00 of its day.
     */
    public static List<Date> GetTime(int amount, boolean startOfDay, String unit) {
        Date now = new Date();
        Date from = computeTimePoint(now, amount, unit);
        return Arrays.asList(startOfDay ? getYMD(from) : from, now);
    }

    /**
     * From 00:00 today up to now.
     */
    public static List<Date> GetTodayTime() {
        Date now = new Date();
        return Arrays.asList(getYMD(now), now);
    }

    /**
     * The last days days up to now. With startOfDay the start is cut to 00:00 of its day.
     */
    public static Date[] computeDatesBackward(int days, boolean startOfDay) {
        Date now = new Date();
        Date from = computeTimePoint(now, -days, "day");
        return new Date[]{startOfDay ? getYMD(from) : from, now};
    }

    /**
     * The date moved by amount units: year, month, week, day, hour, minute or second(s).
     */
    public static Date computeTimePoint(Date date, int amount, String unit) {
        int field;
        switch (unit) {
            case "year":
                field = Calendar.YEAR;
                break;
            case "month":
                field = Calendar.MONTH;
                break;
            case "week":
                field = Calendar.WEEK_OF_YEAR;
                break;
            case "day":
                field = Calendar.DATE;
                break;
            case "hour":
                field = Calendar.HOUR_OF_DAY;
                break;
            case "minute":
                field = Calendar.MINUTE;
                break;
            case "second":
            case "seconds":
                field = Calendar.SECOND;
                break;
            default:
                throw new IllegalArgumentException("unknown time unit: " + unit);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * The date itself for type "date", otherwise its "yyyy-MM-dd HH:mm:ss" text.
     */
    public static Object getTime(Date date, String type) {
        if ("date".equals(type)) {
            return date;
        }
        return new SimpleDateFormat(DATE_TIME).format(date);
    }

    /**
     * Every day from the day of from to the day of to, both included, as "yyyy-MM-dd".
     */
    public static List<String> getListTime(Date from, Date to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<String> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getYMD(from));
        Date end = getYMD(to);
        while (!calendar.getTime().after(end)) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * The 24 hours of the day of date, as "yyyy-MM-dd HH".
     */
    public static List<String> getListTimeByDay(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
        List<String> hours = new ArrayList<>(24);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getYMD(date));
        for (int i = 0; i < 24; i++) {
            hours.add(format.format(calendar.getTime()));
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        return hours;
    }

    /**
     * The date cut to 00:00 of its day; null stays null.
     */
    public static Date getYMD(Date date) {
        if (date == null) {
            return null;
        }
        return org.apache.commons.lang3.time.DateUtils.truncate(date, Calendar.DATE);
    }

    /**
     * True when from is not after to, or when either is missing.
     */
    public static boolean isDateAfter(Date from, Date to) {
        return from == null || to == null || !from.after(to);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null for a null or unparsable text.
     */
    public static Date string2date(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
