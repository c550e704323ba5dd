/*
 * Tests a user's subscription tree under /user-site-manage, and the site-requirements endpoints
 * that review sites users ask for. Each test gets a fresh random user_token inserted into the user
 * table and a three-node catalogue. Requests go through user, which adds the token as the
 * user_token header, and operate, which wraps sites in a type-1 operatorSite body. After each test
 * the user, its subscriptions, the requirement rows and the duplicate catalogue row are deleted by
 * token or id.
 */
package com.torvarex.haihe.backStageManagement.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.torvarex.haihe.backStageManagement.SiteTestSupport;
import com.torvarex.haihe.common.i18n.MessageSource;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * /user-site-manage for a user of its own, and /site-requirements, on the catalogue tree
 * 905000 > (905100, 905200).
 */
class UserSiteManageControllerTest extends SiteTestSupport {

    /**
     * JUnit builds a new instance for each test by default, so every test gets its own user.
     */
    private final String token = "h5-" + UUID.randomUUID();
    /**
     * This is the id that a site requested with type 1 and this name is expected to receive: the
     * absolute hash code of the type digit followed by the name. Later assertions compare against
     * it.
     */
    private final int newId = Math.abs("1h5新需求站".hashCode());
    /**
     * Worked out the same way for the name that addRefusesASiteTheCatalogueHas writes straight
     * into the catalogue.
     */
    private final int dupId = Math.abs("1h5重复站".hashCode());

    @BeforeEach
    void userAndTree() {
        jdbc.update("INSERT INTO `user` (user_token) VALUES (?)", token);
        site(905000, "h5根", null, 1, null, null, 0, "[0],", 0, 0, null);
        site(905100, "h5新闻网", NEWS, 1, 2, null, 905000, "[0],[905000],", 1, 1, null);
        site(905200, "h5政务网", "http://h5.test/gov", 1, 2, null, 905000, "[0],[905000],", 1, 1, null);
    }

    @AfterEach
    void removeUser() {
        jdbc.update("DELETE FROM `user` WHERE user_token = ?", token);
        jdbc.update("DELETE FROM user_subscription_sites WHERE user_token = ?", token);
        // Requirement rows and the duplicate site are keyed by the computed ids, so cleanup finds
        // them even if a test stopped midway.
        jdbc.update("DELETE FROM site_requirements WHERE site_id IN (?, ?)", newId, dupId);
        jdbc.update("DELETE FROM site WHERE site_id = ?", dupId);
    }

    private ResultActions user(String path, Object body) throws Exception {
        // Every user call carries the test's token, so subscriptions are stored under that user
        // alone.
        return send(MockMvcRequestBuilders.post(path).header("user_token", token), body);
    }

    private Map<String, Object> node(int siteId, String name) {
        // A full node in the shape the update and delete actions take: parent 905000, its path,
        // and a url unique to the id.
        return Map.of("siteId", siteId, "siteName", name, "type", 1, "pid", 905000, "pids", "[0],[905000],", "url", "http://h5.test/" + siteId);
    }

    private ResultActions operate(String action, Object... sites) throws Exception {
        // The varargs become the sites list of a type-1 request.
        return user("/user-site-manage/operatorSite/" + action, Map.of("type", 1, "sites", List.of(sites)));
    }

    @Test
    void subscriptionAddsSitesUnderTheirParentCountingThem() throws Exception {
        operate("subscription", Map.of("siteId", 905100, "type", 1), Map.of("siteId", 905200, "type", 1))
                .andExpect(jsonPath("$.code").value(0));
        // The result is rebuilt as a tree. The root appears as the parent with childrenNum 2 even
        // though only its two children were subscribed.
        user("/user-site-manage/getUserSubscription", Map.of("type", List.of(1)))
                .andExpect(jsonPath("$.result[?(@.siteId == 905000)].childrenNum").value(2))
                .andExpect(jsonPath("$.result[?(@.siteId == 905000)].sites[*].siteId", containsInAnyOrder(905100, 905200)));
        // The name filter keeps the matching child, and its parent stays as the top node.
        user("/user-site-manage/getUserSubscription", Map.of("type", List.of(1), "name", "h5政务"))
                .andExpect(jsonPath("$.result[0].siteId").value(905000))
                .andExpect(jsonPath("$.result[0].sites[*].siteId", contains(905200)));
        // Asking for types 1 and 2 returns only type 1, the one subscribed, with a head count of
        // 1.
        user("/user-site-manage/getUserSubscriptionSiteHeadNum", Map.of("type", List.of(1, 2)))
                .andExpect(jsonPath("$.result[*].type", contains(1)))
                .andExpect(jsonPath("$.result[0].siteHeadNum").value(1));
        // A body without type is answered with params_error.
        user("/user-site-manage/getUserSubscription", Map.of()).andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
    }

