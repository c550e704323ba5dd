/*
 * Checks the event-statistics and hot-word routes against the six samples that match docs.token.
 * The news count must be 6. Faceting on summary_keywords must give exactly one word, 海河, whose
 * count of 6 comes back as the string "6".
 */
package com.torvarex.haihe.newservice.basic.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.torvarex.haihe.es.EsRouteTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * /statistic-service and /hotWord-service.
 */
class StatisticAndHotWordTest extends EsRouteTest {

    @Test
    void eventStatisticsCountsTheNews() throws Exception {
        post("/statistic-service/getEventStatistics", Map.of("keyWords", List.of(docs.token)))
                .andExpect(jsonPath("$.result.newsValue").value(6));
    }

    @Test
    void hotWordsAreSummaryKeywordsOfTwoOrThreeHanCharacters() throws Exception {
        post("/hotWord-service/getHotWord", Map.of("keyWords", List.of(docs.token), "facetField", "summary_keywords"))
                .andExpect(jsonPath("$.result.length()").value(1))
                .andExpect(jsonPath("$.result[0].key").value("海河"))
                .andExpect(jsonPath("$.result[0].count").value("6"));
    }
}
