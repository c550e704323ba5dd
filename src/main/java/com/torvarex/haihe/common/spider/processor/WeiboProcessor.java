/*
 * Fetches a Weibo user's data as JSON from the configured endpoint and uses the site's URL field
 * as the uid. crawlNew reads the whole response with readAll, parses it with fastjson and stores
 * it under "weibo" in a one-element payload. Any exception during the fetch or the parse yields a
 * failure CrawlerOperation instead.
 */
package com.torvarex.haihe.common.spider.processor;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.backStageManagement.config.SpiderConfig;
import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperation;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.pojo.SiteInc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class WeiboProcessor implements BaseProcessor {
    private static final String apiUrl = SpiderConfig.weiboUrl;
    private static final long serialVersionUID = -4320342773828104L;

    /**
     * Reads one char at a time until end of stream; the BufferedReader passed in supplies the
     * buffering.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    @Override
    public List<String> getListUrl(SiteInc siteInc, Site dbSite, String url, String charset, String detailsUrl) {
        // Returns null for every input; crawlNew does not use it.
        return null;
    }

    @Override
    public CrawlerOperation crawlNew(List<String> newsList, SiteInc siteInc) {
        long beginTime = System.currentTimeMillis();
        String oid = siteInc.getUrl();
        Map<String, Object> map = new HashMap<>(4);
        map.put("url", oid);
        map.put("msg", "");
        ArrayList<Map<String, Object>> maps = new ArrayList<Map<String, Object>>() {
            private static final long serialVersionUID = -4676698097029540735L;

            {
                add(map);
            }
        };
        try {
            // The uid is joined with '&', so apiUrl must already carry a query string.
            URL realUrl = new URL(apiUrl + "&uid=" + oid);
            URLConnection conn = realUrl.openConnection();
            String jsonText;
            try (InputStream instream = conn.getInputStream();
                 BufferedReader rd = new BufferedReader(new InputStreamReader(instream, StandardCharsets.UTF_8))) {
                jsonText = readAll(rd);
            }
            // Malformed JSON throws here, before "weibo" is set, and the catch below turns the
            // error into a failure record.
            map.put("weibo", JSON.parse(jsonText));
            map.put("msg", "爬取成功");
            return new CrawlerOperation(siteInc.getSiteId(), new Date(beginTime),
                    System.currentTimeMillis() - beginTime, 1, 0, maps, JSON.toJSONString(maps),
                    4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("msg", "爬取失败");
        return new CrawlerOperation(siteInc.getSiteId(), new Date(beginTime),
                System.currentTimeMillis() - beginTime, 1, 1, maps,
                JSON.toJSONString(maps), 4);
    }
}
