package com.torvarex.haihe.common.utils;

import org.apache.commons.lang3.StringUtils;

public class NumberUtils {

    /**
     * The value cut to its first digits digits (e.g. a 13-digit millisecond time to 10-digit
     * seconds); shorter values are kept. -1 for null or a negative value.
     */
    public static long exitDigit(Long value, int digits) {
        if (value == null || value < 0) {
            return -1;
        }
        long result = value;
        while (String.valueOf(result).length() > digits) {
            result /= 10;
        }
        return result;
    }

    public static boolean isNumeric(String text) {
        return StringUtils.isNumeric(text);
    }
}
