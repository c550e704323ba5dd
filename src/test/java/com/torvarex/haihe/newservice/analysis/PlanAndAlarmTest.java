/*
 * Exercises the plan, alarm and alarm-receiver routes end to end through MockMvc, checking both
 * the JSON messages and the rows left in plan_info, alarm_info, alarm_receive and send_message.
 * Plans are seeded under ids derived from the test's user and the plan name, so status and alarmOf
 * find the same row the route wrote. Plans passed to the crawler are checked by asking a local
 * HTTP endpoint what it last received for a plan id. Messages are compared against MessageSource,
 * so the assertions follow the configured language. Two tests call services directly: one for the
 * transactional receiver delete and one for the purge of old messages.
 */
package com.torvarex.haihe.newservice.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.newservice.analysis.service.AlarmReceiveService;
import com.torvarex.haihe.newservice.analysis.service.SendMessageService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * /event-info, /alarm-info, /alarm-receive, /redirect-service and the weekly message purge.
 */
class PlanAndAlarmTest extends AnalysisTestSupport {

    @Autowired
    private AlarmReceiveService alarmReceiveService;

    @Autowired
    private SendMessageService sendMessageService;

    /**
     * Deterministic from user and name, so a seeded plan and later lookups of the same name agree.
     */
    private int planId(String name) {
        return Math.abs((user + name).hashCode());
    }

