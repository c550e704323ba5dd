/*
 * Extracts one field of a crawled news page, using the XPath and regex rules a template holds, as
 * a separate asynchronous task. Several such tasks write into one shared map and report failure
 * through their futures. When the template has no rules, the task stores a hint list built from
 * the known XPath and value, and appends a note to "msg". Otherwise the matches go under the type
 * key. An empty or null-first result appends a failure note and counts as a failure, except for
 * "pics".
 */
package com.torvarex.haihe.common.spider.match;

import com.torvarex.haihe.common.utils.HtmlUtils;
import com.torvarex.spider.model.BaseTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;

import us.codecraft.webmagic.selector.Html;

@Component
public class WebMatch {

    private static final Logger log = LogManager.getLogger(WebMatch.class);

    /**
     * Runs asynchronously and returns 1 on failure, 0 otherwise. The map always receives an entry
     * under the type key, and the "msg" entry is extended by appending. The caller's tasks for one
     * page share the map, so it is written only while holding its lock.
     */
    @Async
    public Future<Integer> getDataByType(BaseTemplate baseTemplate, Html newsHtml, Map<String, Object> map, String type, final String newsXPath, final String newsValue) {
        int failedNum = 0;
        List<String> xPathList = null;
        List<String> regexList = null;
        String typeName = "";
        // Types not listed here, for example "description", keep an empty label, so the log line
        // and messages carry no field name.
        switch (type) {
            case "reprint":
                typeName = "来源";
                break;
            case "pubTime":
                typeName = "发布时间";
                break;
            case "htmlDescription":
                typeName = "内容";
                break;
            case "subject":
                typeName = "标题";
                break;
            case "pics":
                typeName = "图片";
                break;
        }
        log.info(typeName + "   开始匹配！！！！！！！");
        // The no-rule branch runs when the template is missing or both its XPath and regex lists
        // are null or empty. This branch never counts a failure, so it returns 0.
        if (baseTemplate == null ||((baseTemplate.getxPath() == null || baseTemplate.getxPath().isEmpty()) && (baseTemplate.getRegex() == null || baseTemplate.getRegex().isEmpty()))) {
            synchronized (map) {
                // The hint list is empty when newsXPath is null; otherwise it holds a single
                // "value-------xpath" string.
                map.put(type, new ArrayList<String>() {private static final long serialVersionUID = -2728688719756510260L;{if (newsXPath != null) add(newsValue + "-------" + newsXPath);}});
                String msg = (String) map.get("msg");
                msg += typeName + "没有xPath和regex" + "   ";
                map.put("msg", msg);
            }
        } else {
            // 根据获得的xPath和regex获得对应的数据
            xPathList = baseTemplate.getxPath();
            regexList = baseTemplate.getRegex();
            List<String> valueList = new ArrayList<>();
            // XPath matches are collected before regex matches into one list.
            if (xPathList != null && !xPathList.isEmpty())
                HtmlUtils.getDataByXPath(newsHtml, xPathList, valueList);
            if (regexList != null && !regexList.isEmpty())
                HtmlUtils.getDataByRegex(newsHtml, regexList, valueList);
            synchronized (map) {
                if (valueList.isEmpty() || valueList.get(0) == null) {
                    String msg = (String) map.get("msg");
                    // For "pics", an empty list is accepted silently. A list whose first element
                    // is null is still a failure for every type.
                    if (!type.equalsIgnoreCase("pics") || (!valueList.isEmpty() && valueList.get(0) == null)) {
                        msg += "获取" + typeName + "失败！" + "    ";
                        failedNum++;
                    }
                    map.put("msg", msg);
                }
                // Example: type "reprint" with no matches stores a one-item list with the
                // auto-hint text when newsXPath is set. For "pics", the stored list is always
                // empty.
                map.put(type, !valueList.isEmpty() && valueList.get(0) != null ? valueList : new ArrayList<String>() {private static final long serialVersionUID = -6629971977260569319L;{if(!type.equalsIgnoreCase("pics") && newsXPath != null) add("没有匹配到对应的数据： 自动提示----" + newsValue + "-------" + newsXPath);}});
            }
        }
        return new AsyncResult<>(failedNum > 0 ? 1 : 0);
    }
    
}