    @Test
    void updateAndDeleteEditTheStoredTree() throws Exception {
        operate("subscription", Map.of("siteId", 905100, "type", 1), Map.of("siteId", 905200, "type", 1));
        // 905100 is renamed and 905200 is deleted, so only the renamed site remains under the
        // root.
        operate("update", node(905100, "h5改名")).andExpect(jsonPath("$.code").value(0));
        operate("delete", node(905200, "h5政务网")).andExpect(jsonPath("$.code").value(0));
        user("/user-site-manage/getUserSubscription", Map.of("type", List.of(1)))
                .andExpect(jsonPath("$.result[?(@.siteId == 905000)].sites[*].siteName", contains("h5改名")));
    }

    @Test
    void updateOfARequestedSiteRenamesItOrMovesItToANewUrl() throws Exception {
        operate("subscription", Map.of("siteId", 905100, "type", 1));
        operate("add", Map.of("siteName", "h5新需求站", "type", 1, "pid", 905000, "pids", "[0],[905000],", "url", "http://h5.test/new"));
        // This update has no url, so the requested site is only renamed.
        operate("update", Map.of("siteId", newId, "siteName", "h5新名", "type", 1, "pid", 905000, "pids", "[0],[905000],"))
                .andExpect(jsonPath("$.code").value(0));
        user("/user-site-manage/getUserSubscription", Map.of("type", List.of(1)))
                .andExpect(jsonPath("$.result[?(@.siteId == 905000)].sites[?(@.siteId == " + newId + ")].siteName", contains("h5新名")));
        // The same requested site is now given 905200's catalogue url. Afterwards 905200 appears
        // in its place next to the renamed 905100.
        Map<String, Object> moved = Map.of("siteId", newId, "siteName", "h5新名", "type", 1, "pid", 905000, "pids", "[0],[905000],", "url", "http://h5.test/gov");
        operate("update", moved, node(905100, "h5改名")).andExpect(jsonPath("$.code").value(0));
        user("/user-site-manage/getUserSubscription", Map.of("type", List.of(1)))
                .andExpect(jsonPath("$.result[?(@.siteId == 905000)].sites[*].siteId", containsInAnyOrder(905100, 905200)))
                .andExpect(jsonPath("$.result[?(@.siteId == 905000)].sites[?(@.siteId == 905100)].siteName", contains("h5改名")));
    }

    @Test
    void addRefusesASiteTheCatalogueHas() throws Exception {
        // The catalogue already holds this name. The add below uses a different url, so the
        // refusal with site_repeat must come from the name.
        site(dupId, "h5重复站", "http://h5.test/dup", 1, 2, null, 905000, "[0],[905000],", 1, 0, null);
        Map<String, Object> dup = Map.of("siteName", "h5重复站", "type", 1, "pid", 905000, "pids", "[0],[905000],", "url", "http://h5.test/x");
        operate("add", dup).andExpect(jsonPath("$.msg").value(MessageSource.getMsg("site_repeat")));
    }

    @Test
    void addOfANewSiteRecordsARequirement() throws Exception {
        Map<String, Object> site = Map.of("siteName", "h5新需求站", "type", 1, "pid", 905000, "pids", "[0],[905000],", "url", "http://h5.test/new");
        // Adding an unknown site both subscribes it under newId and records a requirement with
        // status 1.
        operate("add", site).andExpect(jsonPath("$.code").value(0));
        user("/user-site-manage/getUserSubscription", Map.of("type", List.of(1), "name", "h5新需求"))
                .andExpect(jsonPath("$.result[0].sites[0].siteId").value(newId));
        post("/site-requirements/getSiteRequirements", Map.of("pageNum", 1, "pageSize", 50, "type", 1, "status", 1))
                .andExpect(jsonPath("$.result.list[*].siteId", hasItem(newId)));
        // Editing the status moves the requirement from 1 to 0, which is checked directly in the
        // table.
        post("/site-requirements/editSiteRequirementsStatus", Map.of("siteId", newId)).andExpect(jsonPath("$.code").value(0));
        assertEquals(0, jdbc.queryForObject("SELECT status FROM site_requirements WHERE site_id = ?", Integer.class, newId));
        // The requirement keeps the url the user gave.
        post("/site-requirements/getSiteBySiteId", Map.of("siteId", newId)).andExpect(jsonPath("$.result.url").value("http://h5.test/new"));
        // An empty body is answered with params_error.
        post("/site-requirements/getSiteRequirements", Map.of()).andExpect(jsonPath("$.msg").value(MessageSource.getMsg("params_error")));
    }
}
