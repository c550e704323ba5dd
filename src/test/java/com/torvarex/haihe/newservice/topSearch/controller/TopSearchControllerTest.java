/*
 * Saves top-search entries through /top-Search/save and reads them back with getTopSearch, both
 * paged for one type and grouped for two types. Each test instance draws a random even type and
 * writes only type and type + 1, and cleanUp deletes both after each test.
 */
package com.torvarex.haihe.newservice.topSearch.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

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
class TopSearchControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    /** Two list types of this run: type and type + 1. */
    private final int type = 100_000 + ThreadLocalRandom.current().nextInt(1_000_000) * 2;

    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM top_search WHERE type IN (?, ?)", type, type + 1);
    }

    private ResultActions call(String path, String body) throws Exception {
        return mockMvc.perform(post("/top-Search/" + path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private void save(int listType, int sort) throws Exception {
        // Each save must answer the plain body "1"; sort also makes each title and url distinct.
        call("save", "{\"title\":\"h6标题" + sort + "\",\"url\":\"a.com/" + sort + "\",\"type\":" + listType + ",\"sort\":" + sort + "}")
                .andExpect(content().string("1"));
    }

    @Test
    void savedEntriesArePagedAndGroupedByType() throws Exception {
        save(type, 2);
        save(type, 1);
        save(type + 1, 1);
        // This type has two entries saved as sort 2 and then sort 1; with pageSize 1, page 2 must
        // hold the sort 2 entry, so entries are ordered by sort, not by insert order, and total
        // still counts both.
        call("getTopSearch", "{\"type\":[" + type + "],\"pageNum\":2,\"pageSize\":1}")
                .andExpect(jsonPath("$.result.total").value(2))
                .andExpect(jsonPath("$.result.list[0].title").value("h6标题2"));
        // Asking for both types without paging gives one group per type; the filter picks this
        // type's group, which must hold its two entries.
        call("getTopSearch", "{\"type\":[" + type + "," + (type + 1) + "]}")
                .andExpect(jsonPath("$.result.length()").value(2))
                .andExpect(jsonPath("$.result[?(@.type == " + type + ")].topsearchList.length()").value(2));
        // An empty body must be answered with 400 Bad Request.
        call("save", "").andExpect(status().isBadRequest());
    }
}
