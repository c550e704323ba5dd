/*
 * Maps each key and count of a result map to a named value. When the map is null or empty, it
 * returns a single entry named after facetField with value 0.
 */
package com.torvarex.haihe.es.parser;

import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.es.result.EsFacetResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacetExtremumParser implements BaseParser<List<FacetResult>, EsFacetResult<Map<String, Long>>> {
    private String facetField;

    public FacetExtremumParser(String facetField) {
        this.facetField = facetField;
    }

    @Override
    public List<FacetResult> parseRecords(EsFacetResult<Map<String, Long>> esResult) {
        Map<String, Long> result = esResult.getResult();
        List<FacetResult> list = new ArrayList<>();
        if (result == null || result.isEmpty()) {
            FacetResult facetResult=new FacetResult();
            facetResult.setName(facetField);
            facetResult.setValue(0L);
            list.add(facetResult);
        }else {
            // Output order follows the map's own iteration order.
            for (Map.Entry<String, Long> entry : result.entrySet()) {
                FacetResult facetResult = new FacetResult();
                facetResult.setName(entry.getKey());
                facetResult.setValue(entry.getValue());
                list.add(facetResult);
            }
        }
        return list;
    }

    /**
     * With this constructor facetField stays null, so an empty result yields one entry with a null
     * name.
     */
    public FacetExtremumParser() {
    }

}
