package com.torvarex.haihe.backStageManagement.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.backStageManagement.SiteTestSupport;
import com.torvarex.haihe.backStageManagement.service.CrawlerOperationService;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * /station-manage and /crawler-operation; the crawls go to the stand-in of stubs/outside.
 */
class SiteManageControllerTest extends SiteTestSupport {

    /**
     * The app template is made of JsonPath expressions into the feed and article JSON. With flag
     * "1", listUrls reads full urls from $.data.list[*].url; the prefix test changes this to flag
     * "2" with prefixUrl and a relative path.
     */
    private static final String APP = "{\"flag\":\"1\",\"listUrls\":{\"path\":\"$.data.list[*].url\"},\"subject\":\"$.data.title\","
            + "\"reprint\":\"$.data.source\",\"pubTime\":\"$.data.pubTime\",\"timePatterns\":[\"yyyy-MM-dd HH:mm:ss\"],"
            + "\"description\":\"$.data.content\",\"digest\":\"$.data.summary\",\"cover\":\"$.data.cover\","
            + "\"refererUrl\":{\"path\":\"$.data.shareUrl\"},\"pics\":{\"path\":\"$.data.pics\"},\"videos\":{\"path\":\"$.data.videos\"}}";

    @Autowired
    private CrawlerOperationService crawlerOperationService;

    /**
     * Looks up the localised text for a message key, so assertions do not hard-code wording.
     */
    private String msg(String key) {
        return MessageSource.getMsg(key);
    }

    @Test
    void addSiteStoresItOnceWithItsTemplate() throws Exception {
        // The id the route is expected to assign when siteId is missing: the absolute hash of the
        // type followed by the name. Here that is type 1 and name "h5加站", giving the string
        // "1h5加站".
        int id = Math.abs("1h5加站".hashCode());
        // spiderTemplate is sent as a parsed JSON object, so it is nested in the body and not sent
        // as a string. Map.of rejects nulls, so absent fields are simply left out.
        Map<String, Object> site = Map.of("siteId", 905001, "siteName", "h5加站", "pid", 0, "pids", "[0],", "level", 2,
                "type", 1, "url", NEWS + "?add", "spiderTemplate", JSON.parse(WEB));
        // The first add succeeds and stores the template as text, which still contains the list
        // XPath.
        post("/station-manage/addSite", site).andExpect(jsonPath("$.result.siteId").value(905001));
        assertTrue(jdbc.queryForObject("SELECT template FROM site WHERE site_id = 905001", String.class).contains("news-list"));
        // Sending the identical body again must be refused as a repeat.
        post("/station-manage/addSite", site).andExpect(jsonPath("$.msg").value(msg("site_repeat")));
        // the url alone, looked up a moment ago while it was free
        post("/station-manage/addSite", Map.of("siteId", 905002, "siteName", "h5同址", "pid", 0, "pids", "[0],", "level", 2, "type", 1, "url", NEWS + "?add"))
                .andExpect(jsonPath("$.msg").value(msg("site_repeat")));
        // Without siteId the id comes from the hash. That id falls outside 905000-905999, so clean
        // would not remove it; the next line deletes it by hand.
        post("/station-manage/addSite", Map.of("siteName", "h5加站", "pid", 0, "pids", "[0],", "level", 2, "type", 1, "url", "http://h5.test/x"))
                .andExpect(jsonPath("$.result.siteId").value(id));
        jdbc.update("DELETE FROM site WHERE site_id = ?", id);
        // A body with no name gives code 1, and the message contains site_name_empty.
        // containsString allows for extra text around it.
        post("/station-manage/addSite", Map.of("pid", 0)).andExpect(jsonPath("$.code").value(1))
                .andExpect(jsonPath("$.msg", containsString(msg("site_name_empty"))));
    }

