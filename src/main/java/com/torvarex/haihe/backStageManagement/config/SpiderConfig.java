/*
 * Holds the crawler settings from config/spider.properties as static final strings, read once when
 * the class is first used. A read failure logs and exits the JVM with status 0. The spider and
 * fetch values have no fallback and stay null when their keys are absent. The third-party article,
 * biz-id and Weibo endpoints and the account credentials fall back to built-in values.
 */
package com.torvarex.haihe.backStageManagement.config;

import com.torvarex.haihe.es.config.EsConfig;

import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SpiderConfig
{
    private static final Logger log= Logger.getLogger(SpiderConfig.class);

    //读取配置文件
    private static final String CONF_PATH="config/spider.properties";

    public static final String spiderUrl;

    public static final String spiderMinHourWeixin;
    public static final String spiderMinHourWeibo;

    public static final String fetchUrl;

    /**
     * The outside APIs of the crawler: the WeChat-article pull and biz-id request (with their
     * account), and the Weibo post list. Each defaults to the maker's host.
     */
    public static final String xiguaPullUrl;
    public static final String xiguaBizIdUrl;
    public static final String xiguaUserId;
    public static final String xiguaSecretKey;
    public static final String weiboUrl;

    static {
        Properties p = new Properties();
        try{
            // The same classpath lookup as CimConfig is used: a missing file yields a null stream,
            // the reader throws, and the catch logs and exits.
            p.load(new InputStreamReader(EsConfig.class.getClassLoader().getResourceAsStream(CONF_PATH), "UTF-8"));
        }
        catch(Exception e) {
            log.error("加载配置文件失败!", e);
            System.exit(0);

        }

        // These four have no default and, unlike CimConfig, are not checked, so a missing key
        // leaves the field null for the code that reads it.
        spiderUrl=p.getProperty("spider.url");

        spiderMinHourWeixin=p.getProperty("spider.min.hour.weixin");

        spiderMinHourWeibo=p.getProperty("spider.min.hour.weibo");

        fetchUrl=p.getProperty("fetch.url");

        // The second argument of getProperty is used only when the key is absent; a key present
        // with an empty value yields an empty string rather than this default.
        xiguaPullUrl=p.getProperty("xigua.pull.url", "http://openapi.xiguaji.com/v3/Article/PullIncrement");

        xiguaBizIdUrl=p.getProperty("xigua.bizid.url", "http://openapi.xiguaji.com/v3/subsbiz/AddLevelHighPriority");

        xiguaUserId=p.getProperty("xigua.userid", "YOUR_USER_ID");

        xiguaSecretKey=p.getProperty("xigua.secretkey", "YOUR_SECRET_KEY");

        weiboUrl=p.getProperty("weibo.url", "http://api01.idataapi.cn:8000/post/weibo?apikey=YOUR_API_KEY");
    }

}
