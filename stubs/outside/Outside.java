/*
 * Answers HTTP requests on the host and port given as arguments, using the JDK HttpServer. Most
 * routes build a JSON string from files under the data folder given as the third argument. The
 * spider routes instead keep each posted body in a shared map keyed by path and planId, where a
 * later GET looks it up. A shared counter numbers the sent messages.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside HTTP services the crawler part calls, which cannot be reached here:
 * <ul>
 * <li>POST /v3/Article/PullIncrement - the WeChat-article API (xiguaji): the articles of
 * data/wechat-articles.json, with LastSubscriptionID raised by their number;</li>
 * <li>POST /v3/subsbiz/AddLevelHighPriority - its biz-id request: the __biz of an ArticleUrl, or
 * the bizId of a wechatid in data/wechat-accounts.properties;</li>
 * <li>GET /post/weibo?apikey=..&amp;uid=.. - the Weibo API (idataapi): the posts in data/weibo/UID.json;</li>
 * <li>POST /message/send - the message service (CIM): answers the message's content with an id;</li>
 * <li>POST /executeSpider/weixin, /executeSpider/weibo - the spider service: accepts a plan
 * ({"planId":..,"keyWords":..}) and keeps it; GET with ?planId=N answers the last plan so posted;</li>
 * <li>GET /news/..., /epaper/DATE/..., /app/... - a small news site, e-paper and app JSON feed
 * served from data/site/ (the date part of e-paper paths is ignored).</li>
 * </ul>
 * Usage: java Outside HOST PORT DATA_DIR
 */
public class Outside {

    private static Path data;
    private static final AtomicInteger messages = new AtomicInteger();
    private static final Map<String, String> plans = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        data = Path.of(args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress(args[0], Integer.parseInt(args[1])), 0);
        server.createContext("/v3/Article/PullIncrement", ex -> reply(ex, 200, "application/json", pull(body(ex))));
        server.createContext("/v3/subsbiz/AddLevelHighPriority", ex -> reply(ex, 200, "application/json", bizId(body(ex))));
        server.createContext("/post/weibo", ex -> reply(ex, 200, "application/json", weibo(ex.getRequestURI())));
        server.createContext("/message/send", ex -> reply(ex, 200, "application/json", send(body(ex))));
        server.createContext("/executeSpider/weixin", Outside::spider);
        server.createContext("/executeSpider/weibo", Outside::spider);
        server.createContext("/", Outside::file);
        server.start();
    }

    private static String pull(String body) throws IOException {
        Matcher m = Pattern.compile("\"LastSubscriptionID\"\\s*:\\s*\"?(\\d+)").matcher(body);
        long last = m.find() ? Long.parseLong(m.group(1)) : 0;
        String articles = Files.readString(data.resolve("wechat-articles.json")).trim();
        int count = articles.split("\"ArticleId\"").length - 1;
        return "{\"ResultCode\":1,\"ResultMsg\":\"ok\",\"LastSubscriptionID\":\"" + (last + count)
                + "\",\"List\":" + articles + "}";
    }

    private static String bizId(String body) throws IOException {
        String biz = null;
        Matcher url = Pattern.compile("\"ArticleUrl\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        Matcher name = Pattern.compile("\"wechatid\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        if (url.find()) {
            Matcher b = Pattern.compile("[?&]__biz=([^&#]+)").matcher(url.group(1));
            biz = b.find() ? b.group(1) : null;
        } else if (name.find()) {
            Properties accounts = new Properties();
            accounts.load(Files.newBufferedReader(data.resolve("wechat-accounts.properties")));
            biz = accounts.getProperty(name.group(1));
        }
        return biz == null ? "{\"ResultCode\":0,\"ResultMsg\":\"not found\"}"
                : "{\"ResultCode\":1,\"ResultMsg\":\"ok\",\"BizId\":\"" + biz + "\"}";
    }

    private static String weibo(URI uri) throws IOException {
        Matcher m = Pattern.compile("(?:^|&)uid=([^&]*)").matcher(uri.getRawQuery() == null ? "" : uri.getRawQuery());
        String uid = m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : "";
        Path posts = data.resolve("weibo").resolve(uid.replaceAll("[^\\w]", "_") + ".json");
        if (uid.isEmpty() || !Files.exists(posts)) {
            return "{\"retcode\":\"100002\",\"message\":\"no data\",\"data\":[]}";
        }
        return "{\"retcode\":\"000000\",\"hasNext\":false,\"data\":" + Files.readString(posts).trim() + "}";
    }

    private static String send(String body) {
        Matcher m = Pattern.compile("\"content\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\")").matcher(body);
        if (!m.find()) {
            return "{\"code\":1,\"msg\":\"content empty\"}";
        }
        return "{\"code\":0,\"msg\":\"ok\",\"id\":" + messages.incrementAndGet() + ",\"content\":" + m.group(1) + "}";
    }

    private static void spider(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!"POST".equals(ex.getRequestMethod())) {
            String plan = plans.get(path + "?" + ex.getRequestURI().getRawQuery());
            reply(ex, plan == null ? 404 : 200, "application/json", plan == null ? "{}" : plan);
            return;
        }
        String body = body(ex);
        Matcher m = Pattern.compile("\"planId\"\\s*:\\s*(\\d+)").matcher(body);
        if (!m.find()) {
            reply(ex, 400, "application/json", "{\"code\":1,\"msg\":\"planId missing\"}");
            return;
        }
        plans.put(path + "?planId=" + m.group(1), body);
        reply(ex, 200, "application/json", "{\"code\":0,\"msg\":\"accepted\",\"planId\":" + m.group(1) + "}");
    }

    private static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/epaper/.*/", "/epaper/");
        Path file = data.resolve("site").resolve(path.substring(1)).normalize();
        if (path.contains("..") || !Files.isRegularFile(file)) {
            reply(ex, 404, "text/plain", "not found");
            return;
        }
        String type = path.endsWith(".json") ? "application/json" : "text/html";
        reply(ex, 200, type, Files.readString(file));
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
