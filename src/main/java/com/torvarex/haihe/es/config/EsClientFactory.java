/*
 * Builds an Elasticsearch transport client from the shared EsConfig singleton. The settings carry
 * the cluster name, the X-Pack user value and disabled transport SSL. One transport address is
 * then added per configured host, all on the same port. Any failure is logged and rethrown as an
 * unchecked exception.
 */
package com.torvarex.haihe.es.config;

import java.net.InetAddress;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.xpack.client.PreBuiltXPackTransportClient;

public class EsClientFactory {
    private static final Logger log = LogManager.getLogger(EsClientFactory.class);

    public static TransportClient getClient() {
        EsConfig conf = EsConfig.getConf();
        PreBuiltXPackTransportClient client = null;
        try {
            Settings settings = Settings.builder()
                    .put("cluster.name", conf.getClusterName())
                    .put("xpack.security.transport.ssl.enabled", false)
                    .put("xpack.security.user", conf.getUserPwd())
                    .build();
            client = new PreBuiltXPackTransportClient(settings);
            // es_host holds a comma-separated list; "a,b" yields two addresses, both using
            // es_port.
            String[] hosts = conf.getEsHost().split(",");
            for (String s : hosts) {
                client.addTransportAddress(new InetSocketTransportAddress(InetAddress.getByName(s), conf.getEsPort()));
            }
        } catch (Exception e) {
            // A client built before the failure is closed, so its threads do not outlive the call.
            if (client != null) {
                client.close();
            }
            log.error("es boot failed");
            // Callers get the cause wrapped in a RuntimeException, so getClient declares no
            // checked exceptions.
            throw new RuntimeException(e);
        }
        log.info("es start success");
        return client;
    }
}
