package com.torvarex.haihe.newservice.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONPath;
import com.torvarex.haihe.common.i18n.MessageSource;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * /subscription-service (a new user's subscription: the default site tree, news site 1101) and
 * /regional-service on the documents of AnalysisTestSupport.
 */
class SubscriptionAndRegionalTest extends AnalysisTestSupport {

    private static String t;

    @BeforeEach
    void docs() {
        if (t == null) {
            t = "h7r" + System.nanoTime() % 100_000_000;
            indexDocs(t);
        }
    }

    @Test
    void newsOfTheSubscribedSites() throws Exception {
        Object page = call("/subscription-service/getNews", Map.of("keyWords", List.of(t), "types", List.of(1)));
        assertEquals(3, JSONPath.eval(page, "$.result.totalCount"));
        assertEquals(List.of(1101, 1101, 1101), JSONPath.eval(page, "$.result.records.sourceId"));
        assertEquals(MessageSource.getMsg("params_error"), call("/subscription-service/getNews", Map.of()).getString("msg"));
    }

    @Test
    void repeatedNumOfTheSubscribedSites() throws Exception {
        assertEquals(JSONArray.parse("[{key:'News',count:'2'},{key:'WeiXin',count:'1'}]"), call("/subscription-service/getRepeatedNum",
                Map.of("keyWords", List.of(t), "types", List.of(1), "facetField", "source")).get("result"));
        assertEquals(MessageSource.getMsg("params_error"), call("/subscription-service/getRepeatedNum", Map.of()).getString("msg"));
    }

    @Test
    void regionalDistributionCountsByRegion() throws Exception {
        assertEquals(JSONArray.parse("[{key:'北京',count:'2'},{key:'广东',count:'1'}]"), call("/regional-service/getArealDistribution",
                Map.of("keyWords", List.of(t), "regionNames", List.of("北京市", "广东省"))).get("result"));
    }
}
