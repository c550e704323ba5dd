/*
 * Pulls WeChat article data from a remote subscription API and resumes from a cursor kept in the
 * config table under the key LastSubscriptionID. crawlNew reads the cursor, signs a JSON body with
 * GenCheckSum (built on md5), POSTs it, parses the reply with Gson and keeps the articles whose
 * wechat id matches the site's URL field. Only a reply with result code 1 advances the stored
 * cursor, so a failed pull starts again from the same point on the next call. Every path returns a
 * CrawlerOperation whose payload is a one-element list holding the same mutable map.
 */
package com.torvarex.haihe.common.spider.processor;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.backStageManagement.config.SpiderConfig;
import com.torvarex.haihe.backStageManagement.mapper.HaiheConfigMapper;
import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperation;
import com.torvarex.haihe.backStageManagement.pojo.HaiheConfig;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;
import com.torvarex.haihe.common.spider.pojo.XiguaQueryArticleResult;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WeiXinProcessor implements BaseProcessor {
    private static final Logger log = LogManager.getLogger(WeiXinProcessor.class);
    /**
     * These fields copy SpiderConfig's static values once, when this class is initialized, so
     * later changes to those fields are not seen here.
     */
    private static final String apiUserId = SpiderConfig.xiguaUserId;
    private static final String apiSecretKey = SpiderConfig.xiguaSecretKey;
    private static final String apiUrl = SpiderConfig.xiguaPullUrl;
    private static final long serialVersionUID = -6489598562875551691L;
    @Autowired
    private HaiheConfigMapper haiheConfigDao;

    public static String md5(String plainText) {
        byte[] secretBytes = null;
        try {
            // getBytes() uses the platform default charset, so the digest of non-ASCII input can
            // differ between hosts.
            secretBytes = MessageDigest.getInstance("md5").digest(plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        // BigInteger drops leading zero digits, so the loop left-pads the result to 32 hex
        // characters; a digest starting with byte 0x0a prints as 31 characters and gets one '0'
        // prepended.
        StringBuilder md5code = new StringBuilder(new BigInteger(1, secretBytes).toString(16));
        int len = md5code.length();
        for (int i = 0; i < 32 - len; i++) {
            md5code.insert(0, "0");
        }
        return md5code.toString();
    }

    /**
     * Hashes the body followed by the secret and keeps hex characters 14 to 17, giving a
     * four-character lowercase code; the body hashed must match the bytes sent exactly.
     */
    public static String GenCheckSum(String body, String secretkey) {
        String sign = md5(body + secretkey);
        sign = sign.substring(14, 18);
        sign = sign.toLowerCase();
        return sign;
    }

    @Override
    public List<String> getListUrl(SiteInc siteInc, Site dbSite, String url, String charset, String detailsUrl) {
        // Returns null for every input; crawlNew does not use it.
        return null;
    }

    @Override
    public CrawlerOperation crawlNew(List<String> newsList, SiteInc siteInc) {
        long beginTime = System.currentTimeMillis();
        String bizId = siteInc.getUrl();
        String weiXinName = siteInc.getUrl();
        // The code fills in map as the pull proceeds, and maps wraps it, so the JSON built at each
        // return reflects the map's final contents.
        Map<String, Object> map = new HashMap<>(4);
        map.put("url", bizId);
        map.put("msg", "");
        ArrayList<Map<String, Object>> maps = new ArrayList<Map<String, Object>>() {
            private static final long serialVersionUID = 4161538819591403957L;

            {
                add(map);
            }
        };
        // The LastSubscriptionID row must exist, because its stored text becomes the cursor.
        HaiheConfig haiheConfig = haiheConfigDao.selectByPrimaryKey("LastSubscriptionID");
        String lastSubscriptionID = haiheConfig.getVal();
        log.info("上次订阅的ID: {}", lastSubscriptionID);
        // The value goes in unquoted, so a stored 12345 gives the body
        // {"LastSubscriptionID":12345}, and the checksum is computed over this exact string.
        String params = "{\"LastSubscriptionID\":" + lastSubscriptionID + "}";
        String checksum = WeiXinProcessor.GenCheckSum(params, apiSecretKey);
        log.info("西瓜请求params: {}", params);
        log.info("西瓜请求checksum: {}", checksum);

        URL url;
        try {
            url = new URL(apiUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("userid", apiUserId);
            connection.setRequestProperty("checksum", checksum);
            connection.connect();
            // The body is written as UTF-8, and the writer is closed before the response is read.
            try (OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                out.append(params);
                out.flush();
            }
            // 读取响应
            // Lines are joined without separators, which JSON parsing tolerates.
            String res = "", line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                while ((line = reader.readLine()) != null) {
                    res += line;
                }
            }
            log.info("获取西瓜返回结果: {}", res);
            Gson gson = new Gson();
            List<Object> list = new ArrayList<>(16);
            XiguaQueryArticleResult result = gson.fromJson(res, XiguaQueryArticleResult.class);
            // An empty body gives no result and an error reply may carry no list: a failed pull.
            if (result == null || result.getList() == null) {
                throw new IOException("西瓜返回结果无文章列表");
            }
            // A blank site URL keeps every article; otherwise only articles whose wechat id equals
            // the URL, ignoring case, are kept.
            result.getList().forEach(x -> {
                if (StringUtils.isNotBlank(weiXinName)) {
                    if (x.getWechatId().equalsIgnoreCase(weiXinName)) {
                        list.add(x);
                    }
                } else {
                    list.add(x);
                }
            });
            // When no article matches, the whole returned list is used instead of an empty one.
            if (list.isEmpty()) {
                list.addAll(result.getList());
            }
            // Only this path saves the new cursor and adds the article list to the payload; the
            // fifth CrawlerOperation argument is 0 here and 1 on both failure paths.
            if (result.getResultCode() == 1) {
                // 修改LastSubscriptionID到数据库
                haiheConfigDao.updateByPrimaryKeySelective(new HaiheConfig("LastSubscriptionID",
                        result.getLastSubscriptionID(), null));
                map.put("WeiXin", list);
                return new CrawlerOperation(siteInc.getSiteId(), new Date(beginTime),
                        System.currentTimeMillis() - beginTime, 1, 0, maps, JSON.toJSONString(maps),
                        4);
            } else {
                map.put("msg", "爬取失败");
                return new CrawlerOperation(siteInc.getSiteId(), new Date(beginTime),
                        System.currentTimeMillis() - beginTime, 1,
                        1, maps, JSON.toJSONString(maps), 4);
            }
        } catch (IOException e) {
            // Only IOException is caught, including the one thrown for a missing list; it falls
            // through to the failure return below.
            e.printStackTrace();
        }
        map.put("msg", "爬取失败");
        return new CrawlerOperation(siteInc.getSiteId(), new Date(beginTime),
                System.currentTimeMillis() - beginTime, 1, 1, maps,
                JSON.toJSONString(maps), 4);
    }
}
