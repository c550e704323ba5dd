/*
 * Checks that the /cluesMap-service routes forward to /es/news-service routes and answer with the
 * shared test documents and their entities, using the docs, post and forwarded members of
 * EsRouteTest.
 */
package com.torvarex.haihe.newservice.basic.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.es.EsRouteTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CluesMapControllerTest extends EsRouteTest {

    @Test
    void newsListListsWithEntities() throws Exception {
        forwarded(post("/cluesMap-service/newsList", Map.of("description", docs.token))
                .andExpect(forwardedUrl("/es/news-service/newslist")))
                .andExpect(jsonPath("$.result.totalCount").value(5))
                .andExpect(jsonPath("$.result.records[0].personEntity[0].entityName").value("张三"));
    }

    @Test
    void entityGroupsTheEntitiesOfTheDocument() throws Exception {
        // The document id is the base id plus the document's index; document 4 is expected to hold
        // two mentions of one person and one of an organisation.
        String docId = String.valueOf(docs.baseId + 4);
        forwarded(post("/cluesMap-service/entity", Map.of("id", docId))
                .andExpect(forwardedUrl("/es/news-service/getEntity")))
                .andExpect(jsonPath("$.result.docId").value(docId))
                .andExpect(jsonPath("$.result.entity['人物实体']['张三']").value(2))
                .andExpect(jsonPath("$.result.entity['机构实体']['机构乙']").value(1));
        // The id has to be sent under the key id; the same value under docId is refused.
        post("/cluesMap-service/entity", Map.of("docId", docId))
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
    }

    @Test
    void relateListsTheNewsOfTheKeywords() throws Exception {
        // The key words are one comma-joined string made of the token and a phrase that only
        // document 2 matches, so exactly that document is returned.
        forwarded(post("/cluesMap-service/relate", Map.of("id", "1", "keyWords", List.of(docs.token + "," + "第2篇"))))
                .andExpect(jsonPath("$.result.totalCount").value(1))
                .andExpect(jsonPath("$.result.records[0].docId").value(String.valueOf(docs.baseId + 2)));
    }
}
