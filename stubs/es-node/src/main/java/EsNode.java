// Stand-in service: starts a real Elasticsearch 5.6.16 node (transport 9300, http 9200) for the tests and
// the run, creates the indexes that the given es.properties files name from the mapping file, and loads
// the sample documents into an index it has just created.
// Usage: EsNode <data dir> <mapping.json> <samples.json> <es.properties>...

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.elasticsearch.client.Client;
import org.elasticsearch.common.bytes.BytesArray;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.xcontent.XContentHelper;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

public class EsNode {
    public static void main(String[] args) throws Exception {
        String mapping = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        String samples = new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8);
        Properties first = load(args[3]);
        Settings settings = Settings.builder()
                .put("path.home", args[0])
                .put("cluster.name", first.getProperty("cluster_name"))
                .put("network.host", "127.0.0.1")
                .put("transport.tcp.port", first.getProperty("es_port"))
                .put("http.port", 9200)
                .put("transport.type", "netty4")
                .put("http.type", "netty4")
                .put("discovery.type", "single-node")
                .build();
        Node node = new Node(InternalSettingsPreparer.prepareEnvironment(settings, null),
                Collections.singletonList(Netty4Plugin.class)) {};
        node.start();
        Client client = node.client();
        for (int i = 3; i < args.length; i++) {
            Properties p = load(args[i]);
            createIndex(client, p.getProperty("index_name"), p.getProperty("type_name"), mapping, i == 3 ? samples : null);
            createIndex(client, p.getProperty("index_name2"), p.getProperty("type_name2"), mapping, null);
        }
        System.out.println("es node started");
        new CountDownLatch(1).await();
    }

    // One JSON document a line; "ageHours" sets pubTime, pubTimeStr and createdAt back from now,
    // urlMD5 (also the id) is the MD5 of refererUrl.
    private static void loadSamples(Client client, String index, String type, String samples) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        for (String line : samples.split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> doc = XContentHelper.convertToMap(new BytesArray(line), false, XContentType.JSON).v2();
            long time = now - ((Number) doc.remove("ageHours")).longValue() * 3600_000L;
            String md5 = md5((String) doc.get("refererUrl"));
            doc.put("pubTime", time);
            doc.put("pubTimeStr", format.format(new Date(time)));
            doc.put("createdAt", time);
            doc.put("urlMD5", md5);
            client.prepareIndex(index, type, md5).setSource(doc).get();
        }
        client.admin().indices().prepareRefresh(index).get();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Properties load(String path) throws Exception {
        Properties p = new Properties();
        p.load(Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8));
        return p;
    }

    // An index made from an older mapping file gets the fields added to it since.
    @SuppressWarnings("unchecked")
    private static void createIndex(Client client, String index, String type, String mapping, String samples) {
        String source = mapping.replace("\"_TYPE_\"", "\"" + type + "\"");
        if (client.admin().indices().prepareExists(index).get().isExists()) {
            Map<String, Object> mappings = (Map<String, Object>) XContentHelper.convertToMap(new BytesArray(source), false, XContentType.JSON).v2().get("mappings");
            client.admin().indices().preparePutMapping(index).setType(type).setSource((Map<String, Object>) mappings.get(type)).get();
            return;
        }
        client.admin().indices().prepareCreate(index).setSource(source, XContentType.JSON).get();
        if (samples != null) {
            loadSamples(client, index, type, samples);
        }
    }
}
