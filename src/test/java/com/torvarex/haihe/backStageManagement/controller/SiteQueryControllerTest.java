/*
 * Exercises the site catalogue endpoints under /station-query and /station-service over HTTP, plus
 * the news-with-site listing, through the shared mock MVC client. Before every test the inherited
 * site helper writes a four-node tree: root 905000 has children 905100 and 905200, and 905110 sits
 * under 905100. Each test sends a request and checks the JSON result with JsonPath. The counts it
 * expects, such as three descendants of the root and two sites in class h5甲类, follow from that
 * tree. The merge-type and news tests change shared data_config rows or search-index documents and
 * restore them in a finally block.
 */
package com.torvarex.haihe.backStageManagement.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.excel.EasyExcel;
import com.torvarex.haihe.backStageManagement.SiteTestSupport;
import com.torvarex.haihe.backStageManagement.pojo.SiteTable;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.utils.MD5;
import com.torvarex.haihe.es.pojo.EsQueryParams;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeEach;
import org.elasticsearch.action.support.WriteRequest;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * /station-query and /station-service on the tree 905000 > (905100 > 905110, 905200).
 */
class SiteQueryControllerTest extends SiteTestSupport {

    @BeforeEach
    void tree() {
        // Root row: pid 0 and the path [0],. Each row below extends that path with one more
        // bracketed id per level.
        site(905000, "h5根", null, 1, null, null, 0, "[0],", 0, 0, null);
        site(905100, "h5新闻网", NEWS, 1, 2, "h5甲类", 905000, "[0],[905000],", 1, 1, WEB);
        // 905110 is the only grandchild, so 905100 has one descendant and the root has three. Its
        // url is the news url with a query suffix, which keeps it distinct from its parent's.
        site(905110, "h5新闻网_要闻", NEWS + "?h5", 1, 3, "h5甲类", 905100, "[0],[905000],[905100],", 1, 0, null);
        // 905200 is in class h5乙类, so only 905100 and 905110 count toward h5甲类.
        site(905200, "h5政务网", "http://h5.test/gov", 1, 2, "h5乙类", 905000, "[0],[905000],", 0, 0, null);
    }

    @Test
    void siteTypeCountsEachRootsSites() throws Exception {
        // The root's childrenNum is 3: 905100, 905110 and 905200, with the grandchild included.
        mockMvc.perform(get("/station-query/getSiteType?useChildrenNum=true").contentType("application/json"))
                .andExpect(jsonPath("$.result[?(@.siteId == 905000)].childrenNum").value(3));
        // The service variant takes an empty JSON body and must list the same root by name.
        post("/station-service/getType?useChildrenNum=true", "")
                .andExpect(jsonPath("$.result[?(@.siteId == 905000)].siteName").value("h5根"));
    }

    @Test
    void mergeTypeJoinsTheClassifyConfigs() throws Exception {
        // Type ids 1 and 9 together must give exactly these three class names.
        post("/station-query/getMergeType", List.of("1", "9"))
                .andExpect(jsonPath("$.result[*].name", containsInAnyOrder("新闻", "政务", "门户")));
        // One filter serves the select, the delete and the reinsert, so all three touch the same
        // config row.
        String weibo = "tenant_id = 'default' AND dp_code = 'site_weibo_classify' AND dp_id = '1'";
        // The row's data is saved first so the finally block can put it back whatever the
        // assertion does.
        String data = jdbc.queryForObject("SELECT data FROM data_config WHERE " + weibo, String.class);
        jdbc.update("DELETE FROM data_config WHERE " + weibo);
        try {
            // With the site_weibo_classify row removed, a request for 3 and 1 must still give the
            // same three names. The lookup therefore has to tolerate that config being absent.
            post("/station-query/getMergeType", List.of("3", "1"))
                    .andExpect(jsonPath("$.result[*].name", containsInAnyOrder("新闻", "政务", "门户")));
        } finally {
            jdbc.update("INSERT INTO data_config (tenant_id, dp_code, dp_id, data) VALUES ('default', 'site_weibo_classify', '1', ?)", data);
        }
    }

