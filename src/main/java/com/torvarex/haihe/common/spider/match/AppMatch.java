/*
 * Extracts one named field from an app page's raw content as an asynchronous task, and records the
 * outcome in a map the caller supplies. The type key picks a display label for the log line and
 * the failure message. Matches from a JSON placeholder lookup and from a model-based lookup are
 * gathered into one list. A usable list is stored under the type key; otherwise the map may get a
 * "msg" entry, and the returned future reports 1 instead of 0.
 */
package com.torvarex.haihe.common.spider.match;

import com.torvarex.haihe.backStageManagement.pojo.AppSpiderModel;
import com.torvarex.haihe.common.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;

@Component
public class AppMatch {

    private static final Logger log = LogManager.getLogger(AppMatch.class);

    
    /**
     * Optional field types. An empty result for these is not a failure; only a list whose first
     * element is null counts as one.
     */
    private static final List<String> exclude = new ArrayList<>(4);
    static {
    	 exclude.add("pics");
         exclude.add("videos");
         exclude.add("cover");
    	 exclude.add("digest");
    }
    
    /**
     * Each failure overwrites "msg" rather than appending to it, so when several types fail on one
     * map, only one message survives.
     */
    @Async
    public Future<Integer> getDataByType(String htmlStr, String placeholder, AppSpiderModel referModel, Map<String, Object> map, String type) {
        int failedNum = 0;
        String typeName = "";
        switch (type) {
            case "reprint":
                typeName = "来源";
                break;
            case "pubTime":
                typeName = "发布时间";
                break;
            case "description":
                typeName = "内容";
                break;
            case "subject":
                typeName = "标题";
                break;
            case "pics":
                typeName = "图片";
                break;
            case "digest":
                typeName = "摘要";
                break;
            case "refererUrl":
                typeName = "原文地址";
                break;
            case "videos":
                typeName = "视频地址";
                break;
            case "cover":
                typeName = "头图";
                break;
        }
        log.info(typeName + "   开始匹配！！！！！！！");
        List<Object> targetList = new ArrayList<>();
        // Both lookups append to the same list, placeholder results first, so a list can mix
        // matches from both sources.
        if (StringUtils.isNotBlank(placeholder))
            HtmlUtils.getDataByJson(htmlStr, placeholder, targetList);
        if (referModel != null)
            HtmlUtils.getDataByModel(htmlStr, referModel, targetList);
        if (!targetList.isEmpty() && targetList.get(0) != null) {
            map.put(type, targetList);
        } else if (!exclude.contains(type) || (!targetList.isEmpty() && targetList.get(0) == null)) {
            map.put("msg", "获取" + typeName + "失败！");
            failedNum++;
        }
        return new AsyncResult<>(failedNum>0 ? 1 : 0);
    }
    
}
