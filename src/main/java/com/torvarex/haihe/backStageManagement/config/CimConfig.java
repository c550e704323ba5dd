/*
 * Loads the messaging settings from config/cim.properties on the classpath once, when the class is
 * first used, and exposes them as public static final strings. If the file cannot be read, or any
 * of the five keys is blank, it logs an error and stops the JVM, so later code can rely on every
 * field being non-blank.
 */
package com.torvarex.haihe.backStageManagement.config;

import com.torvarex.haihe.es.config.EsConfig;

import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class CimConfig
{
    private static final Logger log= Logger.getLogger(CimConfig.class);

    //读取配置文件
    private static final String CONF_PATH="config/cim.properties";

    public static final String host;

    public static final String appid;
    public static final String template_key;
    public static final String template;
    public static final String sendMsg;

    static {
        Properties p = new Properties();
        try{
            // The resource is found through EsConfig's class loader and read as UTF-8; if it is
            // absent the stream is null, the reader constructor throws, and the catch below
            // handles it like any other load failure.
            p.load(new InputStreamReader(EsConfig.class.getClassLoader().getResourceAsStream(CONF_PATH), "UTF-8"));
        }
        catch(Exception e) {
            log.error("加载配置文件失败!", e);
            // Exits with status 0, so the process ends without a non-zero code even though startup
            // failed.
            System.exit(0);

        }

        host=p.getProperty("host");

        appid=p.getProperty("appid");

        template_key=p.getProperty("template_key");

        template=p.getProperty("template");

        sendMsg=p.getProperty("sendMsg");

        // A key that is missing, empty or only whitespace counts as blank, so one such value is
        // enough to stop the process.
        if(StringUtils.isBlank(host)||StringUtils.isBlank(appid)||StringUtils.isBlank(template_key)||StringUtils.isBlank(template)||StringUtils.isBlank(sendMsg)){
            log.error("加载配置文件失败!");
            System.exit(0);
        }


    }
}
