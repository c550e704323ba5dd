/*
 * Integration tests of the region routes and of RegionService over the haihe_area table and its
 * Redis cache. Before each test a small tree is inserted: province 990000, city 990100, and
 * districts 990101 and 990102. The getProvinces keys are then deleted and clearRegion is called,
 * so answers come from the table and not from entries left by earlier runs. After each test the
 * whole code range 990000 to 990199 is deleted.
 */
package com.torvarex.haihe.configService.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.configService.service.RegionService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class RegionControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private StringRedisTemplate redis;

    @Autowired
    private RegionService regionService;

    @BeforeEach
    void addRegions() throws Exception {
        // INSERT IGNORE keeps rows left over from an interrupted run from failing the insert.
        jdbc.update("INSERT IGNORE INTO haihe_area (code, name, parent_code, `level`) VALUES (990000, 'h6测试省', NULL, 1),"
                + " (990100, 'h6甲市', 990000, 2), (990101, 'h6乙区', 990100, 3), (990102, 'h6丙区', 990100, 3)");
        redis.delete(redis.keys("*getProvinces*"));
        json(get("/region-service/clearRegion")).andExpect(jsonPath("$.result").value("success"));
    }

    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM haihe_area WHERE code BETWEEN 990000 AND 990199");
    }

    private ResultActions json(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request.contentType(MediaType.APPLICATION_JSON));
    }

    private ResultActions addr(String body) throws Exception {
        return json(post("/region-service/getAddr").content(body));
    }

    @Test
    void addrTreeListsCitiesWithTheirDistricts() throws Exception {
        // The tree of a province lists its cities, each with a childList of its districts in code
        // order. The second request shows the route also works without a JSON content type.
        json(get("/region-service/getAddrTree/990000"))
                .andExpect(jsonPath("$.result[0].name").value("h6甲市"))
                .andExpect(jsonPath("$.result[0].childList[1].code").value("990102"));
        mockMvc.perform(get("/region-service/getAddrTree/990000")).andExpect(jsonPath("$.result[0].childList[0].code").value("990101"));
    }

    @Test
    void provincesAndAddrByCode() throws Exception {
        json(get("/region-service/getProvinces")).andExpect(jsonPath("$.result[*].name", hasItem("h6测试省")));
        // A lookup by code answers only that region, as a one-element list.
        addr("{\"code\":\"990100\"}").andExpect(jsonPath("$.result[0].name").value("h6甲市"))
                .andExpect(jsonPath("$.result.length()").value(1));
    }

    @Test
    void trimmedNamesAreCachedApartFromPlainOnes() {
        // Passing true answers shortened names, so h6测试省 becomes h6测试 and h6甲市 becomes h6甲. Both
        // forms are requested in turn, which only passes if they are cached under separate keys.
        assertTrue(names(regionService.getProvinces()).contains("h6测试省"));
        assertTrue(names(regionService.getProvinces(true)).contains("h6测试"));
        assertEquals(List.of("h6甲市"), names(regionService.getAddrTree("990000")));
        assertEquals(List.of("h6甲"), names(regionService.getAddrTree("990000", true)));
    }

    private static List<Object> names(CodeResult<List<Map<String, Object>>> result) {
        return result.getResult().stream().map(region -> region.get("name")).collect(Collectors.toList());
    }

    @Test
    void addrByNameIsCachedPerName() throws Exception {
        // Two names in a row answer two different codes, so the by-name lookup must key its cache
        // on the name.
        addr("{\"name\":\"h6乙区\"}").andExpect(jsonPath("$.result[0].code").value("990101"));
        addr("{\"name\":\"h6丙区\"}").andExpect(jsonPath("$.result[0].code").value("990102"));
    }

    @Test
    void clearRegionDropsTheCachedTree() throws Exception {
        json(get("/region-service/getAddrTree/990000"));
        // The tree is cached under "redis::getAddrTree" followed by the code, and clearRegion with
        // that code removes the key.
        assertTrue(redis.hasKey("redis::getAddrTree990000"));
        json(get("/region-service/clearRegion").param("code", "990000")).andExpect(jsonPath("$.code").value(0));
        assertFalse(redis.hasKey("redis::getAddrTree990000"));
    }

    @Test
    void stationRoutesAnswerTheRegions() throws Exception {
        // The station routes are POST and take the code in the path, answering the same tree and
        // province list.
        json(post("/station-service/getAddr/990000")).andExpect(jsonPath("$.result[0].childList[0].name").value("h6乙区"));
        json(post("/station-service/getProvinces")).andExpect(jsonPath("$.result[*].code", hasItem("990000")));
    }
}
