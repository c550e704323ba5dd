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

    static {
        Properties p = new Properties();
        try{
            p.load(new InputStreamReader(EsConfig.class.getClassLoader().getResourceAsStream(CONF_PATH), "UTF-8"));
        }
        catch(Exception e) {
            log.error("加载配置文件失败!", e);
            System.exit(0);

        }

        spiderUrl=p.getProperty("spider.url");

        spiderMinHourWeixin=p.getProperty("spider.min.hour.weixin");

        spiderMinHourWeibo=p.getProperty("spider.min.hour.weibo");

        fetchUrl=p.getProperty("fetch.url");
    }

}
