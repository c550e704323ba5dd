package org.elasticsearch.xpack.client;

import java.util.Arrays;
import java.util.List;

import org.elasticsearch.common.settings.Setting;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.plugins.Plugin;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

/**
 * Stand-in for the X-Pack transport client, which no registry here serves: a plain transport
 * client that accepts the two xpack settings EsClientFactory passes and talks to an unsecured node.
 */
public class PreBuiltXPackTransportClient extends PreBuiltTransportClient {

    public PreBuiltXPackTransportClient(Settings settings) {
        super(settings, XPackSettings.class);
    }

    /** Declares the xpack settings so the client accepts them. */
    public static class XPackSettings extends Plugin {
        @Override
        public List<Setting<?>> getSettings() {
            return Arrays.asList(
                    Setting.boolSetting("xpack.security.transport.ssl.enabled", false, Setting.Property.NodeScope),
                    Setting.simpleString("xpack.security.user", Setting.Property.NodeScope));
        }
    }
}
