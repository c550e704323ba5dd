/*
 * Matches facet buckets against a configured list of region names and returns the hits as
 * key/count maps sorted by count, highest first. The constructor indexes each full name under its
 * short form, and process looks up every facet name in that index.
 */
package com.torvarex.haihe.common.afterprocessor;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.bean.FacetResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地域分布后置处理器
 *
 */
public class ArealDistributionProcessor implements IAfterProcessor<List<FacetResult>, CodeResult<List<Map<String, String>>>> {

    private static final long serialVersionUID = 2156801312453042263L;

    private final Map<String, String> areaMap = new HashMap<>(16);

    public ArealDistributionProcessor(List<String> regionNames) {
        if (regionNames != null) {
            // Suffix order matters: 自治区 and 特别行政区 both end in 区, so they are tested before the
            // bare 区 branch, which would leave part of the suffix in the key. E.g. 广东省 is stored
            // under 广东. A later name with the same short form overwrites the earlier one.
            regionNames.forEach(x -> {
                if (x.endsWith("省")) {
                    areaMap.put(x.substring(0, x.lastIndexOf("省")), x);
                } else if (x.endsWith("市")) {
                    areaMap.put(x.substring(0, x.lastIndexOf("市")), x);
                } else if (x.endsWith("自治区")) {
                    areaMap.put(x.substring(0, x.lastIndexOf("自治区")), x);
                } else if (x.endsWith("特别行政区")) {
                    areaMap.put(x.substring(0, x.lastIndexOf("特别行政区")), x);
                } else if (x.endsWith("区")) {
                    areaMap.put(x.substring(0, x.lastIndexOf("区")), x);
                } else {
                    areaMap.put(x, x);
                }
            });
        }
    }

    @Override
    public CodeResult<List<Map<String, String>>> process(List<FacetResult> facetResults) {
        if (facetResults != null) {
            List<Map<String, String>> mapList = new ArrayList<>(16);
            for (FacetResult facetResult : facetResults) {
                // Facets with no matching short form are dropped; the emitted key is the full
                // region name.
                if (areaMap.containsKey(facetResult.getName())) {
                    Map<String, String> map = new HashMap<>(2);
                    map.put("key", areaMap.get(facetResult.getName()));
                    map.put("count", facetResult.getValue() + "");
                    mapList.add(map);
                }
            }
            // count is kept as a string, so the comparator parses it back to Long; comparing o2 to
            // o1 gives descending order.
            mapList.sort((o1, o2) -> Long.valueOf(o2.get("count")).compareTo(Long.valueOf(o1.get("count"))));
            return new CodeResult<>(CodeResult.Code.Success, mapList);
        }
        // Null input still reports Success, with an immutable empty list.
        return new CodeResult<>(CodeResult.Code.Success, Collections.EMPTY_LIST);
    }
}