    @Test
    void siteLevelKeepsTheCountsItComputed() throws Exception {
        // The expected value is counted from the table rather than fixed, because any other
        // level-2 rows in the database add to it. The endpoint returns the count as a string,
        // hence String.valueOf.
        Integer level2 = jdbc.queryForObject("SELECT COUNT(*) FROM site WHERE level = 2", Integer.class);
        mockMvc.perform(get("/station-query/getSiteLevel?useChildrenNum=true").contentType("application/json"))
                .andExpect(jsonPath("$.result[?(@.code == 2)].childrenNum").value(String.valueOf(level2)));
        // The service variant, given an empty body, must list level 1 first.
        post("/station-service/getSiteLevel", "").andExpect(jsonPath("$.result[0].level").value(1));
    }

    @Test
    void classifyListsTheTypesClassesWithCounts() throws Exception {
        // Both paths must agree: for type 1 the h5甲类 class counts two sites, 905100 and 905110,
        // returned as the string "2".
        for (String path : new String[]{"/station-query/getClassify", "/station-service/getClassify"}) {
            post(path, Map.of("type", 1, "useChildrenNum", true))
                    .andExpect(jsonPath("$.result[?(@.name == 'h5甲类')].childrenNum").value("2"));
        }
    }

    @Test
    void siteTreeBuildsTheSubtree() throws Exception {
        // Both tree endpoints must nest 905100 and 905200 under the root, and 905110 under 905100.
        for (String path : new String[]{"/station-query/getSiteTree", "/station-service/getSite"}) {
            post(path, Map.of("siteId", 905000))
                    .andExpect(jsonPath("$.result[0].siteId").value(905000))
                    .andExpect(jsonPath("$.result[0].sites[*].siteId", containsInAnyOrder(905100, 905200)))
                    .andExpect(jsonPath("$.result[0].sites[?(@.siteId == 905100)].sites[0].siteId").value(905110));
        }
        // Paging parameters must not drop the root's children from the built tree.
        post("/station-query/getSiteTree", Map.of("siteId", 905000, "page", 1, "pageSize", 10))
                .andExpect(jsonPath("$.result[0].sites[*].siteId", containsInAnyOrder(905100, 905200)));
        // With usePid and pid 905100, that site becomes the top node and 905110 sits below it.
        post("/station-query/getTree", Map.of("siteId", 905100, "usePid", true, "pid", 905100))
                .andExpect(jsonPath("$.result[0].siteId").value(905100))
                .andExpect(jsonPath("$.result[0].sites[0].siteId").value(905110));
        // An empty body is answered with the localized params_error message.
        post("/station-query/getTree", Map.of()).andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
    }

    @Test
    void siteHeadIsTheFirstLevel() throws Exception {
        for (String path : new String[]{"/station-query/getSiteHead", "/station-service/getSiteHead"}) {
            // pids takes a bracketed id list. The result is the root's direct children only,
            // 905100 then 905200, without grandchild 905110.
            post(path, Map.of("type", 1, "pids", "[905000]"))
                    .andExpect(jsonPath("$.result[*].siteId", contains(905100, 905200)));
        }
    }

    @Test
    void detailsPageSitePagesAndParsesTheTemplate() throws Exception {
        // Three rows sit under the root. Ordered by siteId, the first page of size 2 holds 905200
        // then 905110, while total still reports 3.
        post("/station-query/getDetailsPageSite", Map.of("pids", "[905000]", "order", "siteId", "page", 1, "pageSize", 2))
                .andExpect(jsonPath("$.result.total").value(3))
                .andExpect(jsonPath("$.result.list[*].siteId", contains(905200, 905110)));
        // For a single site the service returns its stored spider template parsed into fields, so
        // the list-url xPath reads as plain JSON.
        post("/station-service/getDetailsPageSite", Map.of("siteId", 905100))
                .andExpect(jsonPath("$.result[0].spiderTemplate.listUrls.xPath[0]").value("//ul[@class='news-list']/li/a/@href"));
    }

    @Test
    void childrenNumCountsEachSitesDescendants() throws Exception {
        // Counts come back in request order: 3 for the root, 1 for 905100.
        post("/station-query/getChildrenNum", List.of(Map.of("siteId", 905000), Map.of("siteId", 905100)))
                .andExpect(jsonPath("$.result[*].childrenNum", contains(3, 1)));
    }

