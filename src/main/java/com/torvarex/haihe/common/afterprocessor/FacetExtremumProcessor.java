/*
 * Converts facet buckets into a list of one-entry maps, name to value, in input order, skipping
 * buckets with a blank name or a null value.
 */
package com.torvarex.haihe.common.afterprocessor;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.bean.FacetResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FacetExtremumProcessor implements IAfterProcessor<List<FacetResult>, CodeResult> {

    private static final long serialVersionUID = 1467274155652565108L;

    @Override
    public CodeResult process(List<FacetResult> facetResults) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        // facetResults must not be null, since the enhanced for loop throws NullPointerException
        // on it.
        for (FacetResult facetResult : facetResults) {
            if (StringUtils.isNotBlank(facetResult.getName()) && facetResult.getValue() != null) {
                mapList.add(new HashMap<String, Object>() {{
                    put(facetResult.getName(), facetResult.getValue());
                }});
            }
        }
        return new CodeResult<>(CodeResult.Code.Success, mapList);
    }
}
