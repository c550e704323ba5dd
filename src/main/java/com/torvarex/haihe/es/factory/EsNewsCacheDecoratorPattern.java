/*
 * Wraps a data loader in a two-tier Redis cache keyed by method name and request parameters. A
 * short-lived entry is checked first. Next comes a long-lived entry, which is returned stale while
 * a background refresh runs on the thread pool, guarded by a temporary marker key. Only when both
 * entries miss is the loader called inline. A result is stored only when it is not Failed, not
 * null and not an empty list.
 */
package com.torvarex.haihe.es.factory;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.cache.RedisUtil;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.DateUtils;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
//访问装饰器模式
public class EsNewsCacheDecoratorPattern {
    private static final Logger log = LogManager.getLogger(EsNewsCacheDecoratorPattern.class);
    private final ThreadPoolTaskExecutor threadPoolTaskExecutor;
    private static final Gson gson = new Gson();
    private final RedisUtil redisUtil;
    /**
     * Default lifetime of the long-lived copy when the caller passes null or a negative value; the
     * short entry and the refresh marker both use SHORTTIME.
     */
    private final Integer LONGTIME = 86400;
    private final Integer SHORTTIME = 700;

    @Autowired
    public EsNewsCacheDecoratorPattern(ThreadPoolTaskExecutor threadPoolTaskExecutor, RedisUtil redisUtil) {
        this.threadPoolTaskExecutor = threadPoolTaskExecutor;
        this.redisUtil = redisUtil;
    }


    public CodeResult execute(String method, HotParams params, EsNewsCache esNewsCache, Integer longTime) {
        // A value of 0 is kept as given, because only null or negative values fall back to
        // LONGTIME.
        if (longTime == null || longTime < 0) {
            longTime = LONGTIME;
        }
        Integer finalLongTime = longTime;
        //分割时间
        Date fromDt = params.getFromDt();
        Date toDt = params.getToDt();
        Date fromCrawlerDt = params.getFromCrawlerDt();
        Date toCrawlerDt = params.getToCrawlerDt();
        // The caller's params object is changed in place, so the key is built from the normalized
        // dates and the caller sees them afterwards.
        params.setFromDt(DateUtils.getYMD(fromDt));
        params.setToDt(DateUtils.getYMD(toDt));
        params.setFromCrawlerDt(DateUtils.getYMD(fromCrawlerDt));
        params.setToCrawlerDt(DateUtils.getYMD(toCrawlerDt));
        //拼接key
        String key = method + gson.toJson(params).replaceAll(":", "|@|");
        log.info(key);
        //查询redis
        CodeResult cached = redisUtil.getObj(key, CodeResult.class);
        if (cached != null) {
            return cached;
        }
        cached = redisUtil.getObj(key + "longTime", CodeResult.class);
        //如果存在,加锁,进行访问
        if (cached != null) {
            // The marker is read and written inside the lock, so within this instance only the
            // first caller after it expires submits a refresh; every other caller returns the
            // stale copy at once.
            synchronized (this) {
                Integer refreshMarker = redisUtil.getObj(key + "temp", Integer.class);
                if (refreshMarker == null) {
                    threadPoolTaskExecutor.execute(() -> {
                        CodeResult refreshed = esNewsCache.func();
                        if (refreshed != null && refreshed.getCode() != CodeResult.Code.Failed.getCodeValue()) {
                            Object refreshedResult = refreshed.getResult();
                            if (refreshedResult == null) {
                                return;
                            }
                            if (refreshedResult instanceof List && ((List<?>) refreshedResult).isEmpty()) {
                                return;
                            }
                            // A failed or empty refresh writes nothing, and the marker still holds
                            // off another attempt until it expires.
                            redisUtil.saveObj(refreshed, SHORTTIME, key);
                            redisUtil.saveObj(refreshed, finalLongTime, key + "longTime");
                        }
                    });
                    redisUtil.saveObj(1, SHORTTIME, key + "temp");
                }
                return cached;
            }
        }
        //获取数据
        CodeResult loaded = esNewsCache.func();
        if (loaded != null && loaded.getCode() != CodeResult.Code.Failed.getCodeValue()) {
            Object result = loaded.getResult();
            if (result == null) {
                return loaded;
            }
            if (result instanceof List && ((List<?>) result).isEmpty()) {
                return loaded;
            }
            redisUtil.saveObj(loaded, SHORTTIME, key);
            redisUtil.saveObj(loaded, longTime, key + "longTime");
        }
        return loaded;
    }


}