    /** The plan the spider stand-in last received on path for planId, null when none. */
    private static String spider(String path, int planId) throws Exception {
        // Asks the endpoint about one path (weixin or weibo) and one plan id; any status other
        // than 200 is taken as nothing received and gives null.
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:8090/executeSpider/" + path + "?planId=" + planId)).build(),
                HttpResponse.BodyHandlers.ofString());
        return reply.statusCode() == 200 ? reply.body() : null;
    }

    private String msg(String key) {
        return MessageSource.getMsg(key);
    }

    /**
     * crawled is spliced into the SQL text rather than bound, so callers pass SQL expressions such
     * as NULL or NOW() - INTERVAL 3 HOUR, and both crawler times get the same value. Every seeded
     * plan has classify '2' and key words 'k1,k2'.
     */
    private void insertPlan(String name, int status, String crawled) {
        jdbc.update("INSERT INTO plan_info (plan_id, user_token, name, classify, key_words, location, status, "
                + "weixin_crawler_time, weibo_crawler_time) VALUES (?, ?, ?, '2', 'k1,k2', 'all', ?, " + crawled + ", "
                + crawled + ")", planId(name), user, name, status);
    }

    private Integer status(String name) {
        // Uses queryForList instead of queryForObject so a missing plan yields null rather than an
        // exception, which deletePlanRemovesIt relies on.
        List<Integer> list = jdbc.queryForList("SELECT status FROM plan_info WHERE plan_id = ?", Integer.class, planId(name));
        return list.isEmpty() ? null : list.get(0);
    }

    private Long alarmOf(String name) {
        // queryForObject throws unless exactly one alarm row exists for the plan, so this also
        // checks that addPlan stored a single alarm.
        return jdbc.queryForObject("SELECT alarm_id FROM alarm_info WHERE plan_id = ?", Long.class, planId(name));
    }

    @Test
    void addPlanStoresThePlanItsAlarmsAndSendsItToTheSpider() throws Exception {
        JSONObject receiver = new JSONObject(Map.of("receiveName", "张三", "telephone", "13812345678"));
        Map<String, Object> alarm = Map.of("keywords", "海河", "location", "all", "alarmReceiveBeans", List.of(receiver));
        Map<String, Object> plan = Map.of("name", "方案一", "keyWords", "海河,治理", "classify", "1", "alarmInfoBeans", List.of(alarm),
                "weixin_crawler_time", "2026-12-17 11:30:00");
        // The same plan is sent twice: the first call stores it and the second is refused by name;
        // a body with only a name is refused for its missing fields.
        assertEquals(msg("success"), call("/event-info/addPlan", plan).getString("msg"));
        assertEquals(msg("plan_name_is_exists"), call("/event-info/addPlan", plan).getString("msg"));
        assertEquals(msg("params_error"), call("/event-info/addPlan", Map.of("name", "x")).getString("msg"));
        // A newly added plan is stored with status 0, the value switchPlan gives the active plan.
        assertEquals(0, status("方案一"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM alarm_receive WHERE user_token = ? AND alarm_id = ?",
                Integer.class, user, alarmOf("方案一")));
        int id = planId("方案一");
        // The crawler time sent in the body is stored as given; it is read back through
        // DATE_FORMAT so it can be compared as text.
        assertEquals("2026-12-17 11:30:00", jdbc.queryForObject(
                "SELECT DATE_FORMAT(weixin_crawler_time, '%Y-%m-%d %H:%i:%s') FROM plan_info WHERE plan_id = ?", String.class, id));
        // The weixin path receives the key words as one comma-separated string, and the weibo path
        // receives them as a list split at the commas.
        assertEquals(Map.of("planId", id, "keyWords", "海河,治理"), JSONObject.parseObject(spider("weixin", id)));
        assertEquals(Map.of("planId", id, "keyWords", List.of("海河", "治理")), JSONObject.parseObject(spider("weibo", id)));
    }

    @Test
    void planListNamesTheClassify() throws Exception {
        insertPlan("列表", 0, "NULL");
        // This user has only one plan, so it is the first result; classify '2' comes back as the
        // category name the test expects.
        JSONObject plan = call("/event-info/planList", Map.of()).getJSONArray("result").getJSONObject(0);
        assertEquals("列表", plan.getString("name"));
        assertEquals("政务舆情", plan.getString("classify"));
    }

    @Test
    void switchPlanActivatesTheNamedPlanOnly() throws Exception {
        insertPlan("甲", 0, "NULL");
        insertPlan("乙", -1, "NULL");
        // Switching to the plan named 乙 sets it to 0 and the other plan to -1, so only one plan
        // per user is active.
        call("/event-info/switchPlan", Map.of("name", "乙"));
        assertEquals(-1, status("甲"));
        assertEquals(0, status("乙"));
        assertEquals(msg("params_error"), call("/event-info/switchPlan", Map.of()).getString("msg"));
    }

    @Test
    void deletePlanRemovesIt() throws Exception {
        insertPlan("删", 0, "NULL");
        // status returns null once the row is gone.
        call("/event-info/deletePlan", Map.of("name", "删"));
        assertNull(status("删"));
        assertEquals(msg("params_error"), call("/event-info/deletePlan", Map.of()).getString("msg"));
    }

    @Test
    void refreshPlanCrawlsOnlyPlansNotCrawledLately() throws Exception {
        // One plan was crawled three hours ago and the other just now; only the older one is
        // expected to be passed on to the crawler.
        insertPlan("旧", 0, "NOW() - INTERVAL 3 HOUR");
        insertPlan("新", -1, "NOW()");
        assertEquals(0, call("/event-info/refreshPlan", Map.of("name", "旧")).getIntValue("code"));
        call("/event-info/refreshPlan", Map.of("name", "新"));
        // The seeded key words 'k1,k2' reach the weibo path split into a list.
        assertEquals(Map.of("planId", planId("旧"), "keyWords", List.of("k1", "k2")),
                JSONObject.parseObject(spider("weibo", planId("旧"))));
        // Nothing was received for the recently crawled plan, so the endpoint's answer is not 200
        // and spider gives null.
        assertNull(spider("weixin", planId("新")));
    }

    @Test
    void alarmInfoAddListUpdateDelete() throws Exception {
        JSONObject receiver = new JSONObject(Map.of("receiveName", "李四", "email", "li@example.com"));
        call("/alarm-info/add", Map.of("planId", 7, "keywords", "甲", "location", "title", "alarmReceiveBeans", List.of(receiver)));
        // A body without keywords is refused even though it has a planId and a location.
        assertEquals(msg("params_error"), call("/alarm-info/add", Map.of("planId", 7, "location", "all")).getString("msg"));
        JSONObject alarm = call("/alarm-info/alarmInfoList", Map.of("planId", 7)).getJSONArray("result").getJSONObject(0);
        assertEquals("甲", alarm.getString("keywords"));
        long alarmId = alarm.getLongValue("alarmId");
        // The update sends the alarm id with new keywords and a new docNum; listing by alarmId
        // then shows both changed.
        call("/alarm-info/update", Map.of("alarmId", alarmId, "keywords", "乙", "docNum", 5));
        alarm = call("/alarm-info/alarmInfoList", Map.of("alarmId", alarmId)).getJSONArray("result").getJSONObject(0);
        assertEquals("乙", alarm.getString("keywords"));
        assertEquals(5, alarm.getIntValue("docNum"));
        assertEquals("李四", call("/alarm-receive/alarmReceiveList", Map.of("alarmId", alarmId))
                .getJSONArray("result").getJSONObject(0).getString("receiveName"));
        // Deleting the alarm also removes its receivers, as the empty receiver list afterwards
        // shows.
        call("/alarm-info/delete", Map.of("alarmId", alarmId));
        assertEquals(0, call("/alarm-info/alarmInfoList", Map.of("planId", 7)).getJSONArray("result").size());
        assertEquals(0, call("/alarm-receive/alarmReceiveList", Map.of("alarmId", alarmId)).getJSONArray("result").size());
        // A list request with neither planId nor alarmId is refused.
        assertEquals(msg("params_error"), call("/alarm-info/alarmInfoList", Map.of()).getString("msg"));
    }

    @Test
    void alarmReceiveAddRefusesBadContactsAndRepeatsThenUpdatesAndDeletes() throws Exception {
        Map<String, Object> receiver = Map.of("alarmId", 9, "receiveName", "王五", "telephone", "13912345678");
        // The same receiver sent twice is refused as a repeat; a malformed phone, a malformed
        // email and a body without name or contact each get their own message.
        assertEquals(msg("success"), call("/alarm-receive/add", receiver).getString("msg"));
        assertEquals(msg("data_repetition"), call("/alarm-receive/add", receiver).getString("msg"));
        assertEquals(msg("phone_error"), call("/alarm-receive/add", Map.of("alarmId", 9, "receiveName", "赵六", "telephone", "12345")).getString("msg"));
        assertEquals(msg("email_error"), call("/alarm-receive/add", Map.of("alarmId", 9, "receiveName", "赵六", "email", "bad@")).getString("msg"));
        assertEquals(msg("params_error"), call("/alarm-receive/add", Map.of("alarmId", 9)).getString("msg"));
        // The id of the one stored receiver drives the update and the delete, and the delete takes
        // a list of ids.
        int id = call("/alarm-receive/alarmReceiveList", Map.of("alarmId", 9)).getJSONArray("result").getJSONObject(0).getIntValue("id");
        call("/alarm-receive/update", Map.of("id", id, "email", "w5@example.com"));
        assertEquals("w5@example.com", jdbc.queryForObject("SELECT email FROM alarm_receive WHERE id = ?", String.class, id));
        call("/alarm-receive/delete", Map.of("ids", List.of(id)));
        assertEquals(0, call("/alarm-receive/alarmReceiveList", Map.of("alarmId", 9)).getJSONArray("result").size());
    }

    @Test
    void receiversWith181To184NumbersAreTaken() throws Exception {
        // Numbers starting with 181 and 184 pass the phone check on add and on update; the row is
        // found by user token because it is this user's only receiver.
        assertEquals(msg("success"), call("/alarm-receive/add", Map.of("alarmId", 9, "receiveName", "赵六", "telephone", "18112345678")).getString("msg"));
        int id = jdbc.queryForObject("SELECT id FROM alarm_receive WHERE user_token = ?", Integer.class, user);
        assertEquals(msg("success"), call("/alarm-receive/update", Map.of("id", id, "telephone", "18412345678")).getString("msg"));
        assertEquals("18412345678", jdbc.queryForObject("SELECT telephone FROM alarm_receive WHERE id = ?", String.class, id));
    }

    @Test
    void receiverDeleteIsOneTransaction() {
        jdbc.update("INSERT INTO alarm_receive (alarm_id, user_token, receive_name) VALUES (1, ?, 'r')", user);
        Integer id = jdbc.queryForObject("SELECT id FROM alarm_receive WHERE user_token = ?", Integer.class, user);
        // A raw List lets an Integer and a String sit together whatever element type delete
        // declares; the string entry makes the call fail.
        List ids = new ArrayList<>(List.of(id, "not an id"));
        assertThrows(CustomException.class, () -> alarmReceiveService.delete(user, ids));
        // The valid id's row is still there after the exception, so the deletion of the first
        // entry was not kept.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM alarm_receive WHERE id = ?", Integer.class, id));
    }

    @Test
    void redirectGoesToTheMessageTargetAndTouchesTheAlarm() throws Exception {
        // The alarm starts with an update time far in the past, so a row the route touched shows a
        // later time.
        jdbc.update("INSERT INTO alarm_info (user_token, keywords, update_time) VALUES (?, 'k', '2000-01-01')", user);
        Long alarmId = jdbc.queryForObject("SELECT alarm_id FROM alarm_info WHERE user_token = ?", Long.class, user);
        // The message id is the user token, which the redirect route receives as its value
        // parameter; data holds the target URL.
        jdbc.update("INSERT INTO send_message (message_id, user_token, alarm_id, data) VALUES (?, ?, ?, 'http://example.test/a')",
                user, user, alarmId);
        // A known value redirects to the stored data and moves the alarm's update time forward.
        mockMvc.perform(get("/redirect-service/original").param("value", user)).andExpect(redirectedUrl("http://example.test/a"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM alarm_info WHERE alarm_id = ? AND update_time > '2000-01-01'",
                Integer.class, alarmId));
        // An unknown value gets a JSON answer with code "1" instead of a redirect.
        assertEquals("1", json(mockMvc.perform(get("/redirect-service/original")
                .param("value", user + "x"))).getString("code"));
    }

    @Test
    void weeklyJobRemovesOldMessages() {
        // Inserts one message eight days old and one new, both with ids prefixed by the user token
        // so the LIKE below sees only this test's rows.
        jdbc.update("INSERT INTO send_message (message_id, creation_time) VALUES (?, NOW() - INTERVAL 8 DAY), (?, NOW())", user + "o", user + "n");
        sendMessageService.deleteSendMessageByTime();
        // Only the new message is left after the purge.
        assertEquals(List.of(user + "n"), jdbc.queryForList("SELECT message_id FROM send_message WHERE message_id LIKE ?", String.class, user + "%"));
    }
}
