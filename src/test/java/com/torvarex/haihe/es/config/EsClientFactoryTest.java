/*
 * Checks that the client from EsClientFactory reaches the configured cluster. The health answer
 * must name EsConfig's cluster and must not be RED. The Netty property is set first, as EsTestDocs
 * does, and try-with-resources closes the client.
 */
package com.torvarex.haihe.es.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.elasticsearch.action.admin.cluster.health.ClusterHealthResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.cluster.health.ClusterHealthStatus;
import org.junit.jupiter.api.Test;

class EsClientFactoryTest {

    @Test
    void clientReachesTheNode() {
        System.setProperty("es.set.netty.runtime.available.processors", "false");
        try (TransportClient client = EsClientFactory.getClient()) {
            ClusterHealthResponse health = client.admin().cluster().prepareHealth().get();
            assertEquals(EsConfig.getConf().getClusterName(), health.getClusterName());
            assertNotEquals(ClusterHealthStatus.RED, health.getStatus());
        }
    }
}
