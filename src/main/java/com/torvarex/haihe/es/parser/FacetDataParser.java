/*
 * Turns a grouped-count search result into a list of named counts for flat and pie charts. Each
 * count may hold its own nested counts. Only the first facet field in the result is read; a null
 * or empty result gives an empty list.
 */
package com.torvarex.haihe.es.parser;

import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.es.bean.EsApsFacetField;
import com.torvarex.haihe.es.result.EsFacetResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 用于解析分组数据 平面 饼状图
 */
public class FacetDataParser implements BaseParser<List<FacetResult>, EsFacetResult<List<EsApsFacetField>>> {
    @Override
    public List<FacetResult> parseRecords(EsFacetResult<List<EsApsFacetField>> esResult) {
        List<EsApsFacetField> result = esResult.getResult();
        List<FacetResult> facets = new ArrayList<>(16);
        if (result != null && result.size() != 0) {
            // values and counts are paired by index, so counts must be at least as long as values;
            // nested fields line up with the same index i.
            List<String> values = result.get(0).getValues();
            List<Long> counts = result.get(0).getCounts();
            List<EsApsFacetField> esApsFacetFields = result.get(0).getEsApsFacetFields();
            for (int i = 0; i < values.size(); i++) {
                FacetResult facet = new FacetResult();
                //放入名称和数量
                facet.setName(values.get(i));
                facet.setValue(counts.get(i));
                //放入内部数据
                if (esApsFacetFields != null && i < esApsFacetFields.size()) {
                    try {
                        EsApsFacetField esApsFacetField = esApsFacetFields.get(i);
                        List<String> subValues = esApsFacetField.getValues();
                        List<Long> subCounts = esApsFacetField.getCounts();
                        //放入内部数据
                        List<FacetResult> subFacets = new ArrayList<>();
                        for (int j = 0; j < subValues.size(); j++) {
                            FacetResult subFacet = new FacetResult();
                            subFacet.setName(subValues.get(j));
                            subFacet.setValue(subCounts.get(j));
                            subFacets.add(subFacet);
                        }
                        facet.setFacetResults(subFacets);
                    } catch (Exception e) {

                    }
                }
                facets.add(facet);
            }
        }
        return facets;
    }
}
