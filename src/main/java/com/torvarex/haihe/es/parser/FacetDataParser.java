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
        // Only the first facet field is read. Its values and counts are paired by index, so both
        // lists must be the same length.
        List<EsApsFacetField> result = esResult.getResult();
        List<FacetResult> facets = new ArrayList<>(16);
        if (result != null && result.size() != 0) {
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
                    // Any failure here is swallowed. The parent facet is still added, just without
                    // sub-facets.
                    try {
                        EsApsFacetField esApsFacetField = esApsFacetFields.get(i);
                        List<String> values1 = esApsFacetField.getValues();
                        List<Long> counts1 = esApsFacetField.getCounts();
                        //放入内部数据
                        List<FacetResult> facets1 = new ArrayList<>();
                        for (int j = 0; j < values1.size(); j++) {
                            FacetResult facet1 = new FacetResult();
                            facet1.setName(values1.get(j));
                            facet1.setValue(counts1.get(j));
                            facets1.add(facet1);
                        }
                        facet.setFacetResults(facets1);
                    } catch (Exception e) {

                    }
                }
                facets.add(facet);
            }
        }
        return facets;
    }
}
