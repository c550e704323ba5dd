/*
 * Checks the subscription routes for a user with no stored subscription, and the regional route,
 * against the documents indexed by AnalysisTestSupport. The documents are indexed once per class
 * behind a static token, and queries pass that token as key words. One test writes its own site
 * and subscription rows and removes them in a finally block.
 */
package com.torvarex.haihe.newservice.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONPath;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.utils.ZipUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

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
        // Static, so the first test indexes the documents and the rest reuse the token.
        if (t == null) {
            t = "h7r" + System.nanoTime() % 100_000_000;
            indexDocs(t);
        }
    }

    @Test
    void newsOfTheSubscribedSites() throws Exception {
        Object page = call("/subscription-service/getNews", Map.of("keyWords", List.of(t), "types", List.of(1)));
        // Documents 0, 1 and 3 are of site 1101; document 2, of site 1301, is left out.
        assertEquals(3, JSONPath.eval(page, "$.result.totalCount"));
        assertEquals(List.of(1101, 1101, 1101), JSONPath.eval(page, "$.result.records.sourceId"));
        assertEquals(MessageSource.getMsg("params_error"), call("/subscription-service/getNews", Map.of()).getString("msg"));
    }

    @Test
    void repeatedNumOfTheSubscribedSites() throws Exception {
        // Of those three documents, News has two (0 and 3) and WeiXin has one; counts come back as
        // strings.
        assertEquals(JSONArray.parse("[{key:'News',count:'2'},{key:'WeiXin',count:'1'}]"), call("/subscription-service/getRepeatedNum",
                Map.of("keyWords", List.of(t), "types", List.of(1), "facetField", "source")).get("result"));
        assertEquals(MessageSource.getMsg("params_error"), call("/subscription-service/getRepeatedNum", Map.of()).getString("msg"));
    }

    @Test
    void sourceIdsNotUnderThePidAreRefused() throws Exception {
        // a column of the user's tree with a site under it that has no list page
        int pid = ThreadLocalRandom.current().nextInt(70_000_000, 79_999_999);
        // Site pid + 1 sits under column pid, whose path runs through 1001; the random pid keeps
        // these rows apart from fixed ids.
        jdbc.update("INSERT INTO site (site_id, site_name, type, pid, pids, pagetype) VALUES (?, 'h7栏目站', 1, ?, ?, 0)",
                pid + 1, pid, "[0],[1001],[" + pid + "],");
        // The stored tree is zipped JSON: site 1001 with column pid beneath it.
        jdbc.update("INSERT INTO user_subscription_sites (user_token, type, site_data) VALUES (?, 1, ?)", user, ZipUtil.zip(
                "[{\"siteId\":1001,\"siteName\":\"网站\",\"pid\":0,\"pids\":\"[0],\",\"type\":1,\"pagetype\":0,\"sites\":[{\"siteId\":"
                        + pid + ",\"siteName\":\"h7栏目\",\"pid\":1001,\"pids\":\"[0],[1001],\",\"type\":1,\"pagetype\":0,\"sites\":[]}]}]"));
        try {
            // Source 1301 is not under the requested column, so the request is refused with
            // site_not_exist.
            assertEquals(MessageSource.getMsg("site_not_exist"), call("/subscription-service/getNews", Map.of("keyWords", List.of(t),
                    "types", List.of(1), "pids", List.of(String.valueOf(pid)), "sourceIds", List.of("1301"))).getString("msg"));
        } finally {
            // Cleanup runs even when the assertion fails; the site row carries no user token that
            // would keep it apart from other tests.
            jdbc.update("DELETE FROM site WHERE site_id = ?", pid + 1);
            jdbc.update("DELETE FROM user_subscription_sites WHERE user_token = ?", user);
        }
    }

    @Test
    void regionalDistributionCountsByRegion() throws Exception {
        // The same regional counts as on the spread route, here from key words alone: two Beijing
        // documents and one Guangzhou document.
        assertEquals(JSONArray.parse("[{key:'北京',count:'2'},{key:'广东',count:'1'}]"), call("/regional-service/getArealDistribution",
                Map.of("keyWords", List.of(t), "regionNames", List.of("北京市", "广东省"))).get("result"));
    }
}
