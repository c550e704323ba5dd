/*
 * Integration tests of the config routes over four tables (data_config, group_data_config,
 * user_data_config, dp_data_config), run through MockMvc against the application's database. Each
 * test gets its own random token. The token is registered as a user before the test and sent in
 * the user_token header, and the routes act on that tenant. Rows are seeded straight through
 * JdbcTemplate with insert, routes are called with call, and stored reads back the JSON the update
 * routes saved. Every row of the token and of the sibling tenant other is deleted after each test.
 */
package com.torvarex.haihe.configService.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class ConfigControllersTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * JUnit 5 makes a new instance for each test method by default, so this random value gives
     * every test a tenant of its own, and no test sees another test's rows.
     */
    private final String token = "h6-" + UUID.randomUUID();

    /** A tenant the user of token is not. */
    private final String other = token + "-other";

    @BeforeEach
    void addUser() {
        jdbc.update("INSERT INTO `user` (user_token) VALUES (?)", token);
    }

    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM `user` WHERE user_token = ?", token);
        // Deletes the config rows of both tenants, including rows a test inserted for other
        // directly. Each run then starts with no rows for these tenants.
        for (String table : new String[]{"data_config", "group_data_config", "user_data_config", "dp_data_config"}) {
            jdbc.update("DELETE FROM " + table + " WHERE tenant_id IN (?, ?)", token, other);
        }
    }

    /**
     * Builds a GET that carries the token header. params are read as name, value pairs, so
     * call(path, "code", "h6_cfg", "id", "1") adds code=h6_cfg and id=1. An odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private ResultActions call(String path, String... params) throws Exception {
        var request = get(path).header("user_token", token);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    /**
     * queryForObject throws when there is no matching row, or more than one, so a missing save
     * fails the test here.
     */
    private String stored(String table, String code) {
        return jdbc.queryForObject("SELECT data FROM " + table + " WHERE tenant_id = ? AND dp_code = ? AND dp_id = '1'",
                String.class, token, code);
    }

    private void insert(String table, String code, String data) {
        // The positional VALUES list relies on each table's columns being in the order tenant_id,
        // dp_code, dp_id, data. dp_id is always '1', which matches what stored reads.
        jdbc.update("INSERT INTO " + table + " VALUES (?, ?, '1', ?)", token, code, data);
    }

    @Test
    void dataConfigAnswersTheStoredJson() throws Exception {
        insert("data_config", "h6_cfg", "{\"classify\":[{\"code\":1,\"name\":\"甲\"}]}");
        call("/data-service/dataConfig", "code", "h6_cfg", "id", "1")
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.result.classify[0].name").value("甲"));
        // Without code the route answers HTTP 400 instead of an error code in the body.
        call("/data-service/dataConfig", "id", "1").andExpect(status().isBadRequest());
    }

    @Test
    void updateConfigAddsRenamesAndDeletes() throws Exception {
        insert("data_config", "h6_cfg", "{\"classify\":[{\"code\":1,\"name\":\"甲\"}]}");
        // Trace: the start list holds only code 1. Adding key 2 gives codes 1 and 2, renaming key
        // 1 changes its name, and deleting key 2 leaves just the renamed code 1. The final check
        // compares the exact string, so the saved JSON's key order and formatting matter.
        call("/data-service/updateConfig", "code", "h6_cfg", "id", "1", "key", "2", "name", "乙", "type", "add")
                .andExpect(jsonPath("$.code").value(0));
        call("/data-service/updateConfig", "code", "h6_cfg", "id", "1", "key", "1", "name", "丙", "type", "update")
                .andExpect(jsonPath("$.code").value(0));
        call("/data-service/updateConfig", "code", "h6_cfg", "id", "1", "key", "2", "name", "乙", "type", "delete")
                .andExpect(jsonPath("$.code").value(0));
        assertEquals("{\"classify\":[{\"code\":1,\"name\":\"丙\"}]}", stored("data_config", "h6_cfg"));
    }

    @Test
    void dataConfigKeepsToTheTokensTenant() throws Exception {
        String data = "{\"classify\":[{\"code\":1,\"name\":\"乙\"}]}";
        // insert always writes under token, so the other tenant's row is inserted by hand.
        jdbc.update("INSERT INTO data_config VALUES (?, 'h6_cfg', '1', ?)", other, data);
        insert("data_config", "h6_cfg", "{\"classify\":[{\"code\":1,\"name\":\"甲\"}]}");
        // The tenantId parameter does not choose the row. Both the read and the update go to the
        // header token's tenant, and other's row stays byte for byte as inserted.
        call("/data-service/dataConfig", "tenantId", other, "code", "h6_cfg", "id", "1")
                .andExpect(jsonPath("$.result.classify[0].name").value("甲"));
        call("/data-service/updateConfig", "tenantId", other, "code", "h6_cfg", "id", "1", "key", "1", "name", "丙", "type", "update")
                .andExpect(jsonPath("$.code").value(0));
        assertEquals(data, jdbc.queryForObject("SELECT data FROM data_config WHERE tenant_id = ?", String.class, other));
        assertEquals("{\"classify\":[{\"code\":1,\"name\":\"丙\"}]}", stored("data_config", "h6_cfg"));
    }

    @Test
    void refusedRenameIsNotSaved() throws Exception {
        String data = "{\"classify\":[{\"code\":1,\"name\":\"甲\"},{\"code\":2,\"name\":\"乙\"}]}";
        insert("data_config", "h6_cfg", data);
        // Key 2 already has the name asked for key 1. The route answers code 1 with
        // config_name_exists, and the stored row must be unchanged.
        call("/data-service/updateConfig", "code", "h6_cfg", "id", "1", "key", "1", "name", "乙", "type", "update")
                .andExpect(jsonPath("$.code").value(1))
                .andExpect(jsonPath("$.msg").value("config_name_exists"));
        assertEquals(data, stored("data_config", "h6_cfg"));
    }

    @Test
    void groupConfigFallsBackToGroupAndSavesPerCode() throws Exception {
        // Only a row under the code "group" exists. A read for h6grp answers that list under the
        // key h6grp. The add then saves a new row under h6grp itself, holding the fallback's
        // entries plus the new one.
        insert("group_data_config", "group", "{\"group\":[{\"code\":0,\"name\":\"全部\"}]}");
        call("/group-data-service/dataConfig", "code", "h6grp", "id", "1")
                .andExpect(jsonPath("$.result.h6grp[0].name").value("全部"));
        call("/group-data-service/updateConfig", "code", "h6grp", "id", "1", "key", "3", "name", "新组", "type", "add")
                .andExpect(jsonPath("$.code").value(0));
        assertEquals("{\"h6grp\":[{\"code\":0,\"name\":\"全部\"},{\"code\":3,\"name\":\"新组\"}]}", stored("group_data_config", "h6grp"));
    }

    @Test
    void groupReplaceKeepsTheEntryItReplaces() throws Exception {
        insert("group_data_config", "h6grp", "{\"h6grp\":[{\"code\":5,\"name\":\"五\"},{\"code\":6,\"name\":\"六\"}]}");
        // Trace of replace: key 5 with oldCode 5 renames entry 5. Key 7 with oldCode 6 swaps entry
        // 6 for code 7 and keeps its name. The third call asks for a name that entry 5 now holds,
        // so it is refused and entry 7 stays.
        call("/group-data-service/updateConfig", "code", "h6grp", "id", "1", "key", "5", "name", "伍", "type", "replace", "oldCode", "5")
                .andExpect(jsonPath("$.code").value(0));
        call("/group-data-service/updateConfig", "code", "h6grp", "id", "1", "key", "7", "name", "六", "type", "replace", "oldCode", "6")
                .andExpect(jsonPath("$.code").value(0));
        call("/group-data-service/updateConfig", "code", "h6grp", "id", "1", "key", "8", "name", "伍", "type", "replace", "oldCode", "7")
                .andExpect(jsonPath("$.msg").value("config_name_exists"));
        assertEquals("{\"h6grp\":[{\"code\":5,\"name\":\"伍\"},{\"code\":7,\"name\":\"六\"}]}", stored("group_data_config", "h6grp"));
    }

    @Test
    void userConfigChangesOnlyCustomEntries() throws Exception {
        // Entries typed default are refused with config_cannot_modified. Custom ones can be
        // renamed and deleted, and the stored result shows that an added entry is saved with type
        // custom.
        insert("user_data_config", "h6usr", "{\"classify\":[{\"code\":1,\"name\":\"默认\",\"type\":\"default\"},"
                + "{\"code\":7,\"name\":\"自定\",\"type\":\"custom\"}]}");
        call("/user-data-service/dataConfig", "code", "h6usr", "id", "1")
                .andExpect(jsonPath("$.result.classify[1].name").value("自定"));
        call("/user-data-service/updateConfig", "code", "h6usr", "id", "1", "key", "1", "name", "改", "type", "update")
                .andExpect(jsonPath("$.msg").value("config_cannot_modified"));
        call("/user-data-service/updateConfig", "code", "h6usr", "id", "1", "key", "7", "name", "改", "type", "update")
                .andExpect(jsonPath("$.code").value(0));
        call("/user-data-service/updateConfig", "code", "h6usr", "id", "1", "key", "8", "name", "新", "type", "add")
                .andExpect(jsonPath("$.code").value(0));
        call("/user-data-service/updateConfig", "code", "h6usr", "id", "1", "key", "7", "name", "改", "type", "delete")
                .andExpect(jsonPath("$.code").value(0));
        assertEquals("{\"classify\":[{\"code\":1,\"name\":\"默认\",\"type\":\"default\"},{\"code\":8,\"name\":\"新\",\"type\":\"custom\"}]}",
                stored("user_data_config", "h6usr"));
    }

    @Test
    void dpConfigAnswersTheStoredJson() throws Exception {
        insert("dp_data_config", "h6dp", "{\"a\":[1,2]}");
        // The dp route takes tenantId, dpCode and dpId as parameters. Without tenantId it answers
        // the error message checked below instead of a result.
        call("/dp-service/dataConfig", "tenantId", token, "dpCode", "h6dp", "dpId", "1")
                .andExpect(jsonPath("$.result.a[1]").value(2));
        call("/dp-service/dataConfig", "dpCode", "h6dp", "dpId", "1")
                .andExpect(jsonPath("$.msg").value("参数错误"));
    }
}