    @Test
    void prepareCrawlSiteById() throws Exception {
        // A siteId gives one site object rather than a list.
        post("/station-query/getPrepareCrawlSite", Map.of("siteId", 905100)).andExpect(jsonPath("$.result.siteName").value("h5新闻网"));
        // Without a siteId, the type, active and pagetype filters give a list that includes
        // 905100.
        post("/station-query/getPrepareCrawlSite", Map.of("type", 1, "active", 1, "pagetype", 1))
                .andExpect(jsonPath("$.result[*].siteId", hasItem(905100)));
        // Type alone is refused with code 1.
        post("/station-query/getPrepareCrawlSite", Map.of("type", 1)).andExpect(jsonPath("$.code").value(1));
    }

    @Test
    void siteListBySiteIds() throws Exception {
        // Exactly the two requested sites come back, 905110 before 905200; an empty body gives
        // code 1.
        post("/station-query/getSiteListBySiteIds", Map.of("siteIds", List.of(905110, 905200)))
                .andExpect(jsonPath("$.result[*].siteId", contains(905110, 905200)));
        post("/station-query/getSiteListBySiteIds", Map.of()).andExpect(jsonPath("$.code").value(1));
    }

    @Test
    void tableIsAnXlsxOfTheSites() throws Exception {
        // The response is an xlsx download whose Content-disposition header must carry this
        // percent-encoded file name.
        byte[] xlsx = post("/station-query/getTable", Map.of("pids", "[905000]"))
                .andExpect(header().string("Content-disposition", "attachment;filename=%E7%AB%99%E7%82%B9%E6%95%B0%E6%8D%AE.xlsx"))
                .andReturn().getResponse().getContentAsByteArray();
        // The bytes are read back with EasyExcel against the SiteTable header. The rows must be
        // the root's three descendants in this order, without the root itself.
        List<SiteTable> rows = EasyExcel.read(new ByteArrayInputStream(xlsx)).head(SiteTable.class).sheet().doReadSync();
        assertEquals(List.of("h5新闻网", "h5新闻网_要闻", "h5政务网"), rows.stream().map(SiteTable::getSiteName).toList());
    }

    @Test
    void newsListsCarryTheirSite() throws Exception {
        // A random eight-digit token makes the url, the document id and the keyword unique to this
        // run, so the search matches only this document.
        String token = "hq" + ThreadLocalRandom.current().nextInt(10_000_000, 99_999_999);
        String url = "http://h5.test/news/" + token;
        long now = System.currentTimeMillis();
        EsQueryParams es = new EsQueryParams("1");
        // The document id is the MD5 of the url, and sourceId 905100 ties it to that site.
        // IMMEDIATE refresh makes the document searchable before the request runs.
        es.getClient().prepareIndex(es.getIndexName(), es.getTypeName(), MD5.md5(url))
                .setSource(Map.of("id", now, "refererUrl", url, "urlMD5", MD5.md5(url), "subject", "标题 " + token,
                        "description", "海河 " + token, "source", "News", "sourceId", 905100, "pubTime", now, "createdAt", now))
                .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
        try {
            Map<String, Object> body = Map.of("keyWords", List.of(token));
            post("/news-service/newslistAndSite/page", body)
                    .andExpect(jsonPath("$.result.records[0].site.siteName").value("h5新闻网"));
            // The station-service variants forward the request instead of answering, leaving the
            // query in the request attribute params. The test therefore replays the forward with
            // that attribute to read the JSON.
            MvcResult forward = post("/station-service/newslistAndSite/page", body).andReturn();
            mockMvc.perform(MockMvcRequestBuilders.post(forward.getResponse().getForwardedUrl())
                            .requestAttr("params", forward.getRequest().getAttribute("params")))
                    .andExpect(jsonPath("$.result.records[0].site.siteId").value(905100));
            // The list variant answers with a plain array rather than a page of records.
            forward = post("/station-service/newslistAndSite/list", body).andReturn();
            mockMvc.perform(MockMvcRequestBuilders.post(forward.getResponse().getForwardedUrl())
                            .requestAttr("params", forward.getRequest().getAttribute("params")))
                    .andExpect(jsonPath("$.result[0].site.siteId").value(905100));
        } finally {
            // The document is deleted by the same id whatever the assertions did.
            es.getClient().prepareDelete(es.getIndexName(), es.getTypeName(), MD5.md5(url)).get();
        }
    }
}
