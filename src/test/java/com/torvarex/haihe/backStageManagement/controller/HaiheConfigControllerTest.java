/*
 * Round-trips one haihe_config row through the config routes. It seeds h5_param, reads it and
 * updates it over HTTP, confirms the change in the table, then checks that a request without param
 * is refused.
 */
package com.torvarex.haihe.backStageManagement.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.torvarex.haihe.backStageManagement.SiteTestSupport;
import com.torvarex.haihe.common.i18n.MessageSource;

import java.util.Map;

import org.junit.jupiter.api.Test;

class HaiheConfigControllerTest extends SiteTestSupport {

    @Test
    void configIsReadAndChanged() throws Exception {
        // REPLACE INTO overwrites any h5_param row left behind, so the first read always sees "1".
        jdbc.update("REPLACE INTO haihe_config (param, val) VALUES ('h5_param', '1')");
        try {
            post("/haiheConfig-service/getHaiheConfig", Map.of("param", "h5_param")).andExpect(jsonPath("$.result.val").value("1"));
            post("/haiheConfig-service/updateHaiheConfig", Map.of("param", "h5_param", "val", "2"))
                    .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("success")));
            assertEquals("2", jdbc.queryForObject("SELECT val FROM haihe_config WHERE param = 'h5_param'", String.class));
            // An empty body carries no param and should give the params_error message.
            post("/haiheConfig-service/getHaiheConfig", Map.of()).andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
        } finally {
            // Runs even when an expectation throws, so the row never outlives the test.
            jdbc.update("DELETE FROM haihe_config WHERE param = 'h5_param'");
        }
    }
}
