package com.torvarex.haihe.common.utils;

import java.util.List;
import java.util.stream.Collectors;

public class CmcStringUtils {

    /**
     * The first maxItems items joined by separator, cut to maxLength characters.
     */
    public static String listToString(List<String> list, String separator, int maxItems, int maxLength) {
        String joined = list.stream().limit(maxItems).collect(Collectors.joining(separator));
        return joined.length() > maxLength ? joined.substring(0, maxLength) : joined;
    }
}
