/*
 * Sets up each analysis test with its own user token and sends JSON POST requests through MockMvc
 * with that token in the user_token header, inserting the user row first so the routes find it.
 * Tests that need search data call indexDocs once with a fresh token and then query by that token.
 * The returned publication times let a test work out counts that depend on the current day with
 * today. The JdbcTemplate lets tests seed and inspect the database directly.
 */
package com.torvarex.haihe.newservice.analysis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.haihe.common.utils.MD5;
import com.torvarex.haihe.es.pojo.EsQueryParams;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.transport.TransportClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * A user of its own per test, and the routes called with its user_token header.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class AnalysisTestSupport {

    static {
        // Set in a static block so the property exists before Spring and the Elasticsearch client
        // start; it tells the client not to set Netty's available-processor count itself.
        System.setProperty("es.set.netty.runtime.available.processors", "false");
    }

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * A new random token per instance; with JUnit's default per-method lifecycle each test method
     * gets its own user, so rows written under it stay apart from other tests. The draw always has
     * eight digits, so every token has the same length.
     */
    protected final String user = "h7u" + ThreadLocalRandom.current().nextInt(10_000_000, 99_999_999);

    protected static JSONObject json(ResultActions result) throws Exception {
        // Decodes the body as UTF-8 explicitly so the Chinese messages the tests compare come out
        // right whatever default charset the mock response has.
        return JSON.parseObject(result.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected JSONObject call(String url, Object body) throws Exception {
        return json(post(url, body));
    }

    protected ResultActions post(String url, Object body) throws Exception {
        // Runs before every request so no test needs its own user setup; INSERT IGNORE skips the
        // row instead of failing when a unique key already holds it.
        jdbc.update("INSERT IGNORE INTO `user` (user_token) VALUES (?)", user);
        return mockMvc.perform(MockMvcRequestBuilders.post(url).header("user_token", user)
                .contentType("application/json;charset=utf-8").content(JSON.toJSONString(body)));
    }

    /**
     * Four news documents carrying the token t in their text, indexed into the test index:
     * News "北京市海淀区" 5 min ago score -95; WeiXin "北京" 10 min ago score 30; Weibo "广州" 15 min
     * ago score -40; News 3 days ago score 0. Documents 0, 1 and 3 are of site 1101 (pid 1101),
     * 0 and 1 share a cluster. Nicknames and logos by i % 3.
     */
    public static long[] indexDocs(String t) {
        // Filled in the loop and returned so callers can compute counts that depend on the current
        // day.
        long[] times = new long[4];
        EsQueryParams params = new EsQueryParams("1");
        TransportClient client = params.getClient();
        String[] sources = {"News", "WeiXin", "Weibo", "News"};
        String[] places = {"北京市海淀区", "北京", "广州", "天津"};
        int[] scores = {-95, 30, -40, 0};
        // One random base cluster id per call: documents 0 and 1 share it, and documents 2 and 3
        // get base + 2 and base + 3.
        long cluster = ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);
        for (int i = 0; i < 4; i++) {
            // Offsets: i = 0, 1, 2 give 300 000, 600 000 and 900 000 ms (5, 10 and 15 minutes
            // back); i = 3 gives 259 200 000 ms, three days back.
            times[i] = System.currentTimeMillis() - (i < 3 ? (i + 1) * 300_000L : 3 * 86_400_000L);
            String url = "http://h7.test/" + t + "/" + i;
            Map<String, Object> doc = new HashMap<>();
            doc.put("refererUrl", url);
            doc.put("urlMD5", MD5.md5(url));
            doc.put("subject", "标题 " + t + " " + i);
            doc.put("description", t + " " + places[i] + "发布第" + i + "篇");
            // Cluster names follow the same split: the token plus A for documents 0 and 1, then
            // the token plus B2 and B3, so there are three distinct clusters.
            doc.put("cluster", t + (i < 2 ? "A" : "B" + i));
            doc.put("clusterId", cluster + (i < 2 ? 0 : i));
            doc.put("source", sources[i]);
            doc.put("parentSource", "媒体" + i % 3);
            doc.put("tbNickname", "媒体" + i % 3);
            doc.put("logoUrl", "http://h7.test/logo" + i % 3 + ".png");
            doc.put("emotionScore", scores[i]);
            // The tendency is the sign of the score: -95, 30, -40 and 0 give -1, 1, -1 and 0.
            doc.put("emotionTendency", Integer.signum(scores[i]));
            doc.put("summaryKeywordList", List.of(t, "海河"));
            doc.put("pids", i == 2 ? List.of("1003") : List.of("1001", "1101"));
            doc.put("sourceId", i == 2 ? 1301 : 1101);
            doc.put("pubTime", times[i]);
            doc.put("pubTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(times[i])));
            doc.put("createdAt", times[i]);
            // The id is the URL's MD5, so indexing the same token twice overwrites the documents
            // instead of adding more; the IMMEDIATE refresh makes each document searchable before
            // get() returns, so tests can query right away.
            client.prepareIndex(params.getIndexName(), params.getTypeName(), MD5.md5(url)).setSource(doc)
                    .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
        }
        return times;
    }

    /** How many of the documents were published today. */
    public static int today(long[] times) {
        // Midnight in the JVM's default zone. A document from a few minutes ago counts as
        // yesterday's when the test runs just after midnight, which is why callers compare against
        // this count instead of a constant.
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return (int) Arrays.stream(times).filter(x -> x >= start).count();
    }
}
