/*
 * Integration tests of the /keyword routes, and of two daily jobs of KeyWordConfigService, against
 * the keyword table. Each test instance draws a block of ten ids starting at id, plus a comment
 * prefix word built from it. Rows are written either directly with insert or through the POST JSON
 * routes. cleanUp removes every row whose id is in the block or whose comment starts with word,
 * which also catches rows that addData stores under ids of its own.
 */
package com.torvarex.haihe.configService.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.torvarex.haihe.configService.service.KeyWordConfigService;

import java.util.Calendar;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.AfterEach;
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
class KeyWordConfigControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private KeyWordConfigService service;

    /** Ids of this run: id, id + 1, ... */
    private final long id = 7_000_000_000L + ThreadLocalRandom.current().nextLong(1_000_000_000L) * 10;

    private final String word = "h6kw" + id;

    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM keyword WHERE (id BETWEEN ? AND ?) OR comment LIKE ?", id, id + 9, word + "%");
    }

    private ResultActions call(String path, String body) throws Exception {
        return mockMvc.perform(post("/keyword/" + path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * createdAgo and crawledAgo are interval text such as "1 DAY", spliced into the SQL. This sets
     * create_time and last_crawl_time relative to the database clock. type is always 1 and
     * auto_delete always 0.
     */
    private void insert(long rowId, String comment, String createdAgo, String crawledAgo, long interval) {
        jdbc.update("INSERT INTO keyword (id, comment, type, auto_delete, last_crawl_time, interval_time, create_time) VALUES (?, ?, 1, 0, "
                + "NOW() - INTERVAL " + crawledAgo + ", ?, NOW() - INTERVAL " + createdAgo + ")", rowId, comment, interval);
    }

    private Integer autoDelete(long rowId) {
        return jdbc.queryForObject("SELECT auto_delete FROM keyword WHERE id = ?", Integer.class, rowId);
    }

    @Test
    void insertFindUpdateAndDelete() throws Exception {
        // Full lifecycle through the routes. After deleteByIdAndType, findById answers no result,
        // and findById with an empty body answers code 1.
        call("insert", "{\"id\":" + id + ",\"comment\":\"" + word + "\",\"type\":3}").andExpect(jsonPath("$.code").value(0));
        call("findById", "{\"id\":" + id + "}").andExpect(jsonPath("$.result.comment").value(word))
                .andExpect(jsonPath("$.result.autoDelete").value(0));
        call("update", "{\"id\":" + id + ",\"type\":4,\"comment\":\"" + word + "x\"}").andExpect(jsonPath("$.code").value(0));
        call("findByComment", "{\"comment\":\"" + word + "x\"}").andExpect(jsonPath("$.result.type").value(4));
        call("deleteByIdAndType", "{\"id\":" + id + "}").andExpect(jsonPath("$.code").value(0));
        call("findById", "{\"id\":" + id + "}").andExpect(jsonPath("$.result").doesNotExist());
        call("findById", "{}").andExpect(jsonPath("$.code").value(1));
    }

    @Test
    void likeCommentAndScopeDelete() throws Exception {
        insert(id, word + "a", "1 DAY", "1 DAY", 0);
        insert(id + 1, word + "b", "1 DAY", "1 DAY", 0);
        insert(id + 2, "other" + id, "1 DAY", "1 DAY", 0);
        // The like search on word matches the "a" and "b" rows but not the row whose comment only
        // ends with id.
        call("findByLikeComment", "{\"comment\":\"" + word + "\"}").andExpect(jsonPath("$.result.length()").value(2));
        // startId and endId are sent as strings and the range is inclusive. Deleting id to id + 1
        // leaves only id + 2 of the three rows. Without endId the route answers params_error.
        call("deleteByIdScope", "{\"startId\":\"" + id + "\",\"endId\":\"" + (id + 1) + "\"}").andExpect(jsonPath("$.code").value(0));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM keyword WHERE id BETWEEN ? AND ?", Integer.class, id, id + 2));
        call("deleteByIdScope", "{\"startId\":\"" + id + "\"}").andExpect(jsonPath("$.msg").value("params_error"));
    }

    @Test
    void intervalTimeListsDueKeywords() throws Exception {
        // Both rows were crawled an hour ago. The test expects the row with interval 60,000 to be
        // listed as due, and the row with 86,400,000 not.
        insert(id, word + "due", "1 DAY", "1 HOUR", 60_000);
        insert(id + 1, word + "later", "1 DAY", "1 HOUR", 86_400_000);
        call("findByIntervalTime", "").andExpect(jsonPath("$.result[*].id", hasItem(id)))
                .andExpect(jsonPath("$.result[*].id", not(hasItem(id + 1))));
    }

    @Test
    void addDataSkipsRepeatedKeywords() throws Exception {
        // The list is a JSON array sent as a string inside the JSON body, hence the doubly escaped
        // quotes. The first entry has a leading space, yet only one row may exist for word, so the
        // entry with the space and the plain one count as the same keyword.
        String list = "[{\\\"keyWord\\\":\\\" " + word + "\\\"},{\\\"keyWord\\\":\\\"" + word + "\\\"},{\\\"keyWord\\\":\\\"" + word + "2\\\"}]";
        call("addData", "{\"list\":\"" + list + "\",\"type\":\"2\",\"autoDelete\":\"1\"}").andExpect(status().isOk());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM keyword WHERE comment = ? AND type = 2 AND auto_delete = 1", Integer.class, word));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM keyword WHERE comment = ?", Integer.class, word + "2"));
    }

    @Test
    void addDataReportsAKeywordItCouldNotStore() throws Exception {
        // Another batch of this second (and the next two) took the id a batch of one gets.
        Calendar now = Calendar.getInstance();
        // Three consecutive seconds are covered so the clash still holds if the clock ticks over
        // before addData runs.
        for (int i = 0; i < 3; i++, now.add(Calendar.SECOND, 1)) {
            insert(Long.parseLong(String.format("%d%02d%02d%02d%02d%02d01", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 11,
                    now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND))),
                    word + "taken" + i, "1 DAY", "1 DAY", 0);
        }
        String list = "[{\\\"keyWord\\\":\\\"" + word + "\\\"}]";
        // This route reports its code as the string "1", not as a number like the other routes.
        call("addData", "{\"list\":\"" + list + "\",\"type\":\"2\"}").andExpect(jsonPath("$.code").value("1"));
    }

    @Test
    void dailyJobsDropBlankAndRetireOldKeywords() {
        insert(id, "", "1 DAY", "1 DAY", 0);
        insert(id + 1, word + "old", "40 DAY", "1 DAY", 0);
        insert(id + 2, word + "new", "1 DAY", "1 DAY", 0);
        // deleteNull drops the row with the empty comment. deleteOldKeyWord marks the 40-day-old
        // row with auto_delete 2 and leaves the 1-day-old row at 0.
        service.deleteNull();
        service.deleteOldKeyWord();
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM keyword WHERE id = ?", Integer.class, id));
        assertEquals(2, autoDelete(id + 1));
        assertEquals(0, autoDelete(id + 2));
    }
}
