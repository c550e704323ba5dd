/*
 * Posts search bodies to the /news-service list, detail, keyword, alike-list and export routes and
 * checks the JSON or file each one returns. The checks use the shared sample documents, six of
 * which match docs.token. Other tests use a sample without a numeric publish time, found by
 * docs.untimedToken. Parameter errors are checked against the params_error message.
 */
package com.torvarex.haihe.newservice.basic.controller;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.es.EsRouteTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NewsServiceControllerTest extends EsRouteTest {

    @Test
    void testAnswers() throws Exception {
        mockMvc.perform(get("/news-service/test")).andExpect(jsonPath("$.test").value("test"));
    }

    @Test
    void newslistPagesTheMatchesNewestFirst() throws Exception {
        // Six documents match the token, so size 4 gives ceil(6 / 4) = 2 pages with 4 records on
        // the first, and the first record must be the sample at baseId.
        post("/news-service/newslist/page", Map.of("keyWords", List.of(docs.token), "size", 4))
                .andExpect(jsonPath("$.result.totalCount").value(6))
                .andExpect(jsonPath("$.result.totalPages").value(2))
                .andExpect(jsonPath("$.result.records.length()").value(4))
                .andExpect(jsonPath("$.result.records[0].docId").value(String.valueOf(docs.baseId)));
        // A body holding only pids ["x"] and no keywords must be answered with params_error.
        post("/news-service/newslist/page", Map.of("pids", List.of("x")))
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
    }

    @Test
    void newslistByClusterCountsPagesBySize() throws Exception {
        // three clusters, page size 3: one page (not 3 / page 1)
        post("/news-service/newslist/page", Map.of("keyWords", List.of(docs.token), "duplicate", true, "size", 3))
                .andExpect(jsonPath("$.result.records.length()").value(3))
                .andExpect(jsonPath("$.result.totalPages").value(1));
    }

    @Test
    void newslistAndDetailCarriesTheText() throws Exception {
        // With no size given, all six matches come back in one page, and each record must carry
        // its text, checked by the token appearing in the first description.
        post("/news-service/newslistAndDetail/page", Map.of("keyWords", List.of(docs.token)))
                .andExpect(jsonPath("$.result.records.length()").value(6))
                .andExpect(jsonPath("$.result.records[0].description").value(containsString(docs.token)));
    }

    @Test
    void newsListAndKeyWordFiltersByEntity() throws Exception {
        // Filtering on the organization entity 机构乙 leaves 3 of the 6 matches, and the first must
        // be the sample at baseId + 3 with that entity listed first.
        post("/news-service/getNewsListAndKeyWord/page", Map.of("keyWords", List.of(docs.token),
                "organizationEntity", List.of("机构乙")))
                .andExpect(jsonPath("$.result.totalCount").value(3))
                .andExpect(jsonPath("$.result.records[0].docId").value(String.valueOf(docs.baseId + 3)))
                .andExpect(jsonPath("$.result.records[0].organizationEntity[0].entityName").value("机构乙"));
    }

    @Test
    void alikeListGroupsTheCluster() throws Exception {
        // Giving the referer URL of sample 0 selects its cluster: one group whose books and media
        // counts are both 2.
        post("/news-service/getAlikeList/list", Map.of("keyWords", List.of(docs.token), "refererUrl", List.of(docs.url(0))))
                .andExpect(jsonPath("$.result.length()").value(1))
                .andExpect(jsonPath("$.result[0].books").value(2))
                .andExpect(jsonPath("$.result[0].media").value(2));
        // Without refererUrl the alike list must be refused with params_error.
        post("/news-service/getAlikeList/list", Map.of("keyWords", List.of(docs.token)))
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
    }

    @Test
    void tableNewsIsAnXlsxFile() throws Exception {
        for (int i = 0; i < 2; i++) { // the same export twice: a file each time
            byte[] body = post("/news-service/getTableNews", Map.of("keyWords", List.of(docs.token)))
                    .andExpect(header().string("Content-disposition", containsString(".xlsx")))
                    .andReturn().getResponse().getContentAsByteArray();
            // An xlsx file is a ZIP archive, so the body must start with the bytes "PK".
            assertEquals("PK", new String(body, 0, 2));
        }
        // A size of 1001 must be refused, so the export accepts fewer than 1001 rows.
        post("/news-service/getTableNews", Map.of("keyWords", List.of(docs.token), "size", 1001))
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
    }

    // search part (es): records without a numeric publish time, an empty subject

    @Test
    void aRecordWithoutNumericPubTimeIsListedAndExported() throws Exception {
        // For this sample the listed pubTime must equal the stored pubTimeStr string.
        Object pubTimeStr = docs.untimed().get("pubTimeStr");
        post("/news-service/newslist/page", Map.of("keyWords", List.of(docs.untimedToken)))
                .andExpect(jsonPath("$.result.records[0].pubTime").value(pubTimeStr));
        // The export of the same sample must still produce an xlsx file.
        byte[] body = post("/news-service/getTableNews", Map.of("keyWords", List.of(docs.untimedToken)))
                .andReturn().getResponse().getContentAsByteArray();
        assertEquals("PK", new String(body, 0, 2));
    }

    @Test
    void newslistWithAnEmptySubjectFindsAll() throws Exception {
        // An empty subject must not narrow the search: all six token matches are still counted.
        post("/news-service/newslist/page", Map.of("keyWords", List.of(docs.token), "subject", ""))
                .andExpect(jsonPath("$.result.totalCount").value(6));
    }
}
