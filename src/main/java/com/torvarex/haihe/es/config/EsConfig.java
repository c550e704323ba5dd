/*
 * Reads config/es.properties from the classpath as UTF-8 and keeps its values in final fields.
 * Lombok's @Data generates the getters that EsClientFactory reads. getConf hands out a single
 * lazily created shared instance.
 */
package com.torvarex.haihe.es.config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Properties;

import lombok.Data;
import lombok.ToString;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Data
@ToString
public class EsConfig {

    private static final Logger log = LogManager.getLogger(EsConfig.class);

    private static final String CONF_PATH = "config/es.properties";

    private final String esHost;

    private final int esPort;

    private final String clusterName;

    private final String indexName;

    private final String indexName2;

    private final String typeName;

    private final String typeName2;

    private final String userPwd;

    /**
     * 使用 Holder 延迟创建单例对象
     */
    private static class Holder {
        /**
         * The JVM initialises the nested Holder class only on the first getConf call and only
         * once, so the file is read at that point.
         */
        static EsConfig INSTANCE = new EsConfig();
    }

    public static EsConfig getConf() {
        return Holder.INSTANCE;
    }

    public EsConfig() {
        Properties properties = new Properties();
        // requireNonNull turns a resource absent from the classpath into a NullPointerException,
        // which the catch handles like a read error.
        try (InputStreamReader reader = new InputStreamReader(Objects.requireNonNull(EsConfig.class.getClassLoader().getResourceAsStream(CONF_PATH)), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (Exception e) {
            log.error("加载配置文件失败!", e);
            // A missing file ends the process with exit status 1.
            System.exit(1);
        }
        esHost = properties.getProperty("es_host");
        // A missing es_port makes parseInt throw NumberFormatException out of the constructor,
        // while other missing keys just leave their field null.
        esPort = Integer.parseInt(properties.getProperty("es_port"));
        clusterName = properties.getProperty("cluster_name");
        indexName = properties.getProperty("index_name");
        indexName2 = properties.getProperty("index_name2");
        typeName = properties.getProperty("type_name");
        typeName2 = properties.getProperty("type_name2");
        userPwd = properties.getProperty("user_pwd");
    }
}
