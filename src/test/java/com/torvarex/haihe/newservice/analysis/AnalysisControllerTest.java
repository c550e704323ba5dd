/*
 * Runs the /alarm-service routes on an alarm whose keywords are the token t. The documents for t
 * are indexed once, on the first test of the class, through indexDocs, and their times are kept in
 * times. Each test then inserts an alarm_info row for user and reads back its id. alarm posts to a
 * route with that id plus any extra name, value pairs. The expected counts (4 news, 2 negative, 1
 * extreme) follow from those documents.
 */
package com.torvarex.haihe.newservice.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.torvarex.haihe.common.i18n.MessageSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * /alarm-service on an alarm watching the token of the documents of AnalysisTestSupport.
 */
class AnalysisControllerTest extends AnalysisTestSupport {

    private static String t;
    private static long[] times;
    private long alarmId;

    @BeforeEach
    void alarmOnIndexedDocs() {
        if (t == null) {
            // The static t and times outlive each test instance, so later tests reuse the indexed
            // documents. The modulo keeps the token's number to at most eight digits.
            t = "h7a" + System.nanoTime() % 100_000_000;
            times = indexDocs(t);
        }
        jdbc.update("INSERT INTO alarm_info (plan_id, user_token, location, keywords) VALUES (1, ?, 'all', ?)", user, t);
        // queryForObject throws if user has more than one alarm_info row.
        alarmId = jdbc.queryForObject("SELECT alarm_id FROM alarm_info WHERE user_token = ?", Long.class, user);
    }

    private JSONObject alarm(String route, Object... more) throws Exception {
        // The body is copied into a HashMap because Map.of is immutable and extra pairs are added.
        // A later "alarmId" pair replaces the default, as the -1 case at the end does.
        Map<String, Object> body = new HashMap<>(Map.of("alarmId", alarmId));
        for (int i = 0; i < more.length; i += 2) {
            body.put((String) more[i], more[i + 1]);
        }
        return call("/alarm-service/" + route, body);
    }

    private static int sum(Object values) {
        return ((List<?>) values).stream().mapToInt(x -> ((Number) x).intValue()).sum();
    }

    @Test
    void profileCountsTheAlarmsNews() throws Exception {
        // Counting by a new alarm_record's recordId must give the same total of 4 as counting by
        // alarmId.
        assertEquals(Map.of("total", 4, "negative", 2, "extreme", 1, "today", today(times)), alarm("profile").getJSONObject("result"));
        jdbc.update("INSERT INTO alarm_record (alarm_id) VALUES (?)", alarmId);
        int recordId = jdbc.queryForObject("SELECT MAX(record_id) FROM alarm_record WHERE alarm_id = ?", Integer.class, alarmId);
        assertEquals(4, call("/alarm-service/profile", Map.of("recordId", recordId)).getJSONObject("result").getIntValue("total"));
    }

    @Test
    void funnelPlotCountsAllAndTheAlarmsNews() throws Exception {
        JSONObject result = alarm("funnelPlot").getJSONObject("result");
        assertEquals(List.of(4, 2, 1), List.of(result.get("total"), result.get("negative"), result.get("extreme")));
        // allTotal counts beyond this alarm's news, so it only has to be at least the alarm's 4.
        assertTrue(result.getIntValue("allTotal") >= 4);
    }

    @Test
    void publishingTrendAndChartCountEveryDocument() throws Exception {
        // The per-bucket doc counts must add up to all 4 documents.
        assertEquals(4, sum(JSONPath.eval(alarm("getPublishingTrend"), "$.result.doc_count.value")));
        // one alarm, by day then by hour: fewer days than hours
        int days = ((List<?>) JSONPath.eval(alarm("getPublishingTrend", "timeType", "day"), "$.result.doc_count")).size();
        assertTrue(days < ((List<?>) JSONPath.eval(alarm("getPublishingTrend", "timeType", "hour"), "$.result.doc_count")).size());
        assertEquals(4, sum(JSONPath.eval(alarm("alarmPublishingChart"), "$.result.value.value")));
    }

    @Test
    void repeatedNumCountsBySource() throws Exception {
        // Counts come back as strings. The comparison is on a JSONArray, so the order of the
        // buckets matters too.
        assertEquals(JSONArray.parse("[{key:'网站',count:'2'},{key:'微信',count:'1'},{key:'微博',count:'1'}]"),
                alarm("getRepeatedNum", "facetField", "source").get("result"));
        // Grouping by tb_nickname also returns a logUrl list for each bucket.
        assertEquals(JSONArray.parse("[{key:'http://h7.test/logo0.png',count:'2'}]"),
                JSONPath.eval(alarm("getRepeatedNum", "facetField", "tb_nickname"), "$.result[0].logUrl"));
    }

    @Test
    void arealDistributionCountsByRegion() throws Exception {
        // Without regionNames there are 4 regions. With them only the given regions are counted,
        // and they are keyed by shortened names.
        assertEquals(4, ((List<?>) alarm("ArealDistribution").get("result")).size());
        assertEquals(JSONArray.parse("[{key:'北京',count:'2'},{key:'广东',count:'1'}]"),
                alarm("ArealDistribution", "regionNames", List.of("北京市", "广东省")).get("result"));
    }

    @Test
    void latestNewsPagesNewestFirst() throws Exception {
        JSONObject page = alarm("LatestNews", "size", 2).getJSONObject("result");
        assertEquals(4, page.getIntValue("totalCount"));
        // With page size 2 the total is still 4, and the newest document, number 0, comes first.
        assertEquals("http://h7.test/" + t + "/0", JSONPath.eval(page, "$.records[0].url"));
    }

    @Test
    void gradeOfTheLastTwoHours() throws Exception {
        assertEquals(Map.of("media_num", 3, "doc_num", 3, "emotion", -95), alarm("getGrade").getJSONObject("result"));
    }

    @Test
    void routesWithoutAnAlarmAreRefused() throws Exception {
        for (String route : List.of("profile", "funnelPlot", "getPublishingTrend", "alarmPublishingChart",
                "getRepeatedNum", "ArealDistribution", "LatestNews", "getGrade")) {
            // Each route, called without alarmId, answers the params_error message. An alarmId of
            // -1 that matches no alarm answers alarm_info_empty instead.
            assertEquals(MessageSource.getMsg("params_error"), call("/alarm-service/" + route, Map.of()).getString("msg"));
        }
        assertEquals(MessageSource.getMsg("alarm_info_empty"), alarm("profile", "alarmId", -1).getString("msg"));
    }
}