    @Test
    void sendAddFailMsgFillsTheTemplate() throws Exception {
        // The expected text is the site name placed inside a fixed sentence.
        post("/station-manage/sendAddFailMsg", Map.of("siteName", "h5站"))
                .andExpect(jsonPath("$.result.content").value("站点h5站添加失败"));
        // A missing siteName is rejected with the same message that addSite uses.
        post("/station-manage/sendAddFailMsg", Map.of()).andExpect(jsonPath("$.msg").value(msg("site_name_empty")));
    }

    @Test
    void deleteSiteRefusesParentsAndRunningSites() throws Exception {
        // A parent site with no url, pagetype 0 and inactive; the next row names it as pid and
        // carries "[0],[905300]," as its pids chain.
        site(905300, "h5父", null, 1, 2, null, 0, "[0],", 0, 0, null);
        site(905310, "h5子", "http://h5.test/c", 1, 2, null, 905300, "[0],[905300],", 1, 0, null);
        // active is 1, which should make this site undeletable.
        site(905320, "h5运行", "http://h5.test/r", 1, 2, null, 0, "[0],", 1, 1, null);
        // deleteSite takes a list of sites; a parent that still has a child is refused.
        send(delete("/station-manage/deleteSite"), List.of(Map.of("siteId", 905300)))
                .andExpect(jsonPath("$.msg").value(msg("site_contains_subset")));
        send(delete("/station-manage/deleteSite"), List.of(Map.of("siteId", 905320)))
                .andExpect(jsonPath("$.msg").value(msg("site_run_cannot_be_deleted")));
        // An inactive site without children is deleted, and code 0 means success.
        send(delete("/station-manage/deleteSite"), List.of(Map.of("siteId", 905310))).andExpect(jsonPath("$.code").value(0));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM site WHERE site_id = 905310", Integer.class));
        // Deleting the same id again reports that it no longer exists.
        send(delete("/station-manage/deleteSite"), List.of(Map.of("siteId", 905310)))
                .andExpect(jsonPath("$.msg").value(msg("site_not_exist")));
        // Once its only child is gone, the parent deletes too, so the order of these calls
        // matters.
        send(delete("/station-manage/deleteSite"), List.of(Map.of("siteId", 905300))).andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void updateSiteChangesTheGivenFields() throws Exception {
        site(905330, "h5旧名", "http://h5.test/u", 1, 2, null, 0, "[0],", 1, 0, null);
        site(905340, "h5另站", "http://h5.test/o", 1, 2, null, 0, "[0],", 1, 0, null);
        // Only the fields in the body change; the unchanged url in the next assertion shows that
        // absent fields are left alone.
        send(put("/station-manage/updateSite"), List.of(Map.of("siteId", 905330, "siteName", "h5新名", "active", 1)))
                .andExpect(jsonPath("$.code").value(0));
        // queryForMap gives a map keyed by column name, and Map equality ignores key order.
        assertEquals(Map.of("site_name", "h5新名", "active", 1, "url", "http://h5.test/u"),
                jdbc.queryForMap("SELECT site_name, active, url FROM site WHERE site_id = 905330"));
        // The query route must already return the new name after the update.
        post("/station-query/getPrepareCrawlSite", Map.of("siteId", 905330)).andExpect(jsonPath("$.result.siteName").value("h5新名"));
        send(put("/station-manage/updateSite"), List.of(Map.of("siteId", 905330, "url", "http://h5.test/n")))
                .andExpect(jsonPath("$.code").value(0));
        // 905340 asks for the url that 905330 just took, so it is refused.
        send(put("/station-manage/updateSite"), List.of(Map.of("siteId", 905340, "url", "http://h5.test/n")))
                .andExpect(jsonPath("$.msg").value(msg("site_url_repeat")));
        // The check also runs the other way: 905330 cannot take 905340's url.
        send(put("/station-manage/updateSite"), List.of(Map.of("siteId", 905330, "url", "http://h5.test/o")))
                .andExpect(jsonPath("$.msg").value(msg("site_url_repeat")));
        // Without siteId nothing can be updated, and site_id_empty comes back.
        send(put("/station-manage/updateSite"), List.of(Map.of("siteName", "x")))
                .andExpect(jsonPath("$.msg").value(msg("site_id_empty")));
    }

    @Test
    void crawlTestWebUsesTheStoredTemplateAndRecordsTheRun() throws Exception {
        // A web site (type 1) stored active with the WEB template, so crawlTest needs only its id.
        site(905400, "h5新闻网", NEWS, 1, 2, null, 0, "[0],", 1, 1, WEB);
        // The three article urls must appear in list order. Each extracted field is an array
        // because a template rule can yield several matches.
        post("/station-manage/crawlTest", Map.of("siteId", 905400))
                .andExpect(jsonPath("$.result.totalNumber").value(3))
                .andExpect(jsonPath("$.result.failedNumber").value(0))
                .andExpect(jsonPath("$.result.operationDetails[*].url", contains(
                        "http://127.0.0.1:8090/news/a1.html", "http://127.0.0.1:8090/news/a2.html", "http://127.0.0.1:8090/news/a3.html")))
                .andExpect(jsonPath("$.result.operationDetails[0].subject[0]").value("海河沿岸新建三座公园 市民休闲再添好去处"))
                .andExpect(jsonPath("$.result.operationDetails[0].reprint[0]").value("示例日报"))
                .andExpect(jsonPath("$.result.operationDetails[0].pics[0]").value("http://127.0.0.1:8090/img/park1.jpg"));
        // the stored run, details unzipped
        post("/crawler-operation/getOperation", Map.of("siteId", 905400))
                .andExpect(jsonPath("$.result[0].siteName").value("h5新闻网"))
                .andExpect(jsonPath("$.result[0].operationDetails[2].pubTime[0]").value("2024-04-26 06:00"));
        // Type and url are given inline, but no siteId and no template, so the crawl has no
        // template to use and is refused.
        post("/station-manage/crawlTest", Map.of("type", 1, "url", NEWS))
                .andExpect(jsonPath("$.msg").value(msg("site_template_cannot_be_empty")));
    }

    @Test
    void crawlTestEPaperFollowsTodaysLayouts() throws Exception {
        // The e-paper template: layoutUrls collects the day's layout pages and listUrls the
        // articles on each one. The doubled backslashes become \d in the regex after Java and JSON
        // unescaping.
        String template = "{\"layoutUrls\":{\"xPath\":[\"//div[@class='layout-list']/a/@href\"]},"
                + "\"listUrls\":{\"xPath\":[\"//ul[@class='article-list']/li/a/@href\"]},\"subject\":{\"xPath\":[\"//h1/text()\"]},"
                + "\"htmlDescription\":{\"xPath\":[\"//div[@class='article-content']\"]},\"pubTime\":{\"regex\":[\"\\\\d{4}-\\\\d{2}-\\\\d{2}\"]}}";
        // Type 4 with ${YYYY}, ${MM} and ${DD} placeholders, which are filled with today's date
        // before fetching.
        site(905401, "h5日报", "http://127.0.0.1:8090/epaper/${YYYY}-${MM}/${DD}/node_1.htm", 4, 2, null, 0, "[0],", 1, 1, template);
        // LocalDate prints yyyy-MM-dd, so substring(0, 7) gives yyyy-MM and substring(8) gives dd,
        // matching the url layout. The test assumes the day does not change during the request.
        String today = LocalDate.now().toString();
        post("/station-manage/crawlTest", Map.of("siteId", 905401))
                .andExpect(jsonPath("$.result.totalNumber").value(3))
                .andExpect(jsonPath("$.result.operationDetails[0].url").value(
                        "http://127.0.0.1:8090/epaper/" + today.substring(0, 7) + "/" + today.substring(8) + "/content_11.htm"))
                .andExpect(jsonPath("$.result.operationDetails[2].subject[0]").value("社区食堂让老人吃上热乎饭"))
                // no reprint in the template: the extractor's hint
                .andExpect(jsonPath("$.result.operationDetails[0].reprint[0]").value("示例日报-------//span[@class=\"source\"]"));
    }

    @Test
    void crawlTestWeChatPullsAndMovesTheCursor() throws Exception {
        // A WeChat site (type 2) whose url field holds the account name.
        site(905402, "h5公众号", "haihe_demo", 2, 2, null, 0, "[0],", 1, 1, null);
        // The pull cursor is not restored after the test, so its value is read first instead of
        // being assumed. The LastSubscriptionID row must exist, or queryForObject throws.
        long before = Long.parseLong(jdbc.queryForObject("SELECT val FROM haihe_config WHERE param = 'LastSubscriptionID'", String.class));
        post("/station-manage/crawlTest", Map.of("siteId", 905402))
                .andExpect(jsonPath("$.result.operationDetails[0].WeiXin[*].wechatId", contains("haihe_demo", "haihe_demo")));
        // One crawl must move the cursor forward by exactly 3.
        assertEquals(before + 3, Long.parseLong(jdbc.queryForObject("SELECT val FROM haihe_config WHERE param = 'LastSubscriptionID'", String.class)));
    }

    @Test
    void crawlTestWeiboReadsTheUidsPosts() throws Exception {
        // Site 905403 is never inserted: type 3 and the uid (as url) are passed inline, and two
        // posts are expected under weibo.data.
        post("/station-manage/crawlTest", Map.of("siteId", 905403, "type", 3, "url", "1234567890"))
                .andExpect(jsonPath("$.result.failedNumber").value(0))
                .andExpect(jsonPath("$.result.operationDetails[0].weibo.data", hasSize(2)));
    }

    @Test
    void crawlTestAppWithAndWithoutVideos() throws Exception {
        // An app site (type 5) whose url is the JSON feed and whose template is APP.
        site(905404, "h5APP", "http://127.0.0.1:8090/app/feed.json", 5, 2, null, 0, "[0],", 1, 1, APP);
        // article 302 has no videos: still not a failure
        post("/station-manage/crawlTest", Map.of("siteId", 905404))
                .andExpect(jsonPath("$.result.totalNumber").value(2))
                .andExpect(jsonPath("$.result.failedNumber").value(0))
                .andExpect(jsonPath("$.result.operationDetails[1].subject[0]").value("五一假期天气预报"))
                .andExpect(jsonPath("$.result.operationDetails[0].pubTime").value("2024-05-01 08:30:00"));
    }

    @Test
    void crawlTestAppPrefixFlagReadsTheListPath() throws Exception {
        // parseObject gives a mutable JSONObject, so puts work here, unlike on Map.of.
        Map<String, Object> template = JSON.parseObject(APP);
        template.put("flag", "2");
        template.put("prefixUrl", "http://127.0.0.1:8090");
        template.put("listUrls", Map.of("path", "$.data.list[*].path"));
        // The template goes inline as appSpiderTemplate, and site 905405 is never inserted. Each
        // url is expected to be prefixUrl joined with a path from the list.
        post("/station-manage/crawlTest", Map.of("siteId", 905405, "type", 5, "url", "http://127.0.0.1:8090/app/feed.json",
                "appSpiderTemplate", template))
                .andExpect(jsonPath("$.result.operationDetails[*].url", contains(
                        "http://127.0.0.1:8090/app/article/301.json", "http://127.0.0.1:8090/app/article/302.json")))
                .andExpect(jsonPath("$.result.operationDetails[*].subject[0]", contains("海河游船新航线开通", "五一假期天气预报")));
    }

    @Test
    void crawlTestHintsTheXPathsOfPlainPages() throws Exception {
        // One text paragraph is shared by both pages, so only the position of the title differs
        // between them.
        String text = "<p>海河夜游线路今起开放，游客可在晚间乘船欣赏两岸灯光，全程约一小时。</p><p>运营方表示，夜游线路每晚开行六个班次。</p>";
        Map<String, String> pages = Map.of(
                "/night.html", "<html><head><title>海河夜游线路今起开放</title></head><body><h1>海河夜游线路今起开放</h1>"
                        + "<span>首页</span><div class=\"box\">要闻 民生</div><div class=\"box\">" + text + "</div></body></html>",
                // the title under the text, and no time
                "/books.html", "<html><head><title>社区书屋周末开放</title></head><body><div>" + text + "</div>"
                        + "<h1>社区书屋周末开放</h1></body></html>");
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves each page by request path, with only the two paths in pages available.
        server.createContext("/", ex -> {
            byte[] page = pages.get(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, because each Chinese
            // character takes three bytes.
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        // The finally block stops the server even when an expectation fails.
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Only listUrls is given, so the other fields are guessed. Each guess is returned as
            // the value, then "-------", then the XPath where it was found.
            Map<String, Object> template = Map.of("listUrls", Map.of("xPath", List.of("//a/@href")));
            // detailsUrl makes the page itself be treated as the article. On it the content is
            // expected in the second div, not in the menu box before it.
            post("/station-manage/crawlTest", Map.of("siteId", 905406, "type", 1, "url", base + "/night.html",
                    "detailsUrl", base + "/night.html", "spiderTemplate", template))
                    .andExpect(jsonPath("$.result.operationDetails[0].subject[0]").value("海河夜游线路今起开放-------/html/body/h1"))
                    .andExpect(jsonPath("$.result.operationDetails[0].htmlDescription[0]", endsWith("-------/html/body/div[2]")));
            // Here the h1 comes after the text, and it is still found at /html/body/h1.
            post("/station-manage/crawlTest", Map.of("siteId", 905407, "type", 1, "url", base + "/books.html",
                    "detailsUrl", base + "/books.html", "spiderTemplate", template))
                    .andExpect(jsonPath("$.result.operationDetails[0].subject[0]").value("社区书屋周末开放-------/html/body/h1"));
        } finally {
            // Stops at once, without waiting for exchanges in progress.
            server.stop(0);
        }
    }

    @Test
    void bizIdAsksTheWeChatApi() throws Exception {
        // For an article url, the expected BizId is the __biz parameter of that url.
        post("/station-manage/getBizId", Map.of("url", "https://mp.weixin.qq.com/s?__biz=MzA5MDAwMDAwMg==&mid=1"))
                .andExpect(jsonPath("$.result").value(containsString("\"BizId\":\"MzA5MDAwMDAwMg==\"")));
        // For an account name, the BizId comes from the WeChat API's answer.
        post("/station-manage/getBizId", Map.of("name", "haihe_demo"))
                .andExpect(jsonPath("$.result").value(containsString("\"BizId\":\"MzA5MDAwMDAwMQ==\"")));
        // With neither url nor name, the request is refused with params_error.
        post("/station-manage/getBizId", Map.of()).andExpect(jsonPath("$.msg").value(msg("params_error")));
    }

    @Test
    void weeklyJobRemovesRunsOlderThanSevenDays() {
        // Two runs, one eight and one six days old; the INTERVAL arithmetic is MySQL syntax.
        jdbc.update("INSERT INTO crawler_operation (site_id, operation_time, operation_type) VALUES "
                + "(905500, NOW() - INTERVAL 8 DAY, 4), (905500, NOW() - INTERVAL 6 DAY, 4)");
        // The weekly clean-up is called directly on the service, outside any schedule.
        crawlerOperationService.deleteOperation();
        // Only the six-day-old run survives; DATEDIFF counts calendar days, so it reads 6.
        assertEquals(List.of(6), jdbc.queryForList(
                "SELECT DATEDIFF(NOW(), operation_time) FROM crawler_operation WHERE site_id = 905500", Integer.class));
    }
}
