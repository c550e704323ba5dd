package com.torvarex.haihe.common.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Builds the keyword queries that EsBuildQuery reads: groups separated by "OR", keywords within a
 * group by "AND".
 */
public class TopicKeywordUtils {

    /**
     * Each item is one group whose comma-separated keywords must all match; any group may match.
     * ["a,b", "c"] gives "a AND b OR c".
     */
    public static String buildQueryByObjecttoStirng(List<String> keywords) {
        return keywords.stream().filter(Objects::nonNull)
                .map(item -> Arrays.stream(item.split("[,，]")).map(String::trim).filter(s -> !s.isEmpty())
                        .collect(Collectors.joining(" AND ")))
                .filter(group -> !group.isEmpty())
                .collect(Collectors.joining(" OR "));
    }
}
