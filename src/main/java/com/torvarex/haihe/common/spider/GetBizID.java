package com.torvarex.haihe.common.spider;

import com.torvarex.haihe.backStageManagement.config.SpiderConfig;
import com.torvarex.haihe.common.spider.processor.WeiXinProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Asks the WeChat-article API for the biz id of an account, signed like the article pull.
 */
public class GetBizID {

    private static final Logger log = LogManager.getLogger(GetBizID.class);

    /**
     * POSTs the JSON body with the account headers and returns the reply body, or null when the
     * request fails.
     */
    public static String post(String url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("userid", SpiderConfig.xiguaUserId);
            connection.setRequestProperty("checksum", WeiXinProcessor.GenCheckSum(json, SpiderConfig.xiguaSecretKey));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            log.error("获取bizId失败：" + e.getMessage());
            return null;
        }
    }
}
