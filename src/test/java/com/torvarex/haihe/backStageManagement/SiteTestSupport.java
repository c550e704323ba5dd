/*
 * Base class for the site tests. Subclasses get MockMvc and JdbcTemplate, insert fixture rows with
 * site(...), and send JSON bodies with post or send. clean runs both before and after every test,
 * so a test starts and ends without rows in the reserved id range and without matching Redis keys,
 * even when an earlier test failed halfway.
 */
package com.torvarex.haihe.backStageManagement;

import com.alibaba.fastjson.JSON;

import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The site part's routes through MockMvc, on sites 905000-905999 the tests insert (removed around
 * each test, with the cached query results).
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class SiteTestSupport {

    /** A web template for the news site of stubs/outside. */
    public static final String WEB = "{\"listUrls\":{\"xPath\":[\"//ul[@class='news-list']/li/a/@href\"]},"
            + "\"subject\":{\"xPath\":[\"//h1[@class='title']/text()\"]},\"htmlDescription\":{\"xPath\":[\"//div[@class='article-content']\"]},"
            + "\"pics\":{\"xPath\":[\"//div[@class='article-content']//img/@src\"]},\"reprint\":{\"regex\":[\"来源：([^<]+)\"]},"
            + "\"pubTime\":{\"xPath\":[\"//span[@class='pub-time']/text()\"]}}";
    /**
     * The list page that WEB's XPaths are written for, served locally on port 8090; tests that
     * need a distinct url append a query string such as "?add".
     */
    public static final String NEWS = "http://127.0.0.1:8090/news/list.html";

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    private StringRedisTemplate redis;

    @BeforeEach
    @AfterEach
    void clean() {
        // Both tables are cleared by site_id range because crawl tests also record their runs in
        // crawler_operation under the test site's id.
        jdbc.update("DELETE FROM site WHERE site_id BETWEEN 905000 AND 905999");
        jdbc.update("DELETE FROM crawler_operation WHERE site_id BETWEEN 905000 AND 905999");
        // The pattern matches every key that starts with "redis", not only keys tied to the test
        // sites.
        Set<String> keys = redis.keys("redis*");
        // The guard skips the delete call when keys gives null or nothing matched.
        if (keys != null && !keys.isEmpty()) {
            redis.delete(keys);
        }
    }

    /**
     * A site row: site_id, site_name, url, type, level, classify, pid, pids, pagetype, active,
     * template.
     */
    protected void site(Object... values) {
        // There are eleven placeholders, so values must hold exactly eleven items in the Javadoc's
        // order, with null for empty columns; both timestamps come from the database.
        jdbc.update("INSERT INTO site (site_id, site_name, url, type, level, classify, pid, pids, pagetype, active, "
                + "template, create_time, update_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(), NOW())", values);
    }

    /**
     * Shorthand for send with a POST request.
     */
    protected ResultActions post(String url, Object body) throws Exception {
        return send(MockMvcRequestBuilders.post(url), body);
    }

    protected ResultActions send(MockHttpServletRequestBuilder request, Object body) throws Exception {
        // A String body goes out unchanged, so a test can send hand-written JSON; anything else is
        // serialised with fastjson. The UTF-8 content type keeps Chinese names intact.
        return mockMvc.perform(request.contentType("application/json;charset=utf-8")
                .content(body instanceof String ? (String) body : JSON.toJSONString(body)));
    }
}
