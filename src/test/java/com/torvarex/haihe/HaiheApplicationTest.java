/*
 * Boots the full Spring context with MockMvc and checks that GET /api/healthCheck answers with a
 * body whose JSON root is the string "ok".
 */
package com.torvarex.haihe;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class HaiheApplicationTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void healthCheckAnswersOk() throws Exception {
        // The path "$" matches the whole body, so this passes only when the body is the bare JSON
        // string "ok", not an object that wraps it.
        mockMvc.perform(get("/api/healthCheck")).andExpect(jsonPath("$").value("ok"));
    }
}
