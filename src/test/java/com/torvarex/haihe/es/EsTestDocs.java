package com.torvarex.haihe.es;

import com.torvarex.haihe.common.utils.MD5;
import com.torvarex.haihe.es.pojo.EsQueryParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.transport.TransportClient;

/**
 * Six news documents of the tests, indexed into the test index of index code "1", all carrying a
 * token of their own in subject and description so that a query by it finds them alone. Three
 * clusters A, B, C of two documents; sources News x2, WeiXin, Weibo, App, EPAPER; emotion scores
 * 60, 20, 0, -30, -50, -90 (tendencies 1, 1, 0, -1, -1, -1); published 1 to 6 hours ago; entities in all
 * but the last.
 */
public final class EsTestDocs {

    static {
        // as HaiheApplication does: Lettuce and the Elasticsearch client share Netty
        System.setProperty("es.set.netty.runtime.available.processors", "false");
    }

    public final String token = "hq" + ThreadLocalRandom.current().nextInt(10_000_000, 99_999_999);
    public final long baseId = ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);
    public final List<Map<String, Object>> docs = new ArrayList<>();
    public final String untimedToken = token + "u";
    private Map<String, Object> untimed;

    private static final String[] SOURCES = {"News", "WeiXin", "Weibo", "News", "App", "EPAPER"};
    private static final int[] SCORES = {60, 20, 0, -30, -50, -90};

    public EsTestDocs() {
        EsQueryParams params = new EsQueryParams("1");
        TransportClient client = params.getClient();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < 6; i++) {
            long time = System.currentTimeMillis() - (i + 1) * 3600_000L;
            String url = url(i);
            Map<String, Object> doc = new HashMap<>();
            doc.put("id", baseId + i);
            doc.put("refererUrl", url);
            doc.put("urlMD5", MD5.md5(url));
            doc.put("subject", "标题 " + token + " " + i);
            doc.put("description", "海河 " + token + " 第" + i + "篇");
            doc.put("cluster", token + "ABC".charAt(i / 2));
            doc.put("clusterId", baseId + i / 2);
            doc.put("source", SOURCES[i]);
            doc.put("parentSource", "媒体" + i);
            doc.put("tbNickname", "媒体" + i);
            doc.put("emotionScore", SCORES[i]);
            doc.put("emotionTendency", Integer.signum(SCORES[i]));
            doc.put("summaryKeywordList", List.of("海河", "治理工程", "ab"));
            doc.put("entityList", i < 5 ? List.of("天津市") : List.of());
            doc.put("personEntity", List.of(Map.of("entityName", "张三", "entityNumber", 2)));
            doc.put("organizationEntity", List.of(Map.of("entityName", i < 3 ? "机构甲" : "机构乙", "entityNumber", 1)));
            doc.put("pubTime", time);
            doc.put("pubTimeStr", format.format(new Date(time)));
            doc.put("createdAt", time);
            client.prepareIndex(params.getIndexName(), params.getTypeName(), MD5.md5(url)).setSource(doc)
                    .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
            docs.add(doc);
        }
    }

    /**
     * A seventh document, indexed on the first call and found by untimedToken alone: a copy of
     * the first that carries pubTimeStr but no pubTime.
     */
    public Map<String, Object> untimed() {
        if (untimed == null) {
            EsQueryParams params = new EsQueryParams("1");
            untimed = new HashMap<>(docs.get(0));
            untimed.remove("pubTime");
            untimed.put("id", baseId + 6);
            untimed.put("refererUrl", url(6));
            untimed.put("urlMD5", MD5.md5(url(6)));
            untimed.put("subject", "标题 " + untimedToken);
            untimed.put("description", "海河 " + untimedToken);
            params.getClient().prepareIndex(params.getIndexName(), params.getTypeName(), MD5.md5(url(6))).setSource(untimed)
                    .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
        }
        return untimed;
    }

    /**
     * Removes the documents, and the copies the copy route makes of them, from the test index.
     */
    public void delete() {
        EsQueryParams params = new EsQueryParams("1");
        for (int i = 0; i < 7; i++) {
            for (String url : List.of(url(i), url(i) + "exampleplatform")) {
                params.getClient().prepareDelete(params.getIndexName(), params.getTypeName(), MD5.md5(url)).get();
            }
        }
    }

    public String url(int i) {
        return "http://h4.test/" + token + "/" + i;
    }

    /**
     * The stored source of a document of the test index, null when there is none.
     */
    public static Map<String, Object> stored(String id) {
        EsQueryParams params = new EsQueryParams("1");
        params.getClient().admin().indices().prepareRefresh(params.getIndexName()).get();
        return params.getClient().prepareGet(params.getIndexName(), params.getTypeName(), id).get().getSource();
    }
}
