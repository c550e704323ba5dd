/*
 * Calls EsNewsDataController directly rather than through MockMvc. It runs on the six documents
 * EsRouteTest indexes, which a keyword query on their shared token finds alone.
 */
package com.torvarex.haihe.es.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.HotParamsUtils;
import com.torvarex.haihe.es.EsRouteTest;
import com.torvarex.haihe.es.agg.EsBuildEventStatisticAgg;
import com.torvarex.haihe.es.bean.EventStatisticResult;
import com.torvarex.haihe.es.result.EsNewsInfoProcessor;
import com.torvarex.haihe.es.result.EsTotalScaleProcessor;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The methods of EsNewsDataController that the newservice controllers call directly.
 */
class EsNewsDataControllerTest extends EsRouteTest {

    @Autowired
    private EsNewsDataController controller;

    /**
     * Each call builds a fresh HotParams, so the two tests below start from equal keyword
     * settings. HotParamsUtils.setKeyWord runs after the keyword list is set.
     */
    private HotParams params() {
        HotParams params = new HotParams();
        params.setKeyWords(List.of(docs.token));
        HotParamsUtils.setKeyWord(params);
        return params;
    }

    @Test
    void totalScaleAndStatisticNewsOfEqualParamsAnswerEachTheirOwn() {
        HotParams count = params();
        count.setEsResultProcessor(new EsNewsInfoProcessor());
        // With the same keywords, statisticNews with EsNewsInfoProcessor must count 6 news.
        // totalScale with a cardinality aggregation on url_MD5 must answer an EventStatisticResult
        // with 6 documents. Neither answer may take the other's shape.
        assertEquals(Map.of("newsValue", 6), ((CodeResult) controller.statisticNews(count)).getResult());
        HotParams scale = params();
        scale.setEsResultProcessor(new EsTotalScaleProcessor());
        scale.setIEsBuildAgg(new EsBuildEventStatisticAgg(Map.of("url_MD5", "cardinality")));
        Object result = ((CodeResult) controller.totalScale(scale)).getResult();
        assertEquals(6L, assertInstanceOf(EventStatisticResult.class, result).getDocTotal());
    }
}
