/*
 * Checks the /cluster-service routes against the shared test documents of EsRouteTest, selected by
 * their token as key words. The expected figures agree across routes: six documents in three
 * clusters of two, an average emotion score of -15, and two positive, one neutral and three
 * negative tendencies. Requests missing a required field get the params_error message, and a query
 * that matches nothing gets an empty result with code 0.
 */
package com.torvarex.haihe.newservice.basic.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.es.EsRouteTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ClusterServiceControllerTest extends EsRouteTest {

    private Map<String, Object> query() {
        // The minimal body with only the token as key words; routes that also need a facetField
        // refuse it.
        return Map.of("keyWords", List.of(docs.token));
    }

    @Test
    void repeatedNumCountsBySource() throws Exception {
        // Five source buckets, with News first at two documents; the count comes back as a string.
        post("/cluster-service/getRepeatedNum", Map.of("keyWords", List.of(docs.token), "facetField", "source"))
                .andExpect(jsonPath("$.result.length()").value(5))
                .andExpect(jsonPath("$.result[0].key").value("News"))
                .andExpect(jsonPath("$.result[0].count").value("2"));
        // Without a facetField the same route refuses the request.
        post("/cluster-service/getRepeatedNum", query())
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
    }

    @Test
    void hotTopicGivesOneArticlePerCluster() throws Exception {
        // Each cluster appears once, and the entry for the cluster named by the token plus A
        // carries emotion score 40.
        post("/cluster-service/getHotTopic", query())
                .andExpect(jsonPath("$.result[*].cluster").value(containsInAnyOrder(docs.token + "A", docs.token + "B", docs.token + "C")))
                .andExpect(jsonPath("$.result[?(@.cluster == '" + docs.token + "A')].emotionScore").value(contains(40)));
    }

    @Test
    void totalScaleSumsUp() throws Exception {
        post("/cluster-service/getTotalScale", query())
                .andExpect(jsonPath("$.result.docTotal").value(6))
                .andExpect(jsonPath("$.result.topicTotal").value(3))
                .andExpect(jsonPath("$.result.emotionAvg").value(-15.0))
                .andExpect(jsonPath("$.result.todayDoc").isNumber());
    }

    @Test
    void negativeCountIsTheNegativeOne() throws Exception {
        // With emotion_tendency counted as terms, both routes report the three tendency counts,
        // which sum to the six documents.
        Map<String, Object> body = Map.of("keyWords", List.of(docs.token), "map", Map.of("emotion_tendency", "terms"));
        for (String route : List.of("/cluster-service/getTotalScale", "/cluster-service/getEventStatistics")) {
            post(route, body)
                    .andExpect(jsonPath("$.result.emotionPositive").value(2))
                    .andExpect(jsonPath("$.result.emotionNeutrality").value(1))
                    .andExpect(jsonPath("$.result.emotionNegative").value(3));
        }
    }

    @Test
    void publishingTrendCountsSourcesByDay() throws Exception {
        String json = post("/cluster-service/getPublishingTrend", Map.of("keyWords", List.of(docs.token), "timeType", "day"))
                .andReturn().getResponse().getContentAsString();
        // Each series entry maps source names to counts; over the days, News totals 2 and App
        // totals 1.
        List<Integer> news = JsonPath.read(json, "$.result.source_value[*].value.News");
        List<Integer> app = JsonPath.read(json, "$.result.source_value[*].value.App");
        assertEquals(2, news.stream().mapToInt(Integer::intValue).sum());
        assertEquals(1, app.stream().mapToInt(Integer::intValue).sum());
        // no facetField: the empty days are filled too, today and the three before
        post("/cluster-service/getPublishingTrend", Map.of("keyWords", List.of(docs.token), "timeType", "day", "day", "3"))
                .andExpect(jsonPath("$.result.source_value.length()").value(4));
    }

    @Test
    void eventStatisticsCountsDocumentsAndClusters() throws Exception {
        post("/cluster-service/getEventStatistics", query())
                .andExpect(jsonPath("$.result.docTotal").value(6))
                .andExpect(jsonPath("$.result.topicTotal").value(3))
                .andExpect(jsonPath("$.result.emotionAvg").value(-15.0));
    }

    @Test
    void topicListsTheClusters() throws Exception {
        post("/cluster-service/getTopic", query())
                .andExpect(jsonPath("$.result[*].cluster").value(containsInAnyOrder(docs.token + "A", docs.token + "B", docs.token + "C")))
                .andExpect(jsonPath("$.result[*].doc_count").value(contains(2, 2, 2)));
        // A token that matches nothing is not an error: the answer has code 0 and an empty list.
        post("/cluster-service/getTopic", Map.of("keyWords", List.of(docs.token + "none")))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.result.length()").value(0));
    }

    @Test
    void facetExtremumIsTheMinimum() throws Exception {
        // Without extremum the route gives the lowest score, -90.
        post("/cluster-service/getFacetExtremum", query())
                .andExpect(jsonPath("$.result[0].emotionScore").value(-90));
    }

    @Test
    void facetExtremumComputesARequestedMaximum() throws Exception {
        // Asking for max gives the highest score, 60.
        post("/cluster-service/getFacetExtremum", Map.of("keyWords", List.of(docs.token), "extremum", "max"))
                .andExpect(jsonPath("$.result[0].emotionScore").value(60));
    }

    // search part (es): a map field without an index field

    @Test
    void eventStatisticsSkipAMapFieldWithoutIndexField() throws Exception {
        // docTotal is still six with map fields that have no index field, so those entries are
        // skipped rather than failing the request.
        post("/cluster-service/getEventStatistics", Map.of("keyWords", List.of(docs.token),
                "map", Map.of("url_MD5", "cardinality", "description", "cardinality")))
                .andExpect(jsonPath("$.result.docTotal").value(6));
    }
}
