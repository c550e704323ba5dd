/*
 * Tests the /spread-service routes against the four documents indexed by AnalysisTestSupport,
 * reaching them through a plan whose key words are the documents' token. The documents are indexed
 * once for the class and kept in static fields, while each test gets a fresh plan for its own
 * user, named after that user. The expected figures follow from the document layout: two Beijing
 * places and one Guangzhou, three distinct nicknames and three clusters, and scores summing to
 * -105.
 */
package com.torvarex.haihe.newservice.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.torvarex.haihe.common.i18n.MessageSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * /spread-service on a plan whose keywords are the token of the documents of AnalysisTestSupport.
 */
class SpreadControllerTest extends AnalysisTestSupport {

    private static String t;
    private static long[] times;

    @BeforeEach
    void planOnIndexedDocs() {
        // Static fields outlive the per-test instances, so the first test indexes the documents
        // and later tests reuse the same token and times.
        if (t == null) {
            // Adds a run-dependent suffix of at most eight digits.
            t = "h7s" + System.nanoTime() % 100_000_000;
            times = indexDocs(t);
        }
        // The plan id is the absolute hash of the user, and the plan's name is the user itself,
        // which spread sends as name.
        jdbc.update("INSERT INTO plan_info (plan_id, user_token, name, key_words, location, status) VALUES (?, ?, ?, ?, 'all', 0)",
                Math.abs(user.hashCode()), user, user, t);
    }

    private JSONObject spread(String route, Object... more) throws Exception {
        // The body starts with name set to the user; more is read as key and value pairs, so an
        // odd count throws ArrayIndexOutOfBoundsException on the missing value.
        Map<String, Object> body = new HashMap<>(Map.of("name", user));
        for (int i = 0; i < more.length; i += 2) {
            body.put((String) more[i], more[i + 1]);
        }
        return call("/spread-service/" + route, body);
    }

    @Test
    void latestNewsNewestFirst() throws Exception {
        JSONArray news = spread("getLatestNews").getJSONArray("result");
        assertEquals(4, news.size());
        // Document 0, five minutes old, is the newest, so it comes first.
        assertEquals("http://h7.test/" + t + "/0", news.getJSONObject(0).getString("url"));
    }

    @Test
    void repeatedNumCountsBySource() throws Exception {
        // Sources are keyed by display name: News appears twice (documents 0 and 3), while WeiXin
        // and Weibo appear once each; counts come back as strings.
        assertEquals(JSONArray.parse("[{key:'网站',count:'2'},{key:'微信',count:'1'},{key:'微博',count:'1'}]"),
                spread("getRepeatedNum", "facetField", "source").get("result"));
        // Documents 0 and 3 share nickname and logo index 0 (i % 3), so the first nickname bucket
        // carries that logo with count 2.
        assertEquals(JSONArray.parse("[{key:'http://h7.test/logo0.png',count:'2'}]"),
                JSONPath.eval(spread("getRepeatedNum", "facetField", "tb_nickname"), "$.result[0].logUrl"));
    }

    @Test
    void arealDistributionCountsByRegion() throws Exception {
        // Documents 0 and 1 name Beijing places and document 2 names Guangzhou; by province code,
        // the answer also lists a city with a count of zero.
        assertEquals(JSONArray.parse("[{key:'北京',count:'2'},{key:'广东',count:'1'}]"),
                spread("getArealDistribution", "regionNames", List.of("北京市", "广东省")).get("result"));
        assertEquals(JSONArray.parse("[{key:'广州',count:'1'},{key:'深圳',count:'0'}]"), spread("getArealDistribution", "regionCode", 440000).get("result"));
    }

    @Test
    void totalScaleSumsThePlansNews() throws Exception {
        JSONObject scale = spread("getTotalScale").getJSONObject("result");
        // Four documents; three distinct nicknames and three clusters; (-95 + 30 - 40 + 0) / 4 =
        // -26.25; the day's count comes from today(times) because it depends on when the test
        // runs.
        assertEquals(List.of(4, 3, 3, -26.25, today(times)), List.of(scale.getIntValue("docTotal"), scale.getIntValue("mediaCoverTotal"),
                scale.getIntValue("topicTotal"), scale.getDoubleValue("emotionAvg"), scale.getIntValue("todayDoc")));
    }

    @Test
    void publishingTrendByDefaultCompletesTheSourceSeries() throws Exception {
        JSONArray series = spread("getPublishingTrend").getJSONObject("result").getJSONArray("source_value");
        // Every source key is present even with no documents, and the values over the whole series
        // add up to the four documents.
        assertEquals(Map.of("App", 0, "Weibo", 0, "EPAPER", 0, "News", 0, "WeiXin", 0), series.getJSONObject(0).get("value"));
        assertEquals(4, series.stream().flatMap(x -> ((Map<String, Integer>) ((Map) x).get("value")).values().stream())
                .mapToInt(Integer::intValue).sum());
        // one plan, by day then by hour
        assertEquals(15, spread("getPublishingTrend", "timeType", "day").getJSONObject("result").getJSONArray("source_value").size());
    }

    @Test
    void hotTopicsAreTheClusters() throws Exception {
        // Three clusters, with the two-document cluster named by the token plus A first.
        List<?> clusters = (List<?>) JSONPath.eval(spread("getHotTopic", "facetField", "cluster"), "$.result.cluster");
        assertEquals(List.of(3, t + "A"), List.of(clusters.size(), clusters.get(0)));
    }

    @Test
    void searchNewsPages() throws Exception {
        // totalCount is the full match count, four, even with a page size of 2.
        assertEquals(4, JSONPath.eval(spread("searchNews", "size", 2), "$.result.totalCount"));
    }

    @Test
    void aCachedAnswerIsNotGivenToAnotherUsersPlanOfTheSameName() throws Exception {
        // A second user owns a plan with the same name as this user's plan but with key words that
        // match nothing.
        String other = user + "o";
        jdbc.update("INSERT INTO `user` (user_token) VALUES (?)", other);
        jdbc.update("INSERT INTO plan_info (plan_id, user_token, name, key_words, location, status) VALUES (?, ?, ?, 'h7none', 'all', 0)",
                Math.abs(other.hashCode()), other, user);
        // Asked by this user first, the answer has four documents; the same body sent by the other
        // user must come from that user's own plan and be empty.
        assertEquals(4, spread("getLatestNews").getJSONArray("result").size());
        JSONObject answer = json(mockMvc.perform(MockMvcRequestBuilders.post("/spread-service/getLatestNews").header("user_token", other)
                .contentType("application/json;charset=utf-8").content(JSON.toJSONString(Map.of("name", user)))));
        assertEquals(0, answer.getJSONArray("result").size());
    }

    @Test
    void requestsWithoutWhatTheyNeedAreRefused() throws Exception {
        for (String route : List.of("getLatestNews", "getRepeatedNum", "getArealDistribution", "getTotalScale",
                "getPublishingTrend", "getHotTopic", "searchNews")) {
            // A body without name is refused on every route; getHotTopic also needs a facetField,
            // and getPublishingTrend refuses an unknown one.
            assertEquals(MessageSource.getMsg("params_error"), call("/spread-service/" + route, Map.of()).getString("msg"));
        }
        assertEquals(MessageSource.getMsg("params_error"), spread("getHotTopic").getString("msg"));
        assertEquals(MessageSource.getMsg("params_error"), spread("getPublishingTrend", "facetField", "nothing").getString("msg"));
    }
}
