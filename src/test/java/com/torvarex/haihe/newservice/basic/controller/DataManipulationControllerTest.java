/*
 * Drives the /operation-service query, update, copy and delete routes with one-element item lists
 * built from the shared sample documents. After checking each JSON reply, the tests read the
 * stored document back by the MD5 of its referer URL. Each test works on its own sample offset, 0
 * to 3, so no two tests edit the same document.
 */
package com.torvarex.haihe.newservice.basic.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.utils.MD5;
import com.torvarex.haihe.es.EsRouteTest;
import com.torvarex.haihe.es.EsTestDocs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class DataManipulationControllerTest extends EsRouteTest {

    /**
     * Builds the request body as a list holding one map with the sample's id (baseId + i) and
     * refererUrl, then adds the extra arguments as key/value pairs: item(1, "emotionScore", 99)
     * adds emotionScore=99. An odd number of extras throws ArrayIndexOutOfBoundsException, and a
     * key that is not a String throws ClassCastException.
     */
    private List<Map<String, Object>> item(int i, Object... more) {
        // The map is copied into a HashMap because Map.of is immutable and the pairs below must be
        // put into it.
        Map<String, Object> item = new HashMap<>(Map.of("id", docs.baseId + i, "refererUrl", docs.url(i)));
        for (int k = 0; k < more.length; k += 2) {
            item.put((String) more[k], more[k + 1]);
        }
        return List.of(item);
    }

    @Test
    void queryFindsTheDocument() throws Exception {
        forwarded(post("/operation-service/newQuery", item(0)))
                .andExpect(jsonPath("$.result[0].id").value(docs.baseId))
                .andExpect(jsonPath("$.result[0].urlMD5").value(MD5.md5(docs.url(0))));
        // A POST with no body at all must be answered with the params_error message.
        forwarded(mockMvc.perform(MockMvcRequestBuilders.post("/operation-service/newQuery")))
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
    }

    @Test
    void updateChangesTheEmotion() throws Exception {
        forwarded(post("/operation-service/newUpdate", item(1, "emotionScore", 99, "emotionTendency", 1)))
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("update_success")));
        // The stored document is keyed by the MD5 of its referer URL, the same value the query
        // reply returns as urlMD5.
        assertEquals(99, EsTestDocs.stored(MD5.md5(docs.url(1))).get("emotionScore"));
    }

    @Test
    void copyIndexesASecondDocument() throws Exception {
        forwarded(post("/operation-service/newCopy", item(2)))
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("copy_success")));
        // The copy is expected under the MD5 of the URL with "exampleplatform" appended, so it
        // sits beside the original instead of replacing it, and its subject must carry the sample
        // token and offset 2.
        Map<String, Object> copy = EsTestDocs.stored(MD5.md5(docs.url(2) + "exampleplatform"));
        assertEquals("示例平台测试===标题 " + docs.token + " 2", copy.get("subject"));
    }

    @Test
    void deleteRemovesTheDocument() throws Exception {
        forwarded(post("/operation-service/newDelete", item(3)))
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("delete_success")));
        assertNull(EsTestDocs.stored(MD5.md5(docs.url(3))));
        // Deleting the same document a second time must report delete_failed, since nothing is
        // left under that key.
        forwarded(post("/operation-service/newDelete", item(3)))
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("delete_failed")));
    }
}
