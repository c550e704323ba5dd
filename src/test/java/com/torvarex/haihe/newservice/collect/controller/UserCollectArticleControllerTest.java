/*
 * Exercises the /user_collect_article routes through MockMvc and checks their effects with direct
 * SQL. Before each test, addUser inserts a user under a random token and a classify config that
 * allows categories 0, 5 and 1700000000000. After each test, cleanUp deletes those rows and every
 * article stored under the token or under token + "o". Requests send the token in the user_token
 * header, and the helpers look stored rows up by token, articleId or id.
 */
package com.torvarex.haihe.newservice.collect.controller;

import static org.hamcrest.Matchers.endsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class UserCollectArticleControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own token
     * and its rows stay apart from other data.
     */
    private final String token = "h6-" + UUID.randomUUID();

    @BeforeEach
    void addUser() {
        jdbc.update("INSERT INTO `user` (user_token) VALUES (?)", token);
        // The JSON lists the categories that add accepts; 1700000000000 lies beyond the int range,
        // so storing and reading it back checks that the category is kept as a long.
        jdbc.update("INSERT INTO user_data_config VALUES (?, 'user_collect_classify', '1', ?)", token,
                "{\"classify\":[{\"code\":0,\"name\":\"默认\"},{\"code\":5,\"name\":\"五\"},{\"code\":1700000000000,\"name\":\"新\"}]}");
    }

    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM `user` WHERE user_token = ?", token);
        jdbc.update("DELETE FROM user_data_config WHERE tenant_id = ?", token);
        // This also removes the other user's row, which moveLeavesAnotherUsersArticles inserts
        // under token + "o".
        jdbc.update("DELETE FROM user_collect_article WHERE user_token IN (?, ?)", token, token + "o");
    }

    private ResultActions call(String path, String body) throws Exception {
        // Each call posts a JSON body under /user_collect_article/ with this run's token as the
        // user_token header.
        return mockMvc.perform(post("/user_collect_article/" + path).header("user_token", token)
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Adds an article with a title, two keywords and content, expects code 0, and returns the
     * database id found by token and articleId; queryForObject throws if no row exists.
     */
    private int add(String articleId, long classify) throws Exception {
        call("add", "{\"articleId\":\"" + articleId + "\",\"title\":\"标题\",\"keywords\":[\"甲\",\"乙\"],"
                + "\"content\":\"今天天气很好。我们去公园散步。\",\"collectClassify\":" + classify + "}")
                .andExpect(jsonPath("$.code").value(0));
        return jdbc.queryForObject("SELECT id FROM user_collect_article WHERE user_token = ? AND article_id = ?",
                Integer.class, token, articleId);
    }

    private Long classifyOf(int id) {
        return jdbc.queryForObject("SELECT collect_classify FROM user_collect_article WHERE id = ?", Long.class, id);
    }

    @Test
    void addListAndRefuseRepeat() throws Exception {
        add("h6a1", 0);
        // A second add of the same articleId, even with fewer fields, must be refused with a
        // message ending in 重复收藏.
        call("add", "{\"articleId\":\"h6a1\",\"title\":\"标题\"}").andExpect(jsonPath("$.msg", endsWith("重复收藏")));
        // One row must be listed, with its keywords kept in order and a non-empty digest.
        call("getList", "{\"pageNum\":1,\"pageSize\":10,\"sortField\":\"collectionTime\",\"sortOrd\":\"desc\"}")
                .andExpect(jsonPath("$.result.total").value(1))
                .andExpect(jsonPath("$.result.list[0].keywords[1]").value("乙"))
                .andExpect(jsonPath("$.result.list[0].digest").isNotEmpty());
        // A body without articleId must be refused with 参数错误.
        call("add", "{\"title\":\"标题\"}").andExpect(jsonPath("$.msg").value("参数错误"));
    }

    @Test
    void configuredCategoriesAreAccepted() throws Exception {
        assertEquals(5L, classifyOf(add("h6a2", 5)));
        assertEquals(1700000000000L, classifyOf(add("h6a3", 1700000000000L)));
        // 9 is not in the configured list, so this add must be refused with 没有对应的分类.
        call("add", "{\"articleId\":\"h6a4\",\"title\":\"标题\",\"collectClassify\":9}")
                .andExpect(jsonPath("$.msg").value("没有对应的分类"));
    }

    @Test
    void updateMoveAndDelete() throws Exception {
        int id = add("h6a5", 0);
        call("update", "{\"id\":" + id + ",\"articleId\":\"h6a5\",\"title\":\"新标题\"}").andExpect(jsonPath("$.code").value(0));
        assertEquals("新标题", jdbc.queryForObject("SELECT title FROM user_collect_article WHERE id = ?", String.class, id));
        call("move", "{\"ids\":[" + id + "],\"collectClassify\":5}").andExpect(jsonPath("$.code").value(0));
        assertEquals(5L, classifyOf(id));
        // An empty ids list must succeed but change nothing: the article keeps category 5.
        call("delete", "{\"ids\":[]}").andExpect(jsonPath("$.code").value(0));
        assertEquals(5L, classifyOf(id));
        call("delete", "{\"ids\":[" + id + "]}").andExpect(jsonPath("$.code").value(0));
        // After the real delete, no article is left under this token.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM user_collect_article WHERE user_token = ?", Integer.class, token));
        // A body with no ids field at all is a parameter error, unlike the empty list.
        call("delete", "{}").andExpect(jsonPath("$.msg").value("参数错误"));
    }

    @Test
    void moveLeavesAnotherUsersArticles() throws Exception {
        jdbc.update("INSERT INTO user_collect_article (user_token, article_id, title) VALUES (?, 'h6o1', '他人的')", token + "o");
        int other = jdbc.queryForObject("SELECT id FROM user_collect_article WHERE user_token = ?", Integer.class, token + "o");
        // The move is sent with this user's token for an id owned by token + "o", and its reply is
        // not checked; the other user's row must keep category 0, the value it had after the
        // insert.
        call("move", "{\"ids\":[" + other + "],\"collectClassify\":5}");
        assertEquals(0L, classifyOf(other));
    }
}
