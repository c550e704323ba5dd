/*
 * Checks the login check that /data-service requests pass through, keyed by the user_token header.
 * A random token absent from the user table gets HTTP 202 with the localized login_error message.
 * A token inserted into the user table first gets 200 and any other message, and is deleted
 * afterwards. dataConfig builds the same GET with fixed code and id parameters for both cases, so
 * only the token differs.
 */
package com.torvarex.haihe.common.config;

import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.torvarex.haihe.common.i18n.MessageSource;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class LoginInterceptorTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private MockHttpServletRequestBuilder dataConfig(String token) {
        return get("/data-service/dataConfig").param("code", "c").param("id", "i").header("user_token", token);
    }

    @Test
    void unknownTokenAnswersLoginError() throws Exception {
        // A fresh UUID is not expected to match any stored token.
        mockMvc.perform(dataConfig(UUID.randomUUID().toString()))
                .andExpect(status().isAccepted())
                .andExpect(jsonPath("$.msg").value(MessageSource.getMsg("login_error")));
    }

    @Test
    void tokenOfAUserPasses() throws Exception {
        String token = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO `user` (user_token) VALUES (?)", token);
        try {
            mockMvc.perform(dataConfig(token))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.msg").value(not(MessageSource.getMsg("login_error"))));
        } finally {
            // The inserted user is removed even when an assertion fails.
            jdbcTemplate.update("DELETE FROM `user` WHERE user_token = ?", token);
        }
    }
}
