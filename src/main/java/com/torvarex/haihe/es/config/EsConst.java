/*
 * Groups interval constants for aggregations. DateHistogram re-exports Elasticsearch's calendar
 * intervals, while Histogram gives fixed widths in milliseconds for numeric histograms.
 */
package com.torvarex.haihe.es.config;

import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramInterval;

public interface EsConst {
    interface DateHistogram {
        DateHistogramInterval SECOND = DateHistogramInterval.SECOND;
        DateHistogramInterval MINUTE = DateHistogramInterval.MINUTE;
        DateHistogramInterval QUARTER = DateHistogramInterval.QUARTER;
        DateHistogramInterval HOUR = DateHistogramInterval.HOUR;
        DateHistogramInterval DAY = DateHistogramInterval.DAY;
        DateHistogramInterval WEEK = DateHistogramInterval.WEEK;
        DateHistogramInterval MONTH = DateHistogramInterval.MONTH;
        DateHistogramInterval YEAR = DateHistogramInterval.YEAR;
    }

    interface Histogram{
        double SECOND = 1000;
        double MINUTE = 60000;
        /**
         * Here QUARTER is 15 minutes (900000 ms), unlike DateHistogramInterval.QUARTER, which is a
         * calendar quarter.
         */
        double QUARTER = 900000;
        double HOUR = 3600000;
        double DAY = 86400000;
        double WEEK = 604800000;
        /**
         * MONTH and YEAR are fixed 30-day and 365-day spans; the L suffix keeps the literals from
         * overflowing int.
         */
        double MONTH = 2592000000L;
        double YEAR = 31536000000L;
    }
}
